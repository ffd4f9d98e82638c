/*
 * Ignores the incoming intent's action and, on every broadcast it receives, logs a debug line and
 * re-registers the daily repeating alarm through AlarmUtil.
 */
package com.ixvelix.swipe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.swipe.util.AlarmUtil;
import com.ixvelix.swipe.util.DebugUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugUtils.logDebug("Boot", "Complete");
        AlarmUtil.setSessionMBroadcastAlarm();
    }
}
