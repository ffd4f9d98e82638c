package com.ixvelix.swipe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.jackson.MainParser;
import com.ixvelix.swipe.parse.jackson.NotificationJsonParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.NotificationUtil;

import java.io.IOException;

/**
 * Receives the chat pushes (com.google.android.c2dm.intent.RECEIVE). The push carries the sender's
 * id in the extra "SenderId" and the message as JSON ({"typeMessage":6,"message":"Hi"}) in the
 * extra "message".
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String senderId = intent.getStringExtra(MainParser.TAG_SENDERID);
        final String json = intent.getStringExtra(MainParser.MESSAGE);
        DebugUtils.logDebug("Push", "Received from " + senderId);
        // The notification reads the database and may fetch the sender, so it is built off the
        // main thread; the broadcast stays alive until then.
        final PendingResult result = goAsync();
        Application.getInstance().doInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationUtil.sendNotification(senderId, NotificationJsonParser.parseNotification(json));
                } catch (IOException e) {
                    DebugUtils.logError("Push", e);
                } finally {
                    result.finish();
                }
            }
        });
    }
}
