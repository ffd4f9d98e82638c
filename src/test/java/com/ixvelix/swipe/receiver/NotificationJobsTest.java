/*
 * Checks two notification paths. In the first, a chat message is sent through the test server, the
 * push it keeps is replayed as the GCM RECEIVE broadcast, and the test checks the shown
 * notification, the stored message, the pending-chat flag and the chat its tap opens. In the
 * second, a boot broadcast must schedule one daily alarm at 9:00, and firing it posts reminder
 * 1923 when it fires a few minutes late but not six hours later. Each test gets a fresh server and
 * an empty phone book from setUp.
 */
package com.ixvelix.swipe.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ixvelix.swipe.Manifest;
import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.ServerTestSupport.Reply;
import com.ixvelix.swipe.activity.ChatActivity;
import com.ixvelix.swipe.activity.MainChatActivity;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.webclient.request.RequestPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.SwipeServer;

/** Incoming chat pushes and the daily reminder, as the device's push service and alarms deliver them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private SwipeServer server;
    private Context app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        server = ServerTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PhoneBook.empty();
    }

    @Test
    public void messageFromAnotherUserShowsNotificationStoresItAndOpensTheChat() throws Exception {
        // The message is posted while the friend's login is the latest, and the title checked
        // below is the friend's number, so the friend is the sender; the last login makes this
        // device the receiver again.
        int me = ServerTestSupport.logIn("2015550300", "dev-300");
        int friend = ServerTestSupport.logIn("2015550301", "dev-301");
        NotificationModel text = new NotificationModel();
        text.setTypeMessage(EnumUtil.optChatType.TEXT.ordinal());
        text.setMessage("Lunch at 1?");
        Reply sent = new Reply();
        sent.post(new RequestPushMessage(String.valueOf(me), text, sent));
        ServerTestSupport.logIn("2015550300", "dev-300");

        // Google's push service: the push kept for this device, as the RECEIVE intent with its data
        List<SwipeServer.Push> kept = server.pushesFor(me);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        // The newest push kept for this device is copied, key by key, into the broadcast's extras,
        // as the push service would deliver it.
        for (Map.Entry<String, String> extra : kept.get(kept.size() - 1).data().entrySet())
            push.putExtra(extra.getKey(), extra.getValue());
        // The app gets the c2dm SEND permission, and the broadcast requires C2D_MESSAGE, which
        // together let the GCM receiver accept it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(push, Manifest.permission.C2D_MESSAGE);
        // Handling runs off the test thread, so the test waits for exactly one notification.
        ServerTestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Arrays.asList("User 2015550301", "Lunch at 1?"), Arrays.asList(
                shadowOf(shown).getContentTitle().toString(), shadowOf(shown).getContentText().toString()));
        List<ChatItemModel> stored = new MessengerDAO().getAllMessages(friend);
        // The message is stored once under the friend, with IsItYou set to 0.
        assertEquals(Arrays.asList(1, "Lunch at 1?", 0), Arrays.asList(stored.size(), stored.get(0).getMessage(), stored.get(0).getIsItYou()));
        assertEquals(1, new UserDAO().getUserItem(EnumUtil.optBrowseContacts.SWIPE, friend).getHasPendinChat());

        // Tapping the notification must open the friend's chat, flagged as opened from a
        // notification.
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend, opened.getIntExtra(ChatActivity.TAG_USER_ID, 0));
        assertTrue(opened.getBooleanExtra(ChatActivity.TAG_OPEN_FROM_NOTIFICATION, false));
    }

    @Test
    @Config(instrumentedPackages = "com.ixvelix.swipe.util")
    public void dailyReminderIsSetOnBootAndAtNineOpensMainChat() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Boot must schedule exactly one alarm, and its first trigger falls at 9:00 and repeats
        // every day.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(Arrays.asList(9, 0, AlarmManager.INTERVAL_DAY), Arrays.asList(
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), daily.getIntervalMs()));

        // The alarm is inexact: fired late in its hour, it still posts.
        SystemClock.setCurrentTimeMillis(daily.getTriggerAtMs() + 7 * 60 * 1000);
        // Fired 7 minutes after its trigger, the alarm still posts notification 1923, and its tap
        // opens the main chat.
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(notifications).getNotification(1923);
        assertEquals("Swipe rewards", shadowOf(reminder).getContentTitle().toString());
        reminder.contentIntent.send();
        assertEquals(MainChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A catch-up in the afternoon does not post.
        notifications.cancelAll();
        SystemClock.setCurrentTimeMillis(daily.getTriggerAtMs() + 6 * 60 * 60 * 1000);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1923));
    }
}
