/*
 * Turns a touch on any of four location circles into selection, long-press and drag actions. On
 * touch-down, if the "EnableTouchView" preference is on, the circle's location is reported to the
 * listener and a countdown starts; when it finishes, the GEO option is reported only if the
 * "OptionDragAction" preference is on and the lock flag was set. On move, if "DragSwipeActions" is
 * on, the circle starts a system drag carrying itself as local state and hides, leaving only the
 * shadow. On touch-up the circle is shown again.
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

public class LocatorTouchListener implements View.OnTouchListener
{
	/**
	 * Receives both the immediate location selection on touch-down and, later, the option event
	 * from the timer; it is dereferenced without a null check.
	 */
	private CircleSelectorListener sListener;
	/**
	 * Holds the timer started by the most recent touch-down; each new touch-down replaces it.
	 */
	private CountDownTimer cdTimer;
	/**
	 * When false, the timer still runs but its finish never reports the option to the listener.
	 */
	private boolean bLockAction;

	
	public LocatorTouchListener(CircleSelectorListener sListener, boolean bLockAction)
	{
		this.sListener =sListener;
		this.bLockAction =bLockAction;
	}

	/**
	 * Returns true for every event, including views not matched below, so a circle keeps receiving
	 * the MOVE and UP events that follow its DOWN.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch(view.getId())
		{
			case R.id.layout_circle_location_one:
		
				switch(event.getAction())
				{
					case MotionEvent.ACTION_MOVE:
						// MOVE is delivered repeatedly while the finger moves; nothing happens
						// here unless the drag preference is on.
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions"))
						{
							// Call UI Action #1
							SwipeUtil.moveAction();
								
							// Start dragging the icon
							ClipData data = ClipData.newPlainText("", "");
							// The circle itself is passed as local state so a drag listener can
							// get it back through getLocalState and make it visible again; the
							// clip data carries no content.
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
							
							view.startDrag(data, shadowBuilder, view, 0);
							view.clearAnimation();
							// Hidden so that only the drag shadow shows while dragging; the UP
							// case or a drop handler makes it visible again.
							view.setVisibility(View.INVISIBLE);
						}
					break;
					case MotionEvent.ACTION_DOWN:
						
						// Touch-down does nothing when the touch preference is off, so no
						// selection is made and no timer starts.
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView"))
						{
							// Call the touch action
							touchSelection(EnumUtil.optSelectorLocation.FIRST);

							// Start Timer
							startCount();
						}
					break;
					case MotionEvent.ACTION_UP:
				
						// Undoes the hiding done when a drag started, then runs the shared release
						// action.
						ViewUtil.setViewVisible(view);
						SwipeUtil.upAction();
					break;
				}
				
			break;
			case R.id.layout_circle_location_current:
		
				switch(event.getAction())
				{
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions"))
						{
							// Call UI Action #1
							SwipeUtil.moveAction();
								
							// Start dragging the icon
							ClipData data = ClipData.newPlainText("", "");
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
							
							view.startDrag(data, shadowBuilder, view, 0);
							view.clearAnimation();
							view.setVisibility(View.INVISIBLE);
						}
					break;
					case MotionEvent.ACTION_DOWN:
						
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView"))
						{
							// Call the touch action
							touchSelection(EnumUtil.optSelectorLocation.CURRENT);

							// Start Timer
							startCount();
						}
					break;
					case MotionEvent.ACTION_UP:
				
						ViewUtil.setViewVisible(view);
						SwipeUtil.upAction();
					break;
					// Only this circle and the custom circle handle CANCEL, and only by logging
					// it.
					case MotionEvent.ACTION_CANCEL:
					DebugUtils.logDebug("TOUCH", "cancel");
					break;
				}
				
			break;
			case R.id.layout_circle_location_two:
		
				switch(event.getAction())
				{
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions"))
						{
							// Call UI Action #1
							SwipeUtil.moveAction();
								
							// Start dragging the icon
							ClipData data = ClipData.newPlainText("", "");
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
							
							view.startDrag(data, shadowBuilder, view, 0);
							view.clearAnimation();
							view.setVisibility(View.INVISIBLE);
						}
					break;
					case MotionEvent.ACTION_DOWN:
						
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView"))
						{
							// Call the touch action
							touchSelection(EnumUtil.optSelectorLocation.SECOND);

							// Start Timer
							startCount();
						}
					break;
					case MotionEvent.ACTION_UP:
				
						ViewUtil.setViewVisible(view);
						SwipeUtil.upAction();
					break;
				}
				
			break;
			case R.id.layout_circle_location_custom:
		
				switch(event.getAction())
				{
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions"))
						{
							// Call UI Action #1
							SwipeUtil.moveAction();
								
							// Start dragging the icon
							ClipData data = ClipData.newPlainText("", "");
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
							
							view.startDrag(data, shadowBuilder, view, 0);
							view.clearAnimation();
							view.setVisibility(View.INVISIBLE);
						}
					break;
					case MotionEvent.ACTION_DOWN:
						
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView"))
						{
							// Call the touch action
							touchSelection(EnumUtil.optSelectorLocation.CUSTOM);

							// Start Timer
							startCount();
						}
					break;
					case MotionEvent.ACTION_UP:
				
						ViewUtil.setViewVisible(view);
						SwipeUtil.upAction();
					break;
					case MotionEvent.ACTION_CANCEL:
					DebugUtils.logDebug("TOUCH", "cancel");
					break;
				}
				
			break;
		}
		
		return true;
	}
	
	/**
	 * Always reports the GEO chat type; only the location differs between circles.
	 */
	private void touchSelection(EnumUtil.optSelectorLocation optTouch)
	{
		sListener.setTouchSelector(EnumUtil.optChatType.GEO,  optTouch);
	}
	
	/**
	 * Runs the shared down action before the timer starts. The timer lasts ConstantUtil.timerTime
	 * milliseconds and ticks every 10 ms, but only onFinish does anything.
	 */
	private void startCount() 
	{
		SwipeUtil.downAction();
			
		cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) 
		{
	        @Override
	        public void onTick(long millisUntilFinished) 
	        {

	        }

	        @Override
			public void onFinish() 
	        {
	            // Both the preference and the lock flag must be true for the option to be
	            // reported.
	            if(SharedPreferencesUtil.getBooelanPreference("OptionDragAction") &&
	            	bLockAction)
	    		{
	    			sListener.onTouchOption(EnumUtil.optChatType.GEO);
	    		}
	        }
	     }.start();
	}
}
