// Stand-in for HockeyApp's CrashManager: no crash reports are collected or sent; registering
// again on every resume is harmless.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    private CrashManager() {
    }

    public static void register(Context context, String appIdentifier) {
        // No crash reporting service here.
    }
}
