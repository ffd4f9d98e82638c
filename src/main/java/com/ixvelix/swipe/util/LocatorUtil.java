/*
 * Converts between device positions, coordinate text and readable addresses using Android's
 * Geocoder with the default locale. getCurrentLocation reads a fix through a GPSUtil.
 * getCurrentStringLocation writes a LatLng as "lat,lon" text, which getListLocator(String) and
 * getAddressLocator parse back for reverse geocoding. Geocoder failures are logged and come back
 * as null or as "Address not found".
 */
package com.ixvelix.swipe.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ixvelix.swipe.Application;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocatorUtil {
	/**
	 * Shared by all callers; each getCurrentLocation call replaces it with a new tracker for the
	 * given context.
	 */
	private static GPSUtil gpsTracker = null;

	

	/**
	 * Returns null when the tracker reports no location, after showing its settings alert, so
	 * callers must handle null.
	 */
	public static LatLng getCurrentLocation(Context context) {
		LatLng userLocation = null;
		gpsTracker = new GPSUtil(context);

		if (gpsTracker != null) {
			if (gpsTracker.canGetLocation()) {
				DebugUtils.logDebug("obtained Latitude: " + gpsTracker.getLatitude());
				DebugUtils.logDebug("obtained Longitude: " + gpsTracker.getLongitude());
				userLocation = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
			} else {
				// Can't get user's current location
				gpsTracker.showSettingsAlert();
			}
		}

		return userLocation;
	}

	public static String getCurrentStringLocation(LatLng userLocation) {
		// Double concatenation always uses '.' as the decimal point, so the comma split in
		// getListLocator(String) is unambiguous: LatLng(45.5, -73.6) gives "45.5,-73.6", and null
		// gives "0,0".
		String sLocation = "0,0";
		if (userLocation != null) {
			sLocation = userLocation.latitude + "," + userLocation.longitude;
		}
		return sLocation;
	}

	public static List<Address> getListLocator(double latitude, double longitude, int maxResult) {
		Geocoder geocoder = new Geocoder(Application.getInstance(), Locale.getDefault());
		List<Address> addresses = null;
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, maxResult);
		} catch (IOException e) {
			DebugUtils.logError(e);
		}
		return addresses;
	}

	public static List<Address> getListLocator(String sLocation) {
		// This split runs outside the try, so a null argument throws. A string with one part or
		// with non-numeric parts is caught below and yields null.
		String[] strLocation = sLocation.split(",");
		List<Address> addresses = null;
		try {
			double latitude = Double.parseDouble(strLocation[0]);
			double longitude = Double.parseDouble(strLocation[1]);
			Geocoder geocoder = new Geocoder(Application.getInstance(), Locale.getDefault());
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (Exception e) {
			DebugUtils.logError(e);
		}
		return addresses;
	}

	public static String getAddressLocator(String sLocation) {

		String address = "";
		List<Address> lstAddress = getListLocator(sLocation);
		// Joins up to three non-null lines of the first result with " , ", so lines "1 Main St"
		// and "Springfield" give "1 Main St , Springfield".
		if (lstAddress != null && !lstAddress.isEmpty() && lstAddress.get(0) != null) {
			if (lstAddress.get(0).getAddressLine(0) != null)
				address += lstAddress.get(0).getAddressLine(0);
			if (lstAddress.get(0).getAddressLine(1) != null)
				address += " , " + lstAddress.get(0).getAddressLine(1);
			if (lstAddress.get(0).getAddressLine(2) != null)
				address += " , " + lstAddress.get(0).getAddressLine(2);
		} else
			address = "Address not found";

		return address;
	}

	
	/**
	 * Unlike getAddressLocator, this uses only two address lines and returns null instead of text
	 * when geocoding or a null argument throws.
	 */
	public static String getLatLonAddress(LatLng latLon) {
		String address = "";
		try {
			Geocoder geocoder = new Geocoder(Application.getInstance(), Locale.getDefault());

			List<Address> lstAddress = geocoder.getFromLocation(latLon.latitude, latLon.longitude, 1);
			if (lstAddress != null && !lstAddress.isEmpty() && lstAddress.get(0) != null) {
				if (lstAddress.get(0).getAddressLine(0) != null)
					address += lstAddress.get(0).getAddressLine(0);
				if (lstAddress.get(0).getAddressLine(1) != null)
					address += " , " + lstAddress.get(0).getAddressLine(1);
			} else
				address = "Address not found";

			return address;
		} catch (Exception ex) {
			DebugUtils.logError(ex);
		}
		return null;
	}

}
