// Stand-in for Google Analytics v3's EasyTracker: nothing is sent anywhere; the last hits are
// kept in memory.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static final int MAX_KEPT_HITS = 20;

    private static EasyTracker instance;

    private final Context context;
    private final List<Map<String, String>> lastHits = new ArrayList<Map<String, String>>();

    private EasyTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EasyTracker(context);
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        // Screen tracking needs no state here.
    }

    public void activityStop(Activity activity) {
        // Screen tracking needs no state here.
    }

    public synchronized void send(Map<String, String> params) {
        if (lastHits.size() == MAX_KEPT_HITS) {
            lastHits.remove(0);
        }
        lastHits.add(params);
    }
}
