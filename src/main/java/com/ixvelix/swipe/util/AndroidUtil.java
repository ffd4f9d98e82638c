package com.ixvelix.swipe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvelix.swipe.Application;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Device helpers: density conversions, validation, keyboard and the SMS/e-mail apps.
 */
public class AndroidUtil {
	private static final String TAG = "AndroidUtil";

	/**
	 * Density-independent pixels to pixels, rounded.
	 */
	public static int dpToPx(float dp) {
		return Math.round(dp * Application.getInstance().getResources().getDisplayMetrics().density);
	}

	public static int dp(int dp) {
		return dpToPx(dp);
	}

	public static boolean emailVerification(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * A phone number as people type it: digits with optional +, spaces, dots, dashes and
	 * brackets, and 6 to 15 digits in all. Names, e-mails and short codes fail.
	 */
	public static boolean phoneVerification(String phone) {
		if (phone == null || !Patterns.PHONE.matcher(phone.trim()).matches()) {
			return false;
		}
		int digits = phone.replaceAll("\\D", "").length();
		return digits >= 6 && digits <= 15;
	}

	/**
	 * The app's versionCode, 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtils.logError(TAG, e);
			return 0;
		}
	}

	/**
	 * ISO country of the SIM, else of the network, else of the default locale. Never null; may be
	 * lower case.
	 */
	public static String getSimCountryIso(Context context) {
		String iso = null;
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tManager != null) {
			iso = tManager.getSimCountryIso();
			if (TextUtils.isEmpty(iso)) {
				iso = tManager.getNetworkCountryIso();
			}
		}
		if (TextUtils.isEmpty(iso)) {
			iso = Locale.getDefault().getCountry();
		}
		return iso == null ? "" : iso;
	}

	public static int getWidthScreen(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Stores the screen density (dpi) under "ScreenResolutionDevice"; SwipeUtil sizes the chat
	 * tiles from it.
	 */
	public static void displayScreenDensity(Activity activity) {
		int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
		DebugUtils.logDebug(TAG, "Screen density " + densityDpi);
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.SCREEN_SIZE_DEVICE, densityDpi);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 1536 bytes give "1.5 KiB", or "1.5 kB" when si is true (powers of 1000).
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Lollipop (API 21) or later.
	 */
	public static boolean isMaterial() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Opens the e-mail app addressed to all recipients. False when there is no recipient or no
	 * app to handle it.
	 */
	public static boolean sendEmail(Activity activity, ArrayList<String> to, String subject, String body) {
		if (to == null || to.isEmpty()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + TextUtils.join(",", to)));
		intent.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[to.size()]));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return startIntent(activity, intent);
	}

	/**
	 * Opens the SMS app with every number as a recipient and the body filled in.
	 */
	public static boolean populateSmsApp(Activity activity, ArrayList<String> numbers, String body) {
		String recipients = numbers == null ? "" : TextUtils.join(";", numbers);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(recipients, ";+")));
		intent.putExtra("sms_body", body);
		return startIntent(activity, intent);
	}

	static boolean startIntent(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			DebugUtils.logError(TAG, e);
			return false;
		}
	}
}
