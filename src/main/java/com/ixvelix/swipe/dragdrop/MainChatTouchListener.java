/*
 * Handles touches on six chat option views and turns each gesture into either a hold selection or
 * a drag. A down event, when the EnableTouchView preference is on, records the option in optEvent,
 * reports it through setTouchSelector, calls SwipeUtil.downAction and starts a countdown. When the
 * countdown finishes it calls onTouchSelected only if the OptionDragAction preference is true at
 * that moment. A move event, when DragSwipeActions is on, clears OptionDragAction, starts a
 * platform drag that carries the view itself, hides the view and stores a numeric chatActionId. An
 * up event passes the view to ViewUtil.setViewVisible and calls SwipeUtil.upAction.
 */
package com.ixvelix.swipe.dragdrop;

import android.content.ClipData;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.MainChatSelectorListener;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;

public class MainChatTouchListener implements View.OnTouchListener {
	/**
	 * Receives setTouchSelector with the touched option on each enabled down event, and
	 * onTouchSelected when a hold countdown ends with OptionDragAction still true.
	 */
	private MainChatSelectorListener sListener;
    /**
     * Holds only the countdown from the most recent down event; each startCount call replaces it
     * with a new instance.
     */
    private CountDownTimer cdTimer;

	/**
	 * Written in each down branch just before touchSelection, which reads it instead of taking a
	 * parameter.
	 */
	private EnumUtil.optMainChatEvent optEvent;
	
	public MainChatTouchListener(MainChatSelectorListener sListener){
		this.sListener = sListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Dispatches on the id of the touched view; a view with an id not listed here falls to
		// default and does nothing, yet the event is still consumed.
		switch (view.getId()) {
		case R.id.layout_chat_hi:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					optEvent = EnumUtil.optMainChatEvent.HI;
					touchSelection();
					startCount();
					DebugUtils.logDebug("TOUCH", "down");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					// Clearing OptionDragAction before the drag starts means a countdown started
					// on the down event that finishes during the drag skips onTouchSelected,
					// unless the preference is set true again before it ends.
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					// The view is passed as local state, so drag listeners get it back from
					// DragEvent.getLocalState, read its id and pass it to ViewUtil.setViewVisible;
					// flags 0 request no extra drag options.
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					// The stored id names the option being dragged: hi 1, picture 2, geo 3, paste
					// 4, smile 5, trash 7.
					SharedPreferencesUtil.setAppPreference("chatActionId", 1);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lift without a drag passes the view to ViewUtil.setViewVisible and calls
				// SwipeUtil.upAction, the counterpart of the downAction call made in startCount.
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;
			case MotionEvent.ACTION_CANCEL:
				DebugUtils.logDebug("TOUCH", "cancel");
				break;

			default:
				break;
			}
			break;

		// Same flow as the hi branch with PICTURE and chatActionId 2; unlike hi it has no
		// ACTION_CANCEL case, so a cancel falls to default.
		case R.id.layout_chat_picture:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					DebugUtils.logDebug("TOUCH", "down");
					optEvent = EnumUtil.optMainChatEvent.PICTURE;
					touchSelection();
					startCount();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					SharedPreferencesUtil.setAppPreference("chatActionId", 2);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;

			default:
				break;
			}
			break;

		case R.id.layout_chat_geo:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					optEvent = EnumUtil.optMainChatEvent.GEO;
					touchSelection();
					startCount();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					SharedPreferencesUtil.setAppPreference("chatActionId", 3);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;

			default:
				break;
			}
			break;

		case R.id.layout_chat_paste:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					optEvent = EnumUtil.optMainChatEvent.TEXT;
					touchSelection();
					startCount();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					SharedPreferencesUtil.setAppPreference("chatActionId", 4);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;

			default:
				break;
			}
			break;

		case R.id.layout_chat_smile:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					optEvent = EnumUtil.optMainChatEvent.SMILE;
					touchSelection();
					startCount();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					SharedPreferencesUtil.setAppPreference("chatActionId", 5);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;

			default:
				break;
			}
			break;

		// Same flow as the other options, but the drag stores chatActionId 7.
		case R.id.layout_chat_trash:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
					optEvent = EnumUtil.optMainChatEvent.TRASH;
					touchSelection();
					startCount();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData dragData = ClipData.newPlainText("", "");
					View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
					view.startDrag(dragData, myShadow, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
					SharedPreferencesUtil.setAppPreference("chatActionId", 7);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewUtil.setViewVisible(view);
				SwipeUtil.upAction();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		// Returning true on every path consumes the event, so the touched view keeps receiving the
		// MOVE and UP events of the gesture.
		return true;
	}

	/**
	 * Depends on optEvent having been assigned by the calling down branch.
	 */
	private void touchSelection() {
		sListener.setTouchSelector(optEvent);
	}
	
	private void startCount(){
    	// SwipeUtil.downAction runs before the countdown is created, so it always precedes any
    	// onTouchSelected call coming from this hold.
    	SwipeUtil.downAction();
    	
		// Runs for ConstantUtil.timerTime milliseconds with a 10 ms tick; onTick is empty, so only
		// onFinish has an effect.
		cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
        	
            public void onTick(long millisUntilFinished) {
            }
            
            public void onFinish() {
            	// The preference is read when the countdown ends, not when it starts, so a drag
            	// begun during the hold blocks the selection.
            	if(SharedPreferencesUtil.getBooelanPreference("OptionDragAction")){
                	sListener.onTouchSelected();            		
            	}
            }
         };
         
         cdTimer.start();
    }
}
