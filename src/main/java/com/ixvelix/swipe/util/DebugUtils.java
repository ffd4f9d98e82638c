package com.ixvelix.swipe.util;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log. Messages may be null (for example e.getMessage()); they
 * are logged as "null" rather than throwing.
 */
public class DebugUtils {
	private static final String TAG = "Swipe";

	public static void logDebug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void logDebug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void logInfo(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void logError(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void logError(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void logError(Throwable error) {
		Log.e(TAG, String.valueOf(error), error);
	}

	public static void logError(String tag, Throwable error) {
		Log.e(tag, String.valueOf(error), error);
	}
}
