package com.ixvelix.swipe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * True when the active network is connected. No connectivity service or no active network
	 * counts as offline.
	 */
	public static boolean isNetworkEnabled(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager == null) {
			return false;
		}
		NetworkInfo nInfo = cManager.getActiveNetworkInfo();
		return nInfo != null && nInfo.isConnected();
	}
}
