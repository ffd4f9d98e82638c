/*
 * Reacts to any of eight circle text views being dragged onto a profile selector view. It swells
 * the selector with a pressed look while a drag hovers over it and shrinks it back on exit. On a
 * drop it tells the CircleSelectorListener that a GREETINGS option was picked and fades the
 * dragged view into the selector. The constructor fixes the size profile from the size option. The
 * selector's min/max sizes and the upScale flag persist across drops, so each drop moves the hover
 * size one step along a grow-then-shrink cycle driven by setNewProfileSize.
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

public class GreetingDragListener implements View.OnDragListener {
	/**
	 * Used only to look up the selector's background drawables.
	 */
	private Context context = null;
	/**
	 * May be null; onDragOption checks it before notifying.
	 */
	private CircleSelectorListener sListener = null;
	private Animation animBounceIn = null;
	private Animation animBounceOut = null;
	/**
	 * Starts false, so the first drop only sets it to true and leaves both sizes unchanged.
	 */
	private boolean upScale;
	private EnumUtil.optSizeSelector optSize;
	/**
	 * iScale is the dp step added or removed per drop; maxGrown is the ceiling that profileMaxSize
	 * climbs to before shrinking.
	 */
	private int maxGrown = 0, iScale = 0;
	/**
	 * Floor that profileMaxSize shrinks back to before growing again.
	 */
	private int normalScale = 0;
	/**
	 * Sizes in dp. The max is shown while a drag hovers and the min at rest; setNewProfileSize
	 * moves both by the same step, so their gap stays constant.
	 */
	private int profileMinSize, profileMaxSize;
	/**
	 * Drawable resource for the selector's resting background, restored on exit and on drop.
	 */
	private int cCenter;

	public GreetingDragListener(Context ctx,
			CircleSelectorListener circleSelectorListener,
			EnumUtil.optSizeSelector optSize) {

		// Both animations are loaded from the application instance rather than ctx and are reused
		// for every event.
		this.animBounceIn = AnimationUtils.loadAnimation(Application
				.getInstance(), R.anim.bounce_to_big);
		this.animBounceOut = AnimationUtils.loadAnimation(Application
				.getInstance(), R.anim.bounce_to_small);

		// THUMB uses fixed dp sizes, while NORMAL takes its sizes from SwipeUtil. Any other option
		// sets only cCenter, so every size field stays 0 and setNewProfileSize then only sets
		// upScale to true.
		switch (optSize) {
		case THUMB:
			this.iScale = 2;
			this.maxGrown = 90;
			this.normalScale = 70;
			this.profileMaxSize = 70;
			this.profileMinSize = 60;
			this.cCenter = R.drawable.btn_orange_x;

			break;
		case NORMAL:
			this.iScale = 5;
			this.maxGrown = 130;
			this.normalScale = SwipeUtil.getMaxSelectorSizeView();
			this.profileMaxSize = SwipeUtil.getMaxSelectorSizeView();
			this.profileMinSize = SwipeUtil.getMinSelectorSizeView();
			this.cCenter = R.drawable.btn_gray_x;

			break;
		default:
			this.cCenter = R.drawable.btn_orange_x;
		}

		this.context = ctx;
		this.sListener = circleSelectorListener;
		this.optSize = optSize;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// The event's local state must be the dragged View; a null here makes getId throw.
		final View view = (View) event.getLocalState();
		// The target's own params object is edited in place and handed back through
		// setLayoutParams so the new size takes effect on relayout.
		final ViewGroup.LayoutParams params = v.getLayoutParams();

		// Dispatch is by dragged view id, then by target id, then by action; all eight text ids
		// get the same selector handling.
		switch (view.getId()) {

		// For this first text view, only the selector target is handled; drops or drag ends on any
		// other target do nothing for it, unlike the other seven, whose default branch restores
		// visibility.
		case R.id.layout_circle_txt_one:
			switch (v.getId()) {

			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				// setNewProfileSize runs before the params are set, so the shrink that follows
				// already uses the stepped min size.
				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();

					// The target must be a RelativeLayout, or this cast throws.
					ViewUtil.setFadeInAnimation(view, (RelativeLayout) v);
					// shrink the view on area selector

					setNewProfileSize();

					// Width and height get the same value, keeping the selector square.
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.startAnimation(animBounceOut);

					break;

				// Passes the dragged view to ViewUtil.setViewVisible when the drag finishes.
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);

					break;

				// Uses the current profileMaxSize, so the hover size reflects how many drops have
				// already happened.
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);
					break;

				// Mirrors the drop's resize and background, without notifying or fading anything
				// in.
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);
					break;
				}

				break;
			}
			break;

		// Handled the same as the first text view on the selector, plus a default branch for other
		// targets.
		case R.id.layout_circle_txt_two:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				}

				break;
			// Any target other than the selector leaves the drop unconsumed here, so both a drop
			// and the drag end only hand the dragged view to ViewUtil.setViewVisible.
			default:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;

		// Same handling as the second text view.
		case R.id.layout_circle_txt_three:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				}

				break;
			// Other targets only restore the dragged view, as in the second text view's default
			// branch.
			default:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;

		// Same handling as the second text view.
		case R.id.layout_circle_txt_four:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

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
				}
				break;
			}
			break;

		// Same handling as the second text view.
		case R.id.layout_circle_txt_five:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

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
				}
				break;
			}
			break;

		// Same handling as the second text view.
		case R.id.layout_circle_txt_six:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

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
				}
				break;
			}
			break;

		// Same handling as the second text view.
		case R.id.layout_circle_txt_seven:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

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
				}
				break;
			}
			break;

		// Same handling as the second text view; the eight cases differ only in the dragged view's
		// id.
		case R.id.layout_circle_txt_eight:
			switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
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
					v.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.btn_purple_pressed_x));
					v.startAnimation(animBounceIn);

					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					v.setLayoutParams(params);
					v.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					v.startAnimation(animBounceOut);

					break;
				}

				break;
			// Other targets only restore the dragged view on a drop or when the drag ends.
			default:
				switch (event.getAction()) {

				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				}
				break;
			}
			break;
		}
		// Returns true for every event, including ACTION_DRAG_STARTED and dragged views whose ids
		// match no case, so the framework keeps sending this view the later events of every drag,
		// including ACTION_DRAG_ENDED.
		return true;
	}

	/**
	 * Called once per drop on the selector; the event is always reported as GREETINGS, whichever
	 * text view was dropped.
	 */
	private void onDragOption() {
		if (sListener != null) {
			sListener.onDragOption(EnumUtil.optChatType.GREETINGS);
		}
	}

	// Grows the selector on each drop until maxGrown, then shrinks it back
	// towards normalScale.
	private void setNewProfileSize() {
		// For THUMB (max 70, min 60, step 2, ceiling 90, floor 70), the first drop only sets
		// upScale. The next ten drops grow the sizes to 90/80. The drop after that fails the
		// ceiling test, clears upScale and steps down to 88/78. Further drops shrink the sizes to
		// 70/60, then the next drop sets upScale again without changing them, and the cycle
		// repeats.
		if (profileMaxSize < maxGrown && upScale) {
			profileMaxSize = profileMaxSize + iScale;
			profileMinSize = profileMinSize + iScale;
		} else if (profileMaxSize > normalScale) {
			// Clearing upScale here keeps the sizes shrinking on later drops, even once
			// profileMaxSize is back under maxGrown.
			upScale = false;
			profileMaxSize = profileMaxSize - iScale;
			profileMinSize = profileMinSize - iScale;
		} else {
			// Reached only when profileMaxSize is at or below normalScale; this drop changes no
			// size and only re-enables growth for the next one.
			upScale = true;
		}
	}

}
