/*
 * Runs the greeting-selector step of the demo: eight circle layouts and a profile layout get one
 * shared touch listener and one shared drag listener, which report back through the
 * CircleSelectorListener callbacks. setTouchSelector records which greeting is chosen, and
 * onTouchOption or onDragOption then calls setSelectedItem, which shows a toast for that greeting
 * and starts a countdown. When the countdown ends, ViralActivity opens only if the
 * OptionDragAction preference is true, and this screen finishes. The greeting must be recorded
 * before either option callback runs, since the toast reads it.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.dragdrop.GreetingDragListener;
import com.ixvelix.swipe.dragdrop.GreetingTouchListener;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.util.AnimUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;

public class DemoSelectorActivity extends MainActivity implements CircleSelectorListener{
	public static final String TAG = "DemoSelectorActivity";
	/* Layout Text */
	private RelativeLayout layoutTxtOne;
	private RelativeLayout layoutTxtTwo;
	private RelativeLayout layoutTxtThree;
	private RelativeLayout layoutTxtFour;
	private RelativeLayout layoutTxtFive;
	private RelativeLayout layoutTxtSix;
	private RelativeLayout layoutTxtSeven;
	private RelativeLayout layoutTxtEight;
	/* Layout Profile */
	private RelativeLayout layoutProfile;
	/* Drag Listener */
	private GreetingDragListener mDragListener;
	/**
	 * A single instance serves all eight circles, so the touched circle is not kept in this field;
	 * it arrives through setTouchSelector.
	 */
	private GreetingTouchListener mTouchListener;
	/* Flags */
	private EnumUtil.optMessageTxt optMsgTxt;
	/* Textview info*/
	private TextView textDemoInfo;
	/* Exit timer */
	private CountDownTimer cdTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector_demo);
		/* ActionBar - Enabled */
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		/* Listeners */
		mDragListener = new GreetingDragListener(DemoSelectorActivity.this,this,EnumUtil.optSizeSelector.NORMAL);
		// Built after setContentView, so the getters below find the views.
		mTouchListener =  new GreetingTouchListener(this, true);
		/* Touch Listener */
		getLayoutTxtOne().setOnTouchListener(mTouchListener);
		getLayoutTxtTwo().setOnTouchListener(mTouchListener);
		getLayoutTxtThree().setOnTouchListener(mTouchListener);
		getLayoutTxtFour().setOnTouchListener(mTouchListener);
		getLayoutTxtFive().setOnTouchListener(mTouchListener);
		getLayoutTxtSix().setOnTouchListener(mTouchListener);
		getLayoutTxtSeven().setOnTouchListener(mTouchListener);
		getLayoutTxtEight().setOnTouchListener(mTouchListener);
		/* Set Drag Listener */
		getProfileLayout().setOnDragListener(mDragListener);
		/* Set Drag Listener */
		getLayoutTxtOne().setOnDragListener(mDragListener);
		// The circles use the same drag listener instance as the profile layout, so drops on
		// either kind of view go through one object.
		getLayoutTxtTwo().setOnDragListener(mDragListener);
		getLayoutTxtThree().setOnDragListener(mDragListener);
		getLayoutTxtFour().setOnDragListener(mDragListener);
		getLayoutTxtFive().setOnDragListener(mDragListener);
		getLayoutTxtSix().setOnDragListener(mDragListener);
		getLayoutTxtSeven().setOnDragListener(mDragListener);
		getLayoutTxtEight().setOnDragListener(mDragListener);
		/* Refresh info*/
		refreshInfo();
	}	
	
	/**
	 * Called once from onCreate, after all listeners are attached.
	 */
	private void refreshInfo(){		
		getTxtInfo().setText(getString(R.string.act_selector_info_action));
	}
	
	/**
	 * Reached only from the countdown's onFinish in setSelectedItem.
	 */
	private void openViralActivity(){
		/* Support Google Analytics */
		if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowSwipeAction")){
			GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Swipe Action");
			SharedPreferencesUtil.setAppPreference("InstallFlowSwipeAction",true);
		}
		/* Create Intent and add data */
		Intent iViralActivity = new Intent(DemoSelectorActivity.this,ViralActivity.class);
		iViralActivity.putExtra("OptToSearch", EnumUtil.optSearchContacts.EMAIL);
		iViralActivity.putExtra("OnBackSelector", EnumUtil.optBackBrowse.MAINCHAT);
		// These flags start ViralActivity as the root of a new task, so back from there does not
		// return to this demo; finish() also ends this screen.
		iViralActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(iViralActivity);
		finish();
	}
	
	/**
	 * Display the selected greetings
	 */
	private void getSelectedGreeting(){
		// Starts with a value so the string is always assigned before it is formatted into the
		// toast.
		String sGreeting = "";
		// Switching on a null enum throws NullPointerException, so setTouchSelector must have set
		// optMsgTxt before this runs.
		switch(optMsgTxt){
			case FIRST:
				sGreeting = "Yo";
				break;
			case SECOND:
				sGreeting = "Hey";
				break;
			case THIRD:
				sGreeting = "Sup";
				break;
			case FOUR:
				sGreeting = "Cool";
				break;
			case FIVE:
				sGreeting = "Lol";
				break;
			case SIX:
				sGreeting = "Yeah";
				break;
			case SEVEN:
				sGreeting = "Ok";
				break;
			case EIGHT:
				sGreeting = "Thanks";
				break;
		}
		/* Create Toast */
		WidgetsUtils.createShortToast(getResources().getString(R.string.notification_text_sent, sGreeting));
	}
	
	/**
	 * Shows the sent toast right away and leaves the screen after iTimeToExit ms. For example, 400
	 * ms after a touch or drop, the viral screen opens only if OptionDragAction is true at that
	 * moment. Each call starts its own timer, and earlier timers keep running; the last one is
	 * cancelled when the screen is destroyed.
	 */
	private void setSelectedItem(int iTimeToExit) {
		// The toast appears at once, before the timer starts, so it shows even when the screen
		// does not exit.
		getSelectedGreeting();
		/* Start Counter to close activity */
		cdTimer = new CountDownTimer(iTimeToExit, 500) {
			public void onTick(long millisUntilFinished) {}
		    public void onFinish() {
		    	// The preference is read when the timer fires, not when it starts, so whatever
		    	// sets it during the wait decides the exit.
		    	if(SharedPreferencesUtil.getBooelanPreference("OptionDragAction")){
		    		openViralActivity();
		    	}
		    }
		}.start();
	}
	
	@Override
	public void onDragOption(EnumUtil.optChatType optDrag) {
		// The drop ends the drag, whose move cleared OptionDragAction, so the exit may run again.
		SwipeUtil.restartChatActions();
		setSelectedItem(AnimUtil.iToExitDrag);
	}
	
	@Override
	public void onTouchOption(EnumUtil.optChatType optTouch) {		
		// Unlike onDragOption, this path does not restart chat actions, so the exit depends on
		// OptionDragAction as it stands.
		setSelectedItem(AnimUtil.iToExitTouch);
	}
	
	@Override
	public void setTouchSelector(EnumUtil.optChatType optSelector,Object optTouch) {
		 // optSelector is ignored; the object must be an optMessageTxt, or this cast throws
		 // ClassCastException.
		 optMsgTxt = (EnumUtil.optMessageTxt) optTouch;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home arrow enabled in onCreate acts like the back button.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	
	
	@Override
	public void onDestroy(){
		/* Destroy Values */
		layoutTxtOne = null;
		layoutTxtTwo = null;
		layoutTxtThree = null;
		layoutTxtFour = null;
		layoutTxtFive = null;
		layoutTxtSix = null;
		layoutTxtSeven = null;
		layoutTxtEight = null;
		layoutProfile = null;
		mDragListener = null;
		mTouchListener = null;
		optMsgTxt = null;
		// The null check covers a destroy that happens before any selection, when no timer exists
		// yet.
		if(cdTimer != null)
			cdTimer.cancel();
		/* Log Class destroy */
		DebugUtils.logDebug("Destroy", "DemoSelectorActivity");
		super.onDestroy();
	}
	
	/*********************************************
	 * 						GET's 
	 *********************************************/
	
	private RelativeLayout getLayoutTxtOne(){
		// Each getter looks its view up once and caches it; findViewById returns null if called
		// before setContentView, so onCreate sets the layout first.
		if(layoutTxtOne == null)
			layoutTxtOne = (RelativeLayout) findViewById(R.id.layout_circle_txt_one);
		return layoutTxtOne;
	}
	
	private RelativeLayout getLayoutTxtTwo(){
		if(layoutTxtTwo == null)
			layoutTxtTwo = (RelativeLayout) findViewById(R.id.layout_circle_txt_two);
		return layoutTxtTwo;
	}
	
	private RelativeLayout getLayoutTxtThree(){
		if(layoutTxtThree == null)
			layoutTxtThree = (RelativeLayout) findViewById(R.id.layout_circle_txt_three);
		return layoutTxtThree;
	}
	
	private RelativeLayout getLayoutTxtFour(){
		if(layoutTxtFour == null)
			layoutTxtFour = (RelativeLayout) findViewById(R.id.layout_circle_txt_four);
		return layoutTxtFour;
	}
	
	private RelativeLayout getLayoutTxtFive(){
		if(layoutTxtFive == null)
			layoutTxtFive = (RelativeLayout) findViewById(R.id.layout_circle_txt_five);
		return layoutTxtFive;
	}
	
	private RelativeLayout getLayoutTxtSix(){
		if(layoutTxtSix == null)
			layoutTxtSix = (RelativeLayout) findViewById(R.id.layout_circle_txt_six);
		return layoutTxtSix;
	}	
	
	private RelativeLayout getLayoutTxtSeven(){
		if(layoutTxtSeven == null)
			layoutTxtSeven = (RelativeLayout) findViewById(R.id.layout_circle_txt_seven);
		return layoutTxtSeven;
	}
	
	private RelativeLayout getLayoutTxtEight(){
		if(layoutTxtEight == null)
			layoutTxtEight = (RelativeLayout) findViewById(R.id.layout_circle_txt_eight);
		return layoutTxtEight;
	}
	
	private RelativeLayout getProfileLayout(){
		if(layoutProfile == null)
			layoutProfile = (RelativeLayout) findViewById(R.id.layout_image_profile_selector);
		return layoutProfile;
	}
	
	private TextView getTxtInfo(){
		if(textDemoInfo == null)
			textDemoInfo = (TextView) findViewById(R.id.text_demo_info);
		return textDemoInfo;
	}
}
