// Stand-in for the MobileAppTracker (MAT) SDK: nothing is measured remotely; the identifiers and
// referral source set by the app are kept.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    private static MobileAppTracker instance;

    private final Context context;
    private final String advertiserId;
    private final String conversionKey;
    private volatile String androidId;
    private volatile String deviceId;
    private volatile String macAddress;
    private volatile String googleAdvertisingId;
    private volatile boolean limitAdTrackingEnabled;
    private volatile String referralSource;
    private volatile int sessionCount;

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.context = context.getApplicationContext();
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(context, advertiserId, conversionKey);
    }

    /** Null until init has been called. */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
        this.googleAdvertisingId = adId;
        this.limitAdTrackingEnabled = isLATEnabled;
    }

    /** Keeps the package of the app that started the activity, if any. */
    public void setReferralSources(Activity activity) {
        this.referralSource = activity.getCallingPackage();
    }

    public void measureSession() {
        sessionCount++;
    }
}
