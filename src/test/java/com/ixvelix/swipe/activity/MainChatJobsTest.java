/*
 * Drives MainChatActivity under Robolectric against a local SwipeServer that is created in setUp.
 * Each test seeds contacts straight into the UserDAO database and app preferences, then builds a
 * fresh activity so the seeded state is in place when the screen loads. Static helpers make touch,
 * hold and drag gestures and then advance the main looper so that posted and delayed work runs.
 * The list and tiles helpers read back the rendered ListView rows. Results are checked through the
 * intents read with next, toasts, dialogs, pushes the server recorded, and rows stored by
 * MessengerDAO.
 */
package com.ixvelix.swipe.activity;

import static com.ixvelix.swipe.activity.ContactsJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.sessionm.api.SessionM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import server.SwipeServer;

/** The main chat screen's jobs, driven through MainChatActivity against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainChatJobsTest {

    /**
     * Kept so that a test can read the pushes the server recorded for a user, as the
     * locked-actions test does.
     */
    private SwipeServer server;

    @Before
    public void setUp() {
        // A new server for every test. The phone book is reset to empty so that only a test that
        // fills PhoneBook.numbers feeds device contacts.
        server = ServerTestSupport.server();
        PhoneBook.empty();
    }

    /** A chat-list contact as BrowseActivity stores it; type 0 Swipe, 1 phone, 2 e-mail. */
    static UserModel contact(int userId, String name, int type, int pending, int lastType, String date) {
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setUserName(name);
        // E-mail contacts (type 2) get no phone. Other contacts get a number whose last four
        // digits are 1000 + id % 9000, so id 7002 gives 8002, and any non-negative id stays at
        // four digits.
        user.setPhone(type == 2 ? null : "+1201555" + (1000 + userId % 9000));
        // Only e-mail contacts get an address, built from the lowercased name, which the invite
        // and mail tests expect. Others get an empty string, not null.
        user.setEmail(type == 2 ? name.toLowerCase() + "@example.com" : "");
        user.setTypeUser(type);
        // Every seeded contact is a friend. The pending count, last message type and last-chat
        // date are the inputs the chat list orders and badges tiles by.
        user.setIsFriend(1);
        user.setHasPendinChat(pending);
        user.setTypeLastMessage(lastType);
        user.setDateLastChat(date);
        // Written to the users table so the activity finds the contact when it loads.
        new UserDAO().insertUser(user, true);
        return user;
    }

    static void idle(long ms) {
        // Runs the queued and delayed main-looper tasks for that much virtual time. This is what
        // makes hold timers, animations and posted callbacks fire in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, int action) {
        // A single synthetic event at (10,10) with down time and event time zero. Every action
        // uses the same point, so a move never leaves the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** A press on the view held past the hold time, then lifted. */
    static void hold(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Per the Javadoc, the 100 ms between down and up is long enough for the screen to count
        // the press as a hold.
        idle(100);
        touch(view, MotionEvent.ACTION_UP);
        // The 500 ms after the lift lets posted work, such as starting an activity, finish before
        // the caller checks for it.
        idle(500);
    }

    /**
     * Presses and moves the view, which starts its drag, then sends the events Android sends when it
     * is dropped on the target (the dragged view is the drag's local state).
     */
    static void drag(View dragged, View target) {
        touch(dragged, MotionEvent.ACTION_DOWN);
        // Per the Javadoc, the move that follows the down is what starts the drag on the dragged
        // view.
        touch(dragged, MotionEvent.ACTION_MOVE);
        // An empty plain-text clip, so the drop event carries non-null clip data. The views tell
        // source from target by the local state, which is the dragged view.
        ClipData clip = ClipData.newPlainText("", "");
        // Started, entered and drop go to the target only, in the order Android delivers them, so
        // the target's listener handles the drop.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP})
            target.dispatchDragEvent(DragEvent.obtain(action, 10, 10, 0, 0, 0, dragged, null, clip, null, null, false));
        // Ended goes to both views with result true, so each can run its end-of-drag handling. The
        // idle that follows lets the resulting toasts, pushes or intents happen.
        for (View view : new View[]{target, dragged})
            view.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, dragged, null, null, null, null, true));
        idle(500);
    }

    private static ListView list(MainChatActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lst_view_contact);
        // The 100 ms idle lets a pending adapter refresh lay out rows before callers walk
        // getChildAt. Only rows that are laid out are seen.
        idle(100);
        return list;
    }

    /** Each visible tile as name:badge:pending count, top to bottom. */
    private static List<String> tiles(MainChatActivity activity) {
        ListView list = list(activity);
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows whose layout_people part is not visible are skipped, so only shown contact
            // tiles are listed.
            if (row.findViewById(R.id.layout_people).getVisibility() != View.VISIBLE)
                continue;
            TextView pending = (TextView) row.findViewById(R.id.txt_num_messages);
            // The badge is identified by the drawable resource id that Robolectric records. The
            // pending count appears only while its view is visible, so Bob with 3 pending reads
            // "Bob:<sms_badge id>:3".
            seen.add(((TextView) row.findViewById(R.id.txt_user_name)).getText() + ":"
                    + shadowOf(((ImageView) row.findViewById(R.id.img_chat_badge)).getDrawable()).getCreatedFromResId() + ":"
                    + (pending.getVisibility() == View.VISIBLE ? pending.getText() : ""));
        }
        return seen;
    }

    private static View tile(MainChatActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_user_name)).getText().toString().equals(name))
                return list.getChildAt(i).findViewById(R.id.layout_people);
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void chatListShowsRobotAndContactsByPendingThenDateWithBadges() {
        // A single login is enough here, because no tile needs a server account behind it.
        ServerTestSupport.logIn("2015550201", "dev-201");
        contact(7001, "Ana", 0, 0, 0, "2024-03-01T10:00:00");
        // Bob is the only contact with pending chats (3), and his last message is of GEO type.
        contact(7002, "Bob", 1, 3, EnumUtil.optChatType.GEO.ordinal(), "2023-01-01T10:00:00");
        contact(7003, "Cy", 2, 0, 0, "2024-05-01T10:00:00");

        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();

        // Bob comes first because only he has pending messages. SwipeBot comes next, although it
        // was never seeded, then Cy before Ana because Cy's last-chat date is later. The phone
        // contact shows the SMS badge, the e-mail contact the mail badge, and the Swipe user and
        // the robot show the Swipe badge.
        assertEquals(Arrays.asList("Bob:" + R.drawable.sms_badge + ":3", "SwipeBot:" + R.drawable.swipe_badge + ":",
                "Cy:" + R.drawable.mail_badge + ":", "Ana:" + R.drawable.swipe_badge + ":"), tiles(activity));
        // A tile with pending messages also gets the btn_indigo_x background.
        assertEquals(R.drawable.btn_indigo_x, shadowOf(tile(activity, "Bob").getBackground()).getCreatedFromResId());
    }

    @Test
    public void holdingTileOpensChatForSwipeUserAndRobotAndInvitesOthers() {
        // Ana is given the id of the first registered account, so her tile belongs to a user the
        // server knows. Bob and Cy have local ids only.
        int friend = ServerTestSupport.logIn("2015550211", "dev-211");
        ServerTestSupport.logIn("2015550210", "dev-210");
        contact(friend, "Ana", 0, 0, 0, "");
        UserModel bob = contact(7002, "Bob", 1, 0, 0, "");
        contact(7003, "Cy", 2, 0, 0, "");
        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();

        hold(tile(activity, "Ana"));
        Intent chat = next(activity);
        // Holding a Swipe user's tile opens ChatActivity for that user's id, with NONE as the
        // preset message type.
        assertEquals(Arrays.asList(ChatActivity.class.getName(), friend, EnumUtil.optMainChatEvent.NONE),
                Arrays.asList(chat.getComponent().getClassName(), chat.getIntExtra("UserIdInDatabase", 0),
                        chat.getSerializableExtra("MessageSelectorType")));
        hold(tile(activity, "SwipeBot"));
        // The robot's tile also opens a chat, under the fixed id -12345.
        assertEquals(-12345, next(activity).getIntExtra("UserIdInDatabase", 0));
        hold(tile(activity, "Bob"));
        Intent sms = next(activity);
        // A phone contact gets an SMS invite addressed to the contact's number, with a body that
        // opens with a greeting by name.
        assertEquals("smsto:" + bob.getPhone(), sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Hi Bob!"));
        hold(tile(activity, "Cy"));
        Intent mail = next(activity);
        // An e-mail contact gets a mail invite to the contact's address with a fixed subject.
        assertEquals(Arrays.asList("mailto:cy@example.com", "Come On Join Swipe"),
                Arrays.asList(mail.getDataString(), mail.getStringExtra(Intent.EXTRA_SUBJECT)));
        // A quick second press opens the chat once.
        View ana = tile(activity, "Ana");
        touch(ana, MotionEvent.ACTION_DOWN);
        touch(ana, MotionEvent.ACTION_UP);
        hold(ana);
        // Exactly one intent is started across the quick press and the hold, and a second read
        // finds none.
        assertNotNull(next(activity));
        assertNull(next(activity));
    }

    @Test
    public void lockedActionsDraggedOntoContactsArePushedStoredOrTextedAndMailed() throws IOException {
        int friend = ServerTestSupport.logIn("2015550221", "dev-221");
        ServerTestSupport.logIn("2015550220", "dev-220");
        contact(friend, "Ana", 0, 0, 0, "");
        UserModel bob = contact(7002, "Bob", 1, 0, 0, "");
        contact(7003, "Cy", 2, 0, 0, "");
        // A tiny file in the app's files directory. Its path is stored below as the preview
        // picture, so the picture action has a real file to send.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        // Locking all five actions makes a drop send the locked item directly. The unlocked test
        // shows that the same drops otherwise open a chat, a selector or a dialog.
        for (String lock : new String[]{"LockChatGreetings", "LockChatPicture", "LockChatLocation", "LockChatSMILE", "LockChatTxt"})
            SharedPreferencesUtil.setAppPreference(lock, true);
        // The locked contents are a greeting, the picture path, a custom location with its
        // coordinates, the second smile choice and a text. Enum choices are stored by ordinal.
        SharedPreferencesUtil.setAppPreference("GreetingMessageToSendInThePush", "Hey");
        SharedPreferencesUtil.setAppPreference("chatPreviewPicturePath", photo.getPath());
        SharedPreferencesUtil.setAppPreference("LocationIdForEnum", EnumUtil.optSelectorLocation.CUSTOM.ordinal());
        SharedPreferencesUtil.setAppPreference("LocationToShare", "19.43,-99.13");
        SharedPreferencesUtil.setAppPreference("SmileIdForEnum", EnumUtil.optSmileSelect.SECOND.ordinal());
        SharedPreferencesUtil.setAppPreference("ChatMessageTxt", "See you at 8");
        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();

        // Drops work in both directions, an action dropped on a tile or a tile dropped on an
        // action. Each of the five drops sends one item to Ana.
        drag(activity.findViewById(R.id.layout_chat_hi), tile(activity, "Ana"));
        drag(tile(activity, "Ana"), activity.findViewById(R.id.layout_chat_picture));
        drag(activity.findViewById(R.id.layout_chat_geo), tile(activity, "Ana"));
        drag(tile(activity, "Ana"), activity.findViewById(R.id.layout_chat_smile));
        drag(tile(activity, "Ana"), activity.findViewById(R.id.layout_chat_paste));
        // Sending is asynchronous, so the test waits until the server holds five pushes for Ana
        // and the local database holds five messages.
        ServerTestSupport.waitFor(() -> server.pushesFor(friend).size() == 5
                && new MessengerDAO().getAllMessages(friend).size() == 5);

        TreeSet<String> pushed = new TreeSet<String>(), stored = new TreeSet<String>();
        for (SwipeServer.Push push : server.pushesFor(friend))
            pushed.add(push.msgType + " " + push.msg.replaceAll("http.*/pics/.*", "picture url"));
        for (ChatItemModel item : new MessengerDAO().getAllMessages(friend))
            stored.add(item.getTypeMessage() + " " + item.getMessage().replace(photo.getPath(), "photo"));
        // The TreeSets make the check independent of the order in which sends finish. The leading
        // number is the message type: 1 greeting, 2 picture, 3 location, 7 smile, 6 text. The
        // pushed location gains a part after a bar that the stored copy lacks, and the stored
        // picture is a file URI.
        assertEquals(new TreeSet<String>(Arrays.asList("1 Hey", "2 picture url", "3 19.43,-99.13|Address not found",
                "7 :D", "6 See you at 8")), pushed);
        assertEquals(new TreeSet<String>(Arrays.asList("1 Hey", "2 file://photo", "3 19.43,-99.13", "7 :D", "6 See you at 8")), stored);
        // Sending to a Swipe user starts no activity.
        assertNull(next(activity));

        drag(tile(activity, "Bob"), activity.findViewById(R.id.layout_chat_paste));
        // A phone contact gets no push. The locked text goes out as an SMS with the text as its
        // body.
        Intent sms = next(activity);
        assertEquals(Arrays.asList("smsto:" + bob.getPhone(), "See you at 8"),
                Arrays.asList(sms.getDataString(), sms.getStringExtra("sms_body")));
        drag(activity.findViewById(R.id.layout_chat_hi), tile(activity, "Cy"));
        // An e-mail contact receives the locked greeting as the body of a mail.
        Intent mail = next(activity);
        assertEquals(Arrays.asList("mailto:cy@example.com", "Hey"),
                Arrays.asList(mail.getDataString(), mail.getStringExtra(Intent.EXTRA_TEXT)));
        assertNull(next(activity));
    }

    @Test
    public void unlockedActionsOpenTheChatPanelOrTheSelectorAndTheListComesBack() {
        int friend = ServerTestSupport.logIn("2015550231", "dev-231");
        ServerTestSupport.logIn("2015550230", "dev-230");
        contact(friend, "Ana", 0, 0, 0, "");
        contact(7002, "Bob", 1, 0, 0, "");
        ActivityController<MainChatActivity> controller = Robolectric.buildActivity(MainChatActivity.class).setup();
        MainChatActivity activity = controller.get();

        // With nothing locked, dropping the picture action on a Swipe user opens that user's chat
        // with PICTURE preset instead of sending.
        drag(activity.findViewById(R.id.layout_chat_picture), tile(activity, "Ana"));
        Intent chat = next(activity);
        assertEquals(Arrays.asList(friend, EnumUtil.optMainChatEvent.PICTURE),
                Arrays.asList(chat.getIntExtra("UserIdInDatabase", 0), chat.getSerializableExtra("MessageSelectorType")));
        // A full stop and restart cycle. Afterwards the Ana tile must be visible again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, tile(activity, "Ana").getVisibility());

        drag(tile(activity, "Bob"), activity.findViewById(R.id.layout_chat_geo));
        Intent selector = next(activity);
        // For a phone contact, the unlocked location action opens MessageSelectorActivity with the
        // contact parcelled under UserModel.TAG and GEO as the selector.
        assertEquals(Arrays.asList(MessageSelectorActivity.class.getName(), "Bob", EnumUtil.optMainChatEvent.GEO),
                Arrays.asList(selector.getComponent().getClassName(),
                        ((UserModel) selector.getParcelableExtra(UserModel.TAG)).getUserName(),
                        selector.getSerializableExtra(MessageSelectorActivity.TAG_SELECTOR)));

        drag(tile(activity, "Bob"), activity.findViewById(R.id.layout_chat_paste));
        // The unlocked text action only shows the text confirmation dialog and starts nothing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentDialogTxtConfirmation"));
        assertNull(next(activity));
    }

    @Test
    public void contactDroppedOnTrashOrTrashOnContactLeavesTheListButTheRobotStays() {
        int friend = ServerTestSupport.logIn("2015550241", "dev-241");
        ServerTestSupport.logIn("2015550240", "dev-240");
        contact(friend, "Ana", 0, 0, 0, "2024-01-01T00:00:00");
        contact(7002, "Bob", 1, 0, 0, "2023-01-01T00:00:00");
        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();

        // Both drag directions remove a contact and toast its name.
        drag(tile(activity, "Ana"), activity.findViewById(R.id.layout_chat_trash));
        assertEquals("Ana removed", ShadowToast.getTextOfLatestToast());
        drag(activity.findViewById(R.id.layout_chat_trash), tile(activity, "Bob"));
        assertEquals("Bob removed", ShadowToast.getTextOfLatestToast());
        // Dropping the robot on the trash has no effect on the list.
        drag(tile(activity, "SwipeBot"), activity.findViewById(R.id.layout_chat_trash));

        // Only the robot tile is left.
        assertEquals(Arrays.asList("SwipeBot:" + R.drawable.swipe_badge + ":"), tiles(activity));
        List<String> inDb = new ArrayList<String>();
        // Names are joined with the isFriend flag, e.g. "Ana0". Bob is gone from the table, Ana
        // remains with flag 0, and the robot remains with flag 1.
        for (UserModel user : new UserDAO().getAllUsers(EnumUtil.optSelectUsers.ALL))
            inDb.add(user.getUserName() + user.getIsFriend());
        assertEquals(new TreeSet<String>(Arrays.asList("SwipeBot1", "Ana0")), new TreeSet<String>(inDb));
    }

    @Test
    public void tappingActionTileLocksItemsThroughSelectorAndTextDialog() {
        // No login is needed, because this test only sets the screen's own action tiles.
        ActivityController<MainChatActivity> controller = Robolectric.buildActivity(MainChatActivity.class).setup();
        MainChatActivity activity = controller.get();
        TextView greeting = (TextView) activity.findViewById(R.id.txt_chat_greeting);

        // Two rounds hold the same greeting choice. The first round leaves the greeting locked and
        // the second leaves it unlocked, so the choice toggles the lock.
        for (boolean locks : new boolean[]{true, false}) {
            hold(activity.findViewById(R.id.layout_chat_hi));
            Intent intent = next(activity);
            // The selector is opened from the action tile itself, so no contact is attached, and
            // the selector is HI.
            assertEquals(Arrays.asList(null, EnumUtil.optMainChatEvent.HI), Arrays.asList(
                    intent.getParcelableExtra(UserModel.TAG), intent.getSerializableExtra(MessageSelectorActivity.TAG_SELECTOR)));
            // The selector is built from the intent the chat screen started. Holding its second
            // text circle picks "Hey" and finishes it.
            MessageSelectorActivity selector = Robolectric.buildActivity(MessageSelectorActivity.class, intent).setup().get();
            hold(selector.findViewById(R.id.layout_circle_txt_two));
            assertTrue(selector.isFinishing());
            // After a pause and resume the chat screen shows the new greeting and lock state.
            controller.pause().resume();
            // The greeting reads "Hey" both times. The lock icon is VISIBLE when locked, otherwise
            // GONE.
            assertEquals(Arrays.asList(locks, "Hey", locks ? View.VISIBLE : View.GONE),
                    Arrays.asList(SharedPreferencesUtil.getBooelanPreference("LockChatGreetings"),
                            greeting.getText().toString(), activity.findViewById(R.id.img_lock_greetings).getVisibility()));
        }

        // Holding the text action opens the text dialog rather than a selector.
        hold(activity.findViewById(R.id.layout_chat_paste));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentDialogTxtConfirmation");
        EditText text = (EditText) dialog.getView().findViewById(R.id.edit_url);
        // Whitespace-only text is refused with a toast, and the dialog is reused for the valid
        // attempt.
        text.setText("  ");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle(10);
        assertEquals("Write some text first", ShadowToast.getTextOfLatestToast());
        text.setText("See you at 8");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        // After the valid text and a 1000 ms idle, the screen shows the text, and the text action
        // is locked.
        idle(1000);
        assertEquals(Arrays.asList("See you at 8", View.VISIBLE, View.VISIBLE),
                Arrays.asList(((TextView) activity.findViewById(R.id.txt_chat_txt)).getText().toString(),
                        activity.findViewById(R.id.txt_chat_txt).getVisibility(),
                        activity.findViewById(R.id.img_lock_txt).getVisibility()));
    }

    @Test
    public void contactsButtonFetchesContactsWhenListIsEmptyThenOpensBrowse() {
        int friend = ServerTestSupport.logIn("2015550251", "dev-251");
        ServerTestSupport.logIn("2015550250", "dev-250");
        // The phone book holds one number, the friend's login phone in a different format, so the
        // contact fetch can match that account.
        PhoneBook.numbers = new String[]{"+1 201-555-0251"};
        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();

        activity.findViewById(R.id.ripple_menu_contacts).performClick();
        ServerTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With an empty friend list, the button first fetches contacts and only then opens
        // BrowseActivity with BACK, which is why the test waits. The friend found is the first
        // account.
        Intent browse = next(activity);
        assertEquals(Arrays.asList(BrowseActivity.class.getName(), EnumUtil.optBackBrowse.BACK),
                Arrays.asList(browse.getComponent().getClassName(), browse.getSerializableExtra("BackBrowse")));
        assertEquals(friend, new UserDAO().getAllUsers(EnumUtil.optSelectUsers.FRIEND).get(0).getUserId());

        new UserDAO().clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
        // With the friend list cleared and an unrecognized device registration id, the fetch ends
        // in the account-restart dialog and no screen starts.
        SharedPreferencesUtil.setAppPreference("registration_gcm_id", "unknown-device");
        activity.findViewById(R.id.ripple_menu_contacts).performClick();
        ServerTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FragmentDialogAccountRestart") != null);
        assertNull(next(activity));

        // With isUserVerifiedByCode false, the fetch again opens Browse and restores the friend.
        SharedPreferencesUtil.setAppPreference("isUserVerifiedByCode", false);
        activity.findViewById(R.id.ripple_menu_contacts).performClick();
        ServerTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BrowseActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(friend, new UserDAO().getAllUsers(EnumUtil.optSelectUsers.FRIEND).get(0).getUserId());
    }

    @Test
    public void menuOpensDashboardRewardsPortalAndPromotedApps() {
        // Two promoted apps are set before the screen is built. They are cleared in finally so
        // later tests start without them even if setup fails.
        CrossPromo.setPromotions(new ArrayList<CrossPromoItem>(Arrays.asList(
                new CrossPromoItem("Snap Notes", "com.example.notes", null, 0),
                new CrossPromoItem("Quiz Time", "com.example.quiz", null, 3))));
        MainChatActivity activity;
        try {
            activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();
            idle(10);
        } finally {
            CrossPromo.setPromotions(new ArrayList<CrossPromoItem>());
        }

        activity.findViewById(R.id.ripple_menu_dashboard).performClick();
        // The dashboard and the SessionM portal each appear only after a 600 ms idle.
        idle(600);
        assertEquals(DashboardActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.ripple_menu_session_m).performClick();
        idle(600);
        assertEquals(SessionM.ActivityType.PORTAL, SessionM.getInstance().getPresentedActivity());

        // The drawer badge reads 1 while two promotions are set.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_drawer_number)).getText().toString());
        activity.findViewById(R.id.layout_toolbar_drawer).performClick();
        // Drawing the decor view onto an offscreen canvas in three 300 ms steps lets the drawer's
        // opening animation run to its end, so isDrawerOpen reports the settled state.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            idle(300);
            activity.getWindow().getDecorView().draw(screen);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer)));
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Clicking drawer row 1 opens the store page of that row's package.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.quiz", next(activity).getDataString());
    }

    @Test
    public void ratePromptShowsAfterSevenLaunchesAndThreeDaysAndRateOpensTheStore() {
        // Five launches so far, and a first launch 4 × 86,400,000 ms (four days) ago, which is
        // past the three days the test name requires.
        SharedPreferencesUtil.setAppPreference("AppRaterLaunchCount", 5);
        SharedPreferencesUtil.setAppPreference("AppRaterFirstLaunch", System.currentTimeMillis() - 4 * 86400000L);
        // This build makes six launches and shows no dialog. The next build makes seven and shows
        // the prompt.
        Robolectric.buildActivity(MainChatActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        ArrayList<View> buttons = new ArrayList<View>();
        rate.getWindow().getDecorView().findViewsWithText(buttons, "Rate :)", View.FIND_VIEWS_WITH_TEXT);
        // Rate hides future prompts and opens the store page of the app's own package.
        buttons.get(0).performClick();

        assertTrue(SharedPreferencesUtil.getBooelanPreference("AppRaterHide"));
        assertEquals("market://details?id=com.ixvelix.swipe",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
