/*
 * Single no-argument callback, onPushSend, for a sent push notification.
 */
package com.ixvelix.swipe.listener;

public interface SendPushNotificationListener {
    public void onPushSend();
}
