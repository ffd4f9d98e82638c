// Stand-in for HockeyApp's UpdateManager: no update service is asked; registering again on every
// resume is harmless.
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {

    private UpdateManager() {
    }

    public static void register(Activity activity, String appIdentifier) {
        // No update service here.
    }
}
