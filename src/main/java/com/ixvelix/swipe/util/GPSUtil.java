package com.ixvelix.swipe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ixvelix.swipe.R;

/**
 * The device's last known position, taken once at construction from the GPS or network provider
 * (the newer of the two when both have one).
 */
public class GPSUtil {
	private static final String TAG = "GPSUtil";
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final Context mContext;
	private final Location location;

	public GPSUtil(Context context) {
		mContext = context;
		location = findLastLocation();
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Asks the user to turn location on and opens the location settings on OK. Only shown when
	 * the context is a running activity.
	 */
	public void showSettingsAlert() {
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.error_geo_get_notification)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private Location findLastLocation() {
		LocationManager lManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lManager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				if (lManager.isProviderEnabled(provider)) {
					Location last = lManager.getLastKnownLocation(provider);
					if (last != null && (best == null || last.getTime() > best.getTime())) {
						best = last;
					}
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider on this device
				DebugUtils.logError(TAG, e);
			}
		}
		return best;
	}
}
