/*
 * Responds to the broadcast that AlarmUtil's daily alarm fires by passing its context to
 * NotificationUtil to show the daily notification.
 */
package com.ixvelix.swipe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.swipe.util.NotificationUtil;

public class SessionMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationUtil.showDailySessionMNotification(context);
    }
}
