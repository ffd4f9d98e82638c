/*
 * Lets the user pick a picture from a ring of circles around a central profile circle, by touch or
 * drag: four slots filled from FileUtil.getLastPicturesTaken, plus a camera circle and a gallery
 * circle. The mode comes from the hosting activity's intent. Without a UserModel extra, each pick
 * toggles a chat lock kept in SharedPreferences ("LockChatPicture", the circle's ordinal in
 * "PictureIdForEnum", its path in "chatPreviewPicturePath"). With one, the pick leads, after a
 * delay, to a send step chosen by the user's type. setTouchSelector must run before onTouchOption
 * or onDragOption, because setLockedView reads the circle it stored; camera and gallery picks
 * finish in onActivityResult.
 */
package com.ixvelix.swipe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.dragdrop.PictureDragListener;
import com.ixvelix.swipe.dragdrop.PictureTouchListener;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AnimUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.StorageUtils;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.RoundedImageView;

import java.io.File;

/**
 * Receives circle callbacks from PictureTouchListener and PictureDragListener through
 * CircleSelectorListener, and clicks on the centre circle through OnClickListener.
 */
public class SelectorPictureFragment  extends Fragment implements CircleSelectorListener, View.OnClickListener{


	public static final String TAG = "SelectorPictureFragment";
	private View rootView;

	private RelativeLayout layoutPicOne;
	private RelativeLayout layoutPicTwo;
	private RelativeLayout layoutPicThree;
	private RelativeLayout layoutPicFour;
	private RelativeLayout layoutPicCamera;
	private RelativeLayout layoutPicGallery;
	private RelativeLayout layoutProfile;

	private RoundedImageView imgProfile;
	private RoundedImageView imgRoundSelectOne;
	private RoundedImageView imgRoundSelectTwo;
	private RoundedImageView imgRoundSelectThree;
	private RoundedImageView imgRoundSelectFour;
	private RoundedImageView imgRoundSelectGallery;
	private RoundedImageView imgRoundSelectCamera;

	private PictureDragListener mDragListener;
	private PictureTouchListener mTouchListener;

	/**
	 * Circle most recently reported by setTouchSelector. Its ordinal indexes aPicturesPath
	 * directly and is the value stored in "PictureIdForEnum", so the enum order must match the
	 * array slots.
	 */
	private EnumUtil.optSelectorPicture optMsgSelector;
	private UserModel mUser;
	/**
	 * Slot i holds the path shown in circle i+1 for i in 0..3, or null when there is no picture
	 * for that slot.
	 */
	private String[] aPicturesPath;

	/**
	 * Camera output target. It must survive until onActivityResult, where it is read instead of
	 * the result intent's data, so it is kept in the saved state when the screen is re-created.
	 */
	private File photoFile;
	/**
	 * Both request codes are only told apart in onActivityResult.
	 */
	private static final int IMAGE_CHOOSER_RESULT_CODE = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;
	/**
	 * Read in the exit timer's onFinish: true means the activity is left with onBackPressed. It is
	 * set in send mode, and for SWIPE users it is replaced by the "OptionDragAction" preference.
	 */
	private boolean bExitActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_selector_picture, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restores a pending camera target so that a result arriving after re-creation still finds
		// the file the camera wrote to.
		if(savedInstanceState != null)
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		// A UserModel in the intent switches the screen to send mode; mUser stays null otherwise.
		if(getActivity().getIntent().getExtras() != null)
			mUser = getActivity().getIntent().getExtras().getParcelable(UserModel.TAG);

		mDragListener = new PictureDragListener(getActivity(), this, EnumUtil.optSizeSelector.NORMAL);
		// The listener receives true when no user was passed, that is, in lock mode.
		mTouchListener = new PictureTouchListener(this, mUser==null);
		// In send mode the centre shows the recipient's picture. In lock mode it shows the lock
		// state and becomes clickable to unlock (see onClick).
		if(mUser != null)
			ImageUtils.initImageloader(getActivity()).displayImage(mUser.getProfilePicURL()
					                                                                         , getProfileImage(), ImageUtils.imgBrowseContactOptions());
		else {
			// Marks the currently locked circle gray before the centre icon is drawn.
			if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture"))
				setLockItem();

			setLockCenter();
			getProfileLayout().setOnClickListener(this);
		}

		// The centre is not given the touch listener; it only takes drops.
		getLayoutPicOne().setOnTouchListener(mTouchListener);
		getLayoutPicTwo().setOnTouchListener(mTouchListener);
		getLayoutPicThree().setOnTouchListener(mTouchListener);
		getLayoutPicFour().setOnTouchListener(mTouchListener);
		getLayoutPicCamera().setOnTouchListener(mTouchListener);
		getLayoutPicGallery().setOnTouchListener(mTouchListener);

		getProfileLayout().setOnDragListener(mDragListener);
		getLayoutPicOne().setOnDragListener(mDragListener);
		getLayoutPicTwo().setOnDragListener(mDragListener);
		getLayoutPicThree().setOnDragListener(mDragListener);
		getLayoutPicFour().setOnDragListener(mDragListener);
		getLayoutPicCamera().setOnDragListener(mDragListener);
		getLayoutPicGallery().setOnDragListener(mDragListener);

		// Runs after the listeners are set, so hidden empty slots still carry them but cannot be
		// seen.
		setImagesToSelections();
	}

	private void setImagesToSelections(){
		// At least four entries are read below, so the result must have length 4 or more, with
		// null for a missing picture.
		aPicturesPath = FileUtil.getLastPicturesTaken(getActivity(), 4);

		// INVISIBLE rather than GONE keeps the empty circle's space, so the ring layout does not
		// shift.
		if(aPicturesPath[0] != null)
			SwipeUtil.setImageToRoundedView(aPicturesPath[0], getImageSelectorOne(), 200);
		else
			getLayoutPicOne().setVisibility(View.INVISIBLE);

		if(aPicturesPath[1] != null)
			SwipeUtil.setImageToRoundedView(aPicturesPath[1], getImageSelectorTwo(), 200);
		else
			getLayoutPicTwo().setVisibility(View.INVISIBLE);

		if(aPicturesPath[2] != null)
			SwipeUtil.setImageToRoundedView(aPicturesPath[2], getImageSelectorThree(), 200);
		else
			getLayoutPicThree().setVisibility(View.INVISIBLE);

		if(aPicturesPath[3] != null)
			SwipeUtil.setImageToRoundedView(aPicturesPath[3], getImageSelectorFour(), 200);
		else
			getLayoutPicFour().setVisibility(View.INVISIBLE);
	}

	/**
	 * Puts every circle back to the red unselected background and the camera and gallery circles
	 * back to their default icons. This erases a locked preview shown there before setLockItem
	 * marks the current one.
	 */
	private void restartLockItem(){
		getLayoutPicOne().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));
		getLayoutPicTwo().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));
		getLayoutPicThree().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));
		getLayoutPicFour().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));
		getLayoutPicCamera().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));
		getLayoutPicGallery().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_x));

		getImageSelectorCamera().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_8));
		getImageSelectorGallery().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_2));
		setLockCenter();
	}

	/**
	 * The stored int must be a valid optSelectorPicture ordinal, or values()[...] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setLockItem(){
		switch (EnumUtil.optSelectorPicture.values()[(SharedPreferencesUtil.getIntPreference("PictureIdForEnum"))]){
			case FIRST:
				getLayoutPicOne().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				break;
			case SECOND:
				getLayoutPicTwo().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				break;
			case THIRD:
				getLayoutPicThree().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				break;
			case FOUR:
				getLayoutPicFour().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				break;
			// The camera and gallery circles have no picture of their own, so the saved preview
			// path is drawn into them to show what is locked.
			case CAMERA:
				getLayoutPicCamera().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				if(SharedPreferencesUtil.getBooelanPreference("LockChatPicture")){
					SwipeUtil.setImageToRoundedView(SharedPreferencesUtil.getStringPreference("chatPreviewPicturePath")
							, getImageSelectorCamera(), 200);
				}
				break;
			case GALLERY:
				getLayoutPicGallery().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
				if(SharedPreferencesUtil.getBooelanPreference("LockChatPicture")){
					SwipeUtil.setImageToRoundedView(SharedPreferencesUtil.getStringPreference("chatPreviewPicturePath")
							, getImageSelectorGallery(), 200);
				}
				break;
		}
	}

	/**
	 * The centre shows a lock icon while "LockChatPicture" is true and the unlock icon otherwise.
	 */
	private void setLockCenter(){
		if(SharedPreferencesUtil.getBooelanPreference("LockChatPicture"))
			getProfileImage().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_7));
		else
			getProfileImage().setImageDrawable(getResources().getDrawable(R.drawable.unlock));
	}

	/**
	 * Called only from the default branch of setLockedView, so optMsgSelector is one of the four
	 * list circles and its ordinal is within aPicturesPath. An empty slot saves "" as the path.
	 * With false nothing is written.
	 */
	private void setSelectedPicture(boolean savePreferences){
		String sPathImage = "";
		if(aPicturesPath[optMsgSelector.ordinal()] != null)
			sPathImage = aPicturesPath[optMsgSelector.ordinal()];

		if(savePreferences) {
			SharedPreferencesUtil.setAppPreference("chatPreviewPicturePath", sPathImage);
			SharedPreferencesUtil.setAppPreference("PictureIdForEnum", optMsgSelector.ordinal());
		}
	}

	/**
	 * Only the camera and gallery circles open an external picker. Any other circle falls through
	 * and does nothing.
	 */
	private void setCustomPicture(){
		switch (optMsgSelector){

			case CAMERA:
				dispatchTakePictureIntent();
				break;
			case GALLERY:
				// ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image the app can open as
				// a stream. The chooser lets the user pick which app supplies it.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
						                .addCategory(Intent.CATEGORY_OPENABLE)
						                .setType("image/*");
				Intent chooserIntent = Intent.createChooser(intent, "Image Chooser");
				startActivityForResult(chooserIntent, IMAGE_CHOOSER_RESULT_CODE);
				break;
		}
	}

	/**
	 * Decides whether a pick locks or unlocks, then saves it and leaves. iTimeToExit is the delay
	 * in milliseconds passed on to exitActivity.
	 */
	private void setLockedView(int iTimeToExit){

		boolean bLockChat;
		if(getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null) {
			bLockChat = SharedPreferencesUtil.getBooelanPreference("LockChatPicture");
			// Choosing the circle that is already locked unlocks; any other case locks. For
			// example, locked on ordinal 2: picking ordinal 2 gives false, picking ordinal 3 gives
			// true, and picking anything while unlocked gives true. The ternary yields false here
			// because bLockChat is true on this branch.
			if(SharedPreferencesUtil.getIntPreference("PictureIdForEnum") == optMsgSelector.ordinal() && bLockChat)
				bLockChat = !bLockChat ? true : false;
			else
				bLockChat = true;
			// Camera and gallery save theirs in onActivityResult once a picture came back, so a
			// cancelled picker leaves the locked circle as it was.
			if(optMsgSelector != EnumUtil.optSelectorPicture.CAMERA && optMsgSelector != EnumUtil.optSelectorPicture.GALLERY)
				SharedPreferencesUtil.setAppPreference("PictureIdForEnum", optMsgSelector.ordinal());
		}else{
			// In send mode every pick counts as a selection, so camera and gallery open their
			// pickers and list circles save their path.
			bLockChat = true;
		}


		switch (optMsgSelector){
			case CAMERA:
				// When locking, the camera result is saved in onActivityResult rather than here.
				if(bLockChat) {
					GoogleAnalyticsUtil.trackEvent("Lock Screen", "Picture", "Camera");
					setCustomPicture();
				}
				else {
					SharedPreferencesUtil.setAppPreference("LockChatPicture", false);
					exitActivity(iTimeToExit);
				}
				break;
			case GALLERY:
				if(bLockChat) {
					setCustomPicture();
					GoogleAnalyticsUtil.trackEvent("Lock Screen", "Picture", "Gallery");
				}else {
					SharedPreferencesUtil.setAppPreference("LockChatPicture", false);
					exitActivity(iTimeToExit);
				}
				break;
			default:
				// List circles toggle the flag directly. Unlocking also clears the preview path,
				// and setSelectedPicture then writes nothing.
				SharedPreferencesUtil.setAppPreference("LockChatPicture", bLockChat);

				if (!bLockChat)
					SharedPreferencesUtil.setAppPreference("chatPreviewPicturePath", "");
				else
					GoogleAnalyticsUtil.trackEvent("Lock Screen", "Picture", "List");

				setSelectedPicture(bLockChat);
				exitActivity(iTimeToExit);
				break;
		}

	}

	/**
	 * Redraws or marks the exit state at once, then runs the send step and optional back press
	 * after iTimeToExit milliseconds.
	 */
	private void exitActivity(int iTimeToExit){
		if(getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null) {
			// Resets every circle and then re-marks the locked one, so the ring reflects the state
			// saved by the caller.
			restartLockItem();
			if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture"))
				setLockItem();
			// Gives onFinish a non-null user to read. Lock mode is read from the intent, so later
			// picks on this screen toggle the lock as well.
			mUser = new UserModel();
		}else{
			// Send mode never leaves the lock set.
			SharedPreferencesUtil.setAppPreference("LockChatPicture", false);
			bExitActivity = true;
		}

		// Used only as a delay: onTick is empty, so the 400 ms tick interval has no effect.
		CountDownTimer timer = new CountDownTimer(iTimeToExit, 400) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// The user may have left the screen meanwhile; there is no activity to send from.
				if(getActivity() == null)
					return;
				// getTypeUser() must be a valid optBrowseContacts ordinal, or the lookup throws.
				switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]){
					case PHONE:
						SwipeUtil.sendSmsPicture(getActivity(), mUser.getPhone());
						break;
					case EMAIL:
						SwipeUtil.sendEmailPicture(getActivity(), mUser.getEmail());
						break;
					case SWIPE:
						// SWIPE users get no message from this screen. Whether it closes depends
						// on the "OptionDragAction" preference.
						bExitActivity = SharedPreferencesUtil.getBooelanPreference("OptionDragAction");
						break;
				}

				if(bExitActivity)
					getActivity().onBackPressed();
			}
		};

		timer.start();
	}

	/**
	 * Does nothing when no app handles ACTION_IMAGE_CAPTURE or no output file could be made. No
	 * toast is shown and no preference changes.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			photoFile = FileUtil.getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE, null);
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// With EXTRA_OUTPUT the camera writes into photoFile. onActivityResult therefore
				// reads that field, not the result intent's data.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	/**
	 * Only the centre layout is registered, and only in lock mode. It clears the lock flag and
	 * redraws, but leaves "PictureIdForEnum" and the preview path as they were.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_image_profile_selector:
				SharedPreferencesUtil.setAppPreference("LockChatPicture", false);
				restartLockItem();
				break;
		}
	}

	/**
	 * Drops cached views, listeners and state. The lazy getters below look views up again from
	 * rootView if they are called later.
	 */
	@Override
	public void onDestroy() {

		layoutPicOne = null;
		layoutPicTwo = null;
		layoutPicThree = null;
		layoutPicFour = null;
		layoutPicCamera = null;
		layoutPicGallery = null;
		layoutProfile = null;
		imgProfile = null;
		imgRoundSelectOne = null;
		imgRoundSelectTwo = null;
		imgRoundSelectThree = null;
		imgRoundSelectFour = null;
		imgRoundSelectGallery = null;
		imgRoundSelectCamera = null;
		mDragListener = null;
		mTouchListener = null;
		optMsgSelector = null;
		photoFile = null;
		aPicturesPath = null;

		DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable. When no capture is pending, null is stored and restored as null.
		outState.putSerializable("photoFile", photoFile);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Drag and touch picks differ only in the delay before exiting.
	 */
	@Override
	public void onDragOption(EnumUtil.optChatType optDrag) {
		setLockedView(AnimUtil.iToExitDrag);
	}

	@Override
	public void onTouchOption(EnumUtil.optChatType optTouch) {
		setLockedView(AnimUtil.iToExitTouch);
	}

	/**
	 * optSelector is ignored. optTouch must be an optSelectorPicture, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void setTouchSelector(EnumUtil.optChatType optSelector, Object optTouch){
		optMsgSelector = (EnumUtil.optSelectorPicture) optTouch;
	}

	/**
	 * Only RESULT_OK is handled; a cancelled picker changes nothing and shows no toast. result
	 * serves only as a success marker for the check at the end.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			Uri result = intent == null ? null : intent.getData();

			switch(requestCode) {
				case IMAGE_CHOOSER_RESULT_CODE:
					// A missing intent or Uri counts as a failure and ends in the error toast.
					if (intent == null || intent.getData() == null) {
						result = null;
						break;
					}
					// The gallery returns a content Uri, which FileUtil.getPath turns into a file
					// path. A null or empty path counts as failure.
					String sPath = FileUtil.getPath(result, getActivity());
					if (sPath != null && !sPath.equals("")) {
						photoFile = new File(sPath);
						result = Uri.fromFile(photoFile);
						SharedPreferencesUtil.setAppPreference("chatPreviewPicturePath", FileUtil.getAbsolutePathFromUri(sPath));
						SharedPreferencesUtil.setAppPreference("PictureIdForEnum", EnumUtil.optSelectorPicture.GALLERY.ordinal());
						// photoFile was only needed to build the marker Uri. It is cleared so a
						// later camera result cannot reuse it.
						photoFile = null;
					} else {
						result = null;
					}
					break;
				case REQUEST_TAKE_PHOTO:
					// The target created in dispatchTakePictureIntent, possibly restored in
					// onViewCreated. If it is gone, the pick fails.
					if (photoFile != null) {
						result = Uri.fromFile(photoFile);
						SharedPreferencesUtil.setAppPreference("chatPreviewPicturePath", FileUtil.getAbsolutePathFromUri(photoFile.getAbsolutePath()));
						SharedPreferencesUtil.setAppPreference("PictureIdForEnum", EnumUtil.optSelectorPicture.CAMERA.ordinal());
						photoFile = null;
					} else result = null;
					break;
			}

			// On success, a camera or gallery pick always locks, whatever the earlier state. In
			// send mode exitActivity clears the flag again and runs the send step after 400 ms.
			if (result != null)  {
				SharedPreferencesUtil.setAppPreference("LockChatPicture", true);
				exitActivity(400);
			}
			else {
				WidgetsUtils.createShortToast(R.string.error_get_picture);
			}

		}
	}

	/**
	 * Each getter looks its view up from rootView on first use and caches it. They need
	 * onCreateView to have set rootView.
	 */
	private RoundedImageView getProfileImage(){
		if(imgProfile == null)
			imgProfile = (RoundedImageView) rootView.findViewById(R.id.img_profile_selector);
		return imgProfile;
	}

	private RoundedImageView getImageSelectorOne(){
		if(imgRoundSelectOne == null)
			imgRoundSelectOne = (RoundedImageView) rootView.findViewById(R.id.img_round_select_one);
		return imgRoundSelectOne;
	}

	private RoundedImageView getImageSelectorTwo(){
		if(imgRoundSelectTwo == null)
			imgRoundSelectTwo = (RoundedImageView) rootView.findViewById(R.id.img_round_select_two);
		return imgRoundSelectTwo;
	}

	private RoundedImageView getImageSelectorThree(){
		if(imgRoundSelectThree == null)
			imgRoundSelectThree = (RoundedImageView) rootView.findViewById(R.id.img_round_select_three);
		return imgRoundSelectThree;
	}

	private RoundedImageView getImageSelectorFour(){
		if(imgRoundSelectFour == null)
			imgRoundSelectFour = (RoundedImageView) rootView.findViewById(R.id.img_round_select_four);
		return imgRoundSelectFour;
	}

	private RoundedImageView getImageSelectorCamera(){
		if(imgRoundSelectCamera == null)
			imgRoundSelectCamera = (RoundedImageView) rootView.findViewById(R.id.img_round_select_camera);
		return imgRoundSelectCamera;
	}

	private RoundedImageView getImageSelectorGallery(){
		if(imgRoundSelectGallery == null)
			imgRoundSelectGallery = (RoundedImageView) rootView.findViewById(R.id.img_round_select_gallery);
		return imgRoundSelectGallery;
	}

	/**
	 * Same lazy lookup for the circle containers, which carry the touch and drag listeners and the
	 * lock backgrounds.
	 */
	private RelativeLayout getLayoutPicOne(){
		if(layoutPicOne == null)
			layoutPicOne = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_one);
		return layoutPicOne;
	}

	private RelativeLayout getLayoutPicTwo(){
		if(layoutPicTwo == null)
			layoutPicTwo = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_two);
		return layoutPicTwo;
	}

	private RelativeLayout getLayoutPicThree(){
		if(layoutPicThree == null)
			layoutPicThree = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_three);
		return layoutPicThree;
	}

	private RelativeLayout getLayoutPicFour(){
		if(layoutPicFour == null)
			layoutPicFour = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_four);
		return layoutPicFour;
	}

	private RelativeLayout getLayoutPicCamera(){
		if(layoutPicCamera == null)
			layoutPicCamera = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_camera);
		return layoutPicCamera;
	}

	private RelativeLayout getLayoutPicGallery(){
		if(layoutPicGallery == null)
			layoutPicGallery = (RelativeLayout) rootView.findViewById(R.id.layout_circle_pic_gallery);
		return layoutPicGallery;
	}

	private RelativeLayout getProfileLayout(){
		if(layoutProfile == null)
			layoutProfile = (RelativeLayout) rootView.findViewById(R.id.layout_image_profile_selector);
		return layoutProfile;
	}


}
