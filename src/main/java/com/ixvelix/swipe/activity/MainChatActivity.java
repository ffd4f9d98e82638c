/*
 * Runs the main chat screen: a contact list, six action tiles (greeting, location, picture, text,
 * emoji, trash) and a promo-app drawer. The shared drag and touch listeners report back through
 * onDragDrop, setTouchSelector, onTouchSelected and onChatOption. Each of these first stores the
 * chosen action in optEvent, then dispatches on it. Each send method looks up the target contact
 * from a preference id and branches on contact type and on a per-action "Lock…" preference: locked
 * actions send preset content at once, unlocked ones open a selector, dialog or full chat.
 * onResume rebuilds the list and tile previews from preferences, and the view getters cache their
 * views lazily.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.crosspromosdk.IOnCrossPromoStateChangeListener;
import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.ChatContactListAdapter;
import com.ixvelix.swipe.adapter.DrawerMainChatListAdapter;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.dragdrop.MainChatDragListener;
import com.ixvelix.swipe.dragdrop.MainChatTouchListener;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogTxtConfirmation;
import com.ixvelix.swipe.listener.ChatEventListener;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.MainChatSelectorListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AppRaterUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.NotificationUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestSwipeNonUsers;
import com.ixvelix.swipe.webclient.request.RequestSwipeUsers;
import com.ixvelix.swipe.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sessionm.api.SessionM;

import java.util.ArrayList;

/**
 * Acts as the listener for the contact adapter, the tile drag and touch listeners, and its own
 * toolbar and menu clicks, so most user actions end up in its callback methods.
 */
public class MainChatActivity extends MainActivity implements ChatEventListener, MainChatSelectorListener, View.OnClickListener {

    public static final String TAG = "MainChatActivity";


    private RelativeLayout layoutFooter, layoutChatHi, layoutChatGeo, layoutChatPicture, layoutChatPaste, layoutChatTrash, layoutChatSmile, layoutChatBye, layoutToolbarDrawer;
    private TextView txtUserName, textViewLollyEmoticonPreview, txtViewChatGreeting, txtViewChatLocation, txtDrawerNumber, txtSessionMNumber, txtDrawerHey, txtChatTxt;
    private ImageView imgLockGreetings, imgLockPic, imgLockSmile, imgLockLocation, imgLockTxt, imgArrowRight, imgArrowLeft;
    private ChatContactListAdapter mAdapter;
    private ListView lstViewContact;
    private MainChatDragListener dragListener;
    private MainChatTouchListener touchListener;
    private FragmentDialogTxtConfirmation fdUrlConfirmation;
    private RoundedImageView imgRoundTxtChat, imgLocationPreview, imgSmilePreview, imgUserPicture, imgPreview, imgChatTxt;
    /**
     * Chat contacts loaded from the DAO in onResume; clearRemovedData edits this list and then
     * refills the adapter from it, so the two stay in step only through that refill.
     */
    private ArrayList<UserModel> aUsers;
    /**
     * Last contact looked up by a send or remove method. It is overwritten on every lookup, and
     * openAdvanceChat reads it only when its timer fires.
     */
    private UserModel mUser;
    private UserDAO userDao;
    /**
     * Action selected by a drag or touch. onChatOption() and onTouchSelected switch on it, so one
     * of onDragDrop or setTouchSelector must have set it first, because a switch on a null enum
     * throws NullPointerException.
     */
    private EnumUtil.optMainChatEvent optEvent;
    private View addContactView;

    private Toolbar mToolBar;

    private RippleView menuItemDashboard, menuItemSessionM, menuItemContact, menuItemProfile;

    private DrawerMainChatListAdapter aListDrawer;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * True while the loading dialog for a contact download is shown. Request completions are
     * ignored unless it is set, and onFinished clears it.
     */
    private boolean bLoaderOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);

        // The toolbar comes from the layout, so setContentView must run before this lookup.
        setSupportActionBar(getToolbar());

        //Setup Drawer Related Constructors
        getListDrawer().setAdapter(getAdapterListDrawer());

        getListDrawer().setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Closes the drawer first, then launches the promo app whose row was tapped; the
                // position indexes straight into the drawer adapter.
                if(position >= 0) {
                    getDrawerLayout().closeDrawer(getListDrawer());
                    openIxveLixApp(position);
                }
            }
        });

        // The DAO must exist before addRobotContact below and before onResume, which both use it.
        userDao = new UserDAO();
        // One touch listener and one drag listener instance are shared by all six action tiles,
        // and each reports back to this activity.
        touchListener = new MainChatTouchListener(this);
        dragListener = new MainChatDragListener(this, this);

        getListViewContact().setAdapter(getContactAdapter());
        // Row clicks are switched off; contact events come instead through the ChatEventListener
        // set on the adapter in getContactAdapter.
        getListViewContact().setOnItemClickListener(null);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings
        // (the two true flags), which keeps avatar loading from stalling scrolling.
        getListViewContact().setOnScrollListener(new PauseOnScrollListener(ImageUtils.initImageloader(this), true, true));

        // Every tile gets both listeners, so it can be dragged onto a contact as well as act as a
        // drop target or a tap target.
        getLayoutChatHi().setOnDragListener(dragListener);
        getLayoutChatHi().setOnTouchListener(touchListener);

        getLayoutChatGeo().setOnDragListener(dragListener);
        getLayoutChatGeo().setOnTouchListener(touchListener);

        getLayoutChatPicture().setOnDragListener(dragListener);
        getLayoutChatPicture().setOnTouchListener(touchListener);

        getLayoutChatUrl().setOnDragListener(dragListener);
        getLayoutChatUrl().setOnTouchListener(touchListener);

        getLayoutChatSmile().setOnDragListener(dragListener);
        getLayoutChatSmile().setOnTouchListener(touchListener);

        getLayoutChatTrash().setOnDragListener(dragListener);
        getLayoutChatTrash().setOnTouchListener(touchListener);

        // The footer's add button, the drawer button and the four menu ripples all route to
        // onClick; only the drawer id is handled there directly, and the rest go through
        // openMenuItem.
        getLayoutAdd().setOnClickListener(this);

        getLayoutToolbarDrawer().setOnClickListener(this);

        getMenuItemDashboard().setOnClickListener(this);
        getMenuItemSessionM().setOnClickListener(this);
        getMenuItemContact().setOnClickListener(this);
        getMenuItemProfile().setOnClickListener(this);


        SharedPreferencesUtil.setAppPreference("OptionDragAction", true);
        DebugUtils.logDebug("Create", "MainChatActivity");
        //Restart Values, so the user is always allowed to do any chat action
        SwipeUtil.restartChatActions();

        //Load CrossPromo SDK
        if(getAdapterListDrawer().isEmpty()) {
            CrossPromo.requestData(this);
        }
        // Each callback replaces the whole drawer list (clear, then addAll), so repeated callbacks
        // do not stack duplicates. The adapter is filled on the callback's thread, while the badge
        // refresh is posted to the UI thread.
        CrossPromo.setOnCrossPromoStateChangeListener(new IOnCrossPromoStateChangeListener() {
            @Override
            public void onChange(final ArrayList<CrossPromoItem> arrayList, int i) {

                //Populate ListView in the Drawer Layout
                getAdapterListDrawer().clear();
                getAdapterListDrawer().addAll(arrayList);

                //Update MainChatActivity on the UI Thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateToolBarAppNumber();
                    }
                });

            }
        });

        // Initial badge pass: with no promo items yet, this hides the drawer button until the
        // listener supplies data.
        updateToolBarAppNumber();


        //Add Swipe Bot Contact to the contact list
        addRobotContact();

        // Hides the hint arrows at start if earlier drags already recorded that they should be
        // hidden.
        setArrowsVisible();


        //Attempt to Rate App
        AppRaterUtil.rateApp(this);

    }

    /**
     * Sends the greeting to the contact whose id is stored under "chatUserId". The contact type is
     * read as an ordinal into optBrowseContacts, so a stored type outside that enum's range
     * throws. Email and phone contacts get the email or SMS greeting when LockChatGreetings is
     * set, and the message selector otherwise. Every other type gets an in-app message built from
     * the stored greeting text, or the full chat screen when unlocked.
     */
    private void sendGreetingMessage() {

        // The lookup always passes PHONE as the category and only the stored id varies; the
        // returned contact's own type drives the switch below.
        mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                SharedPreferencesUtil.getIntPreference("chatUserId"));

        if(mUser != null) {
            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case EMAIL:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings")) {
                        SwipeUtil.sendEmailGreeting(this, mUser.getEmail());
                        GoogleAnalyticsUtil.trackEvent("Chat", "Email", "Greeting");
                    } else {
                        openChatOptions(mUser);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Greeting");
                    }
                    break;
                case PHONE:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings")) {
                        SwipeUtil.sendSmsGreeting(this, mUser.getPhone());
                        GoogleAnalyticsUtil.trackEvent("Chat", "Phone", "Greeting");
                    } else {
                        openChatOptions(mUser);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Greeting");
                    }
                    break;
                default:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings")) {
                        GoogleAnalyticsUtil.trackEvent("Chat", "Push", "Greeting");
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe locked action", "Greeting");
                        SwipeUtil.sendChatMessage(this, mUser, EnumUtil.optMessagesType.GREETING, true,
                                SharedPreferencesUtil.getStringPreference("GreetingMessageToSendInThePush"));
                        // Only the in-app path records the chat date in the DAO; the email and SMS
                        // paths never touch it.
                        userDao.updateDateChatUser(mUser.getUserId());
                    } else {
                        openAdvanceChat();
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Greeting");
                    }
                    break;
            }
        }
    }

    /**
     * Same flow as the greeting, for a picture. In-app sends use the path stored under
     * "chatPreviewPicturePath", and email and SMS go through their own helpers.
     */
    private void sendPicture() {

        mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                SharedPreferencesUtil.getIntPreference("chatUserId"));

        if(mUser != null) {
            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case EMAIL:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture")) {
                        SwipeUtil.sendEmailPicture(this, mUser.getEmail());
                        GoogleAnalyticsUtil.trackEvent("Chat", "Email", "Picture");
                    } else {
                        openChatOptions(mUser);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Picture");
                    }
                    break;
                case PHONE:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture")) {
                        SwipeUtil.sendSmsPicture(this, mUser.getPhone());
                        GoogleAnalyticsUtil.trackEvent("Chat", "Phone", "Picture");
                    } else {
                        openChatOptions(mUser);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Picture");
                    }
                    break;
                default:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture")) {

                        // The Runnable needs a final reference, and copying the contact here also
                        // keeps the send bound to this contact even if mUser is reassigned by a
                        // later lookup before the background thread runs.
                        final UserModel user = mUser;
                        Application.getInstance().runThread(new Runnable() {
                            @Override
                            public void run() {
                                GoogleAnalyticsUtil.trackEvent("Chat", "Push", "Picture");
                                GoogleAnalyticsUtil.trackEvent("Chat", "Swipe locked action", "Picture");
                                SwipeUtil.sendPushPicture(MainChatActivity.this, user, null, true,
                                        SharedPreferencesUtil.getStringPreference("chatPreviewPicturePath"));
                            }
                        });

                        // Runs on the calling thread right after the send is queued, so the date
                        // is recorded whether or not the background send later succeeds.
                        userDao.updateDateChatUser(mUser.getUserId());
                    } else {
                        openAdvanceChat();
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Picture");
                    }
                    break;
            }
        }
    }

    /**
     * Emoji variant of the send flow. The emoji comes from the ordinal stored under
     * "SmileIdForEnum", which must be within optSmileSelect's range. Unlocked email and phone
     * contacts open the selector without an analytics event.
     */
    private void sendSmile() {

        mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                SharedPreferencesUtil.getIntPreference("chatUserId"));

        if(mUser != null) {
            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case EMAIL:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatSMILE")) {
                        SwipeUtil.sendEmailSmile(this, mUser.getEmail(),
                                EnumUtil.optSmileSelect.values()[SharedPreferencesUtil.getIntPreference("SmileIdForEnum")]);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Email", "Emoji");
                    } else {
                        openChatOptions(mUser);
                    }
                    break;
                case PHONE:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatSMILE")) {
                        SwipeUtil.sendSmsSmile(this, mUser.getPhone(),
                                EnumUtil.optSmileSelect.values()[SharedPreferencesUtil.getIntPreference("SmileIdForEnum")]);
                        GoogleAnalyticsUtil.trackEvent("Chat", "Phone", "Emoji");
                    } else {
                        openChatOptions(mUser);
                    }
                    break;
                default:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatSMILE")) {
                        GoogleAnalyticsUtil.trackEvent("Chat", "Push", "Emoji");
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe locked action", "Emoji");
                        SwipeUtil.sendChatEmoticon(this, mUser, true,
                                EnumUtil.optSmileSelect.values()[SharedPreferencesUtil.getIntPreference("SmileIdForEnum")]);
                        userDao.updateDateChatUser(mUser.getUserId());
                    } else {
                        openAdvanceChat();
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Emoji");
                    }
                    break;
            }
        }
    }

    /**
     * Location variant of the send flow. It combines the optSelectorLocation ordinal stored under
     * "LocationIdForEnum" with the string under "LocationToShare", and all three send paths pass
     * both.
     */
    private void sendLocation() {

        mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                SharedPreferencesUtil.getIntPreference("chatUserId"));

        if(mUser != null) {

            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case EMAIL:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatLocation")) {
                        SwipeUtil.sendEmailLocation(this, mUser.getEmail(),
                                EnumUtil.optSelectorLocation.values()[SharedPreferencesUtil.getIntPreference("LocationIdForEnum")],
                                SharedPreferencesUtil.getStringPreference("LocationToShare"));
                        GoogleAnalyticsUtil.trackEvent("Chat", "Email", "Geo");
                    } else {
                        openChatOptions(mUser);
                    }
                    break;
                case PHONE:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatLocation")) {
                        SwipeUtil.sendSmsLocation(this, mUser.getPhone(),
                                EnumUtil.optSelectorLocation.values()[SharedPreferencesUtil.getIntPreference("LocationIdForEnum")],
                                SharedPreferencesUtil.getStringPreference("LocationToShare"));
                        GoogleAnalyticsUtil.trackEvent("Chat", "Phone", "Geo");
                    } else {
                        openChatOptions(mUser);
                    }
                    break;
                default:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatLocation")) {
                        GoogleAnalyticsUtil.trackEvent("Chat", "Push", "Geo");
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe locked action", "Geo");
                        SwipeUtil.sendChatLocation(this, mUser, null, true,
                                EnumUtil.optSelectorLocation.values()[SharedPreferencesUtil.getIntPreference("LocationIdForEnum")],
                                SharedPreferencesUtil.getStringPreference("LocationToShare"));
                        userDao.updateDateChatUser(mUser.getUserId());
                    } else {
                        openAdvanceChat();
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Geo");
                    }
                    break;
            }
        }
    }

    /**
     * Text variant of the send flow. Unlike the other actions it reads the contact id from
     * "UserIdForTxt" and sends the string under "ChatMessageTxt". Unlocked email and phone
     * contacts get the text entry dialog rather than the message selector.
     */
    private void sendTxt() {

        int iUser = SharedPreferencesUtil.getIntPreference("UserIdForTxt");
         mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                iUser);

        if(mUser != null) {
            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case EMAIL:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatTxt")) {
                        GoogleAnalyticsUtil.trackEvent("Chat", "Email", "Txt");
                        SwipeUtil.sendEmailTxt(this, mUser.getEmail(),
                                SharedPreferencesUtil.getStringPreference("ChatMessageTxt"));
                    } else {
                        openTxtDialogFragment();
                    }
                    break;
                case PHONE:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatTxt")) {
                        SwipeUtil.sendSmsTxt(this, mUser.getPhone(),
                                SharedPreferencesUtil.getStringPreference("ChatMessageTxt"));
                        GoogleAnalyticsUtil.trackEvent("Chat", "Phone", "Txt");
                    } else {
                        openTxtDialogFragment();
                    }
                    break;
                default:
                    if (SharedPreferencesUtil.getBooelanPreference("LockChatTxt")) {
                        GoogleAnalyticsUtil.trackEvent("Chat", "Push", "Send Txt");
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe locked action", "Txt");
                        SwipeUtil.sendChatTxt(this, mUser, true,
                                SharedPreferencesUtil.getStringPreference("ChatMessageTxt"));
                        userDao.updateDateChatUser(mUser.getUserId());
                    } else {
                        openAdvanceChat();
                        GoogleAnalyticsUtil.trackEvent("Chat", "Swipe unlocked action", "Txt");
                    }
                    break;
            }
        }

    }

    /**
     * Removes the stored contact. SWIPE contacts are only unlinked as friends, ROBOT contacts are
     * left untouched so the bot cannot be deleted, and every other type has its row deleted by
     * rownum. The list and message history are cleared only when the DAO reports success.
     */
    private void removeFriend()
    {

        mUser = userDao.getUserItem(EnumUtil.optBrowseContacts.PHONE,
                SharedPreferencesUtil.getIntPreference("chatUserId"));

        if(mUser != null) {

            switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
                case SWIPE:

                    if(userDao.removeUserFromFriends(mUser)) {
                        clearRemovedData();
                    } else {
                        DebugUtils.logDebug("CHAT ACTIONS", "There was an error removing the user");
                    }

                    break;
                case ROBOT:

                    break;
                default:

                    if(userDao.removeUser(mUser.getRownum())) {
                        clearRemovedData();
                    } else {
                        DebugUtils.logDebug("CHAT ACTIONS", "There was an error removing the user");
                    }

                    break;
            }
        }
    }

    private void clearRemovedData() {

        //Iterate all Users in order to remove the Cell from the ListView
        for(int i = 0; i < aUsers.size(); i++) {

            // Matches on rownum and stops at the first hit, so only one list entry is removed even
            // if several share that rownum.
            if (aUsers.get(i).getRownum() == mUser.getRownum()) {
                GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Delete User");
                aUsers.remove(i);
                break;
            }
        }
        // Refills the adapter from the edited list; without this the deleted row would stay
        // visible until the next onResume.
        getContactAdapter().clear();
        getContactAdapter().addAll(aUsers);
        getContactAdapter().notifyDataSetChanged();

        //Clear Message History
        MessengerDAO mDao = new MessengerDAO();
        // Message history is keyed by user id, while the list row was matched by rownum.
        mDao.clearAllMessages(mUser.getUserId());

        String szRemoveUser = String.format(getResources().getString(R.string.notification_remove_user),
                mUser.getUserName());
        WidgetsUtils.createShortToast(szRemoveUser);
    }

    private void openAdvanceChat() {
        // A 400 ms timer used purely as a delay, with ticks every 200 ms that do nothing. mUser
        // and optEvent are read when it finishes, not when it starts.
        new CountDownTimer(400, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                SwipeUtil.openChatActivity(MainChatActivity.this, MainChatActivity.this.mUser.getUserId(),
                        null, MainChatActivity.this.optEvent);
            }
        }.start();
    }

    /**
     * The parameter hides the mUser field, so the selector gets exactly what the caller passed;
     * onTouchSelected passes null.
     */
    private void openChatOptions(final UserModel mUser) {

        // Same 400 ms delay-only timer as openAdvanceChat, with empty ticks.
        new CountDownTimer(400, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //Remove Action Request for Drag and drop
                //At the MainChatListener
                SharedPreferencesUtil.setAppPreference("DragSwipeActions", false);

                Intent msgSelectorIntent = new Intent(MainChatActivity.this, MessageSelectorActivity.class);
                msgSelectorIntent.putExtra(UserModel.TAG, mUser);
                msgSelectorIntent.putExtra("Type Selector To Open", MainChatActivity.this.optEvent);
                MainChatActivity.this.startActivity(msgSelectorIntent);
            }
        }.start();

    }

    /**
     * Opens the contacts screen, downloading contacts first only when the local DAO has none at
     * all. Verified users fetch with RequestSwipeUsers and others with RequestSwipeNonUsers. On
     * success the FRIEND rows are replaced by the response before navigating. If the user
     * dismisses the loader, all requests are cancelled and any late completion is dropped by the
     * bLoaderOpen check.
     */
    public void getSelectUsers() {
        if (userDao.isEmpty(EnumUtil.optSelectUsers.ALL)) {
            if (SharedPreferencesUtil.getBooelanPreference("isUserVerifiedByCode")) {
                Application.getInstance().dispatchPostRequest(new RequestSwipeUsers(new WebClient.WebClientListener() {
                    @Override
                    public void onComplete(Object response) {
                        //We check that the completion call back it's not being called when the dialog has been canceled
                        if (bLoaderOpen) {
                            // The response is cast to a list of users without checking; the
                            // request type is what determines the payload.
                            final ArrayList<UserModel> aUsers = (ArrayList<UserModel>) response;
                            // userDao is nulled in onDestroy, so a response arriving after the
                            // activity is destroyed goes to the error path instead of writing to
                            // the database.
                            if (userDao != null) {
                                userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
                                userDao.insertAllUsers(aUsers);
                                // Only the verified-user path clears this notification flag.
                                SharedPreferencesUtil.setAppPreference("SingUpToFriendNotification", false);
                                Application.getInstance().hideLoader();
                                super.onComplete(null);
                                openBrowseActivity();
                            } else {
                                super.onError("");
                            }
                        }
                    }

                    @Override
                    public void onError(String aError) {
                        // "RestartUser" shows the account restart widget, a time-out shows
                        // nothing, and any other error shows the generic web services toast.
                        if (aError.equals("RestartUser")) {
                            WidgetsUtils.showRestartAccountWidget(MainChatActivity.this);
                        } else {

                            if(!aError.equals(WebClient.TAG_TIME_OUT)) {
                                WidgetsUtils.createShortToast (R.string.error_webservices);
                            }
                        }
                        super.onError(null);
                    }

                    @Override
                    public void onFinished() {
                        Application.getInstance().hideLoader();
                        bLoaderOpen = false;
                    }
                }));
            } else {
                // Same handling as the verified branch, except it does not touch the
                // "SingUpToFriendNotification" flag.
                Application.getInstance().dispatchPostRequest(new RequestSwipeNonUsers(new WebClient.WebClientListener() {
                    @Override
                    public void onComplete(Object response) {
                        //We check that the completion call back it's not being called when the dialog has been canceled
                        if (bLoaderOpen) {
                            final ArrayList<UserModel> aUsers = (ArrayList<UserModel>) response;
                            if (userDao != null) {
                                userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
                                userDao.insertAllUsers(aUsers);
                                Application.getInstance().hideLoader();
                                super.onComplete(null);
                                openBrowseActivity();
                            } else {
                                super.onError("");
                            }
                        }

                    }

                    @Override
                    public void onError(String aError) {

                        if (aError.equals("RestartUser")) {
                            WidgetsUtils.showRestartAccountWidget(MainChatActivity.this);
                        } else {

                            if(!aError.equals(WebClient.TAG_TIME_OUT)) {
                                WidgetsUtils.createShortToast (R.string.error_webservices);
                            }
                        }
                        super.onError(null);
                    }

                    @Override
                    public void onFinished() {
                        Application.getInstance().hideLoader();
                        bLoaderOpen= false;
                    }
                }));
            }

            // The loader is shown after the request is dispatched, and its confirm callback
            // cancels every pending request.
            Application.getInstance().showLoader(this, new DialogSelectListener() {
                @Override
                public void dialogConfirmation(Object obj) {
                    Application.getInstance().cancelAllRequest();
                }
            });
            // Set last, so the completion guard above only accepts responses that arrive once the
            // loader is up.
            bLoaderOpen = true;
        } else {
            openBrowseActivity();
        }
    }

    private void openBrowseActivity() {
        GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Go to Contacts");
        Intent browseActivity = new Intent(this, BrowseActivity.class);
        // Tells BrowseActivity which back behaviour to use via the optBackBrowse value.
        browseActivity.putExtra("BackBrowse", EnumUtil.optBackBrowse.BACK);
        startActivity(browseActivity);
    }


    /**
     * Counts promo items with a positive badge and drives the toolbar drawer button from that
     * count. Example: three items with badges 0, 2 and 5 give nApps = 2, so "2" is shown and the
     * button is visible. Three items all at 0 keep the button visible but hide the number. An
     * empty adapter hides the button entirely.
     */
    private void updateToolBarAppNumber() {

        //Count the drawer items whose badge is over 0, so we can display the right number
        int nApps = 0;
        for(int i = 0; i < getAdapterListDrawer().getCount(); i++) {
            CrossPromoItem mPromoItem = getAdapterListDrawer().getItem(i);

            if(mPromoItem.getBadgeValue() > 0) {
                nApps++;
            }
        }

        getAdapterListDrawer().getCount();

        //Hide the drawer button when there are no items, otherwise show the badge only when it's over 0
        if(getAdapterListDrawer().getCount() == 0)  {
            getLayoutToolbarDrawer().setVisibility(View.GONE);
            getDrawerNumberText().setVisibility(View.INVISIBLE);
        } else {
            getDrawerNumberText().setText(String.valueOf(nApps));
            if (nApps > 0) {
                getDrawerNumberText().setVisibility(View.VISIBLE);
            } else {
                getDrawerNumberText().setVisibility(View.GONE);
            }
            getLayoutToolbarDrawer().setVisibility(View.VISIBLE);
        }
    }



    /**
     * Method to swap the PreView of the Round Image
     *
     * @param aFilePath Path of the image file
     */
    private void updateImagePreview(String aFilePath) {
        // An empty path leaves the view unchanged; onResume checks for emptiness before calling,
        // so this is a second guard.
        if(!aFilePath.isEmpty()) {
            getRoundedImageView().setVisibility(View.VISIBLE);
            SwipeUtil.setImageToRoundedView(aFilePath, getRoundedImageView(),200);
        }
    }


    private void updateSmilePreview() {
        // Maps the stored emoji ordinal to its preview drawable. The order is not sequential by
        // drawable name, so any new enum value needs its own case here, and an ordinal past the
        // enum's range throws.
        switch (EnumUtil.optSmileSelect.values()[SharedPreferencesUtil.getIntPreference("SmileIdForEnum")]) {
            case FIRST:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_005));
                break;
            case SECOND:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_009));
                break;
            case THIRD:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_010));
                break;
            case FOUR:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_012));
                break;
            case FIVE:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_013));
                break;
            case SIX:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_016));
                break;
            case SEVEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_014));
                break;
            case EIGHT:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_006));
                break;
            case NINE:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_002));
                break;
            case TEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_011));
                break;
            case ELEVEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_004));
                break;
            case TWELVE:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_001));
                break;
            case THIRTEEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_007));
                break;
            case FOURTEEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_015));
                break;
            case FIVETEEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_003));
                break;
            case SIXTEEN:
                getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.emoji_008));
                break;
        }
    }

    /**
     * Records the visit with the item's package name first, then launches the same item; both read
     * the row at this position, so the adapter must not change in between.
     */
    private void openIxveLixApp(int position) {
        //Open CrossPromoApp
        CrossPromo.trackVisit(Application.getInstance(), getAdapterListDrawer().getItem(position).getPackage());
        CrossPromo.launchTargetApp(Application.getInstance(), getAdapterListDrawer().getItem(position));
    }

    /**
     * Method to open the Drawer menu with the Apps Orama list
     */
    private void openDrawer() {
        getDrawerLayout().openDrawer(getListDrawer());
    }

    /**
     * Delays each menu action by 500 ms using a timer whose ticks do nothing, then dispatches on
     * the clicked view id. Ids that match no case do nothing.
     */
    private void openMenuItem(final int menuId) {
        new CountDownTimer(500, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switch (menuId) {
                    case R.id.layout_toolbar_drawer:
                        openDrawer();
                        break;
                    case R.id.ripple_menu_contacts:
                        // The contacts entry may trigger a server download and a loading dialog
                        // before BrowseActivity opens.
                        getSelectUsers();
                        break;
                    case R.id.ripple_menu_session_m:
                        SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
                        break;
                    case R.id.ripple_menu_dashboard:
                        GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Go to Dashboard");
                        Intent cIntent = new Intent(MainChatActivity.this, DashboardActivity.class);
                        MainChatActivity.this.startActivity(cIntent);
                        break;
                    case R.id.ripple_menu_profile:
                        // Logged-in users get the profile screen with a shared-element transition;
                        // everyone else is sent to sign-up.
                        if(SwipeUtil.isUserLogged()) {
                            openBioActivity();
                        } else {
                            SwipeUtil.openSignUpActivity(MainChatActivity.this, false);
                        }
                        break;
                }
            }
        }.start();
    }

    /**
     * Runs the action for the tile stored in optEvent; onDragDrop sets that field just before
     * calling this.
     */
    public void onChatOption() {

        switch (optEvent) {
            case HI:
                sendGreetingMessage();
                break;
            case PICTURE:
                sendPicture();
                break;
            case GEO:
                sendLocation();
                break;
            case TEXT:
                sendTxt();
                break;
            case SMILE:
                sendSmile();
                break;
            case TRASH:
                removeFriend();
                break;
            case NONE:
                break;
        }

    }

    /**
     * Builds the bot contact with the fixed id -12345 and type 3, and upserts it: it updates the
     * row if a ROBOT user with that id exists and inserts it otherwise. Running on every onCreate
     * and onResume keeps exactly one bot row and restores it if it is missing.
     */
    private void addRobotContact() {

        UserModel mRobot = new UserModel();

        mRobot.setUserName("SwipeBot");
        mRobot.setUserId(-12345);
        mRobot.setPhone("0000000001");
        mRobot.setContactName(mRobot.getUserName());
        mRobot.setTypeUser(3);
        mRobot.setIsFriend(1);
        mRobot.setProfilePicURL("drawable://2130839541");
        mRobot.setProfilePic("drawable://2130839541");

        if(userDao.userExist(EnumUtil.optBrowseContacts.ROBOT, String.valueOf(-12345), true)) {
            userDao.updateUser(mRobot, true);
        } else {
            userDao.insertUser(mRobot, true);
        }

    }

    private void openBioActivity() {
        GoogleAnalyticsUtil.trackEvent("Dashboard", "Action","Bio Screen");
           Intent bioActivity = new Intent(this, BioActivity.class);
           // The profile picture view and the transition name string form the shared element, so
           // BioActivity must use the same transition name for the animation to match.
           ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, getRoundedUserPicture(), getString(R.string.transition_user_detail));
           ActivityCompat.startActivity(this, bioActivity, options.toBundle());

       }


    /**
     * Only ever hides the arrows, never shows them again. Once a "HideSwipe…Arrow" flag is set,
     * the arrow stays gone for this activity instance.
     */
    private void setArrowsVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SharedPreferencesUtil.getBooelanPreference("HideSwipeLeftArrow")) {
                    getImageArrowLeft().setVisibility(View.GONE);
                }
                if(SharedPreferencesUtil.getBooelanPreference("HideSwipeRightArrow")) {
                    getImageArrowRight().setVisibility(View.GONE);
                }
            }
        });

    }

    private void openTxtDialogFragment() {
        // A new dialog fragment is built on every call, so each dialog carries its own confirm
        // callback.
        getFragmentDialogPasteConfirmation().show(this.getSupportFragmentManager(), "FragmentDialogTxtConfirmation");
    }

    /**
     * Updates the text tile from LockChatTxt: when locked it shows the lock icon and the stored
     * message text, and when unlocked it shows only the default icon.
     */
    private void refreshLockAction() {
        if (SharedPreferencesUtil.getBooelanPreference("LockChatTxt")) {
            getImgLockTxt().setVisibility(View.VISIBLE);
            getTxtChatTxt().setVisibility(View.VISIBLE);
            getRoundedTxtChat().setVisibility(View.GONE);

            //Set the Text to View
            getTxtChatTxt().setText(SharedPreferencesUtil.getStringPreference("ChatMessageTxt"));

        } else {
            getImgLockTxt().setVisibility(View.GONE);
            getTxtChatTxt().setVisibility(View.GONE);
            getRoundedTxtChat().setVisibility(View.VISIBLE);
            getRoundedTxtChat().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_5));

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The drawer button opens at once, while every other registered view goes through the
            // delayed openMenuItem.
            case R.id.layout_toolbar_drawer:
                openDrawer();
                break;
            default:
                openMenuItem(v.getId());
                break;
        }
    }

    /**
     * Handles an action dropped on or picked for a contact. It first marks the left arrow hidden,
     * then runs the matching send method and animates the tile view. Trash uses setViewVisible
     * instead of the fade-in.
     */
    @Override
    public void onChatOption(EnumUtil.optMainChatEvent optSelector, View view, RelativeLayout v) {
        SharedPreferencesUtil.setAppPreference("HideSwipeLeftArrow", true);
        setArrowsVisible();
        switch (optSelector) {
            case HI:
                sendGreetingMessage();
                ViewUtil.setFadeInAnimation(view, v);
                break;
            case PICTURE:
                sendPicture();
                ViewUtil.setFadeInAnimation(view, v);
                break;
            case GEO:
                sendLocation();
                ViewUtil.setFadeInAnimation(view, v);
                break;
            case TEXT:
                sendTxt();
                ViewUtil.setFadeInAnimation(view, v);
                break;
            case SMILE:
                sendSmile();
                ViewUtil.setFadeInAnimation(view, v);
                break;
            case TRASH:
                removeFriend();
                ViewUtil.setViewVisible(view);
                break;
            case NONE:
                break;
        }
    }

    @Override
    public void onDragDrop(EnumUtil.optMainChatEvent optSelector) {
        // Must be stored before onChatOption(), which switches on the field rather than on the
        // argument.
        this.optEvent = optSelector;
        //Disable Right Arrow
        SharedPreferencesUtil.setAppPreference("HideSwipeRightArrow", true);
        setArrowsVisible();
        onChatOption();
    }

    /**
     * Tap on a tile without dragging: text opens the entry dialog, trash does nothing, and other
     * actions open the message selector with no contact.
     */
    @Override
    public void onTouchSelected() {
        switch (optEvent) {
            case TEXT:
                //Open the Txt Fragment
                openTxtDialogFragment();
                break;
            case TRASH:
                //On Touch there isn't an action for the TrashCan Layout
                break;
            case NONE:
                break;
            default:
                openChatOptions(null);
                break;
        }

    }

    @Override
    public void setTouchSelector(EnumUtil.optMainChatEvent optTouch) {
        // Called by the touch listener so that onTouchSelected knows which tile was tapped.
        this.optEvent = optTouch;
    }



    @Override
    public void onDestroy() {
        // Dropping these references also makes late web responses in getSelectUsers take their
        // error path, because they check userDao for null.
        mAdapter = null;
        aUsers = null;
        mUser = null;
        userDao = null;
        lstViewContact = null;
        layoutChatHi = null;
        layoutChatBye = null;
        layoutChatPicture = null;
        DebugUtils.logDebug("Destroy", "MainChatActivity");
        SharedPreferencesUtil.setAppPreference("IsMainActivityInFront", false);
        super.onDestroy();
    }

    /**
     * Rebuilds the screen every time it returns to the front: it restores the bot contact, resets
     * chat actions, shows the profile picture or sign-in icon, reloads the chat contacts and
     * refreshes each tile from its Lock preference. It then marks the activity as in front and
     * updates the SessionM badge. Tile state therefore reflects preferences changed by other
     * screens.
     */
    @Override
    public void onResume() {
        //When the activity resumes then update content in case some changed
        addRobotContact();
        //No tile is being dragged now, so the last dragged or dropped-on contact is shown again
        SwipeUtil.restartChatActions();

        if(SharedPreferencesUtil.getBooelanPreference("isUserVerifiedByCode")) {
            SwipeUtil.setProfileImageToView(this, getRoundedUserPicture());
            getTxtDrawerHey().setVisibility(View.GONE);
        } else {
            getRoundedUserPicture().setImageDrawable(getResources().getDrawable(R.drawable.ic_action_action_exit_to_app));
            getTxtDrawerHey().setVisibility(View.VISIBLE);
        }

        // Only contacts in the CHAT category are listed, replacing whatever the adapter held
        // before.
        aUsers = userDao.getAllUsers(EnumUtil.optSelectUsers.CHAT);
        //Hide the Notification Bar
        NotificationUtil.cancelAllNotification(this);

        getContactAdapter().clear();
        getContactAdapter().addAll(aUsers);
        getContactAdapter().notifyDataSetChanged();

        // Locked greeting shows the preset message text in place of the round icon; unlocked shows
        // only the icon.
        if (SharedPreferencesUtil.getBooelanPreference("LockChatGreetings")) {
            getTxtGreeting().setText(SharedPreferencesUtil.getStringPreference("GreetingMessageToSendInThePush"));
            getTxtGreeting().setVisibility(View.VISIBLE);
            getImgLockGreetings().setVisibility(View.VISIBLE);
            getRoundedImageGreeting().setVisibility(View.GONE);
        } else {
            getTxtGreeting().setVisibility(View.GONE);
            getImgLockGreetings().setVisibility(View.GONE);
            getRoundedImageGreeting().setVisibility(View.VISIBLE);
        }

        if (SharedPreferencesUtil.getBooelanPreference("LockChatPicture")) {
            getImgLockPic().setVisibility(View.VISIBLE);
            // A locked picture with a stored path shows that image; a locked picture without a
            // path falls back to the default icon.
            if(!SharedPreferencesUtil.getStringPreference("chatPreviewPicturePath").isEmpty()) {
                updateImagePreview(SharedPreferencesUtil.getStringPreference("chatPreviewPicturePath"));
            } else {
                getRoundedImageView().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_2));
            }
        } else {
            // INVISIBLE rather than GONE keeps the lock icon's space in the layout.
            getImgLockPic().setVisibility(View.INVISIBLE);
            getRoundedImageView().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_2));
        }

        if (SharedPreferencesUtil.getBooelanPreference("LockChatSMILE")) {
            getImgLockSmile().setVisibility(View.VISIBLE);
            updateSmilePreview();
        } else {
            getImgLockSmile().setVisibility(View.GONE);
            getRoundedSmilePreview().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_3));
        }

        if (SharedPreferencesUtil.getBooelanPreference("LockChatLocation")) {
            // Locked location picks by stored ordinal: FIRST and SECOND show a short text label,
            // while CURRENT and CUSTOM show their own icon. An ordinal outside optSelectorLocation
            // throws here.
            switch (EnumUtil.optSelectorLocation.values()[SharedPreferencesUtil.getIntPreference("LocationIdForEnum")]) {
                case FIRST:
                    getTxtLocation().setText("OMW");
                    getTxtLocation().setVisibility(View.VISIBLE);
                    getRoundedLocationPreview().setVisibility(View.GONE);
                    break;
                case SECOND:
                    getTxtLocation().setText("Here!");
                    getTxtLocation().setVisibility(View.VISIBLE);
                    getRoundedLocationPreview().setVisibility(View.GONE);
                    break;
                case CURRENT:
                    getTxtLocation().setVisibility(View.GONE);
                    getRoundedLocationPreview().setVisibility(View.VISIBLE);
                    getRoundedLocationPreview().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_1));

                    break;
                case CUSTOM:
                    getTxtLocation().setVisibility(View.GONE);
                    getRoundedLocationPreview().setVisibility(View.VISIBLE);
                    getRoundedLocationPreview().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_9));
                    break;
            }
            getImgLockLocation().setVisibility(View.VISIBLE);
        } else {
            getRoundedLocationPreview().setVisibility(View.VISIBLE);
            getRoundedLocationPreview().setImageDrawable(getResources().getDrawable(R.drawable.action_icons_0000_layer_4));
            getTxtLocation().setVisibility(View.GONE);
            getImgLockLocation().setVisibility(View.GONE);
        }

        refreshLockAction();

        //Let the app know the activity is in front
        SharedPreferencesUtil.setAppPreference("IsMainActivityInFront", true);
        //Reset variable
        SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", 0);

        int nUnclaimedAchievement = 0;
        // Both the SDK instance and its user are checked before reading achievement counts; if
        // either is missing the count stays 0.
        if(SessionM.getInstance() != null && SessionM.getInstance().getUser() != null) {
            //Update SessionM Number of Achievements
            DebugUtils.logDebug("SessionM", "Point banalnce: " + SessionM.getInstance().getUser().getPointBalance() );
            DebugUtils.logDebug("SessionM", "Unclaimed Achievement count: " + SessionM.getInstance().getUser().getUnclaimedAchievementCount());
            DebugUtils.logDebug("SessionM", "Unclaimed Achievement value: " + SessionM.getInstance().getUser().getUnclaimedAchievementValue());
            nUnclaimedAchievement = SessionM.getInstance().getUser().getUnclaimedAchievementCount();
        }


        // A count of 0 (including when no SessionM user exists) displays "1"; any other count is
        // shown as is. Example: 4 unclaimed shows "4".
        if(nUnclaimedAchievement == 0) {
            getTxtSessionM().setText(String.valueOf(1));
        } else {
            getTxtSessionM().setText(String.valueOf(nUnclaimedAchievement));
        }

        DebugUtils.logDebug("Resume", "MainChatActivity");
        super.onResume();
      }

    @Override
    protected void onRestart() {
        //Let the app know the activity is in front
        SharedPreferencesUtil.setAppPreference("IsMainActivityInFront", true);
        //Reset variable
        SharedPreferencesUtil.setAppPreference("UserIdInAdvanceChat", 0);
        DebugUtils.logDebug("Restart", "MainChatActivity");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Cleared in both onPause and onStop; onResume and onRestart set it again.
        SharedPreferencesUtil.setAppPreference("IsMainActivityInFront", false);
        DebugUtils.logDebug("Stop", "MainChatActivity");
        super.onStop();
    }

    @Override
    protected void onPause() {
        SharedPreferencesUtil.setAppPreference("IsMainActivityInFront", false);
        DebugUtils.logDebug("Pause", "MainChatActivity");
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        switch (item.getItemId()) {

            case R.id.action_dashboard:
                GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Go to Dashboard");
                Intent cIntent = new Intent(this, DashboardActivity.class);
                this.startActivity(cIntent);
                break;
            case R.id.action_sessionm:
                // The portal opens only when the SDK state is STARTED_ONLINE; any other state
                // shows a toast instead.
                if (SessionM.getInstance().getSessionState() == SessionM.State.STARTED_ONLINE) {
                    SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
                } else {
                    WidgetsUtils.createShortToast("SessionM Portal is currently unavailable.");
                }
                break;
            default:
                // Ids not handled here go to the parent activity, and its return value decides
                // whether the event was consumed.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /*
    * ---------------------------------------------------------
    * --------------------- Lazy Getters ----------------------
    * ---------------------------------------------------------
    */

    private View getFooterChat() {
        // Inflated with the contact list as parent so its layout params fit a list row, but
        // attachToRoot is false, so this does not add it to the list.
        if (addContactView == null)
            addContactView = getLayoutInflater().inflate(R.layout.footer_chat_contact, getListViewContact(), false);
        return addContactView;
    }

    /**
     * The adapter is given this activity as its chat event listener on creation, which is how row
     * events reach onChatOption.
     */
    private ChatContactListAdapter getContactAdapter() {
        if (mAdapter == null) {
            mAdapter = new ChatContactListAdapter(this);
            mAdapter.setChatEventListener(this);
        }
        return mAdapter;
    }

    private ListView getListViewContact() {
        if (lstViewContact == null) {
            lstViewContact = (ListView) findViewById(R.id.lst_view_contact);
        }
        return lstViewContact;
    }

    /**
     * Looks inside the footer view, not the activity layout, so it triggers the footer inflation
     * on first call.
     */
    public RelativeLayout getLayoutAdd() {
        if (layoutFooter == null) {
            layoutFooter = (RelativeLayout) getFooterChat().findViewById(R.id.layout_add);
        }
        return layoutFooter;
    }

    private RelativeLayout getLayoutChatHi() {
        if (layoutChatHi == null) {
            layoutChatHi = (RelativeLayout) findViewById(R.id.layout_chat_hi);
        }
        return layoutChatHi;
    }

    private RelativeLayout getLayoutChatGeo() {
        if (layoutChatGeo == null) {
            layoutChatGeo = (RelativeLayout) findViewById(R.id.layout_chat_geo);
        }
        return layoutChatGeo;
    }

    private RelativeLayout getLayoutChatPicture() {
        if (layoutChatPicture == null) {
            layoutChatPicture = (RelativeLayout) findViewById(R.id.layout_chat_picture);
        }
        return layoutChatPicture;
    }

    private RelativeLayout getLayoutChatUrl() {
        if (layoutChatPaste == null) {
            layoutChatPaste = (RelativeLayout) findViewById(R.id.layout_chat_paste);
        }
        return layoutChatPaste;
    }

    private RelativeLayout getLayoutChatSmile() {
        if (layoutChatSmile == null) {
            layoutChatSmile = (RelativeLayout) findViewById(R.id.layout_chat_smile);
        }
        return layoutChatSmile;
    }

    private RelativeLayout getLayoutChatTrash() {
        if (layoutChatTrash == null) {
            layoutChatTrash = (RelativeLayout) findViewById(R.id.layout_chat_trash);
        }
        return layoutChatTrash;
    }

   private RelativeLayout getLayoutToolbarDrawer() {
        if (layoutToolbarDrawer == null) {
            layoutToolbarDrawer = (RelativeLayout) findViewById(R.id.layout_toolbar_drawer);
        }
        return layoutToolbarDrawer;
    }

    private TextView getTxtLollyEmoticon() {
        if (textViewLollyEmoticonPreview == null) {
            textViewLollyEmoticonPreview = (TextView) findViewById(R.id.text_view_lolly_emoticon_preview);
        }
        return textViewLollyEmoticonPreview;
    }

    private TextView getDrawerNumberText() {
        if (txtDrawerNumber == null) {
            txtDrawerNumber = (TextView) findViewById(R.id.txt_drawer_number);
        }
        return txtDrawerNumber;
    }

    public TextView getTxtActionBarTitle() {
        if (txtUserName == null) {
            txtUserName = (TextView) findViewById(R.id.txtUserName);
        }
        return txtUserName;
    }

    public TextView getTxtGreeting() {
        if (txtViewChatGreeting == null) {
            txtViewChatGreeting = (TextView) findViewById(R.id.txt_chat_greeting);
        }
        return txtViewChatGreeting;
    }

    public TextView getTxtLocation() {
        if (txtViewChatLocation == null) {
            txtViewChatLocation = (TextView) findViewById(R.id.txt_chat_location);
        }
        return txtViewChatLocation;
    }

    public TextView getTxtSessionM() {
        if (txtSessionMNumber == null) {
            txtSessionMNumber = (TextView) findViewById(R.id.txt_session_m_achievement);
        }
        return txtSessionMNumber;
    }

    public TextView getTxtDrawerHey() {
        if (txtDrawerHey == null) {
            txtDrawerHey = (TextView) findViewById(R.id.txt_drawer_hey);
        }
        return txtDrawerHey;
    }

    public TextView getTxtChatTxt() {
        if (txtChatTxt == null) {
            txtChatTxt = (TextView) findViewById(R.id.txt_chat_txt);
        }
        return txtChatTxt;
    }

    private Toolbar getToolbar() {
        if (mToolBar == null) {
            mToolBar = (Toolbar) findViewById(R.id.toolbar);
        }
        return mToolBar;
    }

    public ImageView getImgLockGreetings() {
        if (imgLockGreetings == null) {
            imgLockGreetings = (ImageView) findViewById(R.id.img_lock_greetings);
        }
        return imgLockGreetings;
    }

    public ImageView getImgLockPic() {
        if (imgLockPic == null) {
            imgLockPic = (ImageView) findViewById(R.id.img_lock_pic);
        }
        return imgLockPic;
    }

    private ImageView getImgLockSmile() {
        if (imgLockSmile == null) {
            imgLockSmile = (ImageView) findViewById(R.id.img_lock_smile);
        }
        return imgLockSmile;
    }

    private ImageView getImgLockLocation() {
        if (imgLockLocation == null) {
            imgLockLocation = (ImageView) findViewById(R.id.img_lock_location);
        }
        return imgLockLocation;
    }

    private ImageView getImgLockTxt() {
        if (imgLockTxt == null) {
            imgLockTxt = (ImageView) findViewById(R.id.img_lock_txt);
        }
        return imgLockTxt;
    }


    private ImageView getImageArrowRight() {
        if (imgArrowRight == null) {
            imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);
        }
        return imgArrowRight;
    }

    private ImageView getImageArrowLeft() {
        if (imgArrowLeft == null) {
            imgArrowLeft = (ImageView) findViewById(R.id.img_arrow_left);
        }
        return imgArrowLeft;
    }

    private RippleView getMenuItemDashboard() {

        if(menuItemDashboard == null) {
            menuItemDashboard = (RippleView) findViewById(R.id.ripple_menu_dashboard);
        }
        return menuItemDashboard;
    }
    private RippleView getMenuItemSessionM() {
        if(menuItemSessionM == null) {
            menuItemSessionM = (RippleView) findViewById(R.id.ripple_menu_session_m);
        }
        return menuItemSessionM;
    }
    private RippleView getMenuItemContact() {
        if(menuItemContact == null) {
            menuItemContact = (RippleView) findViewById(R.id.ripple_menu_contacts);
        }
        return menuItemContact;
    }
    private RippleView getMenuItemProfile() {
        if(menuItemProfile == null) {
            menuItemProfile = (RippleView) findViewById(R.id.ripple_menu_profile);
        }
        return menuItemProfile;
    }

    private RoundedImageView getRoundedImageView() {
        if (imgPreview == null) {
            imgPreview = (RoundedImageView) findViewById(R.id.img_preview);
        }
        return imgPreview;
    }

    private RoundedImageView getRoundedImageGreeting() {
        if (imgChatTxt == null) {
            imgChatTxt = (RoundedImageView) findViewById(R.id.img_chat_txt);
        }
        return imgChatTxt;
    }

    private RoundedImageView getRoundedSmilePreview() {
        if (imgSmilePreview == null) {
            imgSmilePreview = (RoundedImageView) findViewById(R.id.img_smile_chat);
        }
        return imgSmilePreview;
    }

    private RoundedImageView getRoundedLocationPreview() {
        if (imgLocationPreview == null) {
            imgLocationPreview = (RoundedImageView) findViewById(R.id.img_location_chat);
        }
        return imgLocationPreview;
    }

    private RoundedImageView getRoundedUserPicture() {
        if (imgUserPicture == null) {
            imgUserPicture = (RoundedImageView) findViewById(R.id.img_menu_profile);
        }
        return imgUserPicture;
    }

    private RoundedImageView getRoundedTxtChat() {
        if (imgRoundTxtChat == null) {
            imgRoundTxtChat = (RoundedImageView) findViewById(R.id.img_round_txt_chat);
        }
        return imgRoundTxtChat;
    }

    public DrawerLayout getDrawerLayout() {
        if(mDrawerLayout == null) {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        return mDrawerLayout;
    }
    public ListView getListDrawer() {
        if(mDrawerList == null) {
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
        }
        return mDrawerList;
    }

    private DrawerMainChatListAdapter getAdapterListDrawer() {
        if(aListDrawer == null) {
            aListDrawer = new DrawerMainChatListAdapter(this);
        }
        return aListDrawer;
    }


    /**
     * Not a cached getter: each call replaces fdUrlConfirmation with a new dialog. Its confirm
     * callback refreshes the text tile on the UI thread, because the callback thread is not fixed.
     */
    private FragmentDialogTxtConfirmation getFragmentDialogPasteConfirmation() {


        fdUrlConfirmation = new FragmentDialogTxtConfirmation();
        fdUrlConfirmation.setDialogInterface(new DialogSelectListener() {
            @Override

          public void dialogConfirmation(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLockAction();
                    }
                });
            }
        });

        return fdUrlConfirmation;
    }
}
