/*
 * Schedules and cancels a single inexact daily wake-up alarm that broadcasts to
 * SessionMBroadcastReceiver, using the Application singleton as context. Both methods build a
 * matching PendingIntent (same request code SESSION_M_ALARM_ID and same explicit intent), so the
 * system treats them as one alarm. Scheduling first cancels any existing alarm and then registers
 * it again, so repeated calls never stack alarms.
 */
package com.ixvelix.swipe.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.receiver.SessionMBroadcastReceiver;

import java.util.Calendar;

public class AlarmUtil {

    public static final int SESSION_M_ALARM_ID = 1923;
    public static final int SESSION_M_HOUR = 9;
    public static final int SESSION_M_MINUTE = 0;

    //Set inexact alarm to run session m jobs
    public static void setSessionMBroadcastAlarm() {
        removeSessionMAlarm();
        AlarmManager alarmMgr = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds keep their current values. If 9:00 has already passed today the
        // first broadcast is tomorrow's.
        calendar.set(Calendar.HOUR_OF_DAY, SESSION_M_HOUR);
        calendar.set(Calendar.MINUTE, SESSION_M_MINUTE);
        // Example: a call at 14:30 sets 9:00 today, which is already past, so the first trigger
        // moves to 9:00 tomorrow; a call at 8:00 keeps today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        Intent intent = new Intent(Application.getInstance(), SessionMBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras
        // instead of creating a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(Application.getInstance(), SESSION_M_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Inexact repeating lets the system batch delivery, so the broadcast may arrive some time
        // after 9:00; RTC_WAKEUP wakes the device to deliver it.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
        DebugUtils.logDebug("Alarm", "SessionM Started");
    }


    public static void removeSessionMAlarm() {
        AlarmManager alarmMgr = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Application.getInstance(), SessionMBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(Application.getInstance(), SESSION_M_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pi);
        DebugUtils.logDebug("Alarm", "SessionM Disable");
    }
}
