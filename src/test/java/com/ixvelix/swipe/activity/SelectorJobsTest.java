/*
 * Drives the message selector and the custom-place map under Robolectric against a fresh test
 * server, and checks what each pick leaves behind. With no contact, the selector runs in lock
 * mode, and the tests read the lock flags and item ids back from shared preferences. With a
 * contact, the tests check the SMS, mail or MMS intent that a drop starts and that the screen
 * finishes. setUp prepares an empty photo as the gallery's picture and builds the main chat first.
 * Each test then opens selectors through the helper and moves fingers with the static gesture
 * helpers shared with MainChatJobsTest.
 */
package com.ixvelix.swipe.activity;

import static com.ixvelix.swipe.activity.MainChatJobsTest.contact;
import static com.ixvelix.swipe.activity.MainChatJobsTest.drag;
import static com.ixvelix.swipe.activity.MainChatJobsTest.hold;
import static com.ixvelix.swipe.activity.MainChatJobsTest.idle;
import static com.ixvelix.swipe.activity.MainChatJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.ixvelix.swipe.Gallery;
import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.fragment.MySupportMapFragment;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import server.SwipeServer;

/** The action selectors and the custom-place map, as the main chat and the chat open them. */
@RunWith(RobolectricTestRunner.class)
public class SelectorJobsTest {

    /**
     * Started again in each setUp; only the last test reads it, to fetch the pushes a chat
     * location sent to the friend.
     */
    private SwipeServer server;

    @Before
    public void setUp() throws IOException {
        server = ServerTestSupport.server();
        // An empty file in the app's files directory becomes Gallery.path, so every picture
        // assertion below compares against this one path.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "latest.jpg");
        new FileOutputStream(photo).close();
        Gallery.path = photo.getPath();
        PhoneBook.empty();
        // Registers Gallery as the provider for MediaStore.AUTHORITY, so the app's media queries
        // reach the test gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The user reaches the selectors from the main chat.
        Robolectric.buildActivity(MainChatActivity.class).setup();
    }

    /** The selector as the main chat opens it: no contact is lock mode. */
    private static Activity selector(EnumUtil.optMainChatEvent type, UserModel contact) {
        // A null contact is still put as an extra, which is how lock mode is opened; a non-null
        // one opens contact mode.
        Intent intent = new Intent().putExtra(UserModel.TAG, contact).putExtra(MessageSelectorActivity.TAG_SELECTOR, type);
        return Robolectric.buildActivity(MessageSelectorActivity.class, intent).setup().get();
    }

    /**
     * Reads each key with the getter its name selects: keys starting with "Lock" as booleans, keys
     * ending in "Enum" as ints, and all others as strings. The values keep the order of the keys,
     * so one assertEquals can check several preferences at once, e.g. prefs("LockChatSMILE",
     * "SmileIdForEnum") gives [true, 1].
     */
    private static List<Object> prefs(String... keys) {
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++)
            values[i] = keys[i].startsWith("Lock") ? SharedPreferencesUtil.getBooelanPreference(keys[i])
                    : keys[i].endsWith("Enum") ? SharedPreferencesUtil.getIntPreference(keys[i])
                    : SharedPreferencesUtil.getStringPreference(keys[i]);
        return Arrays.asList(values);
    }

    /** Pans the map to the place and lifts the finger, as the user does on LocationActivity. */
    private static void pan(Activity location, double lat, double lng) {
        // The map fragment sits in LocationActivity's own fragment manager under R.id.mapLocation.
        MySupportMapFragment map = (MySupportMapFragment) ((LocationActivity) location).getSupportFragmentManager()
                .findFragmentById(R.id.mapLocation);
        // The camera move happens between a finger down and a move and lift, so the map sees it as
        // a user's pan and not a bare camera change; zoom 16 is only a fixed level.
        touch(map.getView(), MotionEvent.ACTION_DOWN);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        touch(map.getView(), MotionEvent.ACTION_MOVE);
        touch(map.getView(), MotionEvent.ACTION_UP);
    }

    @Test
    public void lockModePickingItemLocksItAndPickingItAgainOrTheCentreUnlocks() {
        Activity smile = selector(EnumUtil.optMainChatEvent.SMILE, null);
        // Holding smile two finishes the selector and stores the lock flag with item id 1.
        hold(smile.findViewById(R.id.layout_circle_smile_two));
        assertTrue(smile.isFinishing());
        assertEquals(Arrays.asList(true, 1), prefs("LockChatSMILE", "SmileIdForEnum"));
        // A fresh selector and a hold on the same item flip the lock off, while the stored id
        // stays 1.
        hold(selector(EnumUtil.optMainChatEvent.SMILE, null).findViewById(R.id.layout_circle_smile_two));
        assertEquals(Arrays.asList(false, 1), prefs("LockChatSMILE", "SmileIdForEnum"));

        // Picture one locks with id 0 and makes the test photo the chat preview.
        hold(selector(EnumUtil.optMainChatEvent.PICTURE, null).findViewById(R.id.layout_circle_pic_one));
        assertEquals(Arrays.asList(true, 0, Gallery.path), prefs("LockChatPicture", "PictureIdForEnum", "chatPreviewPicturePath"));
        // Picking the gallery and cancelling it keeps the locked picture.
        Activity gallery = selector(EnumUtil.optMainChatEvent.PICTURE, null);
        hold(gallery.findViewById(R.id.layout_circle_pic_gallery));
        // The gallery request is answered with RESULT_CANCELED and no data, which must not touch
        // the lock or the preview path.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(true, 0, Gallery.path), prefs("LockChatPicture", "PictureIdForEnum", "chatPreviewPicturePath"));
        // A click on the centre view, and not a hold, is what unlocks the picture.
        selector(EnumUtil.optMainChatEvent.PICTURE, null).findViewById(R.id.layout_image_profile_selector).performClick();
        assertEquals(false, SharedPreferencesUtil.getBooelanPreference("LockChatPicture"));

        hold(selector(EnumUtil.optMainChatEvent.GEO, null).findViewById(R.id.layout_circle_location_one));
        assertEquals(Arrays.asList(true, EnumUtil.optSelectorLocation.FIRST.ordinal()), prefs("LockChatLocation", "LocationIdForEnum"));
        // No GPS fix here: picking the current place leaves the locked place as it was.
        hold(selector(EnumUtil.optMainChatEvent.GEO, null).findViewById(R.id.layout_circle_location_current));
        assertEquals(Arrays.asList(true, EnumUtil.optSelectorLocation.FIRST.ordinal()), prefs("LockChatLocation", "LocationIdForEnum"));
    }

    @Test
    public void turningTheScreenKeepsOneSelector() {
        Intent intent = new Intent().putExtra(MessageSelectorActivity.TAG_SELECTOR, EnumUtil.optMainChatEvent.SMILE);
        // recreate() stands in for a screen turn, and a single child in the container shows that
        // the selector content was not added a second time.
        Activity turned = Robolectric.buildActivity(MessageSelectorActivity.class, intent).setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.layout_fragment_container)).getChildCount());
    }

    @Test
    public void lockModeDropsOnOneScreenEachLockOrUnlock() {
        // Each row holds the event, the two items dropped in turn, the lock key, the id key and
        // the expected id. The expected id matches the second item, e.g. HI drops txt_one then
        // txt_three and ends locked with 2, so a drop of a different item re-locks instead of
        // unlocking.
        Object[][] cases = {
                {EnumUtil.optMainChatEvent.HI, R.id.layout_circle_txt_one, R.id.layout_circle_txt_three, "LockChatGreetings", "GreetingMessageIdForEnum", 2},
                {EnumUtil.optMainChatEvent.SMILE, R.id.layout_circle_smile_one, R.id.layout_circle_smile_three, "LockChatSMILE", "SmileIdForEnum", 2},
                {EnumUtil.optMainChatEvent.GEO, R.id.layout_circle_location_one, R.id.layout_circle_location_two, "LockChatLocation", "LocationIdForEnum",
                        EnumUtil.optSelectorLocation.SECOND.ordinal()}};
        for (Object[] c : cases) {
            Activity screen = selector((EnumUtil.optMainChatEvent) c[0], null);
            // Both drops land on the same screen instance, so the screen must stay usable after
            // the first one.
            for (int item = 1; item <= 2; item++)
                drag(screen.findViewById((Integer) c[item]), screen.findViewById(R.id.layout_image_profile_selector));
            assertEquals(Arrays.asList(true, c[5]), prefs((String) c[3], (String) c[4]));
        }
        Activity picture = selector(EnumUtil.optMainChatEvent.PICTURE, null);
        // Dropping the same picture twice ends unlocked with an empty preview path, so the second
        // drop of one item undoes the first.
        for (int drop = 1; drop <= 2; drop++)
            drag(picture.findViewById(R.id.layout_circle_pic_one), picture.findViewById(R.id.layout_image_profile_selector));
        assertEquals(Arrays.asList(false, ""), prefs("LockChatPicture", "chatPreviewPicturePath"));
    }

    @Test
    public void lockModeCameraPictureLocksAfterTheScreenWasRecreatedMeanwhile() {
        Gallery.installCamera();
        ActivityController<MessageSelectorActivity> screen = Robolectric.buildActivity(MessageSelectorActivity.class,
                new Intent().putExtra(MessageSelectorActivity.TAG_SELECTOR, EnumUtil.optMainChatEvent.PICTURE)).setup();
        hold(screen.get().findViewById(R.id.layout_circle_pic_camera));
        // The camera request is kept from the first instance, and its request code is then
        // delivered to the recreated one.
        ShadowActivity.IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The screen turns while the camera app is in front.
        screen.recreate();
        // RESULT_OK with null data still locks the camera picture, with the preview stored as a
        // file URI of Gallery.path.
        shadowOf(screen.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(true, EnumUtil.optSelectorPicture.CAMERA.ordinal(), "file://" + Gallery.path),
                prefs("LockChatPicture", "PictureIdForEnum", "chatPreviewPicturePath"));
    }

    @Test
    public void contactModeDroppingItemOnContactSendsItBySmsOrMailAndCloses() {
        // Bob gets SMS and Cy gets mail in the rows below, and the contact helper's other
        // arguments differ between them.
        UserModel bob = contact(7002, "Bob", 1, 0, 0, "");
        UserModel cy = contact(7003, "Cy", 2, 0, 0, "");
        // Each row holds the event, the contact, the dropped item, the expected data URI, the
        // extra that carries the text and the text itself.
        Object[][] cases = {
                {EnumUtil.optMainChatEvent.HI, bob, R.id.layout_circle_txt_three, "smsto:" + bob.getPhone(), "sms_body", "Sup"},
                {EnumUtil.optMainChatEvent.SMILE, cy, R.id.layout_circle_smile_two, "mailto:cy@example.com", Intent.EXTRA_TEXT, ":D"},
                {EnumUtil.optMainChatEvent.GEO, bob, R.id.layout_circle_location_two, "smsto:" + bob.getPhone(), "sms_body", "Here!"}};
        for (Object[] c : cases) {
            Activity screen = selector((EnumUtil.optMainChatEvent) c[0], (UserModel) c[1]);
            drag(screen.findViewById((Integer) c[2]), screen.findViewById(R.id.layout_image_profile_selector));
            // The first activity started after the drop is the send intent, checked by its data
            // URI and body.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Arrays.asList(c[3], c[5]), Arrays.asList(sent.getDataString(), sent.getStringExtra((String) c[4])));
            assertTrue(screen.isFinishing());
        }
        Activity picture = selector(EnumUtil.optMainChatEvent.PICTURE, bob);
        // In contact mode, a picture goes out as an intent with Bob's phone in "address" and the
        // photo's file URI as EXTRA_STREAM.
        drag(picture.findViewById(R.id.layout_circle_pic_one), picture.findViewById(R.id.layout_image_profile_selector));
        Intent mms = shadowOf(picture).getNextStartedActivity();
        assertEquals(Arrays.asList(bob.getPhone(), Uri.fromFile(new File(Gallery.path))),
                Arrays.asList(mms.getStringExtra("address"), (Uri) mms.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(picture.isFinishing());
    }

    @Test
    public void contactModeScreenLeftBeforeTheDroppedItemIsSentSendsNothing() {
        Intent intent = new Intent().putExtra(UserModel.TAG, contact(7002, "Bob", 1, 0, 0, ""))
                .putExtra(MessageSelectorActivity.TAG_SELECTOR, EnumUtil.optMainChatEvent.GEO);
        ActivityController<MessageSelectorActivity> geo = Robolectric.buildActivity(MessageSelectorActivity.class, intent).setup();
        View two = geo.get().findViewById(R.id.layout_circle_location_two);
        // A finger down and a move on item two start the drag, and the centre then gets raw drag
        // events carrying item two as local state.
        touch(two, MotionEvent.ACTION_DOWN);
        touch(two, MotionEvent.ACTION_MOVE);
        View centre = geo.get().findViewById(R.id.layout_image_profile_selector);
        // Each event is obtained at x 10, y 10, with an empty plain-text clip.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP})
            centre.dispatchDragEvent(DragEvent.obtain(action, 10, 10, 0, 0, 0, two, null, ClipData.newPlainText("", ""), null, null, false));
        // The user leaves at once, before the send's delay ends.
        geo.pause().stop().destroy();
        // The helper's idle gives the delayed send its time after the screen is destroyed, and no
        // activity may have been started.
        idle(500);
        assertNull(shadowOf(geo.get()).getNextStartedActivity());
    }

    @Test
    public void customPlaceIsPickedOnTheMapToLockOrToSendFromAChatOrToAContact() {
        Activity geo = selector(EnumUtil.optMainChatEvent.GEO, null);
        // In lock mode, the custom place opens LocationActivity, which is built here from the
        // intent the selector started.
        hold(geo.findViewById(R.id.layout_circle_location_custom));
        Intent intent = shadowOf(geo).getNextStartedActivity();
        Activity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        pan(location, 19.43, -99.13);
        location.findViewById(R.id.btnFloatSave).performClick();
        assertTrue(location.isFinishing());
        // The map centre is saved as "lat,lng" under LocationToShare, with the custom id.
        assertEquals(Arrays.asList(true, EnumUtil.optSelectorLocation.CUSTOM.ordinal(), "19.43,-99.13"),
                prefs("LockChatLocation", "LocationIdForEnum", "LocationToShare"));

        UserModel bob = contact(7002, "Bob", 1, 0, 0, "");
        geo = selector(EnumUtil.optMainChatEvent.GEO, bob);
        // In contact mode, a drop of the custom item opens the same map, and saving sends the
        // place by SMS instead of locking it.
        drag(geo.findViewById(R.id.layout_circle_location_custom), geo.findViewById(R.id.layout_image_profile_selector));
        location = Robolectric.buildActivity(LocationActivity.class, shadowOf(geo).getNextStartedActivity()).setup().get();
        pan(location, 40.41, -3.70);
        location.findViewById(R.id.btnFloatSave).performClick();
        Intent sms = shadowOf(location).getNextStartedActivity();
        assertEquals("smsto:" + bob.getPhone(), sms.getDataString());
        // contains() is used because the body holds more text, and -3.70 appears as -3.7.
        assertTrue(sms.getStringExtra("sms_body").contains("40.41,-3.7"));
        assertTrue(location.isFinishing());

        // The friend's id builds the chat intent and is where the pushes are read; the second
        // login is the sender.
        int friend = ServerTestSupport.logIn("2015550261", "dev-261");
        ServerTestSupport.logIn("2015550260", "dev-260");
        contact(friend, "Ana", 0, 0, 0, "");
        // These are the extras the chat uses to open the map: BACK navigation and the friend's
        // database id.
        Intent fromChat = new Intent().putExtra("BackActivity", EnumUtil.optBackBrowse.BACK).putExtra("UserIdInDatabase", friend);
        Activity chatLocation = Robolectric.buildActivity(LocationActivity.class, fromChat).setup().get();
        pan(chatLocation, 48.85, 2.35);
        chatLocation.findViewById(R.id.btnFloatSave).performClick();
        // Saving from a chat sends through the server before the screen finishes, so the test
        // waits for that.
        ServerTestSupport.waitFor(chatLocation::isFinishing);
        SwipeServer.Push push = server.pushesFor(friend).get(0);
        // The first push to the friend must be of GEO type, and its message up to the first '|'
        // must be the saved place.
        assertEquals(Arrays.asList(EnumUtil.optChatType.GEO.ordinal(), "48.85,2.35"),
                Arrays.asList(push.msgType, push.msg.substring(0, push.msg.indexOf('|'))));
    }
}
