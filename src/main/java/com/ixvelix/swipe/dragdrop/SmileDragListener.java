/*
 * Handles drag events for sixteen smile views dropped onto a profile selector layout. While a
 * smile is dragged over the selector, the selector grows to profileMaxSize with a pressed
 * background and a bounce-in animation. Leaving the selector shrinks it back and restores the idle
 * drawable. A drop restores the idle drawable, notifies the CircleSelectorListener with the
 * EMOTICON chat type, and hands the dragged view and the selector to ViewUtil.setFadeInAnimation.
 * It then steps the sizes through setNewProfileSize and applies the new minimum size. The size
 * step and limits come from the option given to the constructor, and the upScale flag carries the
 * grow or shrink direction from one drop to the next.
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
import com.ixvelix.swipe.util.ViewUtil;

/**
 * The size fields are instance state and change on every drop, so growth only carries over while
 * the same instance stays set on the selector; a new instance starts again from the constructor's
 * values.
 */
public class SmileDragListener implements View.OnDragListener {
	/**
	 * Both animations are loaded once in the constructor and reused on every enter, exit and drop,
	 * so each event restarts the same Animation objects instead of loading new ones.
	 */
	private Animation animBounceIn = null;
	private Animation animBounceOut = null;

	/**
	 * Used only to reach resources for the selector's background drawables.
	 */
	private Context context;
	/**
	 * May be null; onDragOption then skips the callback.
	 */
	private CircleSelectorListener sListener;

	/**
	 * Sizes are in dp. The selector gets profileMaxSize on enter, and profileMinSize on exit and
	 * after a drop. setNewProfileSize moves both by the same step, so their gap stays fixed: 10 dp
	 * for THUMB and 0 for NORMAL.
	 */
	private int profileMaxSize = 0;
	private int profileMinSize = 0;

	/**
	 * Direction flag for setNewProfileSize. It starts false, so the first drop never changes the
	 * sizes and only switches the flag to true.
	 */
	private boolean upScale;

	/**
	 * Upper bound that profileMaxSize may reach while growing.
	 */
	private int maxGrown = 0;
	/**
	 * Step in dp that each growing or shrinking drop adds or removes.
	 */
	private int iScale = 0;
	/**
	 * Lower bound that profileMaxSize returns to while shrinking.
	 */
	private int normalScale = 0;
	/**
	 * Drawable resource id of the selector's idle background, restored on exit and on drop.
	 */
	private int cCenter = 0;

	/**
	 * Picks the size limits from optSize and keeps the Context for later resource lookups.
	 */
	public SmileDragListener(Context context,
			CircleSelectorListener sListener, EnumUtil.optSizeSelector optSize) {
		// The animations are loaded through the Application instance rather than the passed
		// Context, which is only stored afterwards.
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(),
				R.anim.bounce_to_big);
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(),
				R.anim.bounce_to_small);

		switch (optSize) {
		// THUMB grows from 70 dp to 90 dp in 2 dp steps. After the first drop sets the flag, ten
		// drops reach 90. One more drop starts the shrink, ten more bring it back to 70, and the
		// next drop flips it to growing again.
		case THUMB:
			iScale = 2;
			maxGrown = 90;
			normalScale = 70;
			profileMaxSize = 70;
			profileMinSize = 60;
			cCenter = R.drawable.btn_orange_x;
			break;

		// NORMAL sets the start, maximum and lower bound all to 60. Both tests in
		// setNewProfileSize are then false, so every drop only sets upScale and the selector stays
		// at 60 dp.
		case NORMAL:
			iScale = 5;
			maxGrown = 60;
			normalScale = 60;
			profileMaxSize = 60;
			profileMinSize = 60;
			cCenter = R.drawable.btn_gray_x;
			break;

		// Any other option keeps every sizing field at 0, so setNewProfileSize only ever sets
		// upScale and both sizes stay 0; only the idle drawable is chosen.
		default:
			cCenter = R.drawable.btn_orange_x;
			break;
		}

		this.context = context;
		this.sListener = sListener;
	}

	/**
	 * Dispatches first on the dragged view's id, then on the receiving view's id, then on the
	 * action. Actions not named in a branch, such as ACTION_DRAG_STARTED or ACTION_DRAG_LOCATION,
	 * pass through with no effect.
	 */
	@Override
	public boolean onDrag(View layoutview, DragEvent dragevent) {
		// Expects the drag to have been started with the dragged smile view as its local state;
		// that view's id selects the case below.
		View view = (View) dragevent.getLocalState();
		// The params are fetched once and changed in place by the size branches. setLayoutParams
		// is called after each change so the new size takes effect in layout.
		ViewGroup.LayoutParams params = layoutview.getLayoutParams();

		switch (view.getId()) {
		// The blocks for all sixteen smile ids handle the selector identically, so a change to one
		// must be copied to the others to keep behaviour the same. This block has no default
		// branch, so drops and drag ends on other views do nothing here.
		case R.id.layout_circle_smile_one:
			switch (layoutview.getId()) {
			// Only the profile selector reacts visually. The cast in the drop branch requires this
			// layout to be a RelativeLayout.
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				// The idle background is restored before the listener is notified.
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					// Reports the drop as an emoticon choice; which smile was dropped is not
					// passed on.
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					// setNewProfileSize has to run before the params are written so the selector
					// takes the new minimum at once. Example for THUMB on the second drop:
					// profileMinSize goes from 60 to 62, and the selector is set to dpToPx(62).
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					// The bounce-out animation plays on the selector after the new size has been
					// applied.
					layoutview.startAnimation(animBounceOut);
					break;

				// Android sends ACTION_DRAG_ENDED to every view that accepted the drag, whether or
				// not the drop landed on it, so the dragged view is made visible here in every
				// case.
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				// For THUMB before any growth, this raises the selector to 70 dp from its 60 dp
				// resting size.
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					// The pressed drawable marks the selector as a live target only while the drag
					// is over it.
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				// Undoes ACTION_DRAG_ENTERED: the selector goes back to profileMinSize and the
				// idle drawable.
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;
			}
			break;

		// Unlike the first block, this block adds a default branch for receiving views other than
		// the selector. The same holds for most later blocks.
		case R.id.layout_circle_smile_two:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			// For any other receiving view, both a drop and the end of the drag only restore the
			// dragged view; no resizing or listener call happens.
			default:
				switch (dragevent.getAction()) {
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

		// Same selector and default handling as the second smile.
		case R.id.layout_circle_smile_three:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Same as the second smile: the selector branch steps the sizes on a drop, and the default
		// branch only restores the dragged view.
		case R.id.layout_circle_smile_four:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Same handling as the second smile.
		case R.id.layout_circle_smile_five:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Same handling as the second smile.
		case R.id.layout_circle_smile_six:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Same handling as the second smile.
		case R.id.layout_circle_smile_seven:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Same handling as the second smile.
		case R.id.layout_circle_smile_eight:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Like the first smile, this block has no default branch, so it ignores events on any view
		// other than the selector.
		case R.id.layout_circle_smile_nine:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;
			}

			break;

		// From here through the sixteenth smile, each block again has both the selector branch and
		// the default branch.
		case R.id.layout_circle_smile_ten:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Same handling as the second smile.
		case R.id.layout_circle_smile_eleven:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Same handling as the second smile.
		case R.id.layout_circle_smile_twelve:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Same handling as the second smile.
		case R.id.layout_circle_smile_thirteen:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Same handling as the second smile.
		case R.id.layout_circle_smile_fourteen:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Same handling as the second smile.
		case R.id.layout_circle_smile_fiveteen:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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
		// Last smile id. A dragged view whose id matches none of these cases is ignored, and
		// onDrag still returns true.
		case R.id.layout_circle_smile_sixteen:
			switch (layoutview.getId()) {
			case R.id.layout_image_profile_selector:
				switch (dragevent.getAction()) {
				case DragEvent.ACTION_DROP:
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					onDragOption();
					ViewUtil.setFadeInAnimation(view,
							(RelativeLayout) layoutview);
					setNewProfileSize();

					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.startAnimation(animBounceOut);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(profileMaxSize);
					params.width = AndroidUtil.dpToPx(profileMaxSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.btn_yellow_pressed_x));
					layoutview.startAnimation(animBounceIn);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(profileMinSize);
					params.width = AndroidUtil.dpToPx(profileMinSize);
					layoutview.setLayoutParams(params);
					layoutview.setBackgroundDrawable(context.getResources()
							.getDrawable(cCenter));
					layoutview.startAnimation(animBounceOut);
					break;
				}

				break;

			default:
				switch (dragevent.getAction()) {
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

		// Under Android's drag API, returning true at ACTION_DRAG_STARTED makes this view accept
		// the drag and receive the later events. Here true is returned for every action and every
		// pair of ids.
		return true;
	}

	/**
	 * Guarded by a null check, so a listener that was never supplied just skips the notification.
	 */
	private void onDragOption() {
		if (sListener != null)
			sListener.onDragOption(EnumUtil.optChatType.EMOTICON);
	}

	// Grows the drop target by iScale on each drop up to maxGrown, then
	// shrinks it back step by step to normalScale before growing again.
	private void setNewProfileSize() {

		// Trace for THUMB while growing: 80/70 becomes 82/72. At 90 this first test fails and the
		// next one holds, so that drop clears the flag and steps down to 88/78.
		if (profileMaxSize < maxGrown && upScale) {
			profileMaxSize += iScale;
			profileMinSize += iScale;
		} else if (profileMaxSize > normalScale) {
			// When profileMaxSize is back at normalScale, neither branch applies, so the final
			// else only sets upScale to true and that drop leaves the sizes unchanged.
			upScale = false;
			profileMaxSize -= iScale;
			profileMinSize -= iScale;
		} else
			upScale = true;
	}
}
