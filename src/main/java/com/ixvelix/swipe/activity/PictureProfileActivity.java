/*
 * Lets the user pick a new profile picture from an image chooser or the camera, either by tapping
 * or by dragging the profile image onto one of the source layouts. Both paths end in
 * onActivityResult, which turns the result into a file path, checks that it decodes as a bitmap,
 * and passes it to EditProfilePictureActivity. A bitmap that comes back through dialogConfirmation
 * is saved to a file on the application's handler and then uploaded, with a loader shown that can
 * cancel the request. photoFile and optImage are shared between the launch and result steps, so
 * they are saved and restored across recreation.
 */
package com.ixvelix.swipe.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SaveProfileImageListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.StorageUtils;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUpdatePictureProfile;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;
import com.ixvelix.swipe.widget.RoundedImageView;

import java.io.File;

public class PictureProfileActivity extends MainActivity implements DialogSelectListener,
        View.OnClickListener, View.OnDragListener, View.OnTouchListener {
    public static final String TAG = "PictureProfileActivity";
    public static final String TAG_PARENT = "OptActivityParent";
    /**
     * Request codes that onActivityResult uses to tell a chooser result from a camera result; they
     * must stay distinct.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * Source picked most recently (gallery or camera), set just before each launch and forwarded
     * to the edit screen.
     */
    private EnumUtil.optImages optImage;
    /**
     * Camera target file or chosen gallery file; the camera result carries no data of its own, so
     * this field is the only way back to the photo.
     */
    private File photoFile;
    private RelativeLayout layoutLibrary;
    private RelativeLayout layoutCamera;
    private RoundedImageView imgProfile;
    private RelativeLayout layoutImageProfile;
    /**
     * Set on every touch of the profile image so that exactly one drag-ended callback restores the
     * hidden view.
     */
    private boolean setVisibleView;

    //region AUXILIAR METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
        // Restores the pending camera file and source when the activity was recreated while
        // another app was in front.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("PhotoFile");
            optImage = (EnumUtil.optImages) savedInstanceState.getSerializable("PictureSource");
        }
        // Header
        getSupportActionBar().setTitle(R.string.title_picture);
        getSupportActionBar().setSubtitle(R.string.fp_title);

        // Only the profile image starts drags, and only the library and camera layouts are
        // registered here as drop targets and click targets.
        getLayoutImageProfile().setOnTouchListener(this);
        getLayoutLibrary().setOnDragListener(this);
        getLayoutCamera().setOnDragListener(this);
        getLayoutLibrary().setOnClickListener(this);
        getLayoutCamera().setOnClickListener(this);
    }

    /**
     * Does nothing when no camera app resolves or when no output file can be created, so the user
     * gets no feedback in those cases.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the user image should go
            photoFile = FileUtil.getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE, null);
            // Set Uri File Path
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the full image to photoFile, and
                // onActivityResult reads it from there instead of from the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Called with the bitmap from dialogConfirmation; a null bitmap resets the view to the green
     * placeholder and shows a library error instead of saving.
     */
    public void saveProfileImage(final Bitmap bUser) {
        if (bUser != null) {
            // Saving runs through the application's handler, and the upload starts only from
            // onFinishSaving, so the server is never asked to update before the file exists.
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    // Save image to File
                    FileUtil.saveProfileImageInFile(bUser, new SaveProfileImageListener() {
                        @Override
                        public void onStartSaving() {

                        }

                        @Override
                        public void onFinishSaving(Object obj) {
                            updateProfilePicture();
                        }
                    });
                }
            });
        } else {
            getImageProfile().setImageDrawable(getResources().getDrawable(R.drawable.btn_green_placeholder));
            WidgetsUtils.createLongToast(R.string.fp_library_error);
        }
    }

    /**
     * Queues the upload request first and then shows a blocking loader; both completion callbacks
     * hide the loader, and confirming the loader dialog cancels every pending request.
     */
    private void updateProfilePicture() {
        Application.getInstance().dispatchPostRequest(new RequestUpdatePictureProfile(new WebClient.WebClientListener() {
            @Override
            public void onComplete(Object response) {
                // On success the view is reloaded from the shared profile image rather than from
                // the bitmap in memory.
                SwipeUtil.setProfileImageToView(PictureProfileActivity.this, getImageProfile());
                WidgetsUtils.createShortToast(R.string.success_upload_pic_profile);
                Application.getInstance().hideLoader();
            }

            @Override
            public void onError(String error) {
                WidgetsUtils.createShortToast(R.string.error_update_profile);
                Application.getInstance().hideLoader();
            }
        }));

        Application.getInstance().showLoader(this, new DialogSelectListener() {
            @Override
            public void dialogConfirmation(Object obj) {
                Application.getInstance().cancelAllRequest();
            }
        });
    }

    /**
     * Method to Transmit Message with Picture Event Option.
     *
     * @param event - Picture event option selected.
     */
    public void onPictureOption(EnumUtil.optSatelliteEvent event) {

        // Both the drop handlers and onClick lead to these launches; LIBRARY opens a chooser of
        // openable image content, and CAMERA delegates to dispatchTakePictureIntent.
        switch (event) {
            case LIBRARY:
                optImage = EnumUtil.optImages.GALLERY;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("image/*");
                i = Intent.createChooser(i, "Image Chooser");
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
                break;
            case CAMERA:
                optImage = EnumUtil.optImages.CAMERA;
                dispatchTakePictureIntent();
                break;
            // EDIT and CONTINUE, which the edit and continue drop targets send, fall here and
            // start nothing.
            default:
                break;
        }
    }

    private void openEditPictureActivity(String uriPath) {
        // Rejects null, empty and the literal text "null" before launching, showing the
        // empty-picture toast instead.
        if (uriPath != null && !uriPath.isEmpty() && !uriPath.equals("null")) {
            Intent actEditProfImage = new Intent(this, EditProfilePictureActivity.class);
            actEditProfImage.putExtra("UriPathProfilePicture", uriPath);
            actEditProfImage.putExtra("PictureSource", optImage);
            // Marks the editor's caller with the VERIFICATION_CODE parent, and the edit screen
            // receives the source under the same "PictureSource" key used for saved state.
            actEditProfImage.putExtra(TAG_PARENT, EnumUtil.optPictureParent.VERIFICATION_CODE);
            startActivity(actEditProfImage);
        } else {
            WidgetsUtils.createShortToast(R.string.toast_empty_user_pic);
        }
    }

    /**
     * ACTION_DRAG_ENDED reaches every registered target; the first one to receive it makes the
     * dragged view visible again and clears the flag, so the later ones skip.
     */
    private void actionDragEnded(View view) {
        if (setVisibleView) {
            ViewUtil.setViewVisible(view);
            setVisibleView = false;
        }
    }
    //endregion

    //region ACTIONBAR OVERRIDE
    @Override
    public boolean onOptionsItemSelected(MenuItem ac) {
        boolean back = true;
        //Handle action bar item clicks here
        switch (ac.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves the same as the back button.
                this.onBackPressed();
                break;
            default:
                back = super.onOptionsItemSelected(ac);
                break;
        }
        return back;
    }
    //endregion

    //region ON ACTIVITY RESULT OVERRIDE
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo ends here silently; only RESULT_OK results are processed.
        if (resultCode == RESULT_OK) {
            // Starts from the content Uri for the chooser; for the camera this is normally null
            // and is replaced from photoFile below.
            Uri result = data == null ? null : data.getData();
            // get Image Path form data
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                    boolean haveResult = data != null && data.getData() != null;
                    if (haveResult) {
                        // Converts the chooser's content Uri to a file path; on success photoFile
                        // points at the chosen file and result becomes a file Uri, so getPath()
                        // below yields a real path.
                        String sPath = FileUtil.getPath(result, this);
                        boolean goodPath = sPath != null && !sPath.equals("");
                        if (goodPath) {
                            photoFile = new File(sPath);
                            result = Uri.fromFile(photoFile);
                        } else {
                            // A path that cannot be resolved clears the result, which leads to the
                            // error toast below.
                            result = null;
                        }
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Uses the file created before launch or restored from saved state; if that
                    // file is null, result keeps whatever the Intent returned.
                    if (photoFile != null) {
                        result = Uri.fromFile(photoFile);
                    }
                    break;
            }

            if (result != null) {
                // Decodes a sample of about 200x200 only to confirm the file is a readable image;
                // a null bitmap means no editor opens, and no toast is shown either.
                Bitmap bitResult = ImageUtils.decodeSampledBitmapFromPath(result.getPath(), 200, 200);
                if (bitResult != null) {
                    // Open Edit Picture Activity.
                    openEditPictureActivity(result.getPath());
                }
            } else {
                WidgetsUtils.createShortToast(R.string.error_get_picture);
            }
        }
    }
    //endregion

    //region DIALOG SELECT LISTENER OVERRIDE
    @Override
    public void dialogConfirmation(Object obj) {
        // The dialog delivers the picture as an Object, and it must be a Bitmap or this cast
        // throws.
        saveProfileImage((Bitmap) obj);
    }
    //endregion

    //region ON CLICK LISTENER OVERRIDE
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_picture_library:
                optImage = EnumUtil.optImages.GALLERY;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("image/*");
                i = Intent.createChooser(i, "Image Chooser");
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
                break;
            case R.id.layout_picture_camera:
                optImage = EnumUtil.optImages.CAMERA;
                dispatchTakePictureIntent();
                break;
        }
    }
    //endregion

    //region ON TOUCH LISTENER OVERRIDE
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raised before the action switch, so any touch on the image prepares the drag-ended
        // handler to restore it.
        setVisibleView = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
                // The touched view is passed as local state, so onDrag can read it back with
                // getLocalState; it is hidden right after the drag starts so that only the shadow
                // appears to move.
                view.startDrag(data, shadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                break;
            // A touch released without a drop shows the view again and still fires its click.
            case MotionEvent.ACTION_UP:
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
                view.performClick();
                break;
        }
        // Consumes every touch event, so a click on the image comes only from the performClick
        // call above.
        return true;
    }
    //endregion

    //region ON DRAG LISTENER OVERRIDE
    @Override
    public boolean onDrag(View layoutview, DragEvent dragevent) {
        // This is the profile image view that onTouch passed to startDrag.
        View view = (View) dragevent.getLocalState();
        // Each target highlights itself on enter, resets on exit and on drop, and turns a drop
        // into an onPictureOption event; returning true from STARTED keeps the target receiving
        // the later events.
        switch (layoutview.getId()) {
            case R.id.layout_picture_library:
                switch (dragevent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_pressed_x));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
                        break;
                    case DragEvent.ACTION_DROP:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
                        onPictureOption(EnumUtil.optSatelliteEvent.LIBRARY);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        actionDragEnded(view);
                        break;
                }
                break;
            case R.id.layout_picture_camera:
                switch (dragevent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_pressed_x));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
                        break;
                    case DragEvent.ACTION_DROP:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
                        onPictureOption(EnumUtil.optSatelliteEvent.CAMERA);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        actionDragEnded(view);
                        break;
                }
                break;
            case R.id.layout_picture_edit:
                switch (dragevent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_pressed_x));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
                        break;
                    case DragEvent.ACTION_DROP:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
                        onPictureOption(EnumUtil.optSatelliteEvent.EDIT);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        actionDragEnded(view);
                        break;
                }
                break;
            case R.id.layout_picture_continue:
                switch (dragevent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_pressed_x));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
                        break;
                    case DragEvent.ACTION_DROP:
                        layoutview.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
                        onPictureOption(EnumUtil.optSatelliteEvent.CONTINUE);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        actionDragEnded(view);
                        break;
                }
                break;
        }
        return true;
    }
    //endregion

    //region DESTROY OVERRIDE
    @Override
    public void onDestroy() {
        // Drops the cached views; any getter called after this would look the view up again.
        photoFile = null;
        layoutLibrary = null;
        layoutCamera = null;
        layoutImageProfile = null;
        imgProfile = null;
        DebugUtils.logDebug("Destroy", TAG);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this instance; its result then reaches the new one.
        outState.putSerializable("PhotoFile", photoFile);
        outState.putSerializable("PictureSource", optImage);
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, including after the editor closes, so the image
        // always shows the current stored profile picture.
        SwipeUtil.setProfileImageToView(this, getImageProfile());
        super.onResume();
    }
    //endregion

    //region GET VIEW
    private RelativeLayout getLayoutLibrary() {
        // Lazy lookup caches each view on first access; the other getters follow the same pattern.
        if (layoutLibrary == null) {
            layoutLibrary = (RelativeLayout) findViewById(R.id.layout_picture_library);
        }
        return layoutLibrary;
    }

    private RelativeLayout getLayoutCamera() {
        if (layoutCamera == null) {
            layoutCamera = (RelativeLayout) findViewById(R.id.layout_picture_camera);
        }
        return layoutCamera;
    }

    private RoundedImageView getImageProfile() {
        if (imgProfile == null) {
            imgProfile = (RoundedImageView) findViewById(R.id.img_profile);
        }
        return imgProfile;
    }

    private RelativeLayout getLayoutImageProfile() {
        if (layoutImageProfile == null) {
            layoutImageProfile = (RelativeLayout) findViewById(R.id.layout_image_profile);
        }
        return layoutImageProfile;
    }
    //endregion
}
