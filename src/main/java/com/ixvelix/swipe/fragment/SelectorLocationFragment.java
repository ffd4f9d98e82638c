/*
 * Lets the user pick one of four location circles (first, second, current, custom) by touch or
 * drag, and then either sends that location to a contact or locks and unlocks it as the chat
 * location. The contact comes as a UserModel extra on the activity's intent. Without it the screen
 * is in lock mode and keeps its state in SharedPreferences under LockChatLocation,
 * LocationIdForEnum and LocationToShare. The touch and drag listeners report to this fragment:
 * setTouchSelector stores the chosen circle, and onTouchOption or onDragOption then run
 * setLockedView. setLockedView writes the preferences and hands over to exitActivity, whose timer
 * sends, opens LocationActivity for a custom place, or finishes the activity.
 */
package com.ixvelix.swipe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.activity.LocationActivity;
import com.ixvelix.swipe.dragdrop.LocatorDragListener;
import com.ixvelix.swipe.dragdrop.LocatorTouchListener;
import com.ixvelix.swipe.listener.CircleSelectorListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AnimUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.LocatorUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.widget.RoundedImageView;
import com.google.android.gms.maps.model.LatLng;

public class SelectorLocationFragment extends Fragment implements CircleSelectorListener, View.OnClickListener {

    public static final String TAG = "SelectorLocationFragment";

    private View rootView;
    private RoundedImageView imgProfile;
    private LocatorDragListener mDragListener;
    private LocatorTouchListener mTouchListener;

    private RelativeLayout layoutLocationOne;
    private RelativeLayout layoutLocationTwo;
    private RelativeLayout layoutLocationCurrent;
    private RelativeLayout layoutLocationCustom;
    private RelativeLayout layoutProfile;
    /**
     * The circle chosen last, set by setTouchSelector. setLockedView may switch it from CUSTOM to
     * FIRST, and the timer in exitActivity reads it when it fires.
     */
    private EnumUtil.optSelectorLocation optMsgSelector;
    /**
     * The contact from the intent extra. In lock mode it stays null until exitActivity puts a
     * blank UserModel here for the timer to read.
     */
    private UserModel mUser;

    /**
     * Whether the timer finishes the activity. exitActivity sets it true when a contact is
     * present, and the SWIPE case overwrites it from the OptionDragAction preference.
     */
    private boolean bExitActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_selector_geo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getExtras() is null when the activity was started without extras; mUser then stays null
        // and the screen works in lock mode.
        if (getActivity().getIntent().getExtras() != null) {
            mUser = getActivity().getIntent().getExtras().getParcelable(UserModel.TAG);
        }

        mDragListener = new LocatorDragListener(getActivity(), this, EnumUtil.optSizeSelector.NORMAL);
        // The second argument is true only in lock mode, when no contact was passed.
        mTouchListener = new LocatorTouchListener(this, (mUser == null));
        if (mUser != null) {
            // With a contact the centre shows their picture and gets no click handler, so it
            // cannot unlock anything.
            ImageUtils
                    .initImageloader(getActivity())
                    .displayImage(mUser.getProfilePicURL(), getProfileImage(),
                            ImageUtils.imgBrowseContactOptions());

        } else {
            // In lock mode the saved circle is grayed, and the centre shows a lock or unlock icon
            // that matches LockChatLocation.
            if (SharedPreferencesUtil
                    .getBooelanPreference("LockChatLocation")) {
                setLockItem();
            }
            setLockCenter();

            getProfileLayout().setOnClickListener(this);
        }

        // All four circles share one touch listener and one drag listener. The centre also takes
        // drags, so it is a drop target, but it gets no touch listener here.
        getLayoutLocationOne().setOnTouchListener(mTouchListener);
        getLayoutLocationTwo().setOnTouchListener(mTouchListener);
        getLayoutLocationCurrent().setOnTouchListener(mTouchListener);
        getLayoutLocationCustom().setOnTouchListener(mTouchListener);

        getProfileLayout().setOnDragListener(mDragListener);
        getLayoutLocationOne().setOnDragListener(mDragListener);
        getLayoutLocationTwo().setOnDragListener(mDragListener);
        getLayoutLocationCurrent().setOnDragListener(mDragListener);
        getLayoutLocationCustom().setOnDragListener(mDragListener);
    }

    /**
     * Puts all four circles back to the indigo background and refreshes the centre icon. Callers
     * run it before graying the locked circle again, so that at most one circle stays gray.
     */
    private void restartLockItem() {
        getLayoutLocationOne().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.btn_indigo_x));
        getLayoutLocationTwo().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.btn_indigo_x));
        getLayoutLocationCurrent().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.btn_indigo_x));
        getLayoutLocationCustom().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.btn_indigo_x));
        setLockCenter();
    }

    /**
     * Grays the circle whose enum ordinal is saved in LocationIdForEnum; for example, if SECOND
     * was saved, only the second circle turns gray. It does not reset the other circles.
     */
    private void setLockItem() {
        switch (EnumUtil.optSelectorLocation.values()[SharedPreferencesUtil
                .getIntPreference("LocationIdForEnum")]) {
            case CURRENT:
                getLayoutLocationCurrent().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case CUSTOM:
                getLayoutLocationCustom().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case FIRST:
                getLayoutLocationOne().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case SECOND:
                getLayoutLocationTwo().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.btn_gray_x));
                break;
        }
    }

    /**
     * The centre icon follows LockChatLocation: the lock image when the flag is true, the unlock
     * image when it is false.
     */
    private void setLockCenter() {
        if (SharedPreferencesUtil
                .getBooelanPreference("LockChatLocation")) {
            getProfileImage().setImageDrawable(
                    getResources().getDrawable(R.drawable.action_icons_0000_layer_7));
        } else {
            getProfileImage().setImageDrawable(getResources().getDrawable(R.drawable.unlock));
        }
    }

    /**
     * Applies the selection in optMsgSelector, which setTouchSelector must set first, because a
     * null selector here throws. iTimeToExit is the delay in milliseconds before exitActivity's
     * timer acts.
     */
    private void setLockedView(int iTimeToExit) {
        // With a contact the flag stays true, since the toggle below runs only in lock mode.
        boolean bLockChat = true;

        if(getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null){
            bLockChat = SharedPreferencesUtil
                    .getBooelanPreference("LockChatLocation");

            // selecting the location that is already locked unlocks it, any other selection locks
            if (SharedPreferencesUtil
                    .getIntPreference("LocationIdForEnum") == optMsgSelector
                    .ordinal() && bLockChat) {
                // Worked case: FIRST is saved and locked and the user picks FIRST again, so
                // bLockChat becomes false and the lock is lifted. Picking SECOND instead gives
                // true.
                bLockChat = (bLockChat) ? false : true;
            } else {
                bLockChat = true;
            }
            // The ordinal is saved before the switch; CURRENT saves it below only once there is a
            // location, so without one the locked place stays. setLockItem reads it back through
            // values()[], so the enum's constant order must stay stable.
            if (optMsgSelector != EnumUtil.optSelectorLocation.CURRENT)
                SharedPreferencesUtil.setAppPreference("LocationIdForEnum",
                        optMsgSelector.ordinal());
        }


        switch (optMsgSelector) {
            case CURRENT:

                // Analytics fire only when the result is a lock or a send, not when unlocking.
                if (bLockChat) {
                    GoogleAnalyticsUtil.trackEvent("Lock Screen",
                            "Location", "Current");
                }

                LatLng cLocation = LocatorUtil.getCurrentLocation(getActivity());

                // Without a current location, neither the place, LocationToShare nor the lock flag changes.
                // The activity still exits.
                if (cLocation != null) {
                    if (getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null)
                        SharedPreferencesUtil.setAppPreference("LocationIdForEnum",
                                optMsgSelector.ordinal());
                    // This is the only place in this class that writes LocationToShare, which the
                    // timer later passes to the SMS and email senders.
                    SharedPreferencesUtil.setAppPreference(
                            "LocationToShare",
                            LocatorUtil.getCurrentStringLocation(cLocation));
                    SharedPreferencesUtil.setAppPreference(
                            "LockChatLocation", bLockChat);
                }

                exitActivity(iTimeToExit);

                break;

            case CUSTOM:

                // Both branches leave LockChatLocation false. The SWIPE case in the timer opens
                // LocationActivity only while that flag is false.
                if (bLockChat) {

                    SharedPreferencesUtil.setAppPreference(
                            "LockChatLocation", false);
                    GoogleAnalyticsUtil.trackEvent("Lock Screen",
                            "Location", "Custom");
                } else {
                    // Unlocking a locked custom place: the selector moves to FIRST, so the timer's
                    // custom branches are not taken. LocationIdForEnum still holds CUSTOM's
                    // ordinal, saved above.
                    optMsgSelector = EnumUtil.optSelectorLocation.FIRST;
                    SharedPreferencesUtil.setAppPreference(
                            "LockChatLocation", bLockChat);

                }

                exitActivity(iTimeToExit);

                break;

            case FIRST:
                GoogleAnalyticsUtil.trackEvent("Lock Screen",
                        "Location", "First");

                // In send mode this writes true, but exitActivity clears the flag right after, so
                // a send does not leave a lock behind.
                SharedPreferencesUtil.setAppPreference("LockChatLocation",
                        bLockChat);
                exitActivity(iTimeToExit);
                break;

            case SECOND:
                GoogleAnalyticsUtil.trackEvent("Lock Screen",
                        "Location", "Second");

                SharedPreferencesUtil.setAppPreference("LockChatLocation",
                        bLockChat);
                exitActivity(iTimeToExit);
                break;
        }
    }

    /**
     * Redraws or resets state first, then starts a timer that acts on mUser's type once
     * iTimeToExit milliseconds have passed.
     */
    private void exitActivity(int iTimeToExit) {

        if (getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null) {
            // Lock mode redraws from the preferences just written: all circles go indigo, then the
            // locked one turns gray if the lock is on.
            restartLockItem();
            if (SharedPreferencesUtil
                    .getBooelanPreference("LockChatLocation")) {
                setLockItem();
            }

            // From here on mUser is non-null, so onFinish can read its type. Lock mode is read from
            // the intent, so later selections on this screen toggle the lock as well.
            mUser= new UserModel();
        } else {
            // With a contact the lock flag is cleared and the activity is set to close when the
            // timer fires, unless the SWIPE case overrides bExitActivity.
            SharedPreferencesUtil.setAppPreference("LockChatLocation",
                    false);
            bExitActivity = true;
        }

        // onTick is empty, so the 400 ms tick interval has no effect; only onFinish acts.
        new CountDownTimer(iTimeToExit, 400) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // The fragment may be detached by the time the timer fires (the user left the
                // screen), so getActivity() can be null: then nothing is sent or opened.
                if (getActivity() == null)
                    return;
                // The user type is stored as an ordinal and mapped back through
                // optBrowseContacts.values(), so that enum's constant order must match what
                // UserModel stores.
                switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                    case PHONE:
                        // For PHONE and EMAIL, a custom choice hands over to LocationActivity
                        // instead of sending.
                        if (optMsgSelector != EnumUtil.optSelectorLocation.CUSTOM) {
                            SwipeUtil.sendSmsLocation(getActivity(), mUser.getPhone(),
                                    optMsgSelector, SharedPreferencesUtil
                                    .getStringPreference("LocationToShare"));
                        } else {

                            openCustomLocation();
                        }
                        break;
                    case EMAIL:
                        if (optMsgSelector != EnumUtil.optSelectorLocation.CUSTOM) {

                            SwipeUtil.sendEmailLocation(getActivity(), mUser.getEmail(),
                                    optMsgSelector, SharedPreferencesUtil
                                    .getStringPreference("LocationToShare"));
                        } else {

                            openCustomLocation();
                        }
                        break;
                    case SWIPE:

                        // For SWIPE contacts, whether to close the screen comes from the
                        // OptionDragAction preference rather than from exitActivity.
                        bExitActivity = SharedPreferencesUtil
                                .getBooelanPreference("OptionDragAction");
                        if (optMsgSelector == EnumUtil.optSelectorLocation.CUSTOM&&!SharedPreferencesUtil
                                .getBooelanPreference("LockChatLocation")) {

                            openCustomLocation();
                        }
                        break;

                }

                // In lock mode bExitActivity is false unless the SWIPE case set it, so the screen
                // normally stays open after a lock change.
                if (getActivity() != null && bExitActivity) {
                    getActivity().finish();
                }

            }
        }.start();
    }

    /**
     * Starts LocationActivity with MAINCHAT as BackActivity and the intent's contact, which is
     * null in lock mode. finish() only schedules the close, so startActivity on the same activity
     * still runs.
     */
    private void openCustomLocation() {
        Intent iCustomLocation = new Intent(getActivity(), LocationActivity.class);
        iCustomLocation.putExtra("BackActivity", EnumUtil.optBackBrowse.MAINCHAT);
        // The contact this screen was opened for, none in lock mode (mUser is then only the
        // placeholder set in exitActivity), so that LocationActivity locks the place it saves.
        iCustomLocation.putExtra(UserModel.TAG, (UserModel) getActivity().getIntent().getParcelableExtra(UserModel.TAG));
        getActivity().finish();
        getActivity().startActivity(iCustomLocation);
    }

    @Override
    public void onClick(View v) {
        // Only the centre view is registered for clicks, and only in lock mode. A tap clears the
        // lock and redraws every circle indigo with the unlock icon.
        switch (v.getId()) {

            case R.id.layout_image_profile_selector:
                SharedPreferencesUtil.setAppPreference("LockChatLocation",
                        false);
                restartLockItem();
                break;

        }
    }

    /**
     * Drops the cached views, the listeners and the selector. rootView is kept, so the getters
     * would look the views up again.
     */
    @Override
    public void onDestroy() {

        layoutLocationOne = null;
        layoutLocationTwo = null;
        layoutLocationCurrent = null;
        layoutLocationCustom = null;
        layoutProfile = null;
        imgProfile = null;
        mDragListener = null;
        mTouchListener = null;

        optMsgSelector = null;

        DebugUtils.logDebug("Destroy", "SelectorLocationFragment");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A drop and a tap end the same way. They differ only in the exit delay, AnimUtil.iToExitDrag
     * or AnimUtil.iToExitTouch.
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
     * Stores the chosen circle for setLockedView. optTouch must be an optSelectorLocation, or the
     * cast throws ClassCastException.
     */
    @Override
    public void setTouchSelector(EnumUtil.optChatType optSelector, Object optTouch) {
        optMsgSelector = (EnumUtil.optSelectorLocation) optTouch;
    }

    /**
     * Each view is found once from rootView and then cached, so the getters need onCreateView to
     * have run. The five getters below all follow this pattern.
     */
    private RoundedImageView getProfileImage() {
        if (imgProfile == null) {
            imgProfile = (RoundedImageView) rootView.findViewById(R.id.img_profile_selector);
        }

        return imgProfile;
    }

    private RelativeLayout getLayoutLocationOne() {
        if (layoutLocationOne == null) {
            layoutLocationOne = (RelativeLayout) rootView
                    .findViewById(R.id.layout_circle_location_one);
        }
        return layoutLocationOne;
    }

    private RelativeLayout getLayoutLocationTwo() {
        if (layoutLocationTwo == null) {
            layoutLocationTwo = (RelativeLayout) rootView
                    .findViewById(R.id.layout_circle_location_two);
        }
        return layoutLocationTwo;
    }

    private RelativeLayout getLayoutLocationCurrent() {
        if (layoutLocationCurrent == null) {
            layoutLocationCurrent = (RelativeLayout) rootView
                    .findViewById(R.id.layout_circle_location_current);
        }
        return layoutLocationCurrent;
    }

    private RelativeLayout getLayoutLocationCustom() {
        if (layoutLocationCustom == null) {
            layoutLocationCustom = (RelativeLayout) rootView
                    .findViewById(R.id.layout_circle_location_custom);
        }
        return layoutLocationCustom;
    }

    private RelativeLayout getProfileLayout() {
        if (layoutProfile == null) {
            layoutProfile = (RelativeLayout) rootView
                    .findViewById(R.id.layout_image_profile_selector);
        }
        return layoutProfile;
    }
}
