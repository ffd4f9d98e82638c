// Stand-in for the MobileAppTracker (MAT) SDK: an attribution service that can't be had here, so
// nothing is measured; the calls are accepted and do nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    private static MobileAppTracker instance;

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker();
    }

    /** Null until init has been called. */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void setMacAddress(String macAddress) {
    }

    public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }
}
