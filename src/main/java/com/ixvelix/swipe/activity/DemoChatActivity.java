package com.ixvelix.swipe.activity;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.ChatEventListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;
import com.ixvelix.swipe.widget.RoundedImageView;

/**
 * Demo screen for the chat gesture. The hi circle can be dragged only until secondAction becomes
 * true, and the people circle only after that. So the first drop of the hi circle onto the people
 * circle is the step that finishes the demo.
 */
public class DemoChatActivity extends MainActivity implements ChatEventListener, View.OnDragListener, View.OnTouchListener {
	public static final String TAG = "DemoChatActivity";
	/* Layouts */
	private RelativeLayout layoutChatHi;
	/* Chat People */
	private RelativeLayout layoutPeople;
	/* Layout Hi */
	private TextView txtViewChatHi;
	private RelativeLayout layoutAdd;
	/* Images */
	private RoundedImageView imgContact;
	/* Animations */
	private Animation hiAnimation;
	private Animation addAnimation;
	/* Timer Variables */
	private CountDownTimer cdTimer = null;
	/* Hand - Demo Help*/
	private ImageView imgHandDemo;
	private ImageView imgHandHiDemo;
	private ImageView imgHandAddDemo;
	/* Text info */
	private TextView textDemoInfo;
	/* Animations */
	private Animation animBounceIn = null;
	private Animation animBounceOut = null;
	/* Arrows*/
	private ImageView imgArrowLeft;
	private ImageView imgArrowRight;
	/* Variables */
	private boolean secondAction = false;
	private boolean fourthAction = false;
	

	/**
	 * Both circles get this activity as drag and touch listener. The listeners must be set after
	 * setContentView, because the lazy getters call findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_chat);
		/* Set Title */
		getSupportActionBar().setTitle(R.string.title_main_chat);
		/* ************************* */
		/* Listeners */
		getLayoutChatHi().setOnDragListener(this);
		getLayoutChatHi().setOnTouchListener(this);
		/* ************************* */
		/* Listeners */
		getLayoutChatPeople().setOnDragListener(this);
		getLayoutChatPeople().setOnTouchListener(this);
		/* ************************* */
		/* Load Animation */
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
		/* Load Animation */
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
		/* Animate Hand */
		animateLeftHand();
	}
	
	/**
	 * The clear-task flags together with finish() leave the selector as the only screen in the
	 * task, so Back cannot return to this demo.
	 */
	private void openDemoSelectorActivity(){
		/* Create Intent and add data */
		Intent browseActivity = new Intent(DemoChatActivity.this,DemoSelectorActivity.class);
		browseActivity.putExtra("OptToSearch", EnumUtil.optSearchContacts.EMAIL);
		browseActivity.putExtra("OnBackSelector", EnumUtil.optBackBrowse.MAINCHAT);
		browseActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(browseActivity);
		finish();
	}
	
	/**
	 * Reset Variable cdTimer for a new value using the
	 * constant (timer Time) and start counter
	 */
	private void startCount(){
		/* Restart actions */
		SwipeUtil.restartChatActions();
		/* Call method */
		SwipeUtil.downAction();
		/* if first time, don't cancel */
		if(cdTimer == null){
			/* Create Instance */
			cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
				@Override
				public void onTick(long millisUntilFinished) {}				
				@Override
				public void onFinish() {DebugUtils.logDebug("Count", "Finished");}
			};	
			/* Start Timer */
			cdTimer.start();
		}else{
			/* Cancel and restart timer */
			cdTimer.cancel();
			cdTimer.start();
		}		
	}
	
	private void onEventSuccess(){
		openDemoSelectorActivity();
	}

	/**
	 * Animates the demo hand
	 * - Calculate and create animation
	 */
	private void animateLeftHand() {
		// The clearAnimation call below lets a repeated call replace the running hand animation
		// rather than stack a second one on it.
		getTextDemoInfo().setText(getResources().getString(R.string.act_demo_left, "Hi"));
		// The hand starts offset along x by the translate_hand_demo dimension and slides back to
		// its layout position. Each pass takes 2500 ms and repeats forever.
		TranslateAnimation legTxtAnim = new TranslateAnimation(getResources().getDimension(R.dimen.translate_hand_demo), 0, 0, 0);
		legTxtAnim.setDuration(2500);
		legTxtAnim.setRepeatCount(Animation.INFINITE);
		getImageHandDemo().clearAnimation();
		getImageHandDemo().startAnimation(legTxtAnim);	
	}
	
	/**
	 * Every view with this listener receives DRAG_STARTED and DRAG_ENDED, whichever view is being
	 * dragged. Returning true on every event keeps both circles registered for the later ENTERED,
	 * EXITED and DROP events.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Defines a variable to store the action type for the incoming event
		// Get the action that was dispatched
		final int action = event.getAction();
		/* Data that will be sent */
		View draggedView = (View) event.getLocalState();
		/* Params */
		ViewGroup.LayoutParams params = v.getLayoutParams();
		/* Switch to action */
		switch(action) {
			/* ********** START - Handle the action ********** */
			// Dragged Action
			case DragEvent.ACTION_DRAG_STARTED:
				// Do nothing
				break;
			/* ********** EXIT - Handle the action ********** */
			// Exiting Action
			case DragEvent.ACTION_DRAG_EXITED:
				switch(v.getId()){
					case R.id.layout_chat_hi:
						/* Reset Parameters */
						v.setBackgroundDrawable( getResources().getDrawable(R.drawable.btn_purple_x));
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						/* Set data to view*/
						v.setLayoutParams(params);
						/* Animate */
						v.startAnimation(animBounceOut);
						break;
					case R.id.layout_people:
						/* Reset Parameters */
						v.setBackgroundDrawable( getResources().getDrawable(R.drawable.btn_orange_x));
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						/* Set data to view*/
						v.setLayoutParams(params);
						/* Animate */
						v.startAnimation(animBounceOut);
						break;
				}/* End switch */
				break;
			/* ********** ENTER - Handle the action ********** */
			case DragEvent.ACTION_DRAG_ENTERED:
				switch(v.getId()){
					case R.id.layout_chat_hi:
						/* Reset Parameters */
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_pressed_x));
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());	
						/* Set data to view*/
						v.setLayoutParams(params);
						/* Animate */
						v.startAnimation(animBounceIn);
						break;
					case R.id.layout_people:
						/* Reset Parameters */
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_pressed_x));
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());	
						/* Set data to view*/
						v.setLayoutParams(params);
						/* Animate */
						v.startAnimation(animBounceIn);
						break;	
				}
				break;
			/* ********** ENDED - Handle the action ********** */
			// Ended Action Perform
			case DragEvent.ACTION_DRAG_ENDED:
				// ENDED reaches both circles, so the dragged view is made visible again even when
				// the drop lands outside every target.
				switch(v.getId()){
					case R.id.layout_chat_hi:
						DebugUtils.logDebug("Drag", "Ended");
						ViewUtil.setViewVisible(draggedView);
						break;
					case R.id.layout_people:
						DebugUtils.logDebug("Drag", "Ended");
						ViewUtil.setViewVisible(draggedView);
						break;	
				}
				break;
			/* ********** DROP - Handle the action ********** */
			// Drop Event - Perform (Movement)
			case DragEvent.ACTION_DROP:
				switch(v.getId()){
					case R.id.layout_chat_hi:
						/* Log Classes */
						DebugUtils.logDebug("Drag", "Drop");
						/* Reset Parameters */
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						/* Set data to view*/
						v.setLayoutParams(params);
						/*Animate */
						v.startAnimation(animBounceOut);
						/* Normal Update */						
						onChatOption(EnumUtil.optMainChatEvent.HI,draggedView,(RelativeLayout)v);	
						break;
				
					case R.id.layout_people:
						/* Log Classes */
						DebugUtils.logDebug("Drag", "Drop");
						/* Reset Parameters */
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
						/* Normal Update */							
						onChatOption(EnumUtil.optMainChatEvent.BYE,draggedView,(RelativeLayout)v);
						params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
						params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());	
						/* Set data to view*/
						v.setLayoutParams(params);
						/*Animate */
						v.startAnimation(animBounceOut);
						break;				
				}
				break;
			default:
				break;
		}/* End switch */	
		/* Return standard action */
		return true;
	}
	
	/**
	 * Returning true consumes ACTION_DOWN, which is what lets this view receive the MOVE and UP
	 * events that follow.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* Switch to display View */
		switch(v.getId()){
			case R.id.layout_chat_hi:
				/* Switch to detect touch action's */
				switch(event.getAction()){
					case MotionEvent.ACTION_UP:
						ViewUtil.setViewVisible(v);
						SwipeUtil.upAction();
						break;
						
					case MotionEvent.ACTION_DOWN:
						startCount();
						break;
					
					case MotionEvent.ACTION_MOVE:
						// A drag starts only while the DragSwipeActions preference is true and the
						// first step is not yet done. Because MOVE repeats, this check runs on
						// every move event.
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions") && !secondAction){
							DebugUtils.logDebug("ACTION", "MOVE");									
							/*option drag action*/
							SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
							// Instantiates the drag shadow builder.
							ClipData data = ClipData.newPlainText("", "");
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
							// Starts the drag
							v.startDrag(data,shadowBuilder,
							  v,      /* local state: the dragged view */
							  0            /* no flags */
							);
							v.clearAnimation();
							
							/* set visibility */
							v.setVisibility(View.INVISIBLE);
							
							SharedPreferencesUtil.setAppPreference("chatActionId",1);
						}
						break;
				}
				/* Return Values */
				break;
				
			// Because secondAction is required here, this circle cannot be dragged before the
			// first BYE drop has happened.
			case R.id.layout_people:
				/* Switch to detect touch action's */
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						startCount();
						break;
					case MotionEvent.ACTION_UP:
						SwipeUtil.upAction();
						ViewUtil.setViewVisible(v);
						// falls through: the drag check also runs on release
					case MotionEvent.ACTION_MOVE:
						if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions") && secondAction){
							DebugUtils.logDebug("ACTION", "MOVE");									
							/*option drag action*/
							SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
							// Instantiates the drag shadow builder.
							ClipData data = ClipData.newPlainText("", "");
							View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
							// Starts the drag
							v.startDrag(data,shadowBuilder,
							  v,      /* local state: the dragged view */
							  0            /* no flags */
							);
							/* set visibility */
							v.setVisibility(View.INVISIBLE);
						}
						break;
				}				
				break;
		}
		/* Return Values */
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	
	
	/**
	 * Called from onDrag on a drop. HI comes from the hi circle and BYE from the people circle; in
	 * both cases the dragged view fades into the destination.
	 */
	@Override
	public void onChatOption(EnumUtil.optMainChatEvent optEvent, View viewDraggedView,RelativeLayout layoutDestination) {
		/* Handle action */
		switch(optEvent){
			case HI:
				if(!secondAction){
					/* Set Text */
					getTextDemoInfo().setText(getResources().getString(R.string.act_demo_hi));
				}
			    ViewUtil.setFadeInAnimation(viewDraggedView, layoutDestination);
				break;
				
			case BYE:
				// Only the first BYE advances the demo. Later BYE drops just run the fade.
				if(!secondAction){
					secondAction = true;
					/* Support Google Analytics */
					if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowSwipeLeft")){
						GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Swipe Left");
						SharedPreferencesUtil.setAppPreference("InstallFlowSwipeLeft",true);
					}
					/* Hide arrow */
					getImageArrowRight().setVisibility(View.GONE);
					onEventSuccess();
				}
				ViewUtil.setFadeInAnimation(viewDraggedView, layoutDestination);
				break;
		}
	}
	
	@Override
	public void onDestroy(){
		// Only layoutChatHi is released here. Its getter would run findViewById again if it were
		// called after this point.
		layoutChatHi = null;
		/* Log Class destroy */
		DebugUtils.logDebug("Destroy", "DemoChatActivity");
		super.onDestroy();
	}

	/*********************************************
	 * 						GET's 
	 *********************************************/
	private RelativeLayout getLayoutChatHi(){
		/* Check instance */
		if(layoutChatHi == null){
			/* Build instance */
			layoutChatHi = (RelativeLayout) findViewById(R.id.layout_chat_hi);
		}
		/* Return instance */		
		return layoutChatHi;
	}
	
	private RelativeLayout getLayoutChatPeople(){
		if(layoutPeople == null)
			layoutPeople = (RelativeLayout) findViewById(R.id.layout_people);
		return layoutPeople;
	}
	
	private TextView getTextDemoInfo(){
		if(textDemoInfo == null)
			textDemoInfo = (TextView) findViewById(R.id.text_demo_info);
		return textDemoInfo;
	}
	
	private ImageView getImageHandDemo(){
		if(imgHandDemo == null)
			imgHandDemo = (ImageView) findViewById(R.id.img_hand_demo);
		return imgHandDemo;
	}
	
	private ImageView getImageArrowRight(){
		if(imgArrowRight ==  null)
			imgArrowRight = (ImageView) findViewById(R.id.imgArrowRight);
		return imgArrowRight;
	}
}
