/*
 * Shows one conversation with a single user and lets the user send text, greetings, pictures,
 * emoticons and locations to that user. onCreate reads the user id from the intent and loads the
 * user and stored messages from the local database, or fetches an unknown user from the server.
 * Action buttons open a sliding layer with one circular selector at a time. The drag and touch
 * listeners report the picked item through setTouchSelector and the send gesture through
 * onTouchOption or onDragOption; sendAction then calls the matching send method, which reloads the
 * list through setLastItem. The preference UserIdInAdvanceChat holds the shown user id while
 * resumed and is 0 after onStop or onDestroy.
 */
package com.ixvelix.swipe.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.ChatListAdapter;
import com.ixvelix.swipe.db.ContactDAO;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.dragdrop.GreetingDragListener;
import com.ixvelix.swipe.dragdrop.GreetingTouchListener;
import com.ixvelix.swipe.dragdrop.LocatorDragListener;
import com.ixvelix.swipe.dragdrop.LocatorTouchListener;
import com.ixvelix.swipe.dragdrop.PictureDragListener;
import com.ixvelix.swipe.dragdrop.PictureTouchListener;
import com.ixvelix.swipe.dragdrop.SmileDragListener;
import com.ixvelix.swipe.dragdrop.SmileTouchListener;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogAdvanceChatPicPreview;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SendPushNotificationListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.LocatorUtil;
import com.ixvelix.swipe.util.NotificationUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SocialNetworksUtil;
import com.ixvelix.swipe.util.StorageUtils;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestGetUnreadUserActions;
import com.ixvelix.swipe.webclient.request.RequestUserById;
import com.ixvelix.swipe.widget.CircleLayout;
import com.ixvelix.swipe.widget.ExtendedEditText;
import com.ixvelix.swipe.widget.FooterListAdvanceChat;
import com.ixvelix.swipe.widget.RoundedImageView;
import com.ixvelix.swipe.widget.slidinglayer.SlidingLayer;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.Calendar;

/**
 * Implements CircleSelectorListener so the listeners built in onCreate can report a picked item
 * and a send gesture back here. Implements SendPushNotificationListener so picture sending can ask
 * for a list reload once a push goes out.
 */
public class ChatActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CircleSelectorListener, SendPushNotificationListener {
	/**
	 * Intent extra key for the chat partner's id. onCreate and onNewIntent read it with a default
	 * of 0, and the custom location screen receives it too.
	 */
	public static final String TAG_USER_ID = "UserIdInDatabase";
	/**
	 * Intent extra key for a serializable optMainChatEvent that picks the panel opened by
	 * onResume. When it is absent, onCreate uses NONE.
	 */
	public static final String TAG_MESSAGE_SELECTOR = "MessageSelectorType";
	/**
	 * Boolean extra; when true, onCreate records one analytics event and behaves otherwise the
	 * same.
	 */
	public static final String TAG_OPEN_FROM_NOTIFICATION = "OpenFromNotification";
	/**
	 * Request code for the camera capture. onActivityResult reads the picture from photoFile, not
	 * from the returned data.
	 */
	private static final int REQUEST_TAKE_PHOTO = 2;
	/**
	 * Request code for the gallery chooser. onActivityResult resolves the returned content Uri to
	 * a file path.
	 */
	private static final int IMAGE_CHOOSER_RESULT_CODE = 1;
	public static final String TAG = "ChatActivity";
	/**
	 * Panel currently chosen. openSelectorLayer sets it, the TEXT path resets it to NONE, and
	 * onClick compares it with the tapped button to decide between closing and switching.
	 * closeSlidingView leaves it unchanged.
	 */
	public EnumUtil.optMainChatEvent optSelector;
	/**
	 * Chat partner id; 0 when the intent carries no id. onNewIntent overwrites it for every new
	 * intent.
	 */
	private int userId = 0;
	/**
	 * Drag and touch listener pairs, one per selector kind. Each drag listener gets this activity
	 * as its CircleSelectorListener and the THUMB size. Each touch listener gets this activity and
	 * true.
	 */
	private GreetingDragListener mDragListener;
	private GreetingTouchListener mTouchListener;
	private PictureDragListener mDragPicListener;
	private PictureTouchListener mTouchPicListener;
	private SmileDragListener mDragSmileListener;
	private SmileTouchListener mTouchSmileListener;
	private LocatorDragListener mDragLocatorListener;
	private LocatorTouchListener mTouchLocatorListener;
	/**
	 * Sliding panel holding the circle selectors. Its absolute scroll offset becomes the list's
	 * bottom padding in resizeListAtScroll.
	 */
	private SlidingLayer layoutSelectorActions;
	/**
	 * One circle selector per action. The emoticon selector uses two rings, outer and inner, which
	 * are always shown and hidden together.
	 */
	private CircleLayout layoutSelectorText;
	private CircleLayout layoutSelectorPicture;
	private CircleLayout layoutSelectorSmileOut;
	private CircleLayout layoutSelectorSmileIn;
	private CircleLayout layoutSelectorLocation;
	/**
	 * Action buttons under the list. Each one routes its taps to onClick.
	 */
	private RelativeLayout layoutChatActionText;
	private RelativeLayout layoutChatActionPic;
	private RelativeLayout layoutChatActionPaste;
	private RelativeLayout layoutChatActionGeo;
	private RelativeLayout layoutChatSmile;
	// Greetings
	private RelativeLayout layoutTxtOne;
	private RelativeLayout layoutTxtTwo;
	private RelativeLayout layoutTxtThree;
	private RelativeLayout layoutTxtFour;
	private RelativeLayout layoutTxtFive;
	private RelativeLayout layoutTxtSix;
	private RelativeLayout layoutTxtSeven;
	private RelativeLayout layoutTxtEight;
	private RelativeLayout layoutProfile;
	private RelativeLayout layoutTxtWrapper;
	// Picture selector
	private RelativeLayout layoutPicOne;
	private RelativeLayout layoutPicTwo;
	private RelativeLayout layoutPicThree;
	private RelativeLayout layoutPicFour;
	private RelativeLayout layoutPicCamera;
	private RelativeLayout layoutPicGallery;
	// Action icons
	private ImageView imgChatActionText;
	private ImageView imgChatActionPic;
	private ImageView imgChatActionSmile;
	private ImageView imgChatActionLocation;
	private ImageView imgChatActionSendTxt;
	// Text to send
	private ExtendedEditText editTxtToSend;
	// Image Selector
	private RoundedImageView imgRoundSelectOne;
	private RoundedImageView imgRoundSelectTwo;
	private RoundedImageView imgRoundSelectThree;
	private RoundedImageView imgRoundSelectFour;
	// Smile Selector
	private RelativeLayout layoutSmileOne;
	private RelativeLayout layoutSmileTwo;
	private RelativeLayout layoutSmileThree;
	private RelativeLayout layoutSmileFour;
	private RelativeLayout layoutSmileFive;
	private RelativeLayout layoutSmileSix;
	private RelativeLayout layoutSmileSeven;
	private RelativeLayout layoutSmileEight;
	private RelativeLayout layoutSmileNine;
	private RelativeLayout layoutSmileTen;
	private RelativeLayout layoutSmileEleven;
	private RelativeLayout layoutSmileTwelve;
	private RelativeLayout layoutSmileThirTeen;
	private RelativeLayout layoutSmileFourTeen;
	private RelativeLayout layoutSmileFiveTeen;
	private RelativeLayout layoutSmileSixTeen;
	// Location selector
	private RelativeLayout layoutLocationOne;
	private RelativeLayout layoutLocationTwo;
	private RelativeLayout layoutLocationCurrent;
	private RelativeLayout layoutLocationCustom;
	// Field sending
	private EnumUtil.optMessageTxt optMsgTxt;
	private EnumUtil.optSelectorPicture optMsgSelector;
	private EnumUtil.optSmileSelect optSmileSelect;
	private EnumUtil.optSelectorLocation optLocatorSelector;
	/**
	 * Target file for the camera app. It survives recreation through onSaveInstanceState and is
	 * cleared once its path is copied into sPicturePath.
	 */
	private File photoFile;
	/**
	 * Paths of recent pictures, indexed by the ordinal of the picture option. A slot may be null,
	 * and its item is then hidden.
	 */
	private String[] aPicturesPath;
	/**
	 * Path that sendPicture uploads. It is set from a recent-picture slot or from
	 * onActivityResult.
	 */
	private String sPicturePath;
	private ListView lstChat;
	private ChatListAdapter mAdapter;
	// User object
	private UserModel mUser;
	/**
	 * Position sent by the CURRENT location option. It stays null when LocatorUtil finds no fix.
	 */
	private LatLng cLocation;
	private RoundedImageView imgThumbUser;
	private RoundedImageView imgProfile;
	private ImageView imgAddContact;
	/**
	 * Database access objects for messages, users and phone book contacts. They are created in
	 * onCreate and dropped in onDestroy.
	 */
	private MessengerDAO mDao;
	private UserDAO uDao;
	private ContactDAO cDao;
	// Tool bar
	private Toolbar mToolBar;
	private TextView txtUserName;
	// Dialog fragment for pic prevew
	private FragmentDialogAdvanceChatPicPreview picPreviewDialogFrag;
	/**
	 * Gate for setLastItem(). onResume and onRestart set it to true, and exitActivity sets it to
	 * false so no reload runs while leaving. It is false during onCreate, so the reload in
	 * updateActionBar does nothing there.
	 */
	private boolean setLastItem;
	// Booleans for the touch selector layout
	private boolean bSetGreetingTouch;
	private boolean bSetPictureTouch;
	private boolean bSetSmileTouch;
	private boolean bSetLocationTouch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Restores the pending camera file, so a photo taken while this instance was recreated can
		// still be found in onActivityResult.
		if (savedInstanceState != null)
			photoFile = (File) savedInstanceState.getSerializable("PhotoFile");
		setSupportActionBar(getToolbar());
		getToolbar().setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);

		// ORs DISPLAY_SHOW_CUSTOM into the current options instead of replacing them, so the flags
		// already set are kept.
		getSupportActionBar().setDisplayOptions(getSupportActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Retrieve the data base user access object
		uDao = new UserDAO();
		mDao = new MessengerDAO();
		cDao = new ContactDAO();

		// Retrieve the user id
		userId = getIntent().getIntExtra(TAG_USER_ID, 0);
		// getSerializableExtra returns null when the key is missing, which the next check turns
		// into NONE.
		optSelector = (EnumUtil.optMainChatEvent) getIntent().getSerializableExtra(TAG_MESSAGE_SELECTOR);
		if (optSelector == null) {
			optSelector = EnumUtil.optMainChatEvent.NONE;
		}

		if (getIntent().getBooleanExtra(TAG_OPEN_FROM_NOTIFICATION, false)) {

			GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Action", "Open By Notification");
		}

		// Retrieve the user object from the data base
		mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, userId);

		// Init greeting drag and touch listeners
		mDragListener = new GreetingDragListener(this, this, EnumUtil.optSizeSelector.THUMB);
		// Listeners are built before any panel opens. setTouchAndDragListeners attaches them to
		// the item views later, one group at a time.
		mTouchListener = new GreetingTouchListener(this, true);
		// Init picture drag and touch listeners
		mDragPicListener = new PictureDragListener(this, this, EnumUtil.optSizeSelector.THUMB);
		mTouchPicListener = new PictureTouchListener(this, true);
		// Init emoticon drag and touch listeners
		mDragSmileListener = new SmileDragListener(this, this, EnumUtil.optSizeSelector.THUMB);
		mTouchSmileListener = new SmileTouchListener(this, true);
		// Init location drag and touch listeners
		mDragLocatorListener = new LocatorDragListener(this, this, EnumUtil.optSizeSelector.THUMB);
		mTouchLocatorListener = new LocatorTouchListener(this, true);


		// The adapter comes from the lazy getter, so the same instance is filled later by
		// updateActionBar and setLastItem.
		getListChat().setAdapter(getListAdapter());
		getListChat().setOnItemClickListener(this);

		// The footer sits after the last message at position getCount(). The range check in
		// onItemClick therefore never treats it as a message.
		getListChat().addFooterView(new FooterListAdvanceChat(this));

		// Pauses image loading while the list is scrolled and while it flings (the two true
		// flags), then resumes it when the list stops.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageUtils.initImageloader(this), true, true);
		getListChat().setOnScrollListener(listener);

		// Keeps the soft keyboard hidden on entry. The TEXT path of openCircleLayout shows it
		// explicitly.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// All these views share onClick, which switches on the view id.
		getLayoutChatActionText().setOnClickListener(this);
		getLayoutChatActionPic().setOnClickListener(this);
		getLayoutChatActionSmile().setOnClickListener(this);
		getLayoutChatActionGeo().setOnClickListener(this);
		getImgRoundedThumbUser().setOnClickListener(this);
		getImgActionSendTxt().setOnClickListener(this);
		getLayoutChatActionPaste().setOnClickListener(this);
		getImgAddContact().setOnClickListener(this);

		// A user already stored is shown at once and refreshed from the server silently. An
		// unknown user is fetched with a loader, inserted, and only then drawn.
		if (mUser != null) {

			updateActionBar();

			getUserCurrentUserInformation(userId);
		}
		else {

			getUnknownUser(userId);
		}

		// Finger sliding is off, so the layer only opens and closes through the action buttons and
		// list taps. Its scroll callback still drives the list padding.
		getLayoutSlidingActions().setSlidingEnabled(false);
		getLayoutSlidingActions().setOnScrollListener(new SlidingLayer.OnScrollListener() {

			@Override
			public void onScroll(final int absoluteScroll) {

				resizeListAtScroll(absoluteScroll);
			}
		});

		DebugUtils.logDebug("OnCreate", TAG);
	}

	/**
	 * Fill the header and the message list with the current user
	 */
	private void updateActionBar() {

		// Stamps the current time as the last chat date. updateUserInChat stores it below together
		// with the cleared markers.
		mUser.setDateLastChat(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));

		// The phone book name is only a fallback. When the phone has no contact entry the empty
		// result is replaced by the user name.
		String strContactName = ContactUtils.getNameByPhone(mUser.getPhone());
		if (strContactName.isEmpty()) {
			strContactName = mUser.getUserName();
		}

		// The user name may come as the string "null"; then the phone book name is shown
		if (!mUser.getUserName().equals("null")) {
			// Any user name other than the literal text null is shown as is.
			getTxtUserName().setText(mUser.getUserName());
		}
		else {
			getTxtUserName().setText(strContactName);
		}

		// Appends the stored messages. The setLastItem call right after clears and reloads them
		// only when its flag is true.
		getListAdapter().addAll(mDao.getAllMessages(mUser.getUserId()));
		// Update the list to the last item
		setLastItem();

		// Clean any pending messages from the project
		mUser.setHasPendinChat(0);
		// Zeroes the pending-chat and last-message markers. The date set above is persisted in the
		// same update.
		mUser.setTypeLastMessage(0);
		uDao.updateUserInChat(mUser);

		// Uses the stored type number as an ordinal of optBrowseContacts, so it must fall inside
		// that enum's range.
		switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {

			case SWIPE:

				// The add contact icon shows only for a SWIPE user whose phone has no row in the
				// contact table. The click handler hides it after a successful save.
				if (cDao.getContactItem(mUser.getPhone()) == null) {
					getImgAddContact().setVisibility(View.VISIBLE);
				}
				else {
					getImgAddContact().setVisibility(View.GONE);
				}

				// The same profile picture URL fills both the toolbar thumbnail and the profile
				// picture in the selector panel.
				ImageUtils.setThumbIntoImageView(this, mUser.getProfilePicURL(), getImgRoundedThumbUser(), EnumUtil.optPictureSize.ICON, ImageUtils.imgChatUserContactOptions());
				ImageUtils.setThumbIntoImageView(this, mUser.getProfilePicURL(), getProfileImage(), EnumUtil.optPictureSize.ICON, ImageUtils.imgChatUserContactOptions());

				break;
			case ROBOT:

				getImgAddContact().setVisibility(View.GONE);
				// A ROBOT user gets a bundled drawable for both images and never gets the add
				// contact icon.
				getImgRoundedThumbUser().setImageResource(R.drawable.robot_thumb);
				getProfileImage().setImageResource(R.drawable.robot_thumb);
				break;
			default:
				break;
		}
	}

	/**
	 * Reload the messages and scroll the list to the last item.
	 */
	private void setLastItem() {

		// Does nothing while no user is loaded, before onResume sets the flag, and after
		// exitActivity clears it.
		if (mUser != null && setLastItem) {

			try {
				// Clears first, so the reload doesn't duplicate messages already added by
				// updateActionBar or an earlier reload.
				getListAdapter().clear();
				getListAdapter().addAll(mDao.getAllMessages(mUser.getUserId()));
				getListAdapter().notifyDataSetChanged();

				// Jumps to the last message. The adapter count leaves out the footer, so the
				// footer isn't the target.
				getListChat().setSelection(getListAdapter().getCount() - 1);
			}
			catch (Exception e) {
				// Any failure during the reload is only logged; the list keeps whatever it held at
				// that point.
				DebugUtils.logDebug("LAST_ITEM", e.toString());
			}
		}
	}

	/**
	 * Load all the information of the user to complete the new profile info.
	 */
	private void getUnknownUser(final int userId) {

		// Asks the server for the user by id. The loader shown after the dispatch stays until
		// onFinished hides it. Dismissing the loader through its dialog cancels every pending
		// request.
		Application.getInstance().dispatchPostRequest(new RequestUserById(userId, new WebClient.WebClientListener() {

			@Override
			public void onError(final String message) {

				// The server message RestartUser leads to the restart account widget; any other
				// error, including a null message, shows a generic toast.
				if (message != null && message.equals("RestartUser")) {

					WidgetsUtils.showRestartAccountWidget(ChatActivity.this);
				}
				else {

					WidgetsUtils.createShortToast(R.string.error_webservices);
				}

				// Hands null to the base handler after the local handling.
				super.onError(null);
			}

			@Override
			public void onFinished() {

				Application.getInstance().hideLoader();
			}

			@Override
			public void onComplete(Object response) {

				// The response is cast straight to UserModel. A null response leaves mUser null
				// and the screen unfilled.
				mUser = (UserModel) response;

				if (mUser != null && uDao != null) {
					// Inserts the user, then reads it back, so mUser holds the stored form just as
					// in the known-user path of onCreate.
					uDao.insertUser(mUser, true);

					mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, mUser.getUserId());

					// Update the user in the UI thread
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							updateActionBar();
						}
					});
				}

				super.onComplete(null);
			}
		}));

		// Cancelling from the loader dialog stops all requests of the application, not just this
		// lookup.
		Application.getInstance().showLoader(this, new DialogSelectListener() {

			@Override
			public void dialogConfirmation(final Object obj) {

				Application.getInstance().cancelAllRequest();
			}
		});
	}

	/**
	 * Get a new instance of the user information to make sure that all the
	 * local info is ok.
	 */
	private void getUserCurrentUserInformation(final int userId) {

		// Refreshes the stored user without a loader. On success it updates the row and rereads
		// mUser by its current id, which assumes mUser is already set, as onCreate and onNewIntent
		// ensure. The header is not redrawn here.
		Application.getInstance().dispatchPostRequest(new RequestUserById(userId, new WebClient.WebClientListener() {

			@Override
			public void onError(final String message) {

				// Same error handling as getUnknownUser, but with no call into the base handler.
				if (message != null && message.equals("RestartUser")) {

					WidgetsUtils.showRestartAccountWidget(ChatActivity.this);
				}
				else {

					WidgetsUtils.createShortToast(R.string.error_webservices);
				}
			}

			@Override
			public void onComplete(Object response) {

				UserModel mUserUpdate = (UserModel) response;

				if (mUserUpdate != null && uDao != null) {

					uDao.updateUserInChat(mUserUpdate);

					mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, mUser.getUserId());
				}
			}
		}));
	}

	/**
	 * Starts the camera writing into a new media file. When no camera app resolves, nothing
	 * starts. When the file can't be created, photoFile is left null and nothing starts either.
	 */
	private void dispatchTakePictureIntent() {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			photoFile = FileUtil.getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE, null);
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// With EXTRA_OUTPUT the result intent may carry no data, which is why
				// onActivityResult reads the picture from photoFile.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	/**
	 * Resize the list to the last item visible.
	 *
	 * @param iScroll bottom padding for the list
	 */
	private void resizeListAtScroll(final int iScroll) {

		// Posted to the UI thread. The padding equals the layer's scroll, so 300 px of open panel
		// lifts the last message 300 px and keeps it visible above the panel.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				getListChat().setPadding(0, 0, 0, iScroll);
				getListChat().setSelection(getListAdapter().getCount() - 1);
			}
		});
	}

	/**
	 * Binds the touch and drag listeners of the selector named by optSelector and sets that
	 * selector's flag. NONE, TEXT and any other unlisted value bind nothing and set no flag.
	 */
	private void setTouchAndDragListeners() {

		switch (optSelector) {
			case HI:

				bSetGreetingTouch = true;

				// One touch listener instance and one drag listener instance serve all eight
				// greeting items.
				getLayoutTxtOne().setOnTouchListener(mTouchListener);
				getLayoutTxtTwo().setOnTouchListener(mTouchListener);
				getLayoutTxtThree().setOnTouchListener(mTouchListener);
				getLayoutTxtFour().setOnTouchListener(mTouchListener);
				getLayoutTxtFive().setOnTouchListener(mTouchListener);
				getLayoutTxtSix().setOnTouchListener(mTouchListener);
				getLayoutTxtSeven().setOnTouchListener(mTouchListener);
				getLayoutTxtEight().setOnTouchListener(mTouchListener);

				getLayoutTxtOne().setOnDragListener(mDragListener);
				getLayoutTxtTwo().setOnDragListener(mDragListener);
				getLayoutTxtThree().setOnDragListener(mDragListener);
				getLayoutTxtFour().setOnDragListener(mDragListener);
				getLayoutTxtFive().setOnDragListener(mDragListener);
				getLayoutTxtSix().setOnDragListener(mDragListener);
				getLayoutTxtSeven().setOnDragListener(mDragListener);
				getLayoutTxtEight().setOnDragListener(mDragListener);

				break;
			case PICTURE:

				// The picture thumbnails are loaded here, once with the first binding. Later
				// openings reuse the slots loaded then.
				bSetPictureTouch = true;

				setImagesToSelections();

				getLayoutPicOne().setOnTouchListener(mTouchPicListener);
				getLayoutPicTwo().setOnTouchListener(mTouchPicListener);
				getLayoutPicThree().setOnTouchListener(mTouchPicListener);
				getLayoutPicFour().setOnTouchListener(mTouchPicListener);
				getLayoutPicCamera().setOnTouchListener(mTouchPicListener);
				getLayoutPicGallery().setOnTouchListener(mTouchPicListener);

				getLayoutPicOne().setOnDragListener(mDragPicListener);
				getLayoutPicTwo().setOnDragListener(mDragPicListener);
				getLayoutPicThree().setOnDragListener(mDragPicListener);
				getLayoutPicFour().setOnDragListener(mDragPicListener);
				getLayoutPicCamera().setOnDragListener(mDragPicListener);
				getLayoutPicGallery().setOnDragListener(mDragPicListener);
				break;
			case SMILE:

				bSetSmileTouch = true;

				// The sixteen emoticon items share one touch listener and one drag listener.
				getLayoutSmileOne().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileTwo().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileThree().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileFour().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileFive().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileSix().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileSeven().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileEight().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileNine().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileTen().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileEleven().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileTwelve().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileThirteen().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileFourteen().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileFiveteen().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileSixteen().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileSeven().setOnTouchListener(mTouchSmileListener);
				getLayoutSmileSixteen().setOnTouchListener(mTouchSmileListener);

				getLayoutSmileOne().setOnDragListener(mDragSmileListener);
				getLayoutSmileTwo().setOnDragListener(mDragSmileListener);
				getLayoutSmileThree().setOnDragListener(mDragSmileListener);
				getLayoutSmileFour().setOnDragListener(mDragSmileListener);
				getLayoutSmileFive().setOnDragListener(mDragSmileListener);
				getLayoutSmileSix().setOnDragListener(mDragSmileListener);
				getLayoutSmileSeven().setOnDragListener(mDragSmileListener);
				getLayoutSmileEight().setOnDragListener(mDragSmileListener);
				getLayoutSmileNine().setOnDragListener(mDragSmileListener);
				getLayoutSmileTen().setOnDragListener(mDragSmileListener);
				getLayoutSmileEleven().setOnDragListener(mDragSmileListener);
				getLayoutSmileTwelve().setOnDragListener(mDragSmileListener);
				getLayoutSmileThirteen().setOnDragListener(mDragSmileListener);
				getLayoutSmileFourteen().setOnDragListener(mDragSmileListener);
				getLayoutSmileFiveteen().setOnDragListener(mDragSmileListener);
				getLayoutSmileSixteen().setOnDragListener(mDragSmileListener);
				getLayoutSmileSeven().setOnDragListener(mDragSmileListener);
				getLayoutSmileSixteen().setOnDragListener(mDragSmileListener);
				break;
			case GEO:

				bSetLocationTouch = true;

				// The two fixed locations, the current one and the custom one share one touch
				// listener and one drag listener.
				getLayoutLocationOne().setOnTouchListener(mTouchLocatorListener);
				getLayoutLocationTwo().setOnTouchListener(mTouchLocatorListener);
				getLayoutLocationCurrent().setOnTouchListener(mTouchLocatorListener);
				getLayoutLocationCustom().setOnTouchListener(mTouchLocatorListener);
				getLayoutLocationOne().setOnDragListener(mDragLocatorListener);
				getLayoutLocationTwo().setOnDragListener(mDragLocatorListener);
				getLayoutLocationCurrent().setOnDragListener(mDragLocatorListener);
				getLayoutLocationCustom().setOnDragListener(mDragLocatorListener);


				break;
		}
	}

	/**
	 * Maps the picked greeting option to the text that is sent. optMsgTxt must already be set by
	 * setTouchSelector, since a switch on a null enum throws NullPointerException. Any unlisted
	 * option returns the empty string.
	 */
	private String getSelectedGreeting() {

		String sGreeting = "";
		switch (optMsgTxt) {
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
		return sGreeting;
	}

	/**
	 * CAMERA and GALLERY start another activity, and the picture is sent from onActivityResult.
	 * Any other option indexes aPicturesPath by its ordinal; an option with ordinal 2 reads
	 * aPicturesPath[2]. That option sends at once when the slot has a path and does nothing when
	 * the slot is null.
	 */
	private void getSelectedPicture() {

		switch (optMsgSelector) {
			case CAMERA:
				setCustomPicture();
				break;
			case GALLERY:
				setCustomPicture();
				break;
			default:


				// aPicturesPath is filled by setImagesToSelections when the picture panel first
				// opens, so a pick is only possible after that.
				if (aPicturesPath[optMsgSelector.ordinal()] != null) {

					sPicturePath = aPicturesPath[optMsgSelector.ordinal()];

					sendPicture();
				}

				break;
		}
	}

	private void openCircleLayout(final EnumUtil.optMainChatEvent optChat) {

		// The keyboard is hidden for every option; TEXT shows it again after the delay below.
		AndroidUtil.hideKeyboard(getEditTxtToSend());

		switch (optChat) {
			case NONE:

				break;
			// TEXT doesn't use the sliding layer. It resets the option to NONE, hides every circle
			// and moves focus to typing.
			case TEXT:

				// Set the option to the none
				optSelector = EnumUtil.optMainChatEvent.NONE;

				// Hide all the selectors
				getCircleLayoutSmileOut().setVisibility(View.INVISIBLE);

				getCircleLayoutSmileIn().setVisibility(View.INVISIBLE);

				getCircleLayoutText().setVisibility(View.INVISIBLE);

				getCircleLayoutPicture().setVisibility(View.INVISIBLE);

				getCircleLayoutLocation().setVisibility(View.INVISIBLE);

				// Waits 500 ms, ticking every 100 ms with no work, before showing the keyboard
				// that hideKeyboard above has just closed.
				new CountDownTimer(500, 100) {

					@Override
					public void onTick(long millisUntilFinished) {}

					@Override
					public void onFinish() {

						AndroidUtil.showKeyboard(ChatActivity.this, getEditTxtToSend());
					}
				}.start();

				break;
			default:

				// Opens the layer with animation only when it is closed, then shows the chosen
				// selector whether it was open or not.
				if (!getLayoutSlidingActions().isOpened()) {

					getLayoutSlidingActions().openLayer(true);
				}

				openSelectorLayer(optChat);

				break;
		}
	}

	/**
	 * Records the option and resets the four action icons. It then highlights the chosen icon,
	 * shows that selector's circle, points the profile drop area at its drag listener and hides
	 * the other circles.
	 */
	private void openSelectorLayer(final EnumUtil.optMainChatEvent optSelectLayer) {

		// Set the option to the selector
		optSelector = optSelectLayer;
		resetActions();
		// hide the text wrapper
		getLayoutTxtWrapper().setVisibility(View.GONE);

		// Show only the selector of the chosen action
		switch (optSelectLayer) {
			case HI:

				if (!bSetGreetingTouch) {
					setTouchAndDragListeners();
				}

				getImgActionText().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_10));
				getCircleLayoutText().setVisibility(View.VISIBLE);
				// Each panel sets its own drag listener on the profile area, replacing the
				// previous one. Drops there are therefore handled by the open selector's listener.
				getProfileLayout().setOnDragListener(mDragListener);

				getCircleLayoutPicture().setVisibility(View.INVISIBLE);
				getCircleLayoutSmileOut().setVisibility(View.INVISIBLE);
				getCircleLayoutSmileIn().setVisibility(View.INVISIBLE);
				getCircleLayoutLocation().setVisibility(View.INVISIBLE);

				GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Open panel with action", "Greetings");

				break;
			case PICTURE:

				if (!bSetPictureTouch) {
					setTouchAndDragListeners();
				}

				getImgActionPic().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_10));
				getCircleLayoutPicture().setVisibility(View.VISIBLE);
				getProfileLayout().setOnDragListener(mDragPicListener);

				getCircleLayoutText().setVisibility(View.INVISIBLE);
				getCircleLayoutSmileOut().setVisibility(View.INVISIBLE);
				getCircleLayoutSmileIn().setVisibility(View.INVISIBLE);
				getCircleLayoutLocation().setVisibility(View.INVISIBLE);

				GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Open panel with action", "Picture");
				break;
			case SMILE:

				if (!bSetSmileTouch) {
					setTouchAndDragListeners();
				}

				getImgActionSmile().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_10));
				getCircleLayoutSmileOut().setVisibility(View.VISIBLE);
				// Both emoticon rings show together, while the other three circles are hidden.
				getCircleLayoutSmileIn().setVisibility(View.VISIBLE);
				getProfileLayout().setOnDragListener(mDragSmileListener);

				getCircleLayoutText().setVisibility(View.INVISIBLE);
				getCircleLayoutPicture().setVisibility(View.INVISIBLE);
				getCircleLayoutLocation().setVisibility(View.INVISIBLE);

				GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Open panel with action", "Emoji");
				break;
			case GEO:

				if (!bSetLocationTouch) {
					setTouchAndDragListeners();
				}

				getImgActionLocation().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_10));
				getCircleLayoutLocation().setVisibility(View.VISIBLE);
				getProfileLayout().setOnDragListener(mDragLocatorListener);

				getCircleLayoutSmileOut().setVisibility(View.INVISIBLE);
				getCircleLayoutSmileIn().setVisibility(View.INVISIBLE);
				getCircleLayoutText().setVisibility(View.INVISIBLE);
				getCircleLayoutPicture().setVisibility(View.INVISIBLE);

				GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Open panel with action", "Geo");
				break;
		}
	}

	/**
	 * Restores each action button's default icon. openSelectorLayer then swaps in the highlighted
	 * icon for the chosen one.
	 */
	private void resetActions() {

		getImgActionText().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_6));
		getImgActionPic().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_2));
		getImgActionSmile().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_3));
		getImgActionLocation().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_4));
	}

	/**
	 * Fetches up to four recent picture paths and loads each into its rounded thumbnail. A slot
	 * without a path hides its item, so an empty slot can't be picked.
	 */
	private void setImagesToSelections() {

		// Set the images taken from the gallery
		aPicturesPath = FileUtil.getLastPicturesTaken(this, 4);

		if (aPicturesPath[0] != null) {
			SwipeUtil.setImageToRoundedView(aPicturesPath[0], getImageSelectorOne(), 50);
		}
		else {
			getLayoutPicOne().setVisibility(View.INVISIBLE);
		}

		if (aPicturesPath[1] != null) {
			SwipeUtil.setImageToRoundedView(aPicturesPath[1], getImageSelectorTwo(), 50);
		}
		else {
			getLayoutPicTwo().setVisibility(View.INVISIBLE);
		}

		if (aPicturesPath[2] != null) {
			SwipeUtil.setImageToRoundedView(aPicturesPath[2], getImageSelectorThree(), 50);
		}
		else {
			getLayoutPicThree().setVisibility(View.INVISIBLE);
		}

		if (aPicturesPath[3] != null) {
			SwipeUtil.setImageToRoundedView(aPicturesPath[3], getImageSelectorFour(), 50);
		}
		else {
			getLayoutPicFour().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * CAMERA starts a capture into a file. GALLERY opens a chooser over apps that return openable
	 * images of any image type. Both results come back to onActivityResult under their request
	 * codes.
	 */
	private void setCustomPicture() {

		switch (optMsgSelector) {
			case CAMERA:

				dispatchTakePictureIntent();
				break;
			case GALLERY:

				Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), "Image Chooser");
				startActivityForResult(chooserIntent, IMAGE_CHOOSER_RESULT_CODE);
				break;
			default:
				break;
		}
	}

	/**
	 * CURRENT sends at once when a fix is available and otherwise does nothing. CUSTOM waits
	 * iTimeToOpen ms and then opens LocationActivity, but only if the OptionDragAction preference
	 * is true. Every other option sends the chosen location straight away.
	 */
	private void setCustomLocation(final int iTimeToOpen) {

		// values()[ordinal()] yields the same constant back, so this switches on
		// optLocatorSelector itself.
		switch (EnumUtil.optSelectorLocation.values()[optLocatorSelector.ordinal()]) {
			case CURRENT:

				cLocation = LocatorUtil.getCurrentLocation(this);

				if (cLocation != null) {
					sendLocation();
				}

				break;
			case CUSTOM:

				// With sendAction's 400 ms both the total and the interval are 400 ms, so the
				// empty onTick adds nothing and onFinish does the work.
				new CountDownTimer(iTimeToOpen, 400) {

					@Override
					public void onTick(long millisUntilFinished) {}

					@Override
					public void onFinish() {

						if (SharedPreferencesUtil.getBooelanPreference("OptionDragAction")) {

							cancel();

							Intent iCustomLocation = new Intent(ChatActivity.this, LocationActivity.class);
							// The custom location screen gets a back-browse option and the chat
							// partner's id.
							iCustomLocation.putExtra("BackActivity", EnumUtil.optBackBrowse.BACK);
							iCustomLocation.putExtra(TAG_USER_ID, userId);
							startActivity(iCustomLocation);
						}
					}
				}.start();

				break;
			default:

				// Here setLastItem runs right away, and sendLocation's push callback reloads the
				// list again once the push completes.
				sendLocation();
				setLastItem();

				break;
		}
	}

	/**
	 * Tracks the greeting text, sends it as a GREETING message and reloads the list. Nothing
	 * happens while no user is loaded.
	 */
	private void sendGreeting() {

		if (mUser != null) {

			GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Greetings", getSelectedGreeting());

			SwipeUtil.sendChatMessage(this, mUser, EnumUtil.optMessagesType.GREETING, false, getSelectedGreeting());

			setLastItem();
		}
	}

	/**
	 * Uploads on an application worker thread and then posts the list reload to the UI thread.
	 * This activity is also passed as the push listener, so onPushSend may reload the list a
	 * second time.
	 */
	private void sendPicture() {

		if (mUser != null) {

			Application.getInstance().runThread(new Runnable() {

				@Override
				public void run() {

					GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Picture", optMsgSelector.name());

					SwipeUtil.sendPushPicture(ChatActivity.this, mUser, ChatActivity.this, false, sPicturePath);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setLastItem();
						}
					});
				}
			});
		}
	}

	/**
	 * Tracks the emoticon and sends the option directly. The list reload follows right away on the
	 * calling thread.
	 */
	private void sendSmile() {

		if (mUser != null) {

			GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Emoji", SwipeUtil.getSelectedSmile(optSmileSelect));

			SwipeUtil.sendChatEmoticon(this, mUser, false, optSmileSelect);

			setLastItem();
		}
	}

	/**
	 * Sends the chosen location kind together with the string form of cLocation. The list reload
	 * waits for the push callback and is posted to the UI thread.
	 */
	private void sendLocation() {

		if (mUser != null) {

			GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Location", optLocatorSelector.name());

			SwipeUtil.sendChatLocation(this, mUser, new SendPushNotificationListener() {

				@Override
				public void onPushSend() {

					// Update the list to the last item
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							setLastItem();
						}
					});
				}
			}, false, EnumUtil.optSelectorLocation.values()[optLocatorSelector.ordinal()], LocatorUtil.getCurrentStringLocation(cLocation));
		}
	}

	/**
	 * Sends only when a user is loaded and the field isn't empty; a string of spaces is not empty
	 * and is sent. Afterwards the field is cleared and the list reloaded.
	 */
	private void sendTxt() {

		if (mUser != null && !getEditTxtToSend().getText().toString().isEmpty()) {

			GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Txt", "");

			SwipeUtil.sendChatTxt(this, mUser, false, getEditTxtToSend().getText().toString());
			getEditTxtToSend().setText("");

			setLastItem();
		}
	}

	/**
	 * Close the sliding view and reset the actions.
	 */
	private void closeSlidingView() {

		// Closes the layer with animation, resets the icons and shows the text input row again.
		// optSelector keeps its value, and onClick also checks isOpened, so the next tap on the
		// same button opens the panel again.
		resetActions();

		getLayoutSlidingActions().closeLayer(true);

		getLayoutTxtWrapper().setVisibility(View.VISIBLE);
	}

	/**
	 * Pastes the clipboard's text into the send field at the cursor, replacing any selection.
	 */
	private void pasteClipboardToSend() {

		// getPrimaryClip is null when the clipboard holds nothing, and then nothing is pasted.
		ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();

		if (clip != null && clip.getItemCount() > 0) {
			// Selection bounds are -1 when the field has no cursor, and clamping to 0 pastes at
			// the start. Taking min and max handles a selection made backwards: start 7, end 3
			// replaces the range 3 to 7.
			int start = Math.max(getEditTxtToSend().getSelectionStart(), 0);
			int end = Math.max(getEditTxtToSend().getSelectionEnd(), 0);
			// coerceToText also turns a non-text clip item, such as a Uri, into text. Only the
			// first item is pasted.
			getEditTxtToSend().getText().replace(Math.min(start, end), Math.max(start, end), clip.getItemAt(0).coerceToText(this));
		}
	}

	/**
	 * Wait a moment and then request the unread user actions.
	 */
	private void startChatHistory() {

		// The total is 1800 ms and the interval 17000 ms. The interval is longer than the total,
		// so the empty onTick does nothing and getChatHistory runs from onFinish after about 1.8
		// s.
		new CountDownTimer(1800, 17000) {

			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {

				getChatHistory();
			}
		}.start();
	}

	/**
	 * Request the unread user actions and schedule the next request.
	 */
	private void getChatHistory() {

		// Asks the server for this user's unread actions. Each success schedules the next request
		// through startChatHistory, so the two methods form a polling loop. An error does not
		// schedule another round, which ends the loop.
		Application.getInstance().dispatchPostRequest(new RequestGetUnreadUserActions(userId, new WebClient.WebClientListener() {

			@Override
			public void onError(final String message) {

				super.onError(null);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onComplete(Object response) {

				// The CountDownTimer is created on the UI thread, since the next round is
				// scheduled from there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						startChatHistory();
					}
				});

				super.onComplete(null);
			}
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIn) {

		super.onActivityResult(requestCode, resultCode, resultIn);

		// Only RESULT_OK is handled. A cancelled camera or chooser returns here silently, without
		// the error toast.
		if (resultCode == Activity.RESULT_OK) {

			// A chooser result carries the picked Uri as its data. For the camera the data is
			// replaced below by the file written through EXTRA_OUTPUT.
			Uri result = resultIn == null ? null : resultIn.getData();

			switch (requestCode) {
				case REQUEST_TAKE_PHOTO:

					if (photoFile != null) {

						// Copies the file path into sPicturePath and clears photoFile, so a later
						// result can't pick up the same capture.
						result = Uri.fromFile(photoFile);
						sPicturePath = FileUtil.getAbsolutePathFromUri(photoFile.getAbsolutePath());
						photoFile = null;
					}
					else {
						// Without a pending file the capture can't be located, so the error toast
						// below shows.
						result = null;
					}

					break;
				case IMAGE_CHOOSER_RESULT_CODE:

					if (resultIn != null && resultIn.getData() != null) {

						// Resolves the content Uri to a file path. Both a null and an empty path
						// count as failure.
						String sPath = FileUtil.getPath(result, this);

						if (sPath != null && !sPath.equals("")) {

							// photoFile is reused only as a temporary here and is cleared again
							// right after its path is taken.
							photoFile = new File(sPath);

							result = Uri.fromFile(photoFile);
							sPicturePath = FileUtil.getAbsolutePathFromUri(photoFile.getAbsolutePath());
							photoFile = null;
						}
						else {
							result = null;
						}
					}
					else {
						result = null;
					}

					break;
				default:
					break;
			}

			// A non-null result means sPicturePath was set above, and sendPicture uploads it;
			// otherwise the picture error toast is shown.
			if (result != null) {


				sendPicture();
			}
			else {

				WidgetsUtils.createShortToast(R.string.error_get_picture);
			}
		}
	}

	/**
	 * Called after a picture push is sent. The reload is posted to the UI thread because
	 * sendPicture calls from a worker thread.
	 */
	@Override
	public void onPushSend() {

		// update the list to the last item

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				setLastItem();
			}
		});
	}

	/**
	 * The toolbar's home arrow behaves like back and leaves through exitActivity. Every other item
	 * goes to the parent's handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bReturn = false;
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				bReturn = true;
				break;
			default:

				bReturn = super.onOptionsItemSelected(item);
				break;
		}

		return bReturn;
	}

	/**
	 * Each action button toggles. If the layer is open on that same panel it closes; otherwise
	 * openCircleLayout switches to that panel or opens the layer for it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imgThumbUser:

				openUserDetailActivity();

				break;
			case R.id.imgAddContact:

				// saveContact runs on an application worker thread.
				Application.getInstance().runThread(new Runnable() {

					@Override
					public void run() {

						Application.getInstance().showLoader(ChatActivity.this, new DialogSelectListener() {

							@Override
							public void dialogConfirmation(Object obj) {

								Application.getInstance().cancelAllRequest();
							}
						});

						// saveContact runs on the worker thread. On success the database insert, the
						// icon hide and the loader dismissal are posted to the UI thread; on failure
						// the loader dismissal alone.
						if (ContactUtils.saveContact(mUser)) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// The contact row is inserted only after a successful save,
									// matching the check in updateActionBar that decides whether
									// the icon shows.
									cDao.insertContact(mUser);

									// Track the user in google analytics
									GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Action", "Add User To Contacts");

									getImgAddContact().setVisibility(View.GONE);

									Application.getInstance().hideLoader();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Application.getInstance().hideLoader();
								}
							});
						}
					}
				});

				break;
			case R.id.img_chat_action_send_txt:

				sendTxt();

				break;
			case R.id.layout_chat_action_text:

				// optSelector still names the last panel after closeSlidingView, so isOpened is
				// what separates a closed layer from an open one.
				if (getLayoutSlidingActions().isOpened() && optSelector == EnumUtil.optMainChatEvent.HI) {
					closeSlidingView();

					GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Close panel", "Greetings");
				}
				else {
					openCircleLayout(EnumUtil.optMainChatEvent.HI);
				}

				break;
			case R.id.layout_chat_action_pic:

				if (getLayoutSlidingActions().isOpened() && optSelector == EnumUtil.optMainChatEvent.PICTURE) {
					closeSlidingView();

					GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Close panel", "Picture");
				}
				else {
					openCircleLayout(EnumUtil.optMainChatEvent.PICTURE);
				}

				break;
			case R.id.layout_chat_action_geo:

				if (getLayoutSlidingActions().isOpened() && optSelector == EnumUtil.optMainChatEvent.GEO) {
					closeSlidingView();

					GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Close panel", "Geo");
				}
				else {
					openCircleLayout(EnumUtil.optMainChatEvent.GEO);
				}

				break;
			case R.id.layout_chat_action_emoticon:


				if (getLayoutSlidingActions().isOpened() && optSelector == EnumUtil.optMainChatEvent.SMILE) {
					closeSlidingView();
					GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Close panel", "Emoji");
				}
				else {
					openCircleLayout(EnumUtil.optMainChatEvent.SMILE);
				}

				break;
			case R.id.layout_chat_action_paste:

				// Closing first also resets the icons and shows the text input row that receives
				// the pasted text.
				closeSlidingView();
				// The paste action closes the panel.
				pasteClipboardToSend();

				break;
		}
	}

	@Override
	public void onDragOption(final EnumUtil.optChatType optDrag) {

		// A drop and a tap end the same way. The 400 ms matters only in the CUSTOM location case,
		// as the delay before LocationActivity opens.
		sendAction(optDrag, 400);
	}

	@Override
	public void onTouchOption(final EnumUtil.optChatType optTouch) {

		sendAction(optTouch, 400);
	}

	/**
	 * Send the selected item of the chosen action type.
	 *
	 * @param optTouch    the action type
	 * @param iTimeToOpen delay before opening the custom location screen
	 */
	private void sendAction(EnumUtil.optChatType optTouch, final int iTimeToOpen) {

		// Update the time of the user
		uDao.updateDateChatUser(userId);

		// Dispatches on the action kind; the matching option field must already be set through
		// setTouchSelector. The chat date is updated before dispatch, even when the send then does
		// nothing.
		switch (optTouch) {
			case GREETINGS:

				sendGreeting();
				break;
			case PICTURE:

				getSelectedPicture();
				break;
			case EMOTICON:

				sendSmile();
				break;
			case GEO:

				setCustomLocation(iTimeToOpen);
				break;
		}
	}

	@Override
	public void setTouchSelector(final EnumUtil.optChatType optSelector, final Object optTouch) {

		// The parameter optSelector shadows the field of the same name, which is left untouched.
		// The Object must match the action kind; GREETINGS needs an optMessageTxt, or the cast
		// throws ClassCastException.
		switch (optSelector) {
			case GREETINGS:

				optMsgTxt = (EnumUtil.optMessageTxt) optTouch;
				break;
			case PICTURE:

				optMsgSelector = (EnumUtil.optSelectorPicture) optTouch;
				break;
			case EMOTICON:

				optSmileSelect = (EnumUtil.optSmileSelect) optTouch;
				break;
			case GEO:

				optLocatorSelector = (EnumUtil.optSelectorLocation) optTouch;
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The base class saves the view state before the pending camera file is added.
		super.onSaveInstanceState(outState);
		// The camera app may outlive this instance; its result then reaches the new one.
		outState.putSerializable("PhotoFile", photoFile);
	}

	@Override
	protected void onDestroy() {

		// Drops the references this activity holds to views, listeners, selections and data
		// objects.
		layoutChatActionText = null;
		layoutChatActionPic = null;
		layoutChatActionPaste = null;
		layoutChatActionGeo = null;
		layoutChatSmile = null;

		// Txtfield texts
		layoutTxtOne = null;
		layoutTxtTwo = null;
		layoutTxtThree = null;
		layoutTxtFour = null;
		layoutTxtFive = null;
		layoutTxtSix = null;
		layoutTxtSeven = null;
		layoutTxtEight = null;

		// User Thubnail
		layoutProfile = null;

		// Picture selectors
		layoutPicOne = null;
		layoutPicTwo = null;
		layoutPicThree = null;
		layoutPicFour = null;
		layoutPicCamera = null;
		layoutPicGallery = null;

		// Selectors for the pictures
		imgRoundSelectOne = null;
		imgRoundSelectTwo = null;
		imgRoundSelectThree = null;
		imgRoundSelectFour = null;

		mDragPicListener = null;
		mTouchPicListener = null;
		optMsgSelector = null;

		photoFile = null;
		aPicturesPath = null;

		// Selecion for emoticons
		layoutSmileOne = null;
		layoutSmileTwo = null;
		layoutSmileThree = null;
		layoutSmileFour = null;
		layoutSmileFive = null;
		layoutSmileSix = null;
		layoutSmileSeven = null;
		layoutSmileEight = null;
		layoutSmileNine = null;
		layoutSmileTen = null;
		layoutSmileEleven = null;
		layoutSmileTwelve = null;
		layoutSmileThirTeen = null;
		layoutSmileFourTeen = null;
		layoutSmileFiveTeen = null;
		layoutSmileSixTeen = null;

		mDragSmileListener = null;
		mTouchSmileListener = null;
		optSmileSelect = null;

		// Locator
		layoutLocationOne = null;
		layoutLocationTwo = null;
		layoutLocationCurrent = null;
		layoutLocationCustom = null;

		mDragLocatorListener = null;
		mTouchLocatorListener = null;
		optLocatorSelector = null;

		layoutSelectorActions = null;
		layoutSelectorText = null;
		layoutSelectorPicture = null;
		layoutSelectorSmileOut = null;
		layoutSelectorSmileIn = null;
		layoutSelectorLocation = null;

		layoutChatActionText = null;
		layoutChatActionPic = null;
		layoutChatActionPaste = null;
		layoutChatActionGeo = null;
		lstChat = null;
		picPreviewDialogFrag = null;
		mAdapter = null;

		// Calls clearPreviousMessages for this user while mDao is still set; it must come before
		// the DAOs are nulled on the next lines.
		mDao.clearPreviousMessages(userId);

		mDao = null;
		uDao = null;
		cDao = null;

		mUser = null;
		photoFile = null;

		txtUserName = null;
		mToolBar = null;

		mDragListener = null;
		mTouchListener = null;
		optMsgTxt = null;
		optSelector = null;
		cLocation = null;

		// Zero marks that no chat is on screen. onResume and onRestart store the user id again,
		// and onNewIntent compares against it.
		SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", 0);

		DebugUtils.logDebug("Destroy", TAG);

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		// Cleared on every stop, so a new intent arriving while stopped always reloads the chat in
		// onNewIntent.
		SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", 0);

		DebugUtils.logDebug("Stop", TAG);
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		// Back never returns to the previous activity in the stack directly; it always goes
		// through exitActivity.
		exitActivity();
	}

	/**
	 * Exit from the activity into the full list chat activity
	 */
	private void exitActivity() {

		// Cleared first, so setLastItem does no reload while the activity finishes.
		setLastItem = false;

		Intent mainChatActivity = new Intent(this, MainChatActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainChatActivity in the task and removes
		// the activities above it, delivering the intent to onNewIntent instead of creating a new
		// instance.
		mainChatActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(mainChatActivity);

		finish();
	}

	@Override
	public void onResume() {

		// Falls back to NONE so openCircleLayout always gets a value.
		if (optSelector == null) {
			optSelector = EnumUtil.optMainChatEvent.NONE;
		}

		// Reopens the last chosen panel, such as the one requested by the intent in onCreate. For
		// NONE it only hides the keyboard.
		openCircleLayout(optSelector);
		// Removes this user's notification while the chat is on screen.
		NotificationUtil.cancelNotification(this, userId);

		// Sets the flag before the call, so this reload runs, unlike the one from updateActionBar
		// during onCreate.
		setLastItem = true;
		setLastItem();

		// Stores the shown user id so that onNewIntent can skip a reload for the same chat.
		SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", userId);

		DebugUtils.logDebug("Resume", TAG);

		super.onResume();
	}

	@Override
	protected void onRestart() {

		// Same steps as onResume: cancel the notification, set the flag, store the id and reload.
		// onResume then runs them again.
		NotificationUtil.cancelNotification(this, userId);

		setLastItem = true;

		SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", userId);

		DebugUtils.logDebug("Restart", TAG);

		setLastItem();
		super.onRestart();
	}

	@Override
	protected void onNewIntent(final Intent intent) {

		// userId is overwritten even when the new intent names the chat already shown.
		userId = intent.getIntExtra(TAG_USER_ID, 0);
		// Check if the current user id is the value of the new value
		if (SharedPreferencesUtil.getIntPreference("UserIdInAdvanceChat") != userId) {

			// Retrieve the user object from the data base
			mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, userId);

			// setIntent makes getIntent return the new intent from now on.
			setIntent(intent);

			if (mUser != null) {

				updateActionBar();

				getUserCurrentUserInformation(userId);
			}
			else {

				getUnknownUser(userId);
			}

			DebugUtils.logDebug("NewIntent", TAG);
		}

		super.onNewIntent(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// be sure to close the layer
		if (getLayoutSlidingActions().isOpened()) {
			// Any list tap closes an open panel first, whatever the row's type.
			closeSlidingView();
		}

		if (position != -1) {
			// Footer taps have position getCount() and are skipped here.
			if (position < getListAdapter().getCount()) {
				// The stored type number is used as an ordinal of optChatType. Types other than
				// PICTURE and GEO only get logged.
				switch (EnumUtil.optChatType.values()[getListAdapter().getItem(position).getTypeMessage()]) {
					case PICTURE:
						// For a PICTURE row the message text is the image location shown in the
						// preview dialog.
						getPicturePreviewDialog(getListAdapter().getItem(position).getMessage()).show(getSupportFragmentManager(), "FragmentDialogAdvanceChatPicPreview");

						break;
					case GEO:

						// A GEO message is stored as latitude,longitude; 40.4,-3.7 splits into
						// 40.4 and -3.7 for the directions call. Text that doesn't parse as two
						// numbers throws NumberFormatException.
						String[] sLocation = getListAdapter().getItem(position).getMessage().split(",");

						SocialNetworksUtil.openMapDirection(this, Double.parseDouble(sLocation[0]), Double.parseDouble(sLocation[1]), "Direction");

						break;
				}

				DebugUtils.logDebug("Type message :: " + getListAdapter().getItem(position).getTypeMessage());
			}
		}
	}

	// //////////////////////////////////////////////////////////////
	// ///////////////////// Getters and Setters ////////////////////
	// //////////////////////////////////////////////////////////////

	private RelativeLayout getLayoutChatActionText() {

		// Lazy getter that finds the view once and caches it. Every getter below follows this
		// pattern, and after onDestroy nulls a field, the next call looks the view up again.
		if (layoutChatActionText == null) {
			layoutChatActionText = (RelativeLayout) findViewById(R.id.layout_chat_action_text);
		}

		return layoutChatActionText;
	}

	private RelativeLayout getLayoutChatActionPic() {

		if (layoutChatActionPic == null) {

			layoutChatActionPic = (RelativeLayout) findViewById(R.id.layout_chat_action_pic);
		}

		return layoutChatActionPic;
	}

	private RelativeLayout getLayoutChatActionPaste() {

		if (layoutChatActionPaste == null) {
			layoutChatActionPaste = (RelativeLayout) findViewById(R.id.layout_chat_action_paste);

		}

		return layoutChatActionPaste;
	}

	private RelativeLayout getLayoutChatActionGeo() {

		if (layoutChatActionGeo == null) {
			layoutChatActionGeo = (RelativeLayout) findViewById(R.id.layout_chat_action_geo);
		}

		return layoutChatActionGeo;
	}

	private RelativeLayout getLayoutChatActionSmile() {

		if (layoutChatSmile == null) {
			// The emoticon action button is cached in layoutChatSmile.
			layoutChatSmile = (RelativeLayout) findViewById(R.id.layout_chat_action_emoticon);
		}

		return layoutChatSmile;
	}

	private ChatListAdapter getListAdapter() {

		// The adapter is created on first use and kept until onDestroy drops it.
		if (mAdapter == null) {
			mAdapter = new ChatListAdapter(this);
		}

		return mAdapter;
	}

	private ListView getListChat() {

		if (lstChat == null) {
			lstChat = (ListView) findViewById(R.id.lst_view_chat);
		}

		return lstChat;
	}

	/**
	 * Open the user detail activity for the chat
	 */
	private void openUserDetailActivity() {

		// Only SWIPE users open a detail screen; any other type, such as ROBOT, does nothing.
		// mUser is passed whole as an extra under UserModel.TAG.
		switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
			case SWIPE:

				GoogleAnalyticsUtil.trackEvent("Advanced Chat", "Action", "Check User Info");

				Intent udActivity = new Intent(this, UserDetailActivity.class);
				udActivity.putExtra(UserModel.TAG, mUser);

				// The shared element transition runs from the toolbar thumbnail, named by the
				// transition string resource, which the detail screen must use too.
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, getImgRoundedThumbUser(), getString(R.string.transition_user_detail));
				ActivityCompat.startActivity(this, udActivity, options.toBundle());

				break;
			default:
				break;

		}
	}

	/**
	 * Get the dialog fragment with a pic preview.
	 */
	private FragmentDialogAdvanceChatPicPreview getPicturePreviewDialog(final String uriPath) {

		// Builds a new dialog on each call, with the message text as its UrlPreviewImage argument;
		// the last one built is kept in the field.
		picPreviewDialogFrag = new FragmentDialogAdvanceChatPicPreview();
		final Bundle args = new Bundle();
		args.putString("UrlPreviewImage", uriPath);
		picPreviewDialogFrag.setArguments(args);

		return picPreviewDialogFrag;
	}

	public RoundedImageView getImgRoundedThumbUser() {

		if (imgThumbUser == null) {
			imgThumbUser = (RoundedImageView) findViewById(R.id.imgThumbUser);
		}

		return imgThumbUser;
	}

	private Toolbar getToolbar() {

		if (mToolBar == null) {
			mToolBar = (Toolbar) findViewById(R.id.toolbar);
		}

		return mToolBar;
	}

	public ImageView getImgAddContact() {

		if (imgAddContact == null) {
			imgAddContact = (ImageView) findViewById(R.id.imgAddContact);
		}

		return imgAddContact;
	}

	public ImageView getImgActionText() {

		if (imgChatActionText == null) {
			imgChatActionText = (ImageView) findViewById(R.id.img_chat_action_text);
		}

		return imgChatActionText;
	}

	public ImageView getImgActionPic() {

		if (imgChatActionPic == null) {
			imgChatActionPic = (ImageView) findViewById(R.id.img_chat_action_pic);
		}

		return imgChatActionPic;
	}

	public ImageView getImgActionSmile() {

		if (imgChatActionSmile == null) {
			imgChatActionSmile = (ImageView) findViewById(R.id.img_chat_action_smile);
		}

		return imgChatActionSmile;
	}

	public ImageView getImgActionLocation() {

		if (imgChatActionLocation == null) {
			imgChatActionLocation = (ImageView) findViewById(R.id.img_chat_action_location);
		}

		return imgChatActionLocation;
	}

	public ImageView getImgActionSendTxt() {

		if (imgChatActionSendTxt == null) {
			imgChatActionSendTxt = (ImageView) findViewById(R.id.img_chat_action_send_txt);
		}

		return imgChatActionSendTxt;
	}

	public TextView getTxtUserName() {

		if (txtUserName == null) {
			txtUserName = (TextView) findViewById(R.id.txtUserName);
		}

		return txtUserName;
	}

	private RoundedImageView getProfileImage() {

		if (imgProfile == null) {
			imgProfile = (RoundedImageView) findViewById(R.id.img_profile);
		}

		return imgProfile;
	}

	private RelativeLayout getLayoutTxtWrapper() {

		if (layoutTxtWrapper == null) {
			// Text input row that openSelectorLayer hides and closeSlidingView shows again.
			layoutTxtWrapper = (RelativeLayout) findViewById(R.id.layout_txt_wrapper);
		}

		return layoutTxtWrapper;
	}

	private RelativeLayout getLayoutTxtOne() {

		if (layoutTxtOne == null) {
			layoutTxtOne = (RelativeLayout) findViewById(R.id.layout_circle_txt_one);
		}

		return layoutTxtOne;
	}

	private RelativeLayout getLayoutTxtTwo() {

		if (layoutTxtTwo == null) {
			layoutTxtTwo = (RelativeLayout) findViewById(R.id.layout_circle_txt_two);
		}

		return layoutTxtTwo;
	}

	private RelativeLayout getLayoutTxtThree() {

		if (layoutTxtThree == null) {
			layoutTxtThree = (RelativeLayout) findViewById(R.id.layout_circle_txt_three);
		}

		return layoutTxtThree;
	}

	private RelativeLayout getLayoutTxtFour() {

		if (layoutTxtFour == null) {
			layoutTxtFour = (RelativeLayout) findViewById(R.id.layout_circle_txt_four);
		}

		return layoutTxtFour;
	}

	private RelativeLayout getLayoutTxtFive() {

		if (layoutTxtFive == null) {
			layoutTxtFive = (RelativeLayout) findViewById(R.id.layout_circle_txt_five);
		}

		return layoutTxtFive;
	}

	private RelativeLayout getLayoutTxtSix() {

		if (layoutTxtSix == null) {
			layoutTxtSix = (RelativeLayout) findViewById(R.id.layout_circle_txt_six);
		}

		return layoutTxtSix;
	}

	private RelativeLayout getLayoutTxtSeven() {

		if (layoutTxtSeven == null) {
			layoutTxtSeven = (RelativeLayout) findViewById(R.id.layout_circle_txt_seven);
		}

		return layoutTxtSeven;
	}

	private RelativeLayout getLayoutTxtEight() {

		if (layoutTxtEight == null) {
			layoutTxtEight = (RelativeLayout) findViewById(R.id.layout_circle_txt_eight);
		}

		return layoutTxtEight;
	}

	private RelativeLayout getProfileLayout() {

		if (layoutProfile == null) {
			// Profile picture area of the panel. openSelectorLayer points its drag listener at the
			// open selector's listener.
			layoutProfile = (RelativeLayout) findViewById(R.id.layout_image_profile_selector);
		}

		return layoutProfile;
	}

	private CircleLayout getCircleLayoutText() {

		if (layoutSelectorText == null) {
			layoutSelectorText = (CircleLayout) findViewById(R.id.circle_selector_text);
		}

		return layoutSelectorText;
	}

	private CircleLayout getCircleLayoutPicture() {

		if (layoutSelectorPicture == null) {
			layoutSelectorPicture = (CircleLayout) findViewById(R.id.circle_picture);
		}

		return layoutSelectorPicture;
	}

	private CircleLayout getCircleLayoutSmileOut() {

		if (layoutSelectorSmileOut == null) {
			// Outer emoticon ring; it is shown and hidden together with the inner ring.
			layoutSelectorSmileOut = (CircleLayout) findViewById(R.id.circle_emoticon_outside);
		}

		return layoutSelectorSmileOut;
	}

	private CircleLayout getCircleLayoutSmileIn() {

		if (layoutSelectorSmileIn == null) {
			layoutSelectorSmileIn = (CircleLayout) findViewById(R.id.circle_emoticon_inside);
		}

		return layoutSelectorSmileIn;
	}

	private CircleLayout getCircleLayoutLocation() {

		if (layoutSelectorLocation == null) {
			layoutSelectorLocation = (CircleLayout) findViewById(R.id.circle_location);
		}

		return layoutSelectorLocation;
	}

	private SlidingLayer getLayoutSlidingActions() {

		if (layoutSelectorActions == null) {
			// Sliding layer whose finger sliding onCreate turns off and whose scroll sets the list
			// padding.
			layoutSelectorActions = (SlidingLayer) findViewById(R.id.layout_selector_actions);
		}

		return layoutSelectorActions;
	}

	private RoundedImageView getImageSelectorOne() {

		if (imgRoundSelectOne == null) {
			// Thumbnail filled by setImagesToSelections from recent-picture slot 0.
			imgRoundSelectOne = (RoundedImageView) findViewById(R.id.img_round_select_one);
		}

		return imgRoundSelectOne;
	}

	private RoundedImageView getImageSelectorTwo() {

		if (imgRoundSelectTwo == null) {
			imgRoundSelectTwo = (RoundedImageView) findViewById(R.id.img_round_select_two);
		}

		return imgRoundSelectTwo;
	}

	private RoundedImageView getImageSelectorThree() {

		if (imgRoundSelectThree == null) {
			imgRoundSelectThree = (RoundedImageView) findViewById(R.id.img_round_select_three);
		}

		return imgRoundSelectThree;
	}

	private RoundedImageView getImageSelectorFour() {

		if (imgRoundSelectFour == null) {
			imgRoundSelectFour = (RoundedImageView) findViewById(R.id.img_round_select_four);
		}

		return imgRoundSelectFour;
	}

	private RelativeLayout getLayoutPicOne() {

		if (layoutPicOne == null) {
			// Picture item bound by setTouchAndDragListeners and hidden by setImagesToSelections
			// when slot 0 has no path.
			layoutPicOne = (RelativeLayout) findViewById(R.id.layout_circle_pic_one);
		}

		return layoutPicOne;
	}

	private RelativeLayout getLayoutPicTwo() {

		if (layoutPicTwo == null) {
			layoutPicTwo = (RelativeLayout) findViewById(R.id.layout_circle_pic_two);
		}

		return layoutPicTwo;
	}

	private RelativeLayout getLayoutPicThree() {

		if (layoutPicThree == null) {
			layoutPicThree = (RelativeLayout) findViewById(R.id.layout_circle_pic_three);
		}

		return layoutPicThree;
	}

	private RelativeLayout getLayoutPicFour() {

		if (layoutPicFour == null) {
			layoutPicFour = (RelativeLayout) findViewById(R.id.layout_circle_pic_four);
		}

		return layoutPicFour;
	}

	private RelativeLayout getLayoutPicCamera() {

		if (layoutPicCamera == null) {
			// Camera item; a pick leads to dispatchTakePictureIntent through setCustomPicture.
			layoutPicCamera = (RelativeLayout) findViewById(R.id.layout_circle_pic_camera);
		}

		return layoutPicCamera;
	}

	private RelativeLayout getLayoutPicGallery() {

		if (layoutPicGallery == null) {
			// Gallery item; a pick opens the image chooser through setCustomPicture.
			layoutPicGallery = (RelativeLayout) findViewById(R.id.layout_circle_pic_gallery);
		}

		return layoutPicGallery;
	}

	private RelativeLayout getLayoutSmileOne() {

		if (layoutSmileOne == null) {
			layoutSmileOne = (RelativeLayout) findViewById(R.id.layout_circle_smile_one);
		}

		return layoutSmileOne;
	}

	private RelativeLayout getLayoutSmileTwo() {

		if (layoutSmileTwo == null) {
			layoutSmileTwo = (RelativeLayout) findViewById(R.id.layout_circle_smile_two);
		}

		return layoutSmileTwo;
	}

	private RelativeLayout getLayoutSmileThree() {

		if (layoutSmileThree == null) {
			layoutSmileThree = (RelativeLayout) findViewById(R.id.layout_circle_smile_three);
		}

		return layoutSmileThree;
	}

	private RelativeLayout getLayoutSmileFour() {

		if (layoutSmileFour == null) {
			layoutSmileFour = (RelativeLayout) findViewById(R.id.layout_circle_smile_four);
		}

		return layoutSmileFour;
	}

	private RelativeLayout getLayoutSmileFive() {

		if (layoutSmileFive == null) {
			layoutSmileFive = (RelativeLayout) findViewById(R.id.layout_circle_smile_five);
		}

		return layoutSmileFive;
	}

	private RelativeLayout getLayoutSmileSix() {

		if (layoutSmileSix == null) {
			layoutSmileSix = (RelativeLayout) findViewById(R.id.layout_circle_smile_six);
		}

		return layoutSmileSix;
	}

	private RelativeLayout getLayoutSmileSeven() {

		if (layoutSmileSeven == null) {
			layoutSmileSeven = (RelativeLayout) findViewById(R.id.layout_circle_smile_seven);
		}

		return layoutSmileSeven;
	}

	private RelativeLayout getLayoutSmileEight() {

		if (layoutSmileEight == null) {
			layoutSmileEight = (RelativeLayout) findViewById(R.id.layout_circle_smile_eight);
		}

		return layoutSmileEight;
	}

	private RelativeLayout getLayoutSmileNine() {

		if (layoutSmileNine == null) {
			layoutSmileNine = (RelativeLayout) findViewById(R.id.layout_circle_smile_nine);
		}

		return layoutSmileNine;
	}

	private RelativeLayout getLayoutSmileTen() {

		if (layoutSmileTen == null) {
			layoutSmileTen = (RelativeLayout) findViewById(R.id.layout_circle_smile_ten);
		}

		return layoutSmileTen;
	}

	private RelativeLayout getLayoutSmileEleven() {

		if (layoutSmileEleven == null) {
			layoutSmileEleven = (RelativeLayout) findViewById(R.id.layout_circle_smile_eleven);
		}

		return layoutSmileEleven;
	}

	private RelativeLayout getLayoutSmileTwelve() {

		if (layoutSmileTwelve == null) {
			layoutSmileTwelve = (RelativeLayout) findViewById(R.id.layout_circle_smile_twelve);
		}

		return layoutSmileTwelve;
	}

	private RelativeLayout getLayoutSmileThirteen() {

		if (layoutSmileThirTeen == null) {
			layoutSmileThirTeen = (RelativeLayout) findViewById(R.id.layout_circle_smile_thirteen);
		}

		return layoutSmileThirTeen;
	}

	private RelativeLayout getLayoutSmileFourteen() {

		if (layoutSmileFourTeen == null) {
			layoutSmileFourTeen = (RelativeLayout) findViewById(R.id.layout_circle_smile_fourteen);
		}

		return layoutSmileFourTeen;
	}

	private RelativeLayout getLayoutSmileFiveteen() {

		if (layoutSmileFiveTeen == null) {
			layoutSmileFiveTeen = (RelativeLayout) findViewById(R.id.layout_circle_smile_fiveteen);
		}

		return layoutSmileFiveTeen;
	}

	private RelativeLayout getLayoutSmileSixteen() {

		if (layoutSmileSixTeen == null) {
			layoutSmileSixTeen = (RelativeLayout) findViewById(R.id.layout_circle_smile_sixteen);
		}

		return layoutSmileSixTeen;
	}

	private RelativeLayout getLayoutLocationOne() {

		if (layoutLocationOne == null) {
			layoutLocationOne = (RelativeLayout) findViewById(R.id.layout_circle_location_one);
		}

		return layoutLocationOne;
	}

	private RelativeLayout getLayoutLocationTwo() {

		if (layoutLocationTwo == null) {
			layoutLocationTwo = (RelativeLayout) findViewById(R.id.layout_circle_location_two);
		}

		return layoutLocationTwo;
	}

	private RelativeLayout getLayoutLocationCurrent() {

		if (layoutLocationCurrent == null) {
			// Current-location item; a pick sends only when LocatorUtil returns a fix.
			layoutLocationCurrent = (RelativeLayout) findViewById(R.id.layout_circle_location_current);
		}

		return layoutLocationCurrent;
	}

	private RelativeLayout getLayoutLocationCustom() {

		if (layoutLocationCustom == null) {
			// Custom-location item; a pick may open LocationActivity after the delay in
			// setCustomLocation.
			layoutLocationCustom = (RelativeLayout) findViewById(R.id.layout_circle_location_custom);
		}

		return layoutLocationCustom;
	}

	private ExtendedEditText getEditTxtToSend() {

		if (editTxtToSend == null) {
			// Input field read by sendTxt and written by pasteClipboardToSend; openCircleLayout
			// hides or shows the keyboard for it.
			editTxtToSend = (ExtendedEditText) findViewById(R.id.edit_txt_to_send);
		}

		return editTxtToSend;
	}
}
