/*
 * Turns touches on sixteen emoticon circle views into selection, long-press and drag gestures,
 * dispatching first on the touched view's id and then on the event action. A press reports the
 * chosen slot to the CircleSelectorListener and starts a countdown whose finish may ask that same
 * listener to open the option action. A move starts a platform drag that carries the view as local
 * state and hides the view, and a release passes the view to ViewUtil.setViewVisible and calls
 * SwipeUtil.upAction. Shared preferences gate the press, the move and the timer's result, and are
 * read again on every event, while the listener and lock flag come from the constructor and stay
 * fixed.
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

public class SmileTouchListener implements View.OnTouchListener {

    /**
     * Receives both the slot selection on press and the option request when the timer finishes; it
     * is dereferenced without a null check, so the constructor must be given a non-null listener.
     */
    private CircleSelectorListener sListener;
    /**
     * Second condition for the timer's option callback, alongside the "OptionDragAction"
     * preference; it is set once in the constructor and nothing in this class changes it
     * afterwards.
     */
    private boolean bLockAction;
    /**
     * Holds only the most recently started timer: each press overwrites it, and nothing in this
     * class calls cancel on it, so every timer started keeps running to onFinish.
     */
    private CountDownTimer cdTimer;

    /**
     * Stores the collaborators used by the press and timer paths; the same instance can be
     * attached to all sixteen circle views because the id switch picks the slot.
     */
    public SmileTouchListener(CircleSelectorListener circleSmileListener, boolean bAction) {
        sListener = circleSmileListener;
        bLockAction = bAction;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views whose id matches none of the sixteen cases do nothing here and still fall through
        // to the final return true.
        switch (v.getId()) {
            case R.id.layout_circle_smile_one:
                // getAction() is compared unmasked, so only the plain single-pointer action values
                // listed below are handled; any other action value skips every case.
                switch (event.getAction()) {

                    // A press both selects the slot and starts the long-press countdown; both
                    // steps sit behind the same preference check.
                    case MotionEvent.ACTION_DOWN:
                        // Read on each press, so turning "EnableTouchView" off takes effect at the
                        // next touch; when it is false the press does nothing, but because onTouch
                        // still returns true the following MOVE and UP events are still delivered.
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            // Selection happens before the timer starts, so the listener already
                            // knows the chosen slot by the time onFinish may call onTouchOption.
                            touchSelection(EnumUtil.optSmileSelect.FIRST);
                            // startCount also calls SwipeUtil.downAction, so that call happens
                            // only when the press passed the preference check.
                            startCount();
                        }
                        break;

                    // The release branch runs regardless of any preference, so SwipeUtil.upAction
                    // can be called even for a gesture whose press skipped SwipeUtil.downAction.
                    case MotionEvent.ACTION_UP:
                        // The move branch sets this view INVISIBLE, and the release hands the same
                        // view to ViewUtil.setViewVisible before the swipe helper is told the
                        // finger lifted.
                        ViewUtil.setViewVisible(v);

                        // The countdown started on press is not stopped here, so a short tap still
                        // reaches onFinish later unless something outside this class intervenes.
                        SwipeUtil.upAction();
                        break;

                    // Every MOVE event is handled the same way, so while "DragSwipeActions" stays
                    // true each one repeats the drag setup below, not just the first.
                    case MotionEvent.ACTION_MOVE:
                        // When this preference is false, moves are consumed without effect and the
                        // view stays visible, leaving only the press and release behaviour.
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            // startDrag needs a ClipData, but the dragged view itself is what a
                            // drop target can use, since it is passed as the local state argument.
                            ClipData clipData = ClipData.newPlainText("", "");
                            // The custom shadow builder is given the view so the system can draw
                            // what follows the finger while the real view is hidden.
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            // Arguments are the clip, the shadow, the local state (this view,
                            // available to listeners through DragEvent.getLocalState) and no drag
                            // flags.
                            v.startDrag(clipData, myShadow, v, 0);
                            // Animations are cleared before hiding so a running animation does not
                            // keep altering the view after it goes invisible.
                            v.clearAnimation();
                            // INVISIBLE, unlike GONE, keeps the view's layout space, so the
                            // surrounding circles do not shift while the drag shadow is shown.
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // Same handling as the first circle, differing only in the slot value passed to
            // touchSelection.
            case R.id.layout_circle_smile_two:

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.SECOND);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // Same handling as the first circle with its own slot, plus an ACTION_CANCEL case that
            // only writes a debug log.
            case R.id.layout_circle_smile_three:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.THIRD);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;

                    // A cancelled gesture does not run the release branch, so neither
                    // ViewUtil.setViewVisible nor SwipeUtil.upAction is called for it; only a
                    // debug line is logged.
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            // Same handling as the first circle with its own slot, and ACTION_CANCEL is logged as
            // in the third circle.
            case R.id.layout_circle_smile_four:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.FOUR);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // As with the other logged cancels, the view hidden by a move is not handed to
                    // ViewUtil.setViewVisible on this path.
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            // Same handling as the first circle; this case has no ACTION_CANCEL branch, so a
            // cancel is consumed silently.
            case R.id.layout_circle_smile_five:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.FIVE);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            case R.id.layout_circle_smile_six:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.SIX);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // Same handling as the first circle with its own slot, including the debug-only
            // ACTION_CANCEL case.
            case R.id.layout_circle_smile_seven:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.SEVEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            case R.id.layout_circle_smile_eight:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.EIGHT);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // Same handling as the first circle with its own slot and no cancel branch.
            case R.id.layout_circle_smile_nine:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.NINE);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            case R.id.layout_circle_smile_ten:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.TEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // Same handling as the first circle with its own slot; ACTION_CANCEL is logged here
            // too.
            case R.id.layout_circle_smile_eleven:

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.ELEVEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            // Same handling as the first circle with its own slot, with a logged ACTION_CANCEL.
            case R.id.layout_circle_smile_twelve:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.TWELVE);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            case R.id.layout_circle_smile_thirteen:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.THIRTEEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            case R.id.layout_circle_smile_fourteen:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.FOURTEEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            // The id and the slot constant both use the spelling "fiveteen"; this case also logs
            // ACTION_CANCEL.
            case R.id.layout_circle_smile_fiveteen:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.FIVETEEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        DebugUtils.logDebug("TOUCH", "cancel");
                        break;
                }
                break;
            // Last matched view; same handling as the first circle with its own slot and no cancel
            // branch.
            case R.id.layout_circle_smile_sixteen:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (SharedPreferencesUtil.getBooelanPreference("EnableTouchView")) {
                            touchSelection(EnumUtil.optSmileSelect.SIXTEEN);
                            startCount();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewUtil.setViewVisible(v);

                        SwipeUtil.upAction();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")) {
                            SwipeUtil.moveAction();
                            ClipData clipData = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(v);
                            v.startDrag(clipData, myShadow, v, 0);
                            v.clearAnimation();
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
        }
        // Returning true for every view and action consumes the event, which is what keeps the
        // MOVE and UP events of a gesture coming to this listener after the DOWN.
        return true;
    }

    /**
     * Every selection made through this listener is tagged with the EMOTICON chat type; only the
     * slot varies.
     */
    private void touchSelection(EnumUtil.optSmileSelect optMessage) {
        sListener.setTouchSelector(EnumUtil.optChatType.EMOTICON, optMessage);
    }

    // Long press: after the timer runs out, opens the option action if allowed
    private void startCount() {
        // Called before the timer is created, so the swipe helper sees the press even if timer
        // setup were to fail.
        SwipeUtil.downAction();
        // The total length comes from ConstantUtil.timerTime, with a 10 ms tick; if timerTime were
        // 500, onTick would fire roughly fifty times before onFinish, each doing nothing.
        cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
            // Ticks are ignored; only the end of the countdown matters.
            @Override
            public void onTick(long l) {
            }

            // Runs on the thread that created the timer once the full duration has passed, whether
            // or not the finger is still down.
            @Override
            public void onFinish() {
                // This preference is read when the timer finishes, not when it starts, so changing
                // it during the countdown changes the outcome.
                if (SharedPreferencesUtil.getBooelanPreference("OptionDragAction")) {
                    // Both this constructor flag and the preference must be true; if either is
                    // false the finished timer has no effect.
                    if (bLockAction) {
                        sListener.onTouchOption(EnumUtil.optChatType.EMOTICON);
                    }
                }

            }
        };
        // Starting right after construction ties the countdown to this press; a second press
        // before it ends starts another independent timer.
        cdTimer.start();
    }
}
