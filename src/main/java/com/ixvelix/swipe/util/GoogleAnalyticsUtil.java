package com.ixvelix.swipe.util;

import com.ixvelix.swipe.Application;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Sends events through the application's EasyTracker.
 */
public class GoogleAnalyticsUtil {
    public static void trackEvent(String category, String action, String label, long value){
        Application.getInstance().getEasyTracker().send(MapBuilder
                .createEvent(category,     // Event category (required)
                        action,  // Event action (required)
                        label,   // Event label
                        value)            // Event value
                .build()
        );
    }

    /**
     * Same event without a value. Null is passed as the event value.
     */
    public static void trackEvent(String category, String action, String label){
        Application.getInstance().getEasyTracker().send(MapBuilder
                .createEvent(category,     // Event category (required)
                        action,  // Event action (required)
                        label,   // Event label
                        null)            // Event value
                .build()
        );
    }
}
