/*
 * Drives DashboardActivity, BioActivity, the picture screens and the tutorial demo screens under
 * Robolectric on a fixed tall screen size, with a fresh server and an empty phone book for every
 * test. Gestures come from the ContactsJobsTest helpers, plus a local drag that sends its events
 * straight to the target. Picture tests write a real two-colour JPEG and register Gallery as the
 * media provider, so cropping, rotation and upload can be checked by the pixels of the image the
 * server serves back. Screens that follow one another are built by hand from the intent the
 * previous screen started.
 */
package com.ixvelix.swipe.activity;

import static com.ixvelix.swipe.ServerTestSupport.user;
import static com.ixvelix.swipe.activity.ContactsJobsTest.hold;
import static com.ixvelix.swipe.activity.ContactsJobsTest.menu;
import static com.ixvelix.swipe.activity.ContactsJobsTest.next;
import static com.ixvelix.swipe.activity.ContactsJobsTest.tap;
import static com.ixvelix.swipe.activity.ContactsJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvelix.swipe.Gallery;
import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.webclient.request.RequestUpdatePictureProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import server.SwipeServer;

/** Dashboard, profile, picture and tutorial jobs, driven through their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileJobsTest {
    @Before
    public void setUp() {
        ServerTestSupport.server();
        PhoneBook.empty();
    }

    /** A press on source that becomes a drag, and the drag events Android sends to the listener of target. */
    static void drag(View source, View target) {
        touch(source, MotionEvent.ACTION_DOWN, 0);
        // The move is 30 units past the down, enough to turn the press into a drag.
        touch(source, MotionEvent.ACTION_MOVE, 30);
        // All three events go to the target only. The result flag is true only on the drop.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            target.dispatchDragEvent(DragEvent.obtain(action, 1f, 1f, 0f, 0f, 0, source, null, null, null, null,
                    action == DragEvent.ACTION_DROP));
        // 100 ms of virtual time lets the drop's posted work, such as starting a screen, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String nextName(Activity activity) {
        // The short class name is relative to the app package, e.g. ".activity.BrowseActivity".
        return next(activity).getComponent().getShortClassName();
    }

    @Test
    public void dashboardTileHeldOrDraggedOpensItsSection() {
        ServerTestSupport.logIn("2015550401", "dev-401");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View profile = dashboard.findViewById(R.id.layout_image_profile);

        hold(dashboard.findViewById(R.id.layout_browse));
        // Browse is started only after asynchronous work, so the test waits for it.
        ServerTestSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(".activity.BrowseActivity", nextName(dashboard));
        // Dragging works both ways: the picture tile onto the profile image opens Picture, and the
        // profile image onto the bio tile opens Bio.
        drag(dashboard.findViewById(R.id.layout_pic), profile);
        assertEquals(".activity.PictureActivity", nextName(dashboard));
        drag(profile, dashboard.findViewById(R.id.layout_bio));
        assertEquals(".activity.BioActivity", nextName(dashboard));
        hold(dashboard.findViewById(R.id.layout_chat));
        // Holding the chat tile finishes the dashboard instead of starting a screen.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void bioSavesProfileAtStandInOrSaysIncomplete() {
        int me = ServerTestSupport.logIn("2015550411", "dev-411");
        BioActivity bio = Robolectric.buildActivity(BioActivity.class).setup().get();
        EditText name = (EditText) bio.findViewById(R.id.edit_txt_name);
        EditText email = (EditText) bio.findViewById(R.id.edit_txt_email);
        ((EditText) bio.findViewById(R.id.edit_txt_bio)).setText("Coffee first");
        tap(bio.findViewById(R.id.txt_view_bday_date));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) ((LinearLayout) dialog.findViewById(R.id.layout_date_picker)).getChildAt(0)).updateDate(1990, 4, 4);
        tap(dialog.findViewById(R.id.btn_ok));

        // A blank name and an e-mail without a domain suffix both get the same toast. reset clears
        // earlier toasts so each round checks its own.
        for (String[] wrong : new String[][]{{"", "ann@example.com"}, {"Ann", "ann@example"}}) {
            ShadowToast.reset();
            name.setText(wrong[0]);
            email.setText(wrong[1]);
            menu(bio).performIdentifierAction(R.id.action_accept, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("Fill in your name and e-mail", ShadowToast.getTextOfLatestToast());
        }
        // The name keeps "Ann" from the last failed round, so only the e-mail needs correcting.
        email.setText("ann@example.com");
        menu(bio).performIdentifierAction(R.id.action_accept, 0);
        ServerTestSupport.waitFor(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()));

        SwipeServer.User stored = user(me);
        // Saved on the server and in preferences. Only the first ten characters of the birthday,
        // its date part, are compared.
        assertEquals(Arrays.asList("Ann", "ann@example.com", "Coffee first", "1990-05-04"),
                Arrays.asList(stored.userName, stored.email, stored.bio, stored.birthday.substring(0, 10)));
        assertEquals(Arrays.asList("Ann", "ann@example.com", "Coffee first"), Arrays.asList(
                SharedPreferencesUtil.getStringPreference("ProfileUserNameId"),
                SharedPreferencesUtil.getStringPreference("ProfileUserEmailId"),
                SharedPreferencesUtil.getStringPreference("ProfileUserBioId")));
    }

    @Test
    public void tutorialRunsFromPictureScreenThroughDemosToInvite() {
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(picture.findViewById(R.id.layout_picture_continue));
        // Continue starts DemoChatActivity, which is built from that intent.
        DemoChatActivity demo = Robolectric.buildActivity(DemoChatActivity.class, next(picture)).setup().get();
        // Dragging the profile image onto continue also opens the demo.
        drag(picture.findViewById(R.id.layout_image_profile), picture.findViewById(R.id.layout_picture_continue));
        assertEquals(".activity.DemoChatActivity", nextName(picture));
        // Dropping hi onto the demo contact sets InstallFlowSwipeLeft and opens the demo selector.
        drag(demo.findViewById(R.id.layout_chat_hi), demo.findViewById(R.id.layout_people));
        assertTrue(SharedPreferencesUtil.getBooelanPreference("InstallFlowSwipeLeft"));
        Intent selectorIntent = next(demo);

        // The same selector intent builds two screens: one is tapped on the first circle, the
        // other has its second circle dragged onto the profile image. Each toasts what it sent.
        DemoSelectorActivity tapped = Robolectric.buildActivity(DemoSelectorActivity.class, selectorIntent).setup().get();
        tap(tapped.findViewById(R.id.layout_circle_txt_one));
        assertEquals("\"Yo\" sent", ShadowToast.getTextOfLatestToast());
        DemoSelectorActivity dragged = Robolectric.buildActivity(DemoSelectorActivity.class, selectorIntent).setup().get();
        drag(dragged.findViewById(R.id.layout_circle_txt_two), dragged.findViewById(R.id.layout_image_profile_selector));
        assertEquals("\"Hey\" sent", ShadowToast.getTextOfLatestToast());
        // The 500 ms idle lets both selectors go on to start the invite screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        for (Activity selector : Arrays.asList(tapped, dragged)) {
            Intent invite = next(selector);
            // Each selector ends at ViralActivity, searching contacts by e-mail.
            assertEquals(Arrays.asList(".activity.ViralActivity", EnumUtil.optSearchContacts.EMAIL),
                    Arrays.asList(invite.getComponent().getShortClassName(), invite.getSerializableExtra(ViralActivity.TAG_SEARCH)));
        }
    }

    /** A 400x300 photo, red on the left half and blue on the right, as a JPEG file. */
    private static File photo(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers columns 0 to 199 and blue the rest. Quality 95 keeps the colours close enough
        // for the later pixel checks.
        new Canvas(bitmap).drawRect(0, 0, 200, 300, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedRotatedUploadedAndProfileOpens() throws IOException {
        int me = ServerTestSupport.logIn("2015550421", "dev-421");
        // The camera is installed from Gallery, and Gallery also answers as the media provider.
        // The capture output must be media item 7.
        Gallery.installCamera();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(picture.findViewById(R.id.layout_picture_camera));
        Intent shot = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/7", shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The photo is written to the path the capture targets before the result is delivered.
        photo(new File(Gallery.path));
        shadowOf(picture).receiveResult(shot, Activity.RESULT_OK, null);

        EditProfilePictureActivity edit = Robolectric.buildActivity(EditProfilePictureActivity.class, next(picture)).setup().get();
        // The cropper loads the image asynchronously, so the test waits for its drawable.
        ServerTestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.crop_picture_profile)).getDrawable() != null);
        // A right (clockwise) turn makes 400x300 into 300x400 and moves the red left half to the
        // top. The 300x300 upload is therefore red at (150,20) and blue at (150,280).
        menu(edit).performIdentifierAction(R.id.action_rotate_right, 0);
        menu(edit).performIdentifierAction(R.id.action_accept, 0);
        ServerTestSupport.waitFor(() -> "Picture uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload goes on to BioActivity.
        assertEquals(".activity.BioActivity", nextName(edit));

        Bitmap uploaded;
        // The picture is read back from the URL the server saved for the user.
        try (InputStream in = new URL(user(me).profilePicUrl).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        int top = uploaded.getPixel(150, 20), bottom = uploaded.getPixel(150, 280);
        assertEquals(Arrays.asList(300, 300, true, true), Arrays.asList(uploaded.getWidth(), uploaded.getHeight(),
                Color.red(top) > 200 && Color.blue(top) < 60, Color.blue(bottom) > 200 && Color.red(bottom) < 60));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoReachesTheEditorWhenTheScreenWasRecreatedMeanwhile() throws IOException {
        Gallery.installCamera();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        for (Class<? extends Activity> screen : Arrays.asList(PictureActivity.class, PictureProfileActivity.class)) {
            ActivityController<? extends Activity> turned = Robolectric.buildActivity(screen).setup();
            tap(turned.get().findViewById(R.id.layout_picture_camera));
            Intent shot = shadowOf(turned.get()).getNextStartedActivityForResult().intent;
            turned.recreate(); // e.g. the device turned while the camera was open
            photo(new File(Gallery.path));
            // The result reaches the recreated instance, and the editor must still start from it.
            shadowOf(turned.get()).receiveResult(shot, Activity.RESULT_OK, null);
            Intent edit = next(turned.get());
            assertEquals(".activity.EditProfilePictureActivity", edit.getComponent().getShortClassName());
            // PictureProfileActivity also tags the picture source as CAMERA.
            if (screen == PictureProfileActivity.class)
                assertEquals(EnumUtil.optImages.CAMERA, edit.getSerializableExtra("PictureSource"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editTileAndGalleryOpenTheEditorOnLocalFiles() throws IOException {
        ServerTestSupport.logIn("2015550431", "dev-431");
        File earlier = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "earlier.jpg"));
        SharedPreferencesUtil.setAppPreference("userTempProfilePicturePath", earlier.getPath());
        // An earlier photo is uploaded so the server already has a profile picture.
        ServerTestSupport.Reply upload = new ServerTestSupport.Reply();
        upload.post(new RequestUpdatePictureProfile(upload));
        // A device without the local copy (a new install) opens the profile.
        SharedPreferencesUtil.setAppPreference("userTempProfilePicturePath", "");
        Robolectric.buildActivity(BioActivity.class).setup();
        // With no local copy, opening Bio downloads the server picture and stores a new local
        // path, which is what the wait checks.
        ServerTestSupport.waitFor(() -> new File(SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath")).isFile());

        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(picture.findViewById(R.id.layout_picture_edit));
        // Edit opens the editor on that downloaded local file.
        String edited = next(picture).getStringExtra(EditProfilePictureActivity.TAG_URI_PATH);
        assertEquals(SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath"), edited);
        assertTrue(new File(edited).isFile());

        // Gallery now serves the earlier file. Picking media item 7 from the library opens the
        // editor on that file's path.
        Gallery.path = earlier.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        tap(picture.findViewById(R.id.layout_picture_library));
        Intent chooser = shadowOf(picture).getNextStartedActivityForResult().intent;
        shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(earlier.getPath(), next(picture).getStringExtra(EditProfilePictureActivity.TAG_URI_PATH));
    }
}
