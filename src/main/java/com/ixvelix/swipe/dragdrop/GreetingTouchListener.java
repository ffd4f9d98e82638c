/*
 * Handles touches on eight greeting text circles, choosing a branch from the touched view's id and
 * the event action. A press, when the "EnableTouchView" preference is on, reports the circle to
 * the CircleSelectorListener as a GREETINGS selection and starts a countdown through startCount.
 * When that countdown finishes, the listener's option callback runs only if "OptionDragAction" is
 * set and the lock flag given to the constructor is true. A move, when "DragSwipeActions" is on,
 * starts a platform drag that carries the view itself as local state and hides the view. A release
 * passes the view to ViewUtil.setViewVisible and calls SwipeUtil.upAction.
 */
package com.ixvelix.swipe.dragdrop;

import android.content.ClipData;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;

public class GreetingTouchListener implements View.OnTouchListener {

	/**
	 * Receives the selection and option callbacks. Both touchSelection and onFinish call it
	 * without a null check, so the constructor must be given a non-null listener.
	 */
	private CircleSelectorListener sListener;
	/**
	 * Second condition for the option callback in onFinish, alongside the "OptionDragAction"
	 * preference; it is fixed at construction.
	 */
	private boolean bLockAction = false;
	/**
	 * Holds the countdown from the most recent press; each new press replaces it with a fresh
	 * timer.
	 */
	private CountDownTimer cdTimer;

	public GreetingTouchListener(CircleSelectorListener circleSelectorListener,
			boolean bLock) {
		sListener = circleSelectorListener;
		bLockAction = bLock;
	}

	/**
	 * Every path returns true, so each event counts as consumed. Consuming ACTION_DOWN is what
	 * makes the framework keep sending the MOVE and UP events of the same gesture to this view.
	 * Ids outside the eight cases, and actions that are not listed, fall through and do nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		case R.id.layout_circle_txt_one:
			switch (event.getAction()) {

			// The press branch is the same for every circle except for the enum constant, which
			// ties each circle to its message slot (FIRST for this view).
			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.FIRST);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			// startDrag is given v as its local state, so a drag listener can read back which
			// circle is being dragged; the empty plain-text ClipData carries no payload. Any
			// running animation is cleared and the view is hidden, so only the
			// CustomDragShadowBuilder shadow shows during the drag.
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}

				break;

			}
			break;

		case R.id.layout_circle_txt_two:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.SECOND);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();

				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}

				break;

			}
			break;
		case R.id.layout_circle_txt_three:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.THIRD);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;

			// Only the third, fourth and seventh circles handle ACTION_CANCEL, and they only log
			// it; the other circles ignore it.
			case MotionEvent.ACTION_CANCEL:
				DebugUtils.logDebug("TOUCH", "cancel");

				break;
			}
			break;

		case R.id.layout_circle_txt_four:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.FOUR);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				DebugUtils.logDebug("TOUCH", "cancel");
				break;
			}
			break;

		case R.id.layout_circle_txt_five:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.FIVE);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;

			}
			break;

		case R.id.layout_circle_txt_six:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.SIX);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;

			}
			break;

		case R.id.layout_circle_txt_seven:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.SEVEN);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				DebugUtils.logDebug("TOUCH", "cancel");
				break;
			}
			break;

		case R.id.layout_circle_txt_eight:
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (SharedPreferencesUtil
						.getBooelanPreference("EnableTouchView")) {
					touchSelection(EnumUtil.optMessageTxt.EIGHT);
					startCount();
				}
				break;

			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(v);
				SwipeUtil.upAction();
				break;

			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil
						.getBooelanPreference("DragSwipeActions")) {
					SwipeUtil.moveAction();
					ClipData data = ClipData.newPlainText("", "");
					CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(
							v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * Forwards the pressed circle's slot to the listener, always tagged with the GREETINGS chat
	 * type.
	 */
	private void touchSelection(EnumUtil.optMessageTxt textID) {
		sListener
				.setTouchSelector(EnumUtil.optChatType.GREETINGS, textID);
	}

	/**
	 * Calls SwipeUtil.downAction, then starts a timer of ConstantUtil.timerTime milliseconds with
	 * 10 ms ticks. The ticks do nothing, so only onFinish matters. The preference and the lock
	 * flag are read when the timer ends, not at press time, so a preference change during the
	 * countdown still takes effect.
	 */
	private void startCount() {
		SwipeUtil.downAction();
		cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				if (SharedPreferencesUtil
						.getBooelanPreference("OptionDragAction")
						&& bLockAction) {
					sListener.onTouchOption(EnumUtil.optChatType.GREETINGS);
				}
			}
		};
		cdTimer.start();
	}

}
