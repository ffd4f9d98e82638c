/*
 * Shows a dashboard of six touch targets, a central profile picture and five sections, and turns a
 * long press or a drag between the profile and a section into navigation. A touch down on any
 * target records its section in optEvent and restarts a shared countdown. If that countdown
 * finishes while the OptionDragAction preference is true, the recorded option runs. Moving the
 * finger while DragSwipeActions is on instead clears that preference and starts a platform drag;
 * onDrag then grows, recolours and bounces the hovered target, and runs the option on drop. Every
 * option goes through onDashboardOption, which opens a screen, shares, goes back, or first
 * downloads users.
 */
package com.ixvelix.swipe.activity;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.ContactDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogViralInvitation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestSwipeUsers;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;
import com.ixvelix.swipe.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * The activity is both the touch listener and the drag listener for all six layouts, so each
 * callback branches first on the view id and then on the event action.
 */
public class DashboardActivity extends MainActivity implements View.OnDragListener, View.OnTouchListener {
	public static final String TAG = "DashboardActivity";
	private RelativeLayout layoutBrowse;
	private RelativeLayout layoutPic;
	private RelativeLayout layoutBio;
	private RelativeLayout layoutChat;
	private RelativeLayout layoutInvite;
	private RelativeLayout layoutImageProfile;

	private RoundedImageView imgProfile;
	
	/**
	 * One timer is reused across presses: it is created on the first touch down and cancelled and
	 * restarted on each later one.
	 */
	private CountDownTimer cdTimer = null;
	/**
	 * Both animations are loaded once in onCreate and shared by every target. animBounceIn starts
	 * when a drag enters a target, and animBounceOut starts when it exits or drops.
	 */
	private Animation animBounceIn = null;
	private Animation animBounceOut = null;

	/**
	 * Assigned only by getFragmentDialogViralConf, which replaces it with a new dialog on each
	 * call.
	 */
	private FragmentDialogViralInvitation fDialogViralConfirmation;

	private ContactDAO cDao;

	/**
	 * Recreated on every getSelectUsers call to check whether the local contact store is empty.
	 */
	private ContactDAO contactDao;

	/**
	 * Created inside the users request callback to replace the stored FRIEND users, and set to
	 * null in onDestroy.
	 */
	private UserDAO userDao;
		
	/**
	 * Holds the section chosen by the latest touch down, or set directly by a drop of the profile
	 * onto a section. onDashboardOption switches on it, so it must be set before that runs.
	 */
	private EnumUtil.optDashboardSection optEvent;
	
	/**
	 * Registers this activity as touch and drag listener on all six layouts. A view receives drag
	 * events only if it has a drag listener, so this registration lets every layout act both as a
	 * drag source and as a drop target.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		
		// Shows the home-as-up arrow; onOptionsItemSelected maps it to onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_dashboard);
		getSupportActionBar().setSubtitle(R.string.fd_title);
		
		getProfileLayout().setOnTouchListener(this);		
		getChatLayout().setOnTouchListener(this);
		getBrowseLayout().setOnTouchListener(this);
		getPicLayout().setOnTouchListener(this);
		getInviteLayout().setOnTouchListener(this);
		getBioLayout().setOnTouchListener(this);

		getProfileLayout().setOnDragListener(this);
		getChatLayout().setOnDragListener(this);
		getBrowseLayout().setOnDragListener(this);
		getPicLayout().setOnDragListener(this);
		getInviteLayout().setOnDragListener(this);
		getBioLayout().setOnDragListener(this);
		// Loads the profile picture into img_profile; onRestart repeats this call so the picture
		// is current after returning from another screen.
		SwipeUtil.setProfileImageToView(this, getProfileImage());
		// The animations are loaded with the application instance rather than the activity, then
		// reused for every target.
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
		cDao = new ContactDAO();
	}

	/**
	 * Opens the browse screen. When the local contact table is empty, it first downloads the users
	 * from the server and stores them.
	 */
	public void getSelectUsers(){
		GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Contacts Screen");
		
		contactDao = new ContactDAO();
		// When contacts are already stored, no request is made and browse opens at once.
		if (contactDao.isEmpty()) {
			// The request is dispatched and the loader shown right after. The callbacks run later,
			// so browse opens only after a successful response.
			Application.getInstance().dispatchPostRequest(new RequestSwipeUsers(new WebClient.WebClientListener() {
				@Override
				public void onComplete(Object response) {
					super.onComplete(null);
					// The response is expected to be an ArrayList of UserModel; it is cast without
					// a check.
					ArrayList<UserModel> aUsers = (ArrayList<UserModel>) response;
					SharedPreferencesUtil.setAppPreference("SingUpToFriendNotification", false);
					userDao = new UserDAO();
					// Old FRIEND users are cleared before insertion, so the store holds only the
					// list just received and no copies of earlier entries.
					userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
					userDao.insertAllUsers(aUsers);
					// Open Browse
					openBrowseActivity();
				}
				@Override
				public void onError(String error) {
					super.onError(null);
					// The RestartUser error string shows the restart account widget; any other
					// error shows the generic web service toast.
					if (error.equals("RestartUser")){
						WidgetsUtils.showRestartAccountWidget(DashboardActivity.this);
					}else{
						WidgetsUtils.createShortToast(R.string.error_webservices);
					}
				}
				@Override
				public void onFinished() {
					Application.getInstance().hideLoader();
				}
			}));
			// Confirming the loader dialog calls cancelAllRequest on the application, the only
			// shown way to abandon the download from this screen.
			Application.getInstance().showLoader(this, new DialogSelectListener() {
				@Override
				public void dialogConfirmation(Object obj) {
					Application.getInstance().cancelAllRequest();
				}
			});
		}else{
			openBrowseActivity();
		}		
	}
	
	/**
	 * Runs the action for optEvent. It is reached from the timer's onFinish after a long press and
	 * from every drop handled in onDrag.
	 */
	public void onDashboardOption(){
		switch (optEvent) {
		case CONTACTS:
			getSelectUsers();
			break;
		case PICTURE:
			openPictureActivity();
			break;
		case INVITE:
			SwipeUtil.inviteSwipe(this);
			GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Share");
			break;
		// Chat does not start an activity: it calls onBackPressed, which returns to the screen
		// below the dashboard in the back stack.
		case MAIN_CHAT:
			GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Chat Screen");
			onBackPressed();
			break;
		case BIO:
			openBioActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Arms the long press: SwipeUtil.downAction runs, then the timer counts ConstantUtil.timerTime
	 * milliseconds with 10 ms ticks that do nothing. onFinish runs the option only if
	 * OptionDragAction is true. Starting a drag sets that preference to false, so a press that
	 * becomes a drag does not also fire the long-press option when the timer ends.
	 */
	private void startCount(){
		SwipeUtil.downAction();
		if (cdTimer == null){
			cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					if (SharedPreferencesUtil.getBooelanPreference("OptionDragAction")){
						onDashboardOption();
					}
				}
			};
			cdTimer.start();
		}else{
			cdTimer.cancel();
			cdTimer.start();
		}
	}
	
	/**
	 * The home arrow behaves like the back key; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Drops the cached views and the user DAO. The lazy getters would look the views up again if
	 * they were called afterwards.
	 */
	@Override
	public void onDestroy() {
		userDao = null;
		layoutBrowse = null;
		layoutPic = null;
		layoutBio = null;
		layoutChat = null;
		layoutImageProfile = null;
		layoutInvite = null;
		DebugUtils.logDebug("Destroy", "DashboardActivity");
		super.onDestroy();
	}
	
	/**
	 * Reloads the profile picture each time the stopped activity comes back to the foreground, so
	 * a picture changed on another screen is shown.
	 */
	@Override
	protected void onRestart() {		
		SwipeUtil.setProfileImageToView(this, getProfileImage());
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Every target handles a gesture the same way except for the section stored on down. Down
	 * records the section and restarts the timer; move may turn the press into a drag; up makes
	 * the view visible again and calls SwipeUtil.upAction. Returning true consumes each event, so
	 * the view keeps receiving the MOVE and UP events of the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.layout_bio:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				optEvent = EnumUtil.optDashboardSection.BIO;
				startCount();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only while DragSwipeActions is true; otherwise moves are ignored
				// and only the long press can fire.
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					// Set to false so the pending long-press timer does nothing when it finishes.
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					// The clip data is empty because no drop target reads it; onDrag identifies
					// the dragged section from the local state instead.
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					// Passing the view as local state is what lets onDrag tell which section is
					// being dragged.
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					// The view is hidden so only the drag shadow appears to move. It is shown
					// again on UP, on DROP, or on DRAG_ENDED.
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Restores visibility in case a drag had hidden the view during this gesture.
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
		case R.id.layout_pic:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				optEvent = EnumUtil.optDashboardSection.PICTURE;
				startCount();
				break;
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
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
		case R.id.layout_invite:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				optEvent = EnumUtil.optDashboardSection.INVITE;
				startCount();
				break;
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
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
		case R.id.layout_chat:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				optEvent = EnumUtil.optDashboardSection.MAIN_CHAT;
				startCount();
				break;
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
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
		case R.id.layout_browse:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The browse section maps to CONTACTS, which goes through getSelectUsers and may
				// download users before opening browse.
				optEvent = EnumUtil.optDashboardSection.CONTACTS;
				startCount();
				break;
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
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
		// The profile picture also stores BIO on down, so a long press on it opens the bio screen.
		// When the picture is dragged instead, each drop case in onDrag overwrites optEvent with
		// the target's section.
		case R.id.layout_image_profile:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				optEvent = EnumUtil.optDashboardSection.BIO;
				startCount();
				DebugUtils.logDebug("TOUCH", "down");
				break;
			case MotionEvent.ACTION_MOVE:
				if (SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH", "move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
					view.startDrag(data, shadowBuilder, view, 0);
					view.clearAnimation();
					view.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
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
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Called on every registered layout for every drag event, with target as the listening layout.
	 * A section dragged onto the profile runs the section stored on touch down. The profile
	 * dragged onto a section first stores that section. Returning true, including for
	 * ACTION_DRAG_STARTED, keeps every layout receiving events for the rest of the drag, so each
	 * one also gets ACTION_DRAG_ENDED.
	 */
	@Override
	public boolean onDrag(View target, DragEvent event) {
		// the view being dragged is passed as the drag's local state
		final View view = (View)event.getLocalState();
		// The target's layout params are edited in place and reapplied with setLayoutParams, which
		// makes the size change take effect.
		final ViewGroup.LayoutParams params = target.getLayoutParams();
		// The outer switch picks the dragged view and the inner switch picks the receiving layout.
		switch (view.getId()) {
		case R.id.layout_browse:
			switch (target.getId()) {
			case R.id.layout_image_profile:
				switch (event.getAction()) {
				// On a drop onto the profile, optEvent still holds the section recorded on touch
				// down, so onDashboardOption runs that section. The profile then returns to its
				// orange resting look and minimum size.
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					// Sizes come from SwipeUtil in dp and are converted to pixels: the minimum is
					// the resting size and the maximum is the hovered size.
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				// DRAG_ENDED reaches every registered layout, so the dragged section becomes
				// visible again even when it was dropped outside any target.
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				// Entering grows the profile to the maximum size and tints it with the dragged
				// section's colour, green for browse.
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				// Leaving without dropping undoes the enter step: minimum size, orange background,
				// bounce out.
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			// Any other layout under a dragged section only restores the dragged view; no option
			// runs.
			default:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				}
			}
			break;
		case R.id.layout_bio:
			switch (target.getId()) {
			case R.id.layout_image_profile:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					// Blue marks a bio section hovering over the profile.
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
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
			}
			break;
		case R.id.layout_pic:
			switch (target.getId()) {
			case R.id.layout_image_profile:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					// Purple marks a picture section hovering over the profile.
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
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
			}
			break;
		case R.id.layout_invite:
			switch (target.getId()) {
			case R.id.layout_image_profile:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					// Indigo marks an invite section hovering over the profile.
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_indigo_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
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
			}
			break;
		// Only the profile target reacts while the chat section is dragged. The hidden chat view
		// is shown again by the profile's DRAG_ENDED handler, which every drag reaches.
		case R.id.layout_chat:
			switch (target.getId()) {
			case R.id.layout_image_profile:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					// Orange pressed marks a chat section hovering over the profile, matching the
					// profile's orange resting colour.
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			}
			break;
		// The profile is being dragged onto a section. Touch down on the profile stored BIO, so
		// each drop below sets optEvent to the target's own section before calling
		// onDashboardOption.
		case R.id.layout_image_profile:
			switch (target.getId()) {
			case R.id.layout_browse:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					// A drop resets the target to its own resting colour, green for browse, while
					// drops onto the profile always reset it to orange.
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
					optEvent = EnumUtil.optDashboardSection.CONTACTS;
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				// Hovering grows the section under the profile drag and shows its pressed colour.
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			case R.id.layout_bio:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
					// Set explicitly although BIO is already stored on the profile's touch down,
					// keeping every drop case in this branch independent of that earlier value.
					optEvent = EnumUtil.optDashboardSection.BIO;
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			case R.id.layout_pic:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
					// Replaces the BIO stored on touch down, so the drop opens the picture screen.
					optEvent = EnumUtil.optDashboardSection.PICTURE;
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			case R.id.layout_invite:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_indigo_x));
					// Replaces the BIO stored on touch down, so the drop runs the invite share.
					optEvent = EnumUtil.optDashboardSection.INVITE;
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_indigo_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_indigo_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			case R.id.layout_chat:
				switch (event.getAction()) {
				case DragEvent.ACTION_DROP:
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					// Replaces the BIO stored on touch down, so the drop goes back to the chat
					// screen.
					optEvent = EnumUtil.optDashboardSection.MAIN_CHAT;
					onDashboardOption();
					ViewUtil.setViewVisible(view);
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.startAnimation(animBounceOut);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(view);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_pressed_x));
					target.startAnimation(animBounceIn);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
					target.setLayoutParams(params);
					target.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
					target.startAnimation(animBounceOut);
					break;
				}
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Starts BrowseActivity with the BackBrowse extra set to BACK. It is called directly when
	 * contacts exist, or from the request callback after users are stored.
	 */
	public void openBrowseActivity(){
		Intent browseActivity = new Intent(this, BrowseActivity.class);
		browseActivity.putExtra("BackBrowse", EnumUtil.optBackBrowse.BACK);
		startActivity(browseActivity);
	}
	
	/**
	 * Records the analytics event before opening the picture screen.
	 */
	private void openPictureActivity(){
		GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Pic Screen");
		Intent pictureActivity = new Intent(this, PictureActivity.class);
		startActivity(pictureActivity);
	}
	
	/**
	 * Records the analytics event before opening the bio screen.
	 */
	private void openBioActivity(){
		GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Bio Screen");
		Intent bioActivity = new Intent(this, BioActivity.class);
		startActivity(bioActivity);
	}
	
	/**
	 * Looks the picture view up once and caches it; onCreate and onRestart both read it.
	 */
	private RoundedImageView getProfileImage(){
		if (imgProfile == null){
			imgProfile = (RoundedImageView) findViewById(R.id.img_profile);
		}
		return imgProfile;
	}

	/**
	 * Each layout getter looks its view up once and caches it in the field. onDestroy sets these
	 * fields to null, so a later call finds the view again.
	 */
	private RelativeLayout getBrowseLayout() {
		if (layoutBrowse == null) {
			layoutBrowse = (RelativeLayout) findViewById(R.id.layout_browse);
		}
		return layoutBrowse;
	}

	private RelativeLayout getPicLayout() {
		if (layoutPic == null) {
			layoutPic = (RelativeLayout) findViewById(R.id.layout_pic);
		}
		return layoutPic;
	}

	private RelativeLayout getBioLayout() {
		if (layoutBio == null) {
			layoutBio = (RelativeLayout) findViewById(R.id.layout_bio);
		}
		return layoutBio;
	}

	private RelativeLayout getChatLayout() {
		if (layoutChat == null) {
			layoutChat = (RelativeLayout) findViewById(R.id.layout_chat);
		}
		return layoutChat;
	}

	private RelativeLayout getProfileLayout() {
		if (layoutImageProfile == null) {
			layoutImageProfile = (RelativeLayout) findViewById(R.id.layout_image_profile);
		}
		return layoutImageProfile;
	}

	private RelativeLayout getInviteLayout() {
		if (layoutInvite == null) {
			layoutInvite = (RelativeLayout) findViewById(R.id.layout_invite);
		}
		return layoutInvite;
	}

	/**
	 * Builds a new dialog on each call and stores it in fDialogViralConfirmation. On confirmation,
	 * the passed object is cast to optSearchContacts and sent to ViralActivity as OptToSearch, so
	 * the dialog must deliver a value of that enum type.
	 */
	private FragmentDialogViralInvitation getFragmentDialogViralConf() {
		fDialogViralConfirmation = new FragmentDialogViralInvitation();
		fDialogViralConfirmation.setDialogInterface(new DialogSelectListener() {
			@Override
			public void dialogConfirmation(Object obj) {
				Intent iViralActivity = new Intent(DashboardActivity.this, ViralActivity.class);
				iViralActivity.putExtra("OptToSearch", (EnumUtil.optSearchContacts) obj);
				DashboardActivity.this.startActivity(iViralActivity);
			}
		});
		return fDialogViralConfirmation;
	}
}
