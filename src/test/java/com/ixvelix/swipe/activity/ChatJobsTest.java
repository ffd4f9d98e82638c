/*
 * Robolectric tests that open ChatActivity and drive it with clicks, touches, drags and activity
 * results, then check two things: the pushes SwipeServer recorded for the partner, and the rows
 * the chat list shows. Each test logs in the partner first and the viewing user last. It seeds the
 * local DAOs and then builds the activity through open(). The nested providers take over the
 * contacts and media authorities. SavingPhoneBook answers name lookups and records inserts in
 * static collections, FullPhoneBook refuses inserts, and Gallery serves files from a static array.
 * setUp clears those statics and re-registers SavingPhoneBook, so names and saved rows from one
 * test do not reach the next.
 */
package com.ixvelix.swipe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvelix.swipe.DeviceProvider;
import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.ServerTestSupport.Reply;
import com.ixvelix.swipe.db.ContactDAO;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.request.RequestPushPicture;
import com.ixvelix.swipe.webclient.request.RequestUpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.SwipeServer;

/** The one-to-one chat (ChatActivity), driven as its user does, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The phone book: names found by number (digits of the national form) and the contacts saved into it. */
    public static class SavingPhoneBook extends PhoneBook {
        /**
         * Keyed by digits only, because query strips every non-digit from the looked-up number
         * before reading this map.
         */
        static final Map<String, String> names = new HashMap<String, String>();
        /**
         * Every insert is appended in call order. Only setUp empties it, so a test sees exactly
         * the rows its own actions saved.
         */
        static final List<ContentValues> saved = new ArrayList<ContentValues>();

        /**
         * Three cases: a PhoneLookup filter query, a projection-less query of all phone rows, and
         * everything else, which falls through to PhoneBook.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString())) {
                // The cursor takes the caller's projection, and a found row fills two values, so
                // the projection must have two columns or addRow throws.
                MatrixCursor found = new MatrixCursor(projection);
                // For example, a last segment of "(201) 555-0441" becomes "2015550441" and finds
                // whatever a test put under that key.
                String name = names.get(uri.getLastPathSegment().replaceAll("\\D", ""));
                if (name != null)
                    found.addRow(new Object[]{"key", name});
                // An unknown number yields an empty cursor rather than null, so the caller simply
                // sees no match.
                return found;
            }
            // Rebuilds a listing from the recorded inserts: one row per saved StructuredName row,
            // holding its display name.
            if (uri.equals(Phone.CONTENT_URI) && projection == null) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.DISPLAY_NAME});
                for (ContentValues row : saved)
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Phone.MIMETYPE)))
                        phones.addRow(new Object[]{row.getAsString(StructuredName.DISPLAY_NAME)});
                return phones;
            }
            // Any other URI or projection gets the base PhoneBook answer.
            return super.query(uri, projection, selection, args, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            saved.add(values);
            // The returned id is the list size after the add, so the first insert answers .../1
            // and the second .../2.
            return ContentUris.withAppendedId(uri, saved.size());
        }
    }

    /** A phone book that takes no new contact. */
    public static class FullPhoneBook extends SavingPhoneBook {
        /**
         * Returning null makes every contact save fail, while lookups and listings still come from
         * SavingPhoneBook.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    /** The gallery: photo i has id i + 1, newest first. */
    public static class Gallery extends DeviceProvider {
        /**
         * Static so a test can fill it before registering the provider. Index i answers id i + 1,
         * so photos[1] is .../2.
         */
        static File[] photos = {};

        /**
         * The collection URI returns every photo in array order, and an item URI returns only the
         * photo whose id matches. The equals check comes first, so parseId is not reached for the
         * collection URI.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (int i = 0; i < photos.length; i++)
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i + 1)
                    rows.addRow(new Object[]{photos[i].getPath()});
            return rows;
        }
        /** Media scans (a camera output file is scanned before the camera opens) index nothing. */
        @Override public Bundle call(String method, String arg, Bundle in) {
            Bundle out = new Bundle();
            // Answers with a file Uri for the path passed as arg, and records nothing in the photo
            // array.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    private SwipeServer server;
    private android.app.Application app;

    @Before
    public void setUp() {
        // Kept so received() and awaitPushes() can read what the server recorded for a user.
        server = ServerTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        PhoneBook.empty();
        SavingPhoneBook.names.clear();
        SavingPhoneBook.saved.clear();
        // Restores the saving phone book each time, so a test that swaps in FullPhoneBook does not
        // leave it for the next test.
        Robolectric.setupContentProvider(SavingPhoneBook.class, ContactsContract.AUTHORITY);
        SwipeUtil.restartChatActions(); // as the splash leaves the gesture state
    }

    /**
     * isFriend is always 1, so every user stored by these tests is inserted as a friend.
     */
    private static UserModel user(int id, String name, String phone) {
        UserModel user = new UserModel();
        user.setUserId(id);
        user.setUserName(name);
        user.setPhone(phone);
        user.setIsFriend(1);
        return user;
    }

    /**
     * The send time is the current clock in milliseconds as a string. isItYou is passed through
     * unchanged; the tests use 1 and 0.
     */
    private static ChatItemModel message(int contactId, int type, String text, int isItYou) {
        ChatItemModel item = new ChatItemModel();
        item.setContactId(contactId);
        item.setTypeMessage(type);
        item.setMessage(text);
        item.setIsItYou(isItYou);
        item.setTimeMessage(String.valueOf(System.currentTimeMillis()));
        return item;
    }

    private static ChatActivity open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.TAG_USER_ID, userId);
        // setup() runs the activity through create, start and resume, so the chat screen is live
        // and laid out when returned.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.txtUserName)).getText().toString();
    }

    /** The messages the list shows, oldest first: type and text. */
    private static List<String> shown(Activity chat) {
        // Walks every adapter position, not only the laid-out children, and skips entries that are
        // not ChatItemModel. The type prints as its number, so a TEXT message shows as "6 Hi".
        ListView list = (ListView) chat.findViewById(R.id.lst_view_chat);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof ChatItemModel) {
                ChatItemModel item = (ChatItemModel) list.getItemAtPosition(i);
                rows.add(item.getTypeMessage() + " " + item.getMessage());
            }
        return rows;
    }

    /** What the stand-in keeps for this user, oldest first: type and text. */
    private List<String> received(int userId) {
        List<String> pushes = new ArrayList<String>();
        // Same "type text" shape as shown(), so server and screen can be compared with one list of
        // strings.
        for (SwipeServer.Push push : server.pushesFor(userId))
            pushes.add(push.msgType + " " + push.msg);
        return pushes;
    }

    private void awaitPushes(int userId, int count) {
        // Waits for an exact count. Tests wait after each send, which keeps push i matched to the
        // i-th action.
        ServerTestSupport.waitFor(() -> server.pushesFor(userId).size() == count);
    }

    private static MotionEvent touch(int action) {
        // Down and event time 0, at (5, 5) in the view's own coordinates, with no meta state.
        return MotionEvent.obtain(0, 0, action, 5, 5, 0);
    }

    /** A short press: the item's action runs when its hold timer ends. */
    private static void tap(Activity chat, int id) {
        View item = chat.findViewById(id);
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Advancing the main looper clock by 100 ms lets the hold timer started on ACTION_DOWN run
        // out, so the item's action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags the item onto the partner's picture in the middle of the panel. */
    private static void dragToPartner(Activity chat, int id) {
        View item = chat.findViewById(id);
        View partner = chat.findViewById(R.id.layout_image_profile_selector);
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE));
        // Started, entered, drop and ended are sent in that order, and only the drop reports a
        // result of true. Each event carries the dragged view as its local state.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED})
            partner.dispatchDragEvent(DragEvent.obtain(action, 5, 5, 0f, 0f, 0, item, null,
                    ClipData.newPlainText("", ""), null, null, action == DragEvent.ACTION_DROP));
        // Runs the work the drop posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static File photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The width equals the name's length, so "newest.jpg" is 10 pixels wide and "older.jpg" 9,
        // which keeps each photo's bytes distinct for the later comparisons.
        ImageIO.write(new BufferedImage(name.length(), 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void openingAChatShowsStoredUserAndHistoryAndRefreshesOrFetchesTheUser() {
        // Both partners log in before the viewer, whose login comes last.
        int friend = ServerTestSupport.logIn("2015550401", "dev-401");
        int stranger = ServerTestSupport.logIn("2015550402", "dev-402");
        ServerTestSupport.logIn("2015550400", "dev-400");
        // Stores the friend with a stale name, so the first title can only come from the database.
        new UserDAO().insertUser(user(friend, "Old name", "+12015550401"), true);
        SwipeUtil.insertChatMessage(message(friend, EnumUtil.optChatType.TEXT.ordinal(), "Hi", 1));
        SwipeUtil.insertChatMessage(message(friend, EnumUtil.optChatType.TEXT.ordinal(), "Hey you", 0));

        ChatActivity chat = open(friend);
        assertEquals("Old name", title(chat));
        // Both stored messages are listed oldest first, whichever side sent them.
        assertEquals(Arrays.asList("6 Hi", "6 Hey you"), shown(chat));
        // The refresh overwrites the stored name with the server's name, which is "User " plus the
        // login phone.
        ServerTestSupport.waitFor(() -> "User 2015550401".equals(
                new UserDAO().getUserItem(EnumUtil.optBrowseContacts.SWIPE, friend).getUserName()));

        // The stranger is not in the database, so the title appears only after the user is
        // fetched. The fetched user is stored with the phone in +1 form.
        ChatActivity unknown = open(stranger);
        ServerTestSupport.waitFor(() -> "User 2015550402".equals(title(unknown)));
        assertEquals("+12015550402", new UserDAO().getUserItem(EnumUtil.optBrowseContacts.SWIPE, stranger).getPhone());
    }

    @Test
    public void greetingPictureEmojiAndPlaceReachThePartnerAndTheList() throws Exception {
        int friend = ServerTestSupport.logIn("2015550411", "dev-411");
        ServerTestSupport.logIn("2015550410", "dev-410");
        new UserDAO().insertUser(user(friend, "Bo", "+12015550411"), true);
        // Two photos, newest first, so only two picture slots can be filled.
        Gallery.photos = new File[]{photo("newest.jpg"), photo("older.jpg")};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ChatActivity chat = open(friend);

        // Opens the text panel. A tap on its first circle sends "Yo", which the server records
        // with type 1.
        chat.findViewById(R.id.layout_chat_action_text).performClick();
        tap(chat, R.id.layout_circle_txt_one);
        awaitPushes(friend, 1);
        chat.findViewById(R.id.layout_chat_action_emoticon).performClick();
        // An emoticon is sent by dragging it onto the partner rather than by tapping; it arrives
        // as type 7 ";)".
        dragToPartner(chat, R.id.layout_circle_smile_three);
        awaitPushes(friend, 2);

        chat.findViewById(R.id.layout_chat_action_pic).performClick();
        // One slot per gallery photo: slots one and two are filled and slot three hides, as only
        // two photos exist.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE), Arrays.asList(
                chat.findViewById(R.id.layout_circle_pic_one).getVisibility(),
                chat.findViewById(R.id.layout_circle_pic_two).getVisibility(),
                chat.findViewById(R.id.layout_circle_pic_three).getVisibility()));
        // Slot one holds the newest photo, photos[0].
        tap(chat, R.id.layout_circle_pic_one);
        awaitPushes(friend, 3);
        tap(chat, R.id.layout_circle_pic_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The chooser result names gallery id 2, which Gallery maps to photos[1].
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
        awaitPushes(friend, 4);
        com.ixvelix.swipe.Gallery.installCamera();
        tap(chat, R.id.layout_circle_pic_camera);
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        // The camera intent names its output file. The test writes a JPEG there before returning
        // RESULT_OK with no data, as a camera app would.
        File taken = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(taken.toPath(), Files.readAllBytes(photo("camera.jpg").toPath()));
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitPushes(friend, 5);

        // Location needs the permission, an enabled GPS provider and a last known fix; all three
        // are set before the geo panel opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        chat.findViewById(R.id.layout_chat_action_geo).performClick();
        tap(chat, R.id.layout_circle_location_current);
        awaitPushes(friend, 6);

        List<String> pushes = received(friend);
        // The pushed place text is "lat,lng|Address not found", while the list (checked below)
        // shows only "52.5,13.25".
        assertEquals(Arrays.asList("1 Yo", "7 ;)", "3 52.5,13.25|Address not found"),
                Arrays.asList(pushes.get(0), pushes.get(1), pushes.get(5)));
        // Pushes 2 to 4 are upload URLs. Their content must match photos[0], photos[1] and the
        // camera file, in send order.
        for (int i = 0; i < 3; i++)
            assertTrue(Arrays.equals(Files.readAllBytes(new File[]{Gallery.photos[0], Gallery.photos[1], taken}[i].toPath()),
                    new URL(server.pushesFor(friend).get(2 + i).msg).openStream().readAllBytes()));
        ServerTestSupport.waitFor(() -> shown(chat).size() == 6);
        // Locally, the picture rows show file URIs of the sent files, not the server URLs.
        assertEquals(Arrays.asList("1 Yo", "7 ;)", "2 file://" + Gallery.photos[0].getPath(), "2 file://" + Gallery.photos[1].getPath(),
                "2 file://" + taken.getPath(), "3 52.5,13.25"), shown(chat));
        ListView list = (ListView) chat.findViewById(R.id.lst_view_chat);
        // Row 4 is the camera shot. Its view is built directly from the adapter, and the wait
        // lasts until its image is set.
        ImageView cameraShot = (ImageView) list.getAdapter().getView(4, null, list).findViewById(R.id.img_pic_share);
        ServerTestSupport.waitFor(() -> cameraShot.getDrawable() != null);
    }

    @Test
    public void typedAndPastedTextIsSentAndClearedAndAnEmptyFieldSendsNothing() {
        int friend = ServerTestSupport.logIn("2015550421", "dev-421");
        ServerTestSupport.logIn("2015550420", "dev-420");
        new UserDAO().insertUser(user(friend, "Cy", "+12015550421"), true);
        ChatActivity chat = open(friend);
        EditText field = (EditText) chat.findViewById(R.id.edit_txt_to_send);

        field.setText("Sure, ");
        // Puts the cursor at the end, so the paste lands after "Sure, ".
        field.setSelection(field.length());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "see you at 8"));
        chat.findViewById(R.id.layout_chat_action_paste).performClick();
        assertEquals("Sure, see you at 8", field.getText().toString());
        chat.findViewById(R.id.img_chat_action_send_txt).performClick();
        // Sending clears the field at once, before the push is confirmed.
        assertEquals("", field.getText().toString());
        awaitPushes(friend, 1);
        assertEquals(Arrays.asList("6 Sure, see you at 8"), received(friend));
        assertEquals(Arrays.asList("6 Sure, see you at 8"), shown(chat));

        chat.findViewById(R.id.img_chat_action_send_txt).performClick();
        // A second send with the now empty field stores nothing, so the message count stays 1.
        assertEquals(1, new MessengerDAO().getAllMessages(friend).size());
    }

    @Test
    public void addingThePartnerToContactsSavesThemAndHidesTheButton() {
        int friend = ServerTestSupport.logIn("2015550431", "dev-431");
        ServerTestSupport.logIn("2015550430", "dev-430");
        // The stored name equals the server's default name, which is the case in which the add
        // button is shown.
        new UserDAO().insertUser(user(friend, "User 2015550431", "+12015550431"), true);
        ChatActivity chat = open(friend);
        View add = chat.findViewById(R.id.imgAddContact);
        assertEquals(View.VISIBLE, add.getVisibility());

        // Swapping in a phone book that refuses inserts: the failure toast appears, the progress
        // dialog closes and the button stays visible.
        Robolectric.setupContentProvider(FullPhoneBook.class, ContactsContract.AUTHORITY);
        add.performClick();
        ServerTestSupport.waitFor(() -> "Could not save the contact".equals(ShadowToast.getTextOfLatestToast()));
        ServerTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, add.getVisibility());

        Robolectric.setupContentProvider(SavingPhoneBook.class, ContactsContract.AUTHORITY);
        add.performClick();
        ServerTestSupport.waitFor(() -> add.getVisibility() == View.GONE);
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<String>();
        // Phone.NUMBER and StructuredName.DISPLAY_NAME both name the data1 column, so this read
        // collects the name from the name row and the number from the phone row.
        for (ContentValues row : SavingPhoneBook.saved)
            saved.add(row.getAsString(Phone.NUMBER));
        assertTrue(saved.containsAll(Arrays.asList("User 2015550431", "+12015550431")));
        // A successful save also stores the contact locally under its +1 number.
        assertNotNull(new ContactDAO().getContactItem("+12015550431"));
    }

    @Test
    public void partnerPictureOpensTheirProfileAndANameOfNullShowsThePhoneBookName() {
        int friend = ServerTestSupport.logIn("2015550441", "dev-441");
        // The partner, while the latest login, posts a profile whose user name is the literal
        // string "null" and whose other fields are empty.
        Reply renamed = new Reply();
        UserModel profile = user(friend, "null", "");
        profile.setEmail("");
        profile.setBirthday("");
        profile.setBio("");
        renamed.post(new RequestUpdateProfile(renamed, profile));
        ServerTestSupport.logIn("2015550440", "dev-440");
        // Digits of the national form, matching how the lookup key is built in
        // SavingPhoneBook.query.
        SavingPhoneBook.names.put("2015550441", "Anna");

        ChatActivity chat = open(friend);
        // A name of "null" gives way to the phone-book name in the title.
        ServerTestSupport.waitFor(() -> "Anna".equals(title(chat)));
        chat.findViewById(R.id.imgThumbUser).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building the started intent shows that the detail screen carries the same phone-book
        // name.
        UserDetailActivity screen = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        assertEquals("Anna", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void receivedPictureIsSharedAndSavedAndReceivedPlaceOpensDirections() throws Exception {
        int me = ServerTestSupport.logIn("2015550450", "dev-450");
        int friend = ServerTestSupport.logIn("2015550451", "dev-451");
        Reply picture = new Reply();
        // The picture is uploaded while the partner's session is the latest; the result is the URL
        // the message will carry.
        String url = (String) picture.post(new RequestPushPicture(me, photo("sent.jpg").getPath(), picture)).result;
        // Logging in as me again makes me the viewer.
        ServerTestSupport.logIn("2015550450", "dev-450");
        new UserDAO().insertUser(user(friend, "Di", "+12015550451"), true);
        // Both messages are stored as received (isItYou 0): a picture at position 0 and a place at
        // position 1.
        SwipeUtil.insertChatMessage(message(friend, EnumUtil.optChatType.PICTURE.ordinal(), url, 0));
        SwipeUtil.insertChatMessage(message(friend, EnumUtil.optChatType.GEO.ordinal(), "48.5,2.25", 0));
        ChatActivity chat = open(friend);
        ListView list = (ListView) chat.findViewById(R.id.lst_view_chat);

        list.performItemClick(null, 0, 0);
        // Closed before the picture has loaded, then opened again.
        FragmentManager fragments = chat.getSupportFragmentManager();
        // Runs the pending transaction, so the dialog fragment can be found by its tag.
        fragments.executePendingTransactions();
        ((DialogFragment) fragments.findFragmentByTag("FragmentDialogAdvanceChatPicPreview")).dismiss();
        fragments.executePendingTransactions();
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View preview = chat.getSupportFragmentManager().findFragmentByTag("FragmentDialogAdvanceChatPicPreview").getView();
        // The test clicks share only after a click listener has been set on it.
        ServerTestSupport.waitFor(() -> preview.findViewById(R.id.img_share_content).hasOnClickListeners());
        preview.findViewById(R.id.img_share_content).performClick();
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose stream must point at a non-empty local file.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        preview.findViewById(R.id.img_save_content).performClick();
        // Runs the posted save work, so its toast is the latest.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Save Image Success", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, 1);
        Intent directions = shadowOf(chat).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "geo"), Arrays.asList(directions.getAction(), directions.getData().getScheme()));
        // Coordinates are written with six decimals, so 48.5,2.25 becomes
        // "geo:48.500000,2.250000".
        assertTrue(directions.getData().toString().startsWith("geo:48.500000,2.250000"));
    }
}
