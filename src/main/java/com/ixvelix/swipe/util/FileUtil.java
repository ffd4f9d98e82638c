package com.ixvelix.swipe.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.SaveProfileImageListener;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture files: where they go, how a picked or taken picture is found, and how they are read
 * for upload.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final String FILE_SCHEME = "file://";
	private static final String PROFILE_DIR = "profile";
	private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

	/**
	 * A new, not yet created file in the public Pictures/Swipe folder (StorageUtils). When that
	 * folder cannot be made, the app's own pictures folder of context (the application when
	 * null) is used instead.
	 */
	public static File getOutputMediaFile(int type, Context context) {
		File file = StorageUtils.getOutputMediaFile(type);
		if (file == null && type == StorageUtils.MEDIA_TYPE_IMAGE) {
			Context ctx = context != null ? context : Application.getInstance();
			File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = ctx.getFilesDir();
			}
			if (dir.exists() || dir.mkdirs()) {
				file = new File(dir, "SwipeIMG_" + System.currentTimeMillis() + ".jpg");
			}
		}
		return file;
	}

	/**
	 * A URI the image loader can open: a local path becomes "file://" + path, while http, file
	 * and content URIs are returned unchanged. getBytesFromImage and the image helpers accept
	 * both forms.
	 */
	public static String getAbsolutePathFromUri(String path) {
		if (path == null || path.isEmpty() || path.contains("://")) {
			return path;
		}
		return FILE_SCHEME + path;
	}

	/**
	 * The file path behind a picked picture: the path of a file URI, or the MediaStore DATA
	 * column of a content (or media document) URI. Null when it cannot be found.
	 */
	public static String getPath(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		if (MEDIA_DOCUMENTS.equals(uri.getAuthority()) && DocumentsContract.isDocumentUri(activity, uri)) {
			// media documents look like "image:42"
			String[] docId = DocumentsContract.getDocumentId(uri).split(":");
			try {
				return queryData(activity, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(docId[docId.length - 1])));
			} catch (NumberFormatException e) {
				DebugUtils.logError(TAG, e);
				return null;
			}
		}
		return queryData(activity, uri);
	}

	/**
	 * Paths of the n newest pictures in the gallery, newest first. The array always has n
	 * entries; missing ones are null.
	 */
	public static String[] getLastPicturesTaken(Activity activity, int n) {
		String[] paths = new String[n];
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
			int i = 0;
			while (cursor != null && i < n && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					paths[i++] = path;
				}
			}
		} catch (RuntimeException e) {
			DebugUtils.logError(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	/**
	 * The file's bytes as Base64 text (ASCII, no line breaks), ready to go inside an XML element.
	 * Null when the path is empty, remote or unreadable.
	 */
	public static byte[] getBytesFromImage(String path) {
		String local = localPath(path);
		if (local == null || local.isEmpty() || local.contains("://")) {
			return null;
		}
		try {
			return Base64.encode(FileUtils.readFileToByteArray(new File(local)), Base64.NO_WRAP);
		} catch (IOException e) {
			DebugUtils.logError(TAG, e);
			return null;
		}
	}

	/**
	 * Saves the profile picture as a JPEG in the app's private folder, records its path under
	 * "userTempProfilePicturePath" (the upload reads it there) and then calls onFinishSaving with
	 * that path. The previous profile file is deleted. On a write error only a toast is shown.
	 */
	public static void saveProfileImageInFile(Bitmap bitmap, SaveProfileImageListener listener) {
		listener.onStartSaving();
		File dir = new File(Application.getInstance().getFilesDir(), PROFILE_DIR);
		File file = new File(dir, "profile_" + System.currentTimeMillis() + ".jpg");
		if (!(dir.exists() || dir.mkdirs()) || !writeJpeg(bitmap, file)) {
			WidgetsUtils.createLongToast(R.string.error_update_profile);
			return;
		}
		File previous = new File(SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.USER_PICTURE_PATH));
		if (dir.equals(previous.getParentFile()) && !previous.equals(file) && !previous.delete()) {
			DebugUtils.logDebug(TAG, "Old profile picture kept: " + previous);
		}
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.USER_PICTURE_PATH, file.getAbsolutePath());
		listener.onFinishSaving(file.getAbsolutePath());
	}

	/**
	 * Saves the bitmap as a JPEG in Pictures/Swipe and adds it to the gallery under title, then
	 * calls onFinishSaving with its path.
	 */
	public static void saveImageInFile(Bitmap bitmap, String title, SaveProfileImageListener listener) {
		listener.onStartSaving();
		File file = getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE, null);
		if (file == null || !writeJpeg(bitmap, file)) {
			WidgetsUtils.createShortToast("Save Image Failed");
			return;
		}
		try {
			FileDownloadUtils.addImageToProvider(Application.getInstance(), file, title != null ? title : file.getName(), "jpeg");
		} catch (RuntimeException e) {
			// the file is saved even when the gallery does not take it
			DebugUtils.logError(TAG, e);
		}
		listener.onFinishSaving(file.getAbsolutePath());
	}

	/**
	 * Strips a leading "file://"; anything else is returned as is.
	 */
	static String localPath(String uriOrPath) {
		if (uriOrPath != null && uriOrPath.startsWith(FILE_SCHEME)) {
			return uriOrPath.substring(FILE_SCHEME.length());
		}
		return uriOrPath;
	}

	static boolean writeJpeg(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			DebugUtils.logError(TAG, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DebugUtils.logError(TAG, e);
				}
			}
		}
	}

	private static String queryData(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			DebugUtils.logError(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
