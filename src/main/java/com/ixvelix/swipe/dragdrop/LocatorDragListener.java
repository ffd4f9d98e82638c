/*
 * Reacts to drag events from four location circles over a profile selector view. It picks a branch
 * from the dragged view, read from the event's local state, and from the target view's id.
 * Entering the selector enlarges it to profileMaxSize with a pressed background and a bounce-in
 * animation. Exiting shrinks it to profileMinSize with the resting drawable. A drop notifies the
 * CircleSelectorListener with the GEO type, passes both views to ViewUtil.setFadeInAnimation and
 * steps the stored sizes through setNewProfileSize. Those size fields persist between drops, so
 * the selector rises and then falls in size from one drop to the next.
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

public class LocatorDragListener implements View.OnDragListener {

	private EnumUtil.optSizeSelector optSize;
	private Context context;
	private CircleSelectorListener sListener;

	private Animation animBounceIn = null;
	private Animation animBounceOut = null;

	/**
	 * Upper bound for profileMaxSize in setNewProfileSize: 90 for THUMB and 130 for NORMAL.
	 */
	private int maxGrown = 0;
	/**
	 * Selector size applied on ACTION_DRAG_ENTERED; it is raised or lowered by iScale after each
	 * drop.
	 */
	private int profileMaxSize;
	/**
	 * Selector size applied on exit and after a drop. It always moves in step with profileMaxSize,
	 * so the gap set in the constructor (10 for THUMB) is kept.
	 */
	private int profileMinSize;
	/**
	 * Step per drop: 2 for THUMB and 5 for NORMAL.
	 */
	private int iScale = 0;
	/**
	 * Lower turning point. Once profileMaxSize is at or below this value, the next drop switches
	 * the direction to growing.
	 */
	private int normalScale = 0;
	/**
	 * Direction flag for setNewProfileSize. It starts false, so the first drop at the normal size
	 * only flips it to true and leaves the sizes unchanged.
	 */
	private boolean upScale;
	/**
	 * Drawable resource for the selector's resting background, set on exit and on drop; it differs
	 * between THUMB and NORMAL.
	 */
	private int cCenter;

	/**
	 * THUMB uses fixed sizes, and NORMAL takes its normal size and bounds from SwipeUtil. For any
	 * other size only cCenter is set and every size field stays 0, so setNewProfileSize never
	 * changes anything and the selector is sized from AndroidUtil.dpToPx(0).
	 */
	public LocatorDragListener(Context ctx,
			CircleSelectorListener circleSelectorListener, EnumUtil.optSizeSelector size) {
		// Both animations are loaded once from the Application instance and reused for every
		// event.
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(),
				R.anim.bounce_to_big);
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(),
				R.anim.bounce_to_small);
		switch (size) {
		case THUMB:
			iScale = 2;
			maxGrown = 90;
			normalScale = 70;
			profileMaxSize = 70;
			profileMinSize = 60;
			cCenter = R.drawable.btn_orange_x;
			break;
		case NORMAL:
			iScale = 5;
			maxGrown = 130;
			normalScale = SwipeUtil.getMaxSelectorSizeView();
			profileMaxSize = SwipeUtil.getMaxSelectorSizeView();
			profileMinSize = SwipeUtil.getMinSelectorSizeView();
			cCenter = R.drawable.btn_gray_x;
			break;
		default:
			cCenter = R.drawable.btn_orange_x;
		}

		context = ctx;
		sListener = circleSelectorListener;
		optSize = size;
	}

	/**
	 * Returning true for every event, including ACTION_DRAG_STARTED, keeps this view registered
	 * for the rest of the drag, so it also receives ENTERED, EXITED, DROP and ENDED. The layout
	 * params are fetched once per event and changed in place before being set back.
	 */
	@Override
	public boolean onDrag(final View v, DragEvent event) {
		// Handles each of the expected events
		View view = (View) event.getLocalState();
		ViewGroup.LayoutParams mParam = v.getLayoutParams();
		switch (view.getId()) {

		// For the first location circle only the selector target is handled. With any other target
		// no branch runs, unlike the other three circles.
		case R.id.layout_circle_location_one:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				// setNewProfileSize runs before the new minimum size is applied, so the size
				// change from this drop shows at once.
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) v);
					setNewProfileSize();
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					mParam.height = AndroidUtil.dpToPx(profileMaxSize);
					mParam.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_indigo_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				default:
					break;
				}
				break;
			}
			break;

		case R.id.layout_circle_location_current:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) v);
					setNewProfileSize();
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					mParam.height = AndroidUtil.dpToPx(profileMaxSize);
					mParam.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_indigo_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				default:
					break;
				}
				break;
			// A drop or drag end on any view other than the selector only passes the dragged view
			// to ViewUtil.setViewVisible.
			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;

		case R.id.layout_circle_location_two:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) v);
					setNewProfileSize();
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					mParam.height = AndroidUtil.dpToPx(profileMaxSize);
					mParam.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_indigo_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				default:
					break;
				}
				break;
			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;
		case R.id.layout_circle_location_custom:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) v);
					setNewProfileSize();
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					mParam.height = AndroidUtil.dpToPx(profileMaxSize);
					mParam.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_indigo_pressed_x));
					v.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					mParam.height = AndroidUtil.dpToPx(profileMinSize);
					mParam.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(mParam);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				default:
					break;
				}
				break;
			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;
		}

		return true;
	}

	/**
	 * Skips the callback when no listener was given, so a null listener is tolerated here.
	 */
	private void onDragOption() {
		if (sListener != null) {
			sListener.onDragOption(EnumUtil.optChatType.GEO);
		}
	}

	/**
	 * Moves both sizes by iScale in the current direction and turns at the bounds. With THUMB
	 * (70/60, step 2, bound 90), the first drop only sets upScale; later drops give 72/62, 74/64
	 * and so on up to 90/80. The next drop finds 90 not below 90, sets upScale false and gives
	 * 88/78, and later drops fall back to 70/60. The drop after that flips upScale to true with no
	 * change, and growth starts again.
	 */
	private void setNewProfileSize() {
		if (profileMaxSize < maxGrown && upScale) {
			profileMaxSize += iScale;
			profileMinSize += iScale;
		} else {
			if (profileMaxSize > normalScale) {
				upScale = false;
				profileMaxSize -= iScale;
				profileMinSize -= iScale;
			} else {
				upScale = true;
			}
		}
	}

}
