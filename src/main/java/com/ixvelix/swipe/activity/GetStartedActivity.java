/*
 * Shows an onboarding screen the user leaves by dragging one view onto a target layout, which
 * opens sign-up. A looping hand animation hints at the gesture until a drag starts. onTouch starts
 * a platform drag on the source view and passes that view as local state. onDrag, registered on
 * the target, reads that state to highlight the target, re-parent the view on drop and restore its
 * visibility when the drag ends. All view getters look up once and cache until onDestroy.
 */
package com.ixvelix.swipe.activity;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;

public class GetStartedActivity extends MainActivity implements View.OnDragListener,View.OnTouchListener {
	public static final String TAG = "BioActivity";
	public static final String TAG_START_FRAGMENT = "TypeFragmentToStart";
	
	private LinearLayout layoutGet;
	private RelativeLayout layoutStarted;
	private ImageView imgHand;
	private ImageView imgArrow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_started);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle("Swipe");

		// The source view handles touches and starts the drag; the target layout handles the drag
		// events.
		getImageGet().setOnTouchListener(this);
		getLayoutStarted().setOnDragListener(this);
		animateHand();
	}
	public void setActionbarTitle(String aTitle){
		getSupportActionBar().setTitle(aTitle);
	}

	private void animateHand(){
		// This is vertical movement only, from 0 by the dimension in pixels. It loops
		// every 2.5 s until clearAnimation runs when a drag starts.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,getResources().getDimension(R.dimen.translate_get_started));
		translateAnimation.setDuration(2500);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		getImageHand().startAnimation(translateAnimation);
	}


	@Override
	public boolean onDrag(View v, DragEvent event) {

		// Handles each of the expected events
		View view = (View) event.getLocalState();

		// The cast relies on only the RelativeLayout target having this listener.
		RelativeLayout container = (RelativeLayout) v;

		switch (v.getId()) {

			case R.id.layout_started:
				switch (event.getAction()) {
					case DragEvent.ACTION_DRAG_STARTED:

						// The hint images are hidden and the loop stopped as soon as any drag
						// begins.
						getImageHand().setVisibility(View.GONE);
						getImageArrow().setVisibility(View.GONE);
						getImageHand().clearAnimation();
						break;
	
					case DragEvent.ACTION_DRAG_ENTERED:
						// Pressed and normal backgrounds show whether the drag is over the target.
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_green_pressed_x));
						break;
	
					case DragEvent.ACTION_DRAG_EXITED:
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_green_x));
						break;
	
					case DragEvent.ACTION_DROP:
						// The view is removed from its old parent first because Android rejects
						// adding a view that already has a parent.
						ViewGroup owner = (ViewGroup) view.getParent();
						owner.removeView(view);
						container.removeAllViews();
						container.addView(view);
	
						// The preference flag limits this analytics event to the first completed
						// drop.
						if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowGetStarted")){
							GoogleAnalyticsUtil.trackEvent("Install Flow","Complete Flow","Get Started");
							SharedPreferencesUtil.setAppPreference("InstallFlowGetStarted", true);
						}
	
						Intent signATivity = new Intent(GetStartedActivity.this,SignUpActivity.class);
						// NEW_TASK with CLEAR_TASK starts sign-up in a fresh task, so back does
						// not return here.
						signATivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(signATivity);
						break;
					case DragEvent.ACTION_DRAG_ENDED:
						// onTouch hid the original view during the drag; it is shown again once
						// the drag ends, deferred through the view's queue.
						view.post(new Runnable() {
	
							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						});
						
						break;
					default:
						break;
				}
				break;
		
			default:
				break;
			
		}

		// Returning true, including for ACTION_DRAG_STARTED, keeps this listener receiving the
		// rest of the drag's events.
		return true;
	}

	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			SwipeUtil.downAction();
			break;

		case MotionEvent.ACTION_MOVE:
			// A drag starts on a move only while this preference is true; otherwise moves are
			// ignored.
			if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
				DebugUtils.logDebug("TOUCH", "move");
				SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
			    // The clip data is empty because the receiver uses only the local-state view.
			    ClipData dragData = ClipData.newPlainText("", "");

			    View.DragShadowBuilder myShadow = new CustomDragShadowBuilder(view);
				
				view.startDrag(dragData,  // the data to be dragged
						   myShadow,  // the drag shadow builder
						   view,      // the dragged view, passed as local state
						   0          // no flags
						   );
				// The original is hidden so only the drag shadow appears to move.
				view.clearAnimation();
				view.setVisibility(View.INVISIBLE);
			}
			break;

		case MotionEvent.ACTION_UP:
			ViewUtil.setViewVisible(view);
			SwipeUtil.upAction();
			break;
		}
		// All touch events on the source view are consumed.
		return true;
	}
	@Override
	public void onDestroy(){
		// Cleared so destroyed views are not held; each getter would look them up again.
		layoutGet = null;
		layoutStarted = null;
		imgArrow =  null;
		imgHand = null;
		DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}
	
	public LinearLayout getImageGet() {
		if(layoutGet==null){
			layoutGet = (LinearLayout) findViewById(R.id.layout_get);
		}
		return layoutGet;
	}
	public RelativeLayout getLayoutStarted() {
		if(layoutStarted==null){
			layoutStarted = (RelativeLayout) findViewById(R.id.layout_started);
		}
		return layoutStarted;
	}
	public ImageView getImageHand() {
		if(imgHand==null){
			imgHand = (ImageView) findViewById(R.id.img_hand);
		}
		return imgHand;
	}
	public ImageView getImageArrow() {
		if(imgArrow==null){
			imgArrow = (ImageView) findViewById(R.id.img_arrow);
		}
		return imgArrow;
	}

}
