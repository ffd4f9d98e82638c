/*
 * Robolectric tests that build the browse, detail, dashboard and viral invite screens and act on
 * them as a user would. Taps and holds go through the root view at a view's on-screen centre, and
 * time is advanced on the main looper. Results are then read from visible rows, toasts, dialogs
 * and the intents each activity started. Phone-book numbers and emails are set in PhoneBook's
 * static arrays before an activity is built. Users logged in through ServerTestSupport show up as
 * "User " plus their phone once a refresh completes.
 */
package com.ixvelix.swipe.activity;

import static com.ixvelix.swipe.ServerTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Browse, add, open, share and invite jobs, driven through their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Runs before each test: gets the server and empties the phone book, so each test sets only
     * the numbers and emails it needs.
     */
    @Before
    public void setUp() {
        ServerTestSupport.server();
        PhoneBook.empty();
    }

    static BrowseActivity browse() {
        // BACK is passed as the back-navigation option, so browse opens as a plain screen.
        Intent intent = new Intent().putExtra(BrowseActivity.TAG_BACK_BROWSE, EnumUtil.optBackBrowse.BACK);
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    /** Pull to refresh (the listener BrowseActivity registered) until the user of that phone is listed. */
    private static void refresh(BrowseActivity activity, String phone) {
        // Calls the refresh callback directly, then waits until the server's user appears as a
        // row.
        activity.onRefresh();
        ServerTestSupport.waitFor(() -> rows(activity).contains("User " + phone));
    }

    /** Opens the menu's search and types the text. */
    private static void search(Activity activity, String text) {
        MenuItem search = menu(activity).findItem(R.id.action_search);
        // The action view is expanded before the query is set, so the search view is shown.
        // Passing false changes the text without submitting it, and the idle lets the filter
        // apply.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The names on the rows the user sees. */
    private static List<String> rows(BrowseActivity activity) {
        return rows(activity, android.R.id.list);
    }

    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> names = new ArrayList<String>();
        // Reads only the laid-out child views, not every adapter item. Hidden rows and rows with
        // no name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txt_user_name);
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** The view of that id in the row showing that name. */
    private static View inRow(Activity activity, int listId, String name, int id) {
        ListView list = (ListView) activity.findViewById(listId);
        // Returns the first child whose name matches exactly, visible or not. A missing row fails
        // the test with AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txt_user_name);
            if (text != null && text.getText().toString().equals(name))
                return list.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no row " + name);
    }

    /** A touch event on the middle of the view (dy lower), through the window as Android delivers it. */
    static void touch(View view, int action, float dy) {
        // For example, a 200 by 50 view at (0, 100) gets the touch at (100, 125 + dy).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Dispatched at the root, so the touch reaches whichever view lies under that point, as a
        // real finger would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0));
    }

    /** A finger down on the view, kept there for ms, then lifted. */
    private static void press(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN, 0);
        // The hold lasts in looper time, so timers posted on ACTION_DOWN can fire before the lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        touch(view, MotionEvent.ACTION_UP, 0);
        // The 500 ms after the lift lets delayed actions from the touch run before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void tap(View view) {
        // 40 ms stays under the dashboard's hold, which 300 ms exceeds.
        press(view, 40);
    }

    /** Longer than a tap: the dashboard's hold. */
    static void hold(View view) {
        press(view, 300);
    }

    /** Taps the view showing exactly this text. */
    static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText also returns views that merely contain the text, so the equals check
        // keeps exact matches; each exact match is tapped.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (((TextView) view).getText().toString().equals(text))
                tap(view);
    }

    /** The action bar's menu, whose items run as the user's taps on them. */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static Intent next(Activity activity) {
        // Each call takes the next started intent off the queue, so successive calls see intents
        // in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void browseShowsEmptyThenUsersAndContactsByNameAndSearchFilters() {
        ServerTestSupport.logIn("2015550302", "dev-302");
        // The last login is the viewer, so user 0302 appears as another user and the empty text
        // shows before any refresh.
        ServerTestSupport.logIn("2015550301", "dev-301");
        BrowseActivity activity = browse();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtViewEmpty).getVisibility());

        // The first number matches user 0302 and is listed as that user. The other number and the
        // email become Contact 1 and Contact 2.
        PhoneBook.numbers = new String[]{"+1 201 555 0302", "(201) 555-0399"};
        PhoneBook.emails = new String[]{"cy@example.com"};
        refresh(activity, "2015550302");
        assertEquals(Arrays.asList("Contact 1", "Contact 2", "User 2015550302"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.txtViewEmpty).getVisibility());

        // The search for "C" keeps the two Contact rows and drops the user row.
        search(activity, "C");
        assertEquals(Arrays.asList("Contact 1", "Contact 2"), rows(activity));
    }

    @Test
    public void sayHiAddsContactToChatListOrLeadsToSignUp() {
        PhoneBook.numbers = new String[]{"+1 201 555 0322", "201 555 0397"};
        BrowseActivity signedOut = browse();
        // With nobody logged in, "Say hi" opens a dialog whose Sign up button starts
        // SignUpActivity.
        tap(inRow(signedOut, android.R.id.list, "Contact 1", R.id.btn_say_hi));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign up");
        assertEquals(SignUpActivity.class.getName(), next(signedOut).getComponent().getClassName());

        ServerTestSupport.logIn("2015550322", "dev-322");
        ServerTestSupport.logIn("2015550321", "dev-321");
        BrowseActivity activity = browse();
        refresh(activity, "2015550322");
        tap(inRow(activity, android.R.id.list, "User 2015550322", R.id.btn_say_hi));
        assertEquals("User 2015550322 added", ShadowToast.getTextOfLatestToast());
        tap(inRow(activity, android.R.id.list, "Contact 1", R.id.btn_say_hi));
        assertEquals("Contact 1 added", ShadowToast.getTextOfLatestToast());

        Set<String> chats = new HashSet<String>();
        for (UserModel chat : new UserDAO().getAllUsers(EnumUtil.optSelectUsers.CHAT))
            chats.add(chat.getUserName() + " " + chat.getPhone());
        // Both adds land in the chat list: Contact 1 has "201 555 0397" stored as "+12015550397".
        assertEquals(new HashSet<String>(Arrays.asList("User 2015550322 +12015550322", "Contact 1 +12015550397")), chats);
    }

    @Test
    public void rowOpensChatOrInviteAndDetailShowsRefreshedUserAndWritesEmail() throws InterruptedException {
        int zed = ServerTestSupport.logIn("2015550312", "dev-312");
        ServerTestSupport.logIn("2015550311", "dev-311");
        // Used as the email subject when writing to the user from the detail screen.
        SharedPreferencesUtil.setAppPreference("ProfileUserNameId", "Ann");
        PhoneBook.numbers = new String[]{"+1 201 555 0312", "201 555 0398"};
        PhoneBook.emails = new String[]{"cy@example.com"};
        BrowseActivity activity = browse();
        refresh(activity, "2015550312");
        // Changed on the server after the list loaded, so the detail screen shows them only if it
        // refreshes the user.
        user(zed).email = "zed@example.com";
        user(zed).bio = "Coffee first";

        // A tap on a user's name opens the chat with that user. On a phone contact it opens an SMS
        // invite, on an email contact a mail invite.
        tap(inRow(activity, android.R.id.list, "User 2015550312", R.id.txt_user_name));
        assertEquals(zed, next(activity).getIntExtra(ChatActivity.TAG_USER_ID, 0));
        tap(inRow(activity, android.R.id.list, "Contact 1", R.id.txt_user_name));
        Intent sms = next(activity);
        assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:+12015550398"), Arrays.asList(sms.getAction(), sms.getDataString()));
        tap(inRow(activity, android.R.id.list, "Contact 2", R.id.txt_user_name));
        assertEquals("mailto:cy@example.com", next(activity).getDataString());

        // Tapping the row's container, not the name, opens the user's detail screen.
        tap(inRow(activity, android.R.id.list, "User 2015550312", R.id.layout_container_browse_contact));
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, next(activity)).setup().get();
        TextView bio = (TextView) detail.findViewById(R.id.txt_bio);
        ServerTestSupport.waitFor(() -> bio.getText().toString().equals("Coffee first"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_detail_about).getVisibility());

        tap(detail.findViewById(R.id.layout_detail_email));
        Intent email = next(detail);
        assertEquals(Arrays.asList("mailto:zed@example.com", "Ann", "Wanna swipe you something"), Arrays.asList(
                email.getDataString(), email.getStringExtra(Intent.EXTRA_SUBJECT), email.getStringExtra(Intent.EXTRA_TEXT)));

        // A phone contact's details, its phone-book id being a Swipe user's too: no refresh from the
        // server, and without a picture the placeholder shows.
        tap(inRow(activity, android.R.id.list, "Contact 1", R.id.layout_container_browse_contact));
        Intent opened = next(activity);
        UserModel contact = opened.getParcelableExtra(UserModel.TAG);
        contact.setUserId(zed);
        UserDetailActivity contactDetail = Robolectric.buildActivity(UserDetailActivity.class,
                opened.putExtra(UserModel.TAG, contact)).setup().get();
        // Real time passes first, then the looper is idled, so work started by the screen has its
        // chance to change the name; the assertion checks it still reads "Contact 1".
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contact 1", ((TextView) contactDetail.findViewById(R.id.txt_name)).getText().toString());
        assertNotNull(((ImageView) contactDetail.findViewById(R.id.imgProfilePic)).getDrawable());
    }

    @Test
    public void shareOpensShareIntentFromBrowseMenuAndDashboardTile() {
        BrowseActivity activity = browse();
        // Share is reached two ways: the browse menu item and a hold on the dashboard's invite
        // tile.
        menu(activity).performIdentifierAction(R.id.action_share, 0);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        hold(dashboard.findViewById(R.id.layout_invite));

        for (Intent chooser : Arrays.asList(next(activity), next(dashboard))) {
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Both choosers wrap an ACTION_SEND with the same invite text.
            assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "Join me on Swipe, the fastest way to say hi!"),
                    Arrays.asList(chooser.getAction(), share.getAction(), share.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    @Test
    public void inviteInBulkSendsChosenAddressesOrSaysNoneSelected() {
        PhoneBook.numbers = new String[]{"201 555 0391", "201 555 0392"};
        PhoneBook.emails = new String[]{"cy@example.com", "di@example.com"};
        BrowseActivity activity = browse();
        // The invite button's dialog picks email, and the next started intent opens ViralActivity
        // for it.
        tap(activity.findViewById(R.id.btn_invite));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_email));
        ViralActivity viral = Robolectric.buildActivity(ViralActivity.class, next(activity)).setup().get();
        ServerTestSupport.waitFor(() -> rows(viral, R.id.list_share_contacts).size() == 2);
        TextView count = (TextView) viral.findViewById(R.id.txt_number_friends);
        // Both email contacts start out selected.
        assertEquals("2 selected", count.getText().toString());

        // The check-all control clears the selection here, so sending shows the toast.
        tap(viral.findViewById(R.id.img_check_all));
        tap(viral.findViewById(R.id.btn_viral));
        assertEquals("Select at least one friend first", ShadowToast.getTextOfLatestToast());
        // Tapping Contact 3 selects it again, and the mail goes to that one address.
        tap(inRow(viral, R.id.list_share_contacts, "Contact 3", R.id.txt_user_name));
        assertEquals("1 selected", count.getText().toString());
        tap(viral.findViewById(R.id.btn_viral));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent email = next(viral);
        assertEquals(Arrays.asList("mailto:di@example.com", "Come On Join Swipe", "Join me on Swipe, the fastest way to say hi!"),
                Arrays.asList(email.getDataString(), email.getStringExtra(Intent.EXTRA_SUBJECT), email.getStringExtra(Intent.EXTRA_TEXT)));

        // The menu switches the list to phone numbers. After the search, only Contact 1 is sent,
        // and its spaced number arrives as digits alone.
        menu(viral).performIdentifierAction(R.id.action_sms, 0);
        ServerTestSupport.waitFor(() -> rows(viral, R.id.list_share_contacts).contains("Contact 1"));
        search(viral, "contact 1");
        tap(viral.findViewById(R.id.btn_viral));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent sms = next(viral);
        assertEquals(Arrays.asList("smsto:2015550392", "Join me on Swipe, the fastest way to say hi!"),
                Arrays.asList(sms.getDataString(), sms.getStringExtra("sms_body")));
    }

    @Test
    public void inviteAfterTheTutorialStaysUsableWhenLeavingIsDeclined() {
        PhoneBook.numbers = new String[]{"201 555 0393"};
        PhoneBook.emails = new String[]{"ed@example.com"};
        // EMAIL fills the list from emails, and MAINCHAT sets where leaving the screen goes.
        Intent intent = new Intent().putExtra(ViralActivity.TAG_SEARCH, EnumUtil.optSearchContacts.EMAIL)
                .putExtra(ViralActivity.TAG_BACK, EnumUtil.optBackBrowse.MAINCHAT);
        ViralActivity viral = Robolectric.buildActivity(ViralActivity.class, intent).setup().get();
        ServerTestSupport.waitFor(() -> rows(viral, R.id.list_share_contacts).contains("Contact 1"));

        // Back asks before leaving. Cancel keeps the screen, and the menu's switch to SMS still
        // works, listing Contact 0.
        viral.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        menu(viral).performIdentifierAction(R.id.action_sms, 0);
        ServerTestSupport.waitFor(() -> rows(viral, R.id.list_share_contacts).contains("Contact 0"));
    }
}
