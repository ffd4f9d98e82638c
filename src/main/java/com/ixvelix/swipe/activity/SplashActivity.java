/*
 * Runs launch-time setup, then after a three-second timer hands off to the main chat screen.
 * onCreate resets the local database when a stored marker differs from a fixed value, clears image
 * caches, clears action data once the stored daily deadline has passed, and starts GCM
 * registration when no id is stored or the app version has changed. needRegisterGcmValue sets
 * regId, and when the timer finishes regId decides between updateInGcm and openNextStage. The
 * timer starts only when Google Play services are available.
 */
package com.ixvelix.swipe.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.ActionsDAO;
import com.ixvelix.swipe.db.DBAdapter;
import com.ixvelix.swipe.listener.RegistrationGcmListener;
import com.ixvelix.swipe.util.AlarmUtil;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestDeletePhoneDUmmy;
import com.ixvelix.swipe.webclient.request.RequestUpdateGcm;
import com.ixvelix.swipe.webclient.task.RegisterDeviceGcmTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

public class SplashActivity extends MainActivity {
    public static final String TAG = "SplashActivity";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Compared with the "DeleteDatabase" preference; each time the two differ the database is
     * deleted once and the preference is set to this value.
     */
    private static final int versionCode = 34;

    private GoogleCloudMessaging gcm;
    /**
     * Holds either the stored registration id or the UPDATE_GCM marker; only the marker changes
     * what happens when the timer finishes.
     */
    private String regId = "";
    private final String UPDATE_GCM = "updateGcm";
    private RegisterDeviceGcmTask registerGcmTask;
    private CountDownTimer cdTimer = null;
    private ActionsDAO aDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getSupportActionBar().hide();

        if (SharedPreferencesUtil.getIntPreference("DeleteDatabase") != versionCode ) {
            DBAdapter.deleteDatabase(this);
            SharedPreferencesUtil.setAppPreference("DeleteDatabase", versionCode);
        }

        ImageUtils.initImageloader(this).clearMemoryCache();

        // needRegisterGcmValue also sets regId, so it must run before the timer whose onFinish
        // reads it.
        if (needRegisterGcmValue()) {
            registerInGcm();
        }

        // If Play services are missing no timer starts, so the splash does not move on; it either
        // shows the resolution dialog or finishes.
        if (checkPlayServices()) {
            if (cdTimer == null) {
                // Finishes after 3000 ms; the 1500 ms ticks do nothing.
                cdTimer = new CountDownTimer(3000, 1500) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // An app version change routes to updateInGcm, which opens the next stage
                        // after its server call; every other case opens it at once.
                        if (regId.equals(UPDATE_GCM)) {
                            updateInGcm();
                        } else {
                            openNextStage();
                        }
                    }
                };
                cdTimer.start();
            } else {
                cdTimer.cancel();
                cdTimer.start();
            }
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ImageUtils.clearCacheFromImages(SplashActivity.this);
        if (SharedPreferencesUtil.getIntPreference("ScreenResolutionDevice") == 0) {
            AndroidUtil.displayScreenDensity(this);
        }

        aDao = new ActionsDAO();
        // The preference holds the next reset time: when now passes it, action data is cleared and
        // the deadline moves one day ahead, for example a launch at hour 10 sets the next reset
        // for hour 10 the next day.
        if(SharedPreferencesUtil.getLongPreference("CurentDayFormat") < Calendar.getInstance().getTimeInMillis()) {
            SharedPreferencesUtil.setAppPreference("CurentDayFormat", Calendar.getInstance().getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
            aDao.clearAllData();
        }

        SwipeUtil.restartChatActions();
        AlarmUtil.setSessionMBroadcastAlarm();

        // An empty ISO code means no country has been chosen yet, so the country table is filled
        // here and SignUpActivity can read it from the DAO.
        if (SharedPreferencesUtil.getStringPreference("CountryCodeIso").isEmpty())
            SwipeUtil.fillCountryCodeDB();

        SwipeUtil.getGoogleAdvertisingId(this);
    }

    private void openNextStage() {
        SwipeUtil.openMainChatActivity(this);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable error shows the Play services dialog; any other error logs and finishes
        // the activity. Both paths return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                DebugUtils.logDebug("GooglePlayServices", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when no id is stored or the stored "appVersion" differs from the current
     * version code; only the version-change case sets regId to UPDATE_GCM, and when nothing is
     * needed it loads the stored id.
     */
    private boolean needRegisterGcmValue() {
        boolean registerGcm = false;
        if (SharedPreferencesUtil.getStringPreference("registration_gcm_id").isEmpty()) {
            registerGcm = true;
        } else {
            if (SharedPreferencesUtil.getIntPreference("appVersion") != AndroidUtil.getVersionCode(this)) {
                DebugUtils.logDebug("Version GCM", "App version changed.");
                regId = UPDATE_GCM;
                registerGcm = true;
            } else {
                regId = SharedPreferencesUtil.getStringPreference("registration_gcm_id");
                DebugUtils.logDebug("Register Id", regId);
            }
        }

        return registerGcm;
    }

    /**
     * Saves the id and the current version code only when the task returns a non-null id.
     */
    private void registerInGcm() {
        gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
        registerGcmTask = new RegisterDeviceGcmTask(this, gcm, new RegistrationGcmListener() {
            @Override
            public void getResitrationId(String regId) {
                if (regId != null) {
                    SharedPreferencesUtil.setAppPreference("registration_gcm_id", regId);
                    SharedPreferencesUtil.setAppPreference("appVersion", AndroidUtil.getVersionCode(SplashActivity.this));
                }
            }
        });
        registerGcmTask.execute();
    }

    /**
     * Registers again and, with a new id, posts RequestUpdateGcm; the stored app version is
     * updated only when the reply, quotes stripped, equals "1". Both the success reply and any
     * other reply go on to the next stage.
     */
    private void updateInGcm() {
        gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
        registerGcmTask = new RegisterDeviceGcmTask(this, gcm, new RegistrationGcmListener() {
            @Override
            public void getResitrationId(String regId) {
                if (regId != null) {
                    SharedPreferencesUtil.setAppPreference("registration_gcm_id", regId);
                    WebClient.WebClientListener webClientListener = new WebClient.WebClientListener() {
                        @Override
                        public void onComplete(Object response) {
                            String deviceId = (String) response;
                            deviceId = deviceId.replace("\"", "");

                            if (deviceId.equals("1")) {
                                SharedPreferencesUtil.setAppPreference("appVersion", AndroidUtil.getVersionCode(SplashActivity.this));
                                openNextStage();
                            } else {
                                WidgetsUtils.createLongToast("Algo estuvo realmente mal");
                                openNextStage();
                            }
                            super.onComplete(null);
                        }

                        @Override
                        public void onError(String error) {
                            // A reset reply ("RestartUser") or a failed request comes here.
                            openNextStage();
                            super.onError(null);
                        }

                        @Override
                        public void onFinished() {
                            Application.getInstance().hideLoader();

                            super.onFinished();
                        }
                    };

                    Application.getInstance().dispatchPostRequest(new RequestUpdateGcm(webClientListener));
                }
            }

        });
        registerGcmTask.execute();
    }

    /**
     * Sends RequestDeletePhoneDUmmy and leaves every result callback to the WebClientListener
     * defaults.
     */
    private void getDumyDevianart() {
        WebClient.WebClientListener webClientListener = new WebClient.WebClientListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(null);
            }

            @Override
            public void onError(String error) {
                super.onError(null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        };

        Application.getInstance().dispatchPostRequest(new RequestDeletePhoneDUmmy(webClientListener));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from opening the next stage after the activity is destroyed.
        if (cdTimer != null)
            cdTimer.cancel();
        DebugUtils.logDebug("Destroy", "SplashActivity");
        super.onDestroy();
    }
}
