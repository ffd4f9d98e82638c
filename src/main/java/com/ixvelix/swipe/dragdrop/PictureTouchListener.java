/*
 * Handles touches on six picture-option circles (four pictures, camera and gallery), telling them
 * apart by view id. A press reports the chosen option to a CircleSelectorListener and starts a
 * countdown, a move starts a platform drag and hides the view, and a release shows the view again
 * and calls SwipeUtil.upAction. Stored boolean preferences gate the press and move branches. When
 * the countdown finishes, it calls onTouchOption only if the "OptionDragAction" preference is on
 * and the constructor's lock flag is true.
 */
package com.ixvelix.swipe.dragdrop;

import android.content.ClipData;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnTouchListener;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil.optChatType;
import com.ixvelix.swipe.util.EnumUtil.optSelectorPicture;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;

public class PictureTouchListener implements OnTouchListener{
	/**
	 * Receives both the option selection on press and the option callback when the countdown
	 * finishes.
	 */
	private CircleSelectorListener sListener;
	/**
	 * Points to the timer started by the most recent press; each new press assigns a fresh timer.
	 */
	private CountDownTimer cdTimer;
	/**
	 * Fixed at construction; it is the second condition checked in the countdown's onFinish.
	 */
	private boolean bLockAction;
	public PictureTouchListener(CircleSelectorListener sListener, boolean bLockAction){
		this.sListener = sListener;
		this.bLockAction = bLockAction;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Views whose id matches no case are ignored, but the event is still consumed by the
		// return below.
		switch (v.getId()) {
			case R.id.layout_circle_pic_one:
				switch (event.getAction()) {
					// The press is ignored entirely when "EnableTouchView" is off, so no selection
					// is made and no countdown starts.
					case MotionEvent.ACTION_DOWN:
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
							touchSelection(optSelectorPicture.FIRST);
							startCount();
						}
						break;
						
					// Runs whatever the preferences are, restoring visibility after a move branch
					// hid the view.
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					// Runs on every move event while "DragSwipeActions" is on, not just the first
					// one.
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
							SwipeUtil.moveAction();
							// The clip carries empty text; the view itself is passed as the drag's
							// local state so a drop handler can tell which circle was dragged.
							ClipData data = ClipData.newPlainText("", "");
			                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
							v.startDrag(data, shadowBuilder, v, 0);
							v.clearAnimation();
		                    // INVISIBLE keeps the view's layout space, so the surrounding circles
		                    // do not shift while the drag shadow moves.
		                    v.setVisibility(View.INVISIBLE);
						}
						break;

					default:
						break;
				}
				break;
			
			// Same handling as the first circle, reporting SECOND.
			case R.id.layout_circle_pic_two:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
							touchSelection(optSelectorPicture.SECOND);
							startCount();
						}
						break;
						
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
							SwipeUtil.moveAction();
							ClipData data = ClipData.newPlainText("", "");
			                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
							v.startDrag(data, shadowBuilder, v, 0);
							v.clearAnimation();
							v.setVisibility(View.INVISIBLE);
						}
						break;

					default:
						break;
				}
				break;
			
			// Same as above with THIRD; unlike the first two circles, cancel events are logged
			// here.
			case R.id.layout_circle_pic_three:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
							touchSelection(optSelectorPicture.THIRD);
							startCount();
						}
						break;
						
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
							SwipeUtil.moveAction();
							ClipData data = ClipData.newPlainText("", "");
			                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
							v.startDrag(data, shadowBuilder, v, 0);
							v.clearAnimation();
							v.setVisibility(View.INVISIBLE);
						}
						break;

					// Cancel only logs; visibility is restored only on ACTION_UP.
					case MotionEvent.ACTION_CANCEL:
						DebugUtils.logDebug("TOUCH", "cancel");
						break;
				}
				break;
			
			// Same pattern with FOUR, including the cancel log.
			case R.id.layout_circle_pic_four:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
							touchSelection(optSelectorPicture.FOUR);
							startCount();
						}
						break;
						
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
							SwipeUtil.moveAction();
							ClipData data = ClipData.newPlainText("", "");
			                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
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
				
			// Camera circle, same handling with CAMERA and no cancel logging.
			case R.id.layout_circle_pic_camera:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
						touchSelection(optSelectorPicture.CAMERA);
						startCount();
					}
					break;
					
				case MotionEvent.ACTION_UP:
					ViewUtil.setViewVisible(v);
					SwipeUtil.upAction();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
						SwipeUtil.moveAction();
						ClipData data = ClipData.newPlainText("", "");
		                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
						v.startDrag(data, shadowBuilder, v, 0);
						v.clearAnimation();
						v.setVisibility(View.INVISIBLE);
					}
					break;

				default:
					break;
				}
				break;			
				
			// Gallery circle, same handling with GALLERY and a cancel log.
			case R.id.layout_circle_pic_gallery:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(SharedPreferencesUtil.getBooelanPreference("EnableTouchView")){
							touchSelection(optSelectorPicture.GALLERY);
							startCount();
						}
						break;
						
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
							SwipeUtil.moveAction();
							ClipData data = ClipData.newPlainText("", "");
			                DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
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
			}
			// Returning true for every event keeps the view receiving the rest of the gesture, so
			// the MOVE and UP branches can run after DOWN.
			return true;
	}

/**
 * Always tags the selection with the PICTURE chat type, so the listener only receives which
 * picture option was touched.
 */
private void touchSelection(optSelectorPicture optTouch){
	sListener.setTouchSelector(optChatType.PICTURE, optTouch);
}

// Long-press timer: when it runs out, the picture option action fires if enabled and locked
private void startCount(){
	// Called before the timer is created, so SwipeUtil's down state is set even if the countdown
	// never fires.
	SwipeUtil.downAction();
	// The duration comes from ConstantUtil.timerTime; the 10 ms tick interval has no effect
	// because onTick does nothing.
	cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
		
		@Override
		public void onTick(long millisUntilFinished) {
		
		}
		
		@Override
		public void onFinish() {
			// Both conditions are read when the countdown ends, not when it starts, so a
			// preference changed during the countdown still applies.
			if(SharedPreferencesUtil.getBooelanPreference("OptionDragAction") && bLockAction){
				sListener.onTouchOption(optChatType.PICTURE);
			}			
		}
	};
	cdTimer.start();
}
}
