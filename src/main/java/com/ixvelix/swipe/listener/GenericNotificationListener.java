package com.ixvelix.swipe.listener;

/**
 * Single callback with no arguments. No result data is passed back.
 */
public interface GenericNotificationListener {
    /**
     * When an event was successful, send this notification to the parent Activity
     */
    public void onEventSuccess();
}
