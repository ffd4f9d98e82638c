/*
 * Decides on each call whether to ask the user for a rating, and shows the dialog. rateApp reads a
 * launch counter and a first-launch time from shared preferences, increments the counter, and
 * prompts only when both thresholds are met. The hide flag, set only when the user accepts, stops
 * all further counting and prompting.
 */
package com.ixvelix.swipe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;

import com.ixvelix.swipe.widget.material.DialogMaterial;

public class AppRaterUtil {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void rateApp(final Context mContext) {
        //If user already rated app then no show this dialog
        if(!SharedPreferencesUtil.getBooelanPreference("AppRaterHide")) {
            DebugUtils.logDebug("Rate", "ShowRateDialog");
            int iLaunchCount = SharedPreferencesUtil.getIntPreference("AppRaterLaunchCount");
            iLaunchCount++;
            Long date_firstLaunch = SharedPreferencesUtil.getLongPreference("AppRaterFirstLaunch");
            // A stored value of 0 is treated as not yet recorded, so the current time is saved as
            // the start of the waiting period.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                SharedPreferencesUtil.setAppPreference("AppRaterFirstLaunch", date_firstLaunch.longValue());
            }
            // Wait at least n days before opening
            if ((iLaunchCount >= LAUNCHES_UNTIL_PROMPT) && System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
                GoogleAnalyticsUtil.trackEvent("Swipe", "Rate", "Show");
                showAppRateDialog(mContext);
            }
            // The counter is saved even when the dialog is shown, so "Remind me later" keeps the
            // count at 7 or more.
            SharedPreferencesUtil.setAppPreference("AppRaterLaunchCount", iLaunchCount);
        }
    }

    public static void showAppRateDialog(final Context mContext) {
        final DialogMaterial dialogMaterial = new DialogMaterial(mContext, "Rate Swipe Messenger", "If you enjoy using Swipe Messenger, please take a moment to rate it. Thanks for your support!");
        dialogMaterial.addCancelButton("Remind me later");
        dialogMaterial.addAcceptButton("Rate :)");
        dialogMaterial.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.trackEvent("Swipe", "Rate", "Market");
                // Only the accept button sets the hide flag; cancelling leaves the prompt active.
                SharedPreferencesUtil.setAppPreference("AppRaterHide", true);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ixvelix.swipe")));
            }
        });
        dialogMaterial.show();
    }
}
