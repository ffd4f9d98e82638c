package com.ixvelix.swipe.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Hands content to other apps: maps for directions, any share target for a picture.
 */
public class SocialNetworksUtil {

	/**
	 * Opens a maps app on the point with a labelled pin, from which the user can ask for
	 * directions.
	 */
	public static void openMapDirection(Activity activity, double latitude, double longitude, String label) {
		String point = String.format(Locale.US, "%f,%f", latitude, longitude);
		Uri geo = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(label == null ? "" : label) + ")");
		AndroidUtil.startIntent(activity, new Intent(Intent.ACTION_VIEW, geo));
	}

	/**
	 * Saves the bitmap as a JPEG and opens the share chooser with it. Nothing happens when the
	 * bitmap is null or cannot be written.
	 */
	public static void shareBitmapIntent(Activity activity, String chooserTitle, Bitmap bitmap) {
		File file = FileUtil.getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE, activity);
		if (bitmap == null || file == null || !FileUtil.writeJpeg(bitmap, file)) {
			DebugUtils.logError("SocialNetworksUtil", "Picture not shared");
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AndroidUtil.startIntent(activity, Intent.createChooser(share, chooserTitle));
	}
}
