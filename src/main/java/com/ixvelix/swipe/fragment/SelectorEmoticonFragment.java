/*
 * Shows a profile picture surrounded by sixteen smile circles and reacts when a smile is touched
 * or dragged. When the host activity's intent carries a UserModel, the chosen smile is sent to
 * that contact after a delay, by SMS or email depending on the contact type, and the activity then
 * closes. Without one, the screen acts as a lock picker: it stores the chosen smile's ordinal and
 * a lock flag in shared preferences, grays that circle and swaps the center icon. setLockedView
 * reads the smile last stored by setTouchSelector, so that call must come before onTouchOption or
 * onDragOption. Views are found lazily through caching getters that search the inflated root view.
 */
package com.ixvelix.swipe.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.dragdrop.SmileDragListener;
import com.ixvelix.swipe.dragdrop.SmileTouchListener;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AnimUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.widget.RoundedImageView;

/**
 * Fragment de selector emoticon
 */
public class SelectorEmoticonFragment extends Fragment implements
		CircleSelectorListener, View.OnClickListener {

	public static final String TAG = "SelectorEmoticonFragment";
	private RoundedImageView imgProfile;
	private SmileDragListener mDragListener;
	private SmileTouchListener mTouchListener;
	/**
	 * Contact to send to; null means the screen runs as a lock picker. In lock mode setLockedView
	 * replaces it with an empty UserModel so the exit timer has something to switch on.
	 */
	private UserModel mUser;
	private RelativeLayout layoutProfile;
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
	/**
	 * Set by setTouchSelector and read by setLockedView and its timer; its ordinal is what gets
	 * stored under "SmileIdForEnum".
	 */
	private EnumUtil.optSmileSelect selectedSmile;
	/**
	 * When true, the exit timer calls onBackPressed once it finishes. Send mode sets it to true,
	 * and the SWIPE contact type replaces it with the "OptionDragAction" preference.
	 */
	private boolean bExitActivity;
	/**
	 * Every lazy getter searches from this view, so no getter works before onCreateView has run.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_selector_emoticon, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An intent without extras leaves mUser null, which puts the whole screen in lock mode.
		if (getActivity().getIntent().getExtras() != null) {
			mUser = getActivity().getIntent().getExtras().getParcelable(UserModel.TAG);
		}
		mDragListener = new SmileDragListener(getActivity(), this,
				EnumUtil.optSizeSelector.NORMAL);
		// The second argument is true exactly when there is no contact, meaning lock mode.
		mTouchListener = new SmileTouchListener(this, mUser == null);
		if (mUser != null) {
			ImageUtils.initImageloader(getActivity()).displayImage(mUser.getProfilePicURL(),
					getProfileImage(), ImageUtils.imgBrowseContactOptions());
		} else {
			// Grays the previously locked smile again, but only while the lock flag is still on.
			if( SharedPreferencesUtil.getBooelanPreference
							("LockChatSMILE") ){
				setLockItem();
			}
			setLockCenter();
			// The center tap handler is registered only in lock mode, where it clears the lock.
			getProfileLayout().setOnClickListener(this);
		}

		// All sixteen circles share one touch listener, which reports back through the
		// CircleSelectorListener callbacks.
		getLayoutSmileOne().setOnTouchListener(mTouchListener);
		getLayoutSmileTwo().setOnTouchListener(mTouchListener);
		getLayoutSmileThree().setOnTouchListener(mTouchListener);
		getLayoutSmileFour().setOnTouchListener(mTouchListener);
		getLayoutSmileFive().setOnTouchListener(mTouchListener);
		getLayoutSmileSix().setOnTouchListener(mTouchListener);
		getLayoutSmileSeven().setOnTouchListener(mTouchListener);
		getLayoutSmileEight().setOnTouchListener(mTouchListener);
		getLayoutSmileNine().setOnTouchListener(mTouchListener);
		getLayoutSmileTen().setOnTouchListener(mTouchListener);
		getLayoutSmileEleven().setOnTouchListener(mTouchListener);
		getLayoutSmileTwelve().setOnTouchListener(mTouchListener);
		getLayoutSmileThirteen().setOnTouchListener(mTouchListener);
		getLayoutSmileFourteen().setOnTouchListener(mTouchListener);
		getLayoutSmileFiveteen().setOnTouchListener(mTouchListener);
		getLayoutSmileSixteen().setOnTouchListener(mTouchListener);
		// The center profile and every circle are drop targets for the same drag listener.
		getProfileLayout().setOnDragListener(mDragListener);
		getLayoutSmileOne().setOnDragListener(mDragListener);
		getLayoutSmileTwo().setOnDragListener(mDragListener);
		getLayoutSmileThree().setOnDragListener(mDragListener);
		getLayoutSmileFour().setOnDragListener(mDragListener);
		getLayoutSmileFive().setOnDragListener(mDragListener);
		getLayoutSmileSix().setOnDragListener(mDragListener);
		getLayoutSmileSeven().setOnDragListener(mDragListener);
		getLayoutSmileEight().setOnDragListener(mDragListener);
		getLayoutSmileNine().setOnDragListener(mDragListener);
		getLayoutSmileTen().setOnDragListener(mDragListener);
		getLayoutSmileEleven().setOnDragListener(mDragListener);
		getLayoutSmileTwelve().setOnDragListener(mDragListener);
		getLayoutSmileThirteen().setOnDragListener(mDragListener);
		getLayoutSmileFourteen().setOnDragListener(mDragListener);
		getLayoutSmileFiveteen().setOnDragListener(mDragListener);
		getLayoutSmileSixteen().setOnDragListener(mDragListener);
	}

	/**
	 * Sets all sixteen circles back to yellow, then refreshes the center icon from the stored
	 * flag. Callers must write "LockChatSMILE" before calling, or the icon shows the old state.
	 */
	private void restartLockItem(){
		getLayoutSmileOne().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileTwo().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileThree().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileFour().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileFive().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileSix().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileSeven().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileEight().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileNine().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileTen().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileEleven().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileTwelve().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileThirteen().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileFourteen().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileFiveteen().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		getLayoutSmileSixteen().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_yellow_s));
		setLockCenter();
	}

	/**
	 * Grays only the circle whose ordinal is stored under "SmileIdForEnum" and leaves the others
	 * as they are, so callers reset with restartLockItem first. The stored int indexes
	 * optSmileSelect.values() directly: for example, 2 selects THIRD and grays the third circle. A
	 * value outside the array's range throws ArrayIndexOutOfBoundsException, and constants with no
	 * case fall to default and change nothing.
	 */
	private void setLockItem(){
		switch (EnumUtil.optSmileSelect.values()[SharedPreferencesUtil.getIntPreference
				("SmileIdForEnum")]) {
			case FIRST:
				getLayoutSmileOne().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case SECOND:
				getLayoutSmileTwo().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case THIRD:
				getLayoutSmileThree().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case FOUR:
				getLayoutSmileFour().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case FIVE:
				getLayoutSmileFive().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case SIX:
				getLayoutSmileSix().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case SEVEN:
				getLayoutSmileSeven().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case EIGHT:
				getLayoutSmileEight().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case NINE:
				getLayoutSmileNine().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case TEN:
				getLayoutSmileTen().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case ELEVEN:
				getLayoutSmileEleven().setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_gray_s));
				break;
			case TWELVE:
				getLayoutSmileTwelve().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case THIRTEEN:
				getLayoutSmileThirteen().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case FOURTEEN:
				getLayoutSmileFourteen().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case FIVETEEN:
				getLayoutSmileFiveteen().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			case SIXTEEN:
				getLayoutSmileSixteen().setBackgroundDrawable(getResources().
						getDrawable(R.drawable.button_gray_s));
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the lock icon while "LockChatSMILE" is true and the unlock icon otherwise.
	 */
	private void setLockCenter(){
		if (SharedPreferencesUtil.getBooelanPreference
				("LockChatSMILE")) {
			getProfileImage().setImageDrawable(getResources().getDrawable
					(R.drawable.action_icons_0000_layer_7));
		}else{
			getProfileImage().setImageDrawable(getResources().getDrawable
					(R.drawable.unlock));
		}
	}

	/**
	 * Función para lockear el smile seleccionado
	 * @param iTimeToExit time to exit
	 */
	private void setLockedView(int iTimeToExit){
		// Checks the intent instead of mUser because mUser is replaced further down.
		if (getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null) {
			boolean bLockChat = SharedPreferencesUtil.getBooelanPreference("LockChatSMILE");
			// Selecting the already locked smile again unlocks it
			if(SharedPreferencesUtil.getIntPreference("SmileIdForEnum")
					!= selectedSmile.ordinal() || !bLockChat){
				// Example: stored 4 while locked. Selecting ordinal 7 keeps the lock and moves it
				// to 7, while selecting 4 again clears it. When the lock is off, any selection
				// turns it on.
				bLockChat = true;
			}else{
				bLockChat = false;
			}
			SharedPreferencesUtil.setAppPreference("LockChatSMILE",
					bLockChat);
			// Runs after the flag is written so the center icon matches the new state; it also
			// removes the gray from the previously locked circle.
			restartLockItem();
			if (bLockChat) {
				// The ordinal is written only when locking. Unlocking leaves the old value in
				// place, and the next comparison still reads it.
				SharedPreferencesUtil.setAppPreference(
						"SmileIdForEnum", selectedSmile.ordinal());
				setLockItem();
				// The analytics label is the stored ordinal as a decimal string.
				GoogleAnalyticsUtil.trackEvent("Lock Screen",
						"Emoji", String.valueOf
								(SharedPreferencesUtil.getIntPreference(
										"SmileIdForEnum")));
			}
			// This gives the timer below a non-null user to switch on. Lock mode is read from the
			// intent, so later selections on this screen toggle the lock as well.
			mUser = new UserModel();
		}else{
			// Send mode always leaves the screen after the delay and also clears any lock flag.
			bExitActivity = true;
			SharedPreferencesUtil.setAppPreference("LockChatSMILE",
					false);
		}

		// Serves only as a delay of iTimeToExit milliseconds. The 400 ms ticks do nothing, and all
		// the work happens in onFinish.
		new CountDownTimer(iTimeToExit, 400) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				cancel();
				// The user may have left the screen meanwhile; there is no activity to send from.
				if (getActivity() == null)
					return;
				// getTypeUser() is used as an index into optBrowseContacts.values(), so it must be
				// a valid ordinal of that enum.
				switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
					case PHONE:
						SwipeUtil.sendSmsSmile(getActivity(), mUser.getPhone(),
								selectedSmile);
					break;
					case EMAIL:
						SwipeUtil.sendEmailSmile(getActivity(), mUser.getEmail(),
								selectedSmile);
					break;
					case SWIPE:
						// For a SWIPE contact, the "OptionDragAction" preference decides whether
						// to leave, overriding the true set before the timer started.
						bExitActivity = SharedPreferencesUtil.getBooelanPreference(
								"OptionDragAction");
					break;
					default:
						break;
				} if (bExitActivity) {
					getActivity().onBackPressed();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// Drops the cached views and listeners. rootView stays set, so a getter called afterwards
		// would search for its view again.
		layoutProfile = null;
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
		imgProfile = null;
		mDragListener = null;
		mTouchListener = null;
		selectedSmile = null;
		DebugUtils.logDebug("Destroy", "SelectorEmoticonFragment");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the center profile layout is handled, since it is the only view that gets this
		// click listener.
		switch (v.getId()) {
			case R.id.layout_image_profile_selector:
				// Clears the lock flag but keeps "SmileIdForEnum". restartLockItem then turns
				// every circle yellow and shows the unlock icon.
				SharedPreferencesUtil.setAppPreference(
						"LockChatSMILE", false);
				restartLockItem();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDragOption(EnumUtil.optChatType optDrag) {
		// Drag and touch go through the same path and differ only in the exit delay taken from
		// AnimUtil.
		setLockedView(AnimUtil.iToExitDrag);
	}

	@Override
	public void onTouchOption(EnumUtil.optChatType optTouch) {
		setLockedView(AnimUtil.iToExitTouch);
	}

	@Override
	public void setTouchSelector(EnumUtil.optChatType optSelector,Object optTouch) {
		// optSelector is ignored, and optTouch must be an optSmileSelect, or the cast throws
		// ClassCastException.
		selectedSmile = (EnumUtil.optSmileSelect) optTouch;
	}

	/**
	 * Every getter below follows this pattern: the first call runs findViewById on rootView and
	 * caches the result, and later calls return the cached view.
	 */
	private RoundedImageView getProfileImage() {
		if (null == imgProfile) {
			imgProfile = (RoundedImageView) rootView.findViewById(R.id.img_profile_selector);
		}
		return imgProfile;
	}

	/**
	 * The sixteen circle getters map one to one onto the layout ids and are the only way the rest
	 * of the class reaches these views.
	 */
	private RelativeLayout getLayoutSmileOne() {
		if(null == layoutSmileOne) {
			layoutSmileOne = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_one);
		}
		return layoutSmileOne;
	}

	private RelativeLayout getLayoutSmileTwo(){
		if(null == layoutSmileTwo) {
			layoutSmileTwo = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_two);
		}
		return layoutSmileTwo;
	}

	private RelativeLayout getLayoutSmileThree(){
		if(null == layoutSmileThree) {
			layoutSmileThree = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_three);
		}
		return layoutSmileThree;
	}
	private RelativeLayout getLayoutSmileFour(){
		if(null == layoutSmileFour) {
			layoutSmileFour = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_four);
		}
		return layoutSmileFour;
	}
	private RelativeLayout getLayoutSmileFive(){
		if(null == layoutSmileFive) {
			layoutSmileFive = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_five);
		}
		return layoutSmileFive;
	}
	private RelativeLayout getLayoutSmileSix(){
		if(null == layoutSmileSix) {
			layoutSmileSix = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_six);
		}
		return layoutSmileSix;
	}
	private RelativeLayout getLayoutSmileSeven(){
		if(null == layoutSmileSeven) {
			layoutSmileSeven = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_seven);
		}
		return layoutSmileSeven;
	}
	private RelativeLayout getLayoutSmileEight(){
		if(null == layoutSmileEight) {
			layoutSmileEight = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_eight);
		}
		return layoutSmileEight;
	}
	private RelativeLayout getLayoutSmileNine(){
		if(null == layoutSmileNine) {
			layoutSmileNine = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_nine);
		}
		return layoutSmileNine;
	}
	private RelativeLayout getLayoutSmileTen(){
		if(null == layoutSmileTen) {
			layoutSmileTen = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_ten);
		}
		return layoutSmileTen;
	}
	private RelativeLayout getLayoutSmileEleven(){
		if(null == layoutSmileEleven) {
			layoutSmileEleven = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_eleven);
		}
		return layoutSmileEleven;
	}
	private RelativeLayout getLayoutSmileTwelve(){
		if(null == layoutSmileTwelve) {
			layoutSmileTwelve = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_twelve);
		}
		return layoutSmileTwelve;
	}
	/**
	 * The field names spell ThirTeen, FourTeen, FiveTeen and SixTeen with a capital T while the
	 * getter names do not, so search for both spellings when editing.
	 */
	private RelativeLayout getLayoutSmileThirteen(){
		if(null == layoutSmileThirTeen) {
			layoutSmileThirTeen = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_thirteen);
		}
		return layoutSmileThirTeen;
	}
	private RelativeLayout getLayoutSmileFourteen(){
		if(null == layoutSmileFourTeen) {
			layoutSmileFourTeen = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_fourteen);
		}
		return layoutSmileFourTeen;
	}
	private RelativeLayout getLayoutSmileFiveteen(){
		if(null == layoutSmileFiveTeen) {
			layoutSmileFiveTeen= (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_fiveteen);
		}
		return layoutSmileFiveTeen;
	}
	/**
	 * Getter for the sixteenth circle, which is also the last case that setLockItem handles.
	 */
	private RelativeLayout getLayoutSmileSixteen(){
		if(null == layoutSmileSixTeen) {
			layoutSmileSixTeen = (RelativeLayout) rootView.findViewById(R.id.layout_circle_smile_sixteen);
		}
		return layoutSmileSixTeen;
	}

	/**
	 * The center profile layout is a drop target in both modes and, in lock mode only, the tap
	 * target that clears the lock.
	 */
	private RelativeLayout getProfileLayout() {
		if ( null == layoutProfile ) {
			layoutProfile = (RelativeLayout) rootView.findViewById(R.id.layout_image_profile_selector);
		}
		return layoutProfile;
	}
}
