/*
 * Base activity that the app's screens extend to share tracking and fragment switching. onCreate
 * sets up the app tracker with the Android ID, the telephony device ID and, if available, the
 * Wi-Fi MAC address. A background thread then adds the advertising ID, falling back to the Android
 * ID. The start, stop, resume and pause hooks forward to analytics, session and crash/update
 * libraries. onFragmentChange swaps the fragment in content_frame, with an optional slide
 * animation.
 */
package com.ixvelix.swipe.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mobileapptracker.MobileAppTracker;
import com.sessionm.api.SessionM;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends ActionBarActivity {

    private MobileAppTracker mobileAppTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activate MobileAppTracking Advanced API
        MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
        // mobileAppTracker is assigned only here, so subclasses must call super.onCreate before
        // onResume uses it.
        mobileAppTracker = MobileAppTracker.getInstance();

        // Device identifiers for the tracker
        mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String deviceId = telephonyManager.getDeviceId();
        mobileAppTracker.setDeviceId(deviceId);

        // The MAC address is optional: any failure is logged and onCreate continues.
        try {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            mobileAppTracker.setMacAddress(mac);
        } catch (Exception e) {
            // e.g. missing permission or no mac address available
            DebugUtils.logError("InitMobileAppTracker", e);
        }

        // Setup thread to run async methods to gather Android ID or Google Advertising ID
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAdvertisingIdInfo blocks and must not run on the main thread, hence the
                // separate thread. On any exception, the Android ID is set on the tracker again.
                try {
                    // Prefer the Google Advertising ID, fall back to the Android ID
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    mobileAppTracker.setGoogleAdvertisingId(idInfo.getId(), idInfo.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                }
            }
        }).start();
    }

    /** FRAGMENT MANAGER */

    public void onFragmentChange(Fragment fragment, String idFragment, EnumUtil.optFragmentTransition optTransaction) {

        // Each listed case replaces whatever is in content_frame, so only one fragment is shown
        // there, tagged with idFragment for later lookup. The two animated cases differ only in
        // slide direction, and any other option commits nothing.
        switch (optTransaction) {
            case NONE:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, idFragment).commit();
                break;
            case LEFT_RIGHT:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.content_frame, fragment, idFragment).commit();
                break;
            case RIGHT_LEFT:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                        .replace(R.id.content_frame, fragment, idFragment).commit();
                break;
            default:
                break;
        }
    }

    /** HOCKEY APP */

    /**
     * The two methods to check updates or crashes of the app
     */

    private void checkForCrashes() {
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    private void checkForUpdates() {
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics and session tracking start and stop in pairs with the activity's visible
        // lifetime.
        EasyTracker.getInstance(this).activityStart(this);
        SessionM.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        SessionM.getInstance().onActivityStop(this);
    }

    /** ACTIVITY EVENTS */

    @Override
    public void onResume() {
        super.onResume();
        // Crash and update registration is repeated on every resume, not only at creation.
        checkForCrashes();
        checkForUpdates();
        // Referral sources are passed to the tracker before the session is measured.
        mobileAppTracker.setReferralSources(this);
        mobileAppTracker.measureSession();
        SessionM.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionM.getInstance().onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
