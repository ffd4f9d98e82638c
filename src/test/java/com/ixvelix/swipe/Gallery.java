package com.ixvelix.swipe;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/** The device's media store: one picture, content://media/external/images/media/7, the file at path. */
public class Gallery extends DeviceProvider {
    public static String path;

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
