package com.ixvelix.swipe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The device's media store: one picture, content://media/external/images/media/7, the file at path. */
public class Gallery extends DeviceProvider {
    public static String path;

    /** Puts a camera app on the device, so that the screens' camera buttons find one. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Android scans a file:// camera output into the media store before the camera gets it. */
    @Override public Bundle call(String method, String arg, Bundle extras) {
        path = arg;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        return out;
    }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        pictures.addRow(new Object[]{path});
        return pictures;
    }
}
