/*
 * Handles drag events for a profile selector target that accepts six picture option views,
 * identified by the View carried as the drag's local state. Entering the target enlarges it to
 * profileMaxSize dp with a pressed background and a bounce-in animation. Leaving it shrinks it to
 * profileMinSize dp with the cCenter background and a bounce-out animation. A drop restores the
 * background, reports a PICTURE choice through onDragOption, runs ViewUtil.setFadeInAnimation,
 * adjusts both sizes through setNewProfileSize and then shrinks the target to the new minimum. The
 * constructor chooses the sizing rules from optSize, and every drop moves the sizes along a
 * grow-then-shrink cycle kept in the size fields.
 */
package com.ixvelix.swipe.dragdrop;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;

public class PictureDragListener implements View.OnDragListener {
	/**
	 * May be null; onDragOption checks it before reporting a drop.
	 */
	private CircleSelectorListener sListener;
	private EnumUtil.optSizeSelector optSize;

	private Context context;
	/**
	 * Drawable resource id used as the target's resting background after a drop or exit; the
	 * constructor picks it from optSize.
	 */
	private int cCenter;
	
	/**
	 * Loaded once in the constructor and reused for every enter, exit and drop.
	 */
	private Animation animBounceIn = null;
	private Animation animBounceOut = null;
	
	/**
	 * Size in dp while a drag hovers over the target; setNewProfileSize shifts it by iScale on
	 * each drop.
	 */
	private int profileMaxSize;
	/**
	 * Resting size in dp after exit or drop; always shifted by the same step as profileMaxSize, so
	 * the two keep a fixed gap.
	 */
	private int profileMinSize;
	/**
	 * Upper bound for profileMaxSize during the growing phase.
	 */
	private int maxGrown = 0;
	private int iScale = 0;
	/**
	 * Lower bound for the shrinking phase; once profileMaxSize is no longer above it, the
	 * direction flips back to growing.
	 */
	private int normalScale = 0;
	/**
	 * Direction of the size cycle; starts false, so the first drop only flips it to true and
	 * changes no size.
	 */
	private boolean upScale;
	
	public PictureDragListener(Context context, CircleSelectorListener sListener, EnumUtil.optSizeSelector optSize) {
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
        
		// THUMB fixes the sizes: 70 and 60 dp at rest, growing by 2 up to 90.
		switch (optSize) {
		case THUMB:
			this.iScale = 2;
			this.maxGrown = 90;
			this.normalScale = 70;
			profileMaxSize = 70;
			profileMinSize = 60;
			cCenter = R.drawable.btn_orange_x;
			break;

		case NORMAL:
			this.iScale = 5;
			this.maxGrown = 130;
			// For NORMAL, normalScale equals the starting profileMaxSize, so the shrinking phase
			// stops at the size the target began with.
			this.normalScale = SwipeUtil.getMaxSelectorSizeView();
			profileMaxSize = SwipeUtil.getMaxSelectorSizeView();
			profileMinSize = SwipeUtil.getMinSelectorSizeView();
			cCenter = R.drawable.btn_gray_x;
			break;
			
		// Any other optSize leaves every size field at 0, so enter, exit and drop all set the
		// target to 0 dp.
		default:
			cCenter = R.drawable.btn_orange_x;
			break;
		} 

		this.context = context;
		this.sListener = sListener;
		this.optSize = optSize;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Assumes the drag was started with a View as local state, as MainChatTouchListener does
		// through startDrag; its id selects the branch below.
		View view = (View) event.getLocalState();

		// The LayoutParams object is changed in place and handed back with setLayoutParams so the
		// new size is applied.
		ViewGroup.LayoutParams params = v.getLayoutParams();

		// The outer switch picks the dragged option, the inner one the view receiving the event;
		// only layout_image_profile_selector reacts to enter, exit and drop.
		switch (view.getId()) {
		case R.id.layout_circle_pic_one:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					// The choice is reported before the fade-in and resize, so the listener is
					// told even if the later view work fails.
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					// Sizes are advanced before the new minimum is applied, so the target settles
					// at the updated resting size.
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					// ACTION_DRAG_ENDED reaches each listening view that reported interest, so the
					// dragged view is passed to ViewUtil.setViewVisible whatever the drop result.
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					// Growing to profileMaxSize while hovering, together with the red pressed
					// background, shows that a release here counts as a drop.
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
					
				case DragEvent.ACTION_DRAG_EXITED:
					// Leaving undoes the enter state: back to profileMinSize, the cCenter
					// background and the bounce-out animation.
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		case R.id.layout_circle_pic_two:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			// Other views receiving this drag pass the dragged view to ViewUtil.setViewVisible on
			// drop or end; the pic_one branch has no such case, so only the selector handles it.
			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				default:
					break;
				}
				break;
			}
			break;

		case R.id.layout_circle_pic_three:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				default:
					break;
				}
				break;
			}
			break;
			
		case R.id.layout_circle_pic_four:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				default:
					break;
				}
				break;
			}
			break;
			
		// Camera and gallery options follow the same enter, exit and drop handling as the numbered
		// pictures.
		case R.id.layout_circle_pic_camera:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				default:
					break;
				}
				break;
			}
			break;
			
		case R.id.layout_circle_pic_gallery:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					
					setNewProfileSize();
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					
					v.setBackgroundDrawable(context.getResources().getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				default:
					break;
				}
				break;

			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				default:
					break;
				}
				break;
			}
			break;

		default:
			break;
		}

		// Returning true on every path, including ACTION_DRAG_STARTED, keeps this view registered
		// for the rest of the drag's events.
		return true;
	}

	/**
	 * Always reports PICTURE, whichever of the six options was dropped.
	 */
	private void onDragOption() {
		if (sListener != null) {
			sListener.onDragOption(EnumUtil.optChatType.PICTURE);
		}
	}
	
	// Grows the selector on each drop up to maxGrown, then shrinks it back to normalScale
	private void setNewProfileSize() {
		// THUMB trace: the first drop flips upScale to true; the next ten grow the sizes 70/60 to
		// 90/80; at 90 the growing check fails, so the sizes shrink by 2 on each drop down to
		// 70/60; at 70 upScale turns true again. The check is made before adding, so growth stops
		// at the first step that reaches or passes maxGrown.
		if (this.profileMaxSize < this.maxGrown && this.upScale==true) {
			this.profileMaxSize += this.iScale;
			this.profileMinSize += this.iScale;
		} else if(this.profileMaxSize > this.normalScale){
			this.upScale = false;
			this.profileMaxSize -= this.iScale;
			this.profileMinSize -= this.iScale;
		} else {
			this.upScale = true;
		}
	}
}
