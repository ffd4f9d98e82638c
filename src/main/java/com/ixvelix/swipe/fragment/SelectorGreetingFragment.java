/*
 * Shows eight greeting circles around a central profile image and acts when a circle is touched or
 * dropped onto a target. If the activity's intent carries a UserModel, the chosen greeting is sent
 * to that contact by SMS or email once a timer runs out, and the screen may then close. Without
 * one, the screen sets up a lock instead: choosing a greeting stores it in shared preferences and
 * toggles the "LockChatGreetings" flag. GreetingTouchListener and GreetingDragListener report back
 * through the CircleSelectorListener callbacks: setTouchSelector records the picked greeting, and
 * onDragOption or onTouchOption then run setLockedView. Views are looked up lazily and cached in
 * fields that onDestroy clears.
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
import com.ixvelix.swipe.dragdrop.GreetingDragListener;
import com.ixvelix.swipe.dragdrop.GreetingTouchListener;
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

public class SelectorGreetingFragment extends Fragment implements CircleSelectorListener, View.OnClickListener {

    private RelativeLayout layoutTxtOne;
    private RelativeLayout layoutTxtTwo;
    private RelativeLayout layoutTxtThree;
    private RelativeLayout layoutTxtFour;
    private RelativeLayout layoutTxtFive;
    private RelativeLayout layoutTxtSix;
    private RelativeLayout layoutTxtSeven;
    private RelativeLayout layoutTxtEight;
    private RelativeLayout layoutProfile;
    private RoundedImageView imgProfile;
    private View rootView;
    private GreetingDragListener mDragListener;
    private GreetingTouchListener mTouchListener;

    public static final String TAG = "SelectorGreetingFragment";
    /**
     * Greeting most recently reported by setTouchSelector; it stays null until then, and
     * getSelectedGreeting treats null as FIRST.
     */
    private EnumUtil.optMessageTxt optMsgTxt;
    /**
     * Contact read from the intent; null selects lock setup mode in onViewCreated, and
     * setLockedView later replaces it with an empty UserModel.
     */
    private UserModel mUser;
    /**
     * Set true when a contact was supplied, and read in the timer's onFinish to decide on
     * onBackPressed; for SWIPE contacts it is overwritten from "OptionDragAction".
     */
    private boolean bExitActivity;

    /*** Override ***/
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because every lazy view getter searches this root, so none of them may
        // run before this method.
        rootView = inflater.inflate(R.layout.fragment_selector_greeting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Extras can be absent, in which case mUser stays null and the whole screen behaves as
        // lock setup.
        if (getActivity().getIntent().getExtras() != null) {
            mUser = getActivity().getIntent().getExtras().getParcelable(UserModel.TAG);
        }
        mDragListener = new GreetingDragListener(getActivity(), this, EnumUtil.optSizeSelector.NORMAL);
        mTouchListener = new GreetingTouchListener(this, mUser == null);
        if (mUser != null) {
            ImageUtils.initImageloader(getActivity()).displayImage(mUser.getProfilePicURL(), getProfileImage(), ImageUtils.imgBrowseContactOptions());
        } else {
            // In lock mode with the lock on, the stored greeting is grayed so the user sees which
            // one is locked; the center icon then shows the lock state, and tapping it clears the
            // lock through onClick.
            if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings"))
                setLockItem();
            setLockCenter();
            getProfileLayout().setOnClickListener(this);
        }
        getLayoutTxtOne().setOnTouchListener(mTouchListener);
        getLayoutTxtTwo().setOnTouchListener(mTouchListener);
        getLayoutTxtThree().setOnTouchListener(mTouchListener);
        getLayoutTxtFour().setOnTouchListener(mTouchListener);
        getLayoutTxtFive().setOnTouchListener(mTouchListener);
        getLayoutTxtSix().setOnTouchListener(mTouchListener);
        getLayoutTxtSeven().setOnTouchListener(mTouchListener);
        getLayoutTxtEight().setOnTouchListener(mTouchListener);
        // The profile layout and all eight circles accept drops, while only the eight circles
        // start touches.
        getProfileLayout().setOnDragListener(mDragListener);
        getLayoutTxtOne().setOnDragListener(mDragListener);
        getLayoutTxtTwo().setOnDragListener(mDragListener);
        getLayoutTxtThree().setOnDragListener(mDragListener);
        getLayoutTxtFour().setOnDragListener(mDragListener);
        getLayoutTxtFive().setOnDragListener(mDragListener);
        getLayoutTxtSix().setOnDragListener(mDragListener);
        getLayoutTxtSeven().setOnDragListener(mDragListener);
        getLayoutTxtEight().setOnDragListener(mDragListener);
    }


    /**
     * Resets all eight circles to purple and refreshes the center icon; callers run this before
     * setLockItem, so at most one circle ends up gray.
     */
    private void restartLockItem() {
        getLayoutTxtOne().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtTwo().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtThree().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtFour().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtFive().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtSix().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtSeven().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        getLayoutTxtEight().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_purple_x));
        setLockCenter();
    }

    private void setLockItem() {
        // Reads back the index that getSelectedGreeting stored, so it must lie in 0..7, and the
        // mapping stays right only while the enum lists FIRST to EIGHT in that order; a stored 5
        // then grays the sixth circle.
        EnumUtil.optMessageTxt optMessageTxt = EnumUtil.optMessageTxt.values()[
                SharedPreferencesUtil.getIntPreference("GreetingMessageIdForEnum")];
        switch (optMessageTxt) {
            case FIRST:
                getLayoutTxtOne().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case SECOND:
                getLayoutTxtTwo().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case THIRD:
                getLayoutTxtThree().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case FOUR:
                getLayoutTxtFour().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case FIVE:
                getLayoutTxtFive().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case SIX:
                getLayoutTxtSix().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case SEVEN:
                getLayoutTxtSeven().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
            case EIGHT:
                getLayoutTxtEight().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_x));
                break;
        }
    }

    /**
     * The center icon follows the stored flag alone, so it must be called again after every change
     * to "LockChatGreetings".
     */
    private void setLockCenter() {
        if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings"))
            getProfileImage().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_7));
        else
            getProfileImage().setImageDrawable(getResources().getDrawable(R.drawable.unlock));
    }

    /**
     * In lock setup mode this toggles the lock; with a contact it only marks the screen to close,
     * and in both cases it starts a timer of iTimeToExit milliseconds.
     */
    private void setLockedView(int iTimeToExit) {
        if (getActivity().getIntent().getParcelableExtra(UserModel.TAG) == null) {
            boolean bLockChat = SharedPreferencesUtil.getBooelanPreference("LockChatGreetings");
            // Picking the greeting that is already locked gives false and unlocks; any other pick,
            // or any pick while unlocked, gives true. Example: locked on "Hey", tapping SECOND
            // unlocks, while tapping THIRD locks on "Sup".
            if (SharedPreferencesUtil.getStringPreference("GreetingMessageToSendInThePush").equals
                    (getSelectedGreeting(false)) && bLockChat)
                bLockChat = !bLockChat ? true : false;
            else
                bLockChat = true;
            // Saves the greeting only when locking, so unlocking leaves the stored text and index
            // untouched.
            getSelectedGreeting(bLockChat);
            SharedPreferencesUtil.setAppPreference("LockChatGreetings", bLockChat);
            // Reset first, then gray the new item, so a previously locked circle does not stay
            // gray.
            restartLockItem();
            if (bLockChat)
                setLockItem();
            // This lets the null check in onFinish pass. Lock setup mode is read from the intent,
            // so later calls on this screen toggle the lock as well.
            mUser = new UserModel();
        } else bExitActivity = true;

        // The 500 ms tick interval has no effect, because onTick is empty; only onFinish acts.
        new CountDownTimer(iTimeToExit, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // The fragment may already be detached when the delay ends, so nothing runs
                // without an activity.
                if (getActivity() != null && mUser != null) {
                    // The user's type is used as an ordinal into optBrowseContacts, so it must be
                    // a valid index into that enum.
                    switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                        case PHONE:
                            SwipeUtil.sendSmsTxt(getActivity(), mUser.getPhone(), getSelectedGreeting(false));
                            break;
                        case EMAIL:
                            SwipeUtil.sendEmailTxt(getActivity(), mUser.getEmail(), getSelectedGreeting(false));
                            break;
                        case SWIPE:
                            // Nothing is sent for SWIPE here; whether the screen closes depends
                            // only on the stored preference.
                            bExitActivity = SharedPreferencesUtil.getBooelanPreference("OptionDragAction");
                            break;
                    }
                    if (bExitActivity)
                        getActivity().onBackPressed();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the profile layout is handled, and it gets this listener only in lock setup mode.
        switch (v.getId()) {
            case R.id.layout_image_profile_selector:
                // Clears the lock but keeps the stored greeting text and index, so a later
                // identical pick compares against them.
                SharedPreferencesUtil.setAppPreference("LockChatGreetings", false);
                restartLockItem();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /*** End Override ***/


    /*** Start Implementation ***/
    @Override
    public void onDragOption(EnumUtil.optChatType optDrag) {
        setLockedView(AnimUtil.iToExitDrag);
    }

    @Override
    public void onTouchOption(EnumUtil.optChatType optTouch) {
        setLockedView(AnimUtil.iToExitTouch);
    }

    @Override
    public void setTouchSelector(EnumUtil.optChatType optSelector, Object optTouch) {
        // The Object must be an optMessageTxt or the cast throws; setLockedView reads this value
        // through getSelectedGreeting, so it must be set before a drag or touch callback arrives.
        optMsgTxt = ((EnumUtil.optMessageTxt) optTouch);
    }
    /*** End Implementation ***/

    private String getSelectedGreeting(boolean savePreferences) {
        // Maps the selection to its display text and a 0..7 index; for example, SIX yields "Yeah"
        // and 5.
        String sGreeting = "";
        int iMessage = 0;
        // Writes the default back into the field, so later calls also see FIRST.
        if (optMsgTxt == null)
            optMsgTxt = EnumUtil.optMessageTxt.FIRST;
        switch (optMsgTxt) {
            case FIRST:
                sGreeting = "Yo";
                iMessage = 0;
                break;
            case SECOND:
                sGreeting = "Hey";
                iMessage = 1;
                break;
            case THIRD:
                sGreeting = "Sup";
                iMessage = 2;
                break;
            case FOUR:
                sGreeting = "Cool";
                iMessage = 3;
                break;
            case FIVE:
                sGreeting = "Lol";
                iMessage = 4;
                break;
            case SIX:
                sGreeting = "Yeah";
                iMessage = 5;
                break;
            case SEVEN:
                sGreeting = "Ok";
                iMessage = 6;
                break;
            case EIGHT:
                sGreeting = "Thanks";
                iMessage = 7;
                break;
        }
        // Only with true does it log an analytics event and store both the text, compared in
        // setLockedView, and the index, read by setLockItem.
        if (savePreferences) {
            GoogleAnalyticsUtil.trackEvent("Lock Screen", "Greeting", sGreeting);
            SharedPreferencesUtil.setAppPreference("GreetingMessageToSendInThePush", sGreeting);
            SharedPreferencesUtil.setAppPreference("GreetingMessageIdForEnum", iMessage);
        }
        return sGreeting;
    }

    @Override
    public void onDestroy() {
        // Cached views are dropped here; the getters would search rootView again if called
        // afterwards.
        layoutTxtOne = null;
        layoutTxtTwo = null;
        layoutTxtThree = null;
        layoutTxtFour = null;
        layoutTxtFive = null;
        layoutTxtSix = null;
        layoutTxtSeven = null;
        layoutTxtEight = null;
        layoutProfile = null;
        imgProfile = null;
        mDragListener = null;
        mTouchListener = null;
        optMsgTxt = null;
        mUser = null;
        DebugUtils.logDebug("Destroy", "SelectorGreetingFragment");
        super.onDestroy();
    }

    /*** get Views ***/
    private RoundedImageView getProfileImage() {
        // Each getter looks its view up once and reuses the cached field after that.
        if (imgProfile == null)
            imgProfile = (RoundedImageView) rootView.findViewById(R.id.img_profile_selector);
        return imgProfile;
    }

    private RelativeLayout getLayoutTxtOne() {
        if (layoutTxtOne == null)
            layoutTxtOne = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_one);
        return layoutTxtOne;
    }

    private RelativeLayout getLayoutTxtTwo() {
        if (layoutTxtTwo == null)
            layoutTxtTwo = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_two);
        return layoutTxtTwo;
    }

    private RelativeLayout getLayoutTxtThree() {
        if (layoutTxtThree == null)
            layoutTxtThree = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_three);
        return layoutTxtThree;
    }

    private RelativeLayout getLayoutTxtFour() {
        if (layoutTxtFour == null)
            layoutTxtFour = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_four);
        return layoutTxtFour;
    }

    private RelativeLayout getLayoutTxtFive() {
        if (layoutTxtFive == null)
            layoutTxtFive = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_five);
        return layoutTxtFive;
    }

    private RelativeLayout getLayoutTxtSix() {
        if (layoutTxtSix == null)
            layoutTxtSix = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_six);
        return layoutTxtSix;
    }

    private RelativeLayout getLayoutTxtSeven() {
        if (layoutTxtSeven == null)
            layoutTxtSeven = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_seven);
        return layoutTxtSeven;
    }

    private RelativeLayout getLayoutTxtEight() {
        if (layoutTxtEight == null)
            layoutTxtEight = (RelativeLayout) rootView.findViewById(R.id.layout_circle_txt_eight);
        return layoutTxtEight;
    }

    /**
     * The same id is matched in onClick, so changing it in the layout means changing both places.
     */
    private RelativeLayout getProfileLayout() {
        if (layoutProfile == null)
            layoutProfile = (RelativeLayout) rootView.findViewById(R.id.layout_image_profile_selector);
        return layoutProfile;
    }
    /*** End get Views ***/
}
