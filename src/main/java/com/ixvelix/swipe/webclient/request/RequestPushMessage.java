/*
 * Sends a push notification carrying the notification's message to one user and reports the
 * server's answer to a listener. getEntity builds the XML body from the target user id, the
 * escaped message, the stored sender id, the message type and a PUSH-formatted current timestamp,
 * and the request goes to SwipeApi.getPushMessage(). onResponse parses the reply with
 * PushMessageXmlParser into the shared sResponse field and posts onComplete, or reports
 * "RestartUser" for a reset reply. Both callbacks then chain to the base class with null.
 * onFinished drops only the built body, so the request can still build it again.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.parse.xml.PushMessageXmlParser;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParserException;

public class RequestPushMessage extends WebClient.RequestInterface {
    private NotificationModel mNotification;
    private WebClient.WebClientListener listener;
    private String strEntity;
    private HttpEntity entitiy;
    /**
     * Inserted into userId as given, without escaping.
     */
    private String sUserId;
    /**
     * Set in onResponse, then read and set back to null inside the posted Runnable.
     */
    private String sResponse;

    public RequestPushMessage(String sUserId, NotificationModel mNotification, WebClient.WebClientListener listener) {
        super();
        this.sUserId = sUserId;
        this.mNotification = mNotification;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "text/xml; charset=UTF-8");
        return params;
    }

    @Override
    public HttpEntity getEntity() {
        try {
            strEntity = SwipeUtil.getHeaderXML();
            // Only the message is escaped. For example, "it's <ok>" is sent as "it&apos;s
            // &lt;ok&gt;". A null message is sent as "null".
            strEntity += " <SendPushNotification xmlns=\"http://ixvelix.com/webservices/\">" +
                    "<userId>" + sUserId + "</userId>" +
                    "<msg>" + escapeXml(mNotification.getMessage()) + "</msg>" +
                    "<senderId>" + SharedPreferencesUtil.getIntPreference("UserId") + "</senderId>" +
                    "<msgType>" + mNotification.getTypeMessage() + "</msgType>" +
                    "<timeStamp>" + DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.PUSH, Calendar.getInstance().getTimeInMillis()) + "</timeStamp>" +
                    SwipeUtil.getDeviceToken() +
                    "</SendPushNotification>";
            strEntity += SwipeUtil.getBottomXML();
            // An encoding failure lands in the catch below, which resets entitiy so that no body
            // from an earlier call is returned.
            entitiy = new StringEntity(strEntity, "UTF-8");
            DebugUtils.logDebug(strEntity);
        } catch (UnsupportedEncodingException e) {
            entitiy = null;
            DebugUtils.logError(e);
        }
        return entitiy;
    }

    @Override
    public String getUrl() {
        return SwipeApi.getPushMessage();
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logInfo(response);
        try {
            // Any of the three parse exceptions skips the post and goes to onError with the
            // exception's message.
            sResponse = PushMessageXmlParser.parse(response);
            if (SwipeUtil.isResposeToReset(sResponse)) {
                // The listener then gets onError("RestartUser") and no onComplete for this
                // response.
                onError("RestartUser");
            } else {
                Application.getInstance().handlerPost(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(sResponse);
                        sResponse = null;
                    }
                });
            }
        } catch (JsonProcessingException e) {
            onError(e.getMessage());
        } catch (IOException e) {
            onError(e.getMessage());
        } catch (XmlPullParserException e) {
            onError(e.getMessage());
        }

        // Called on every path; when onError ran first, the base class sees both
        // super.onError(null) and this call.
        super.onResponse(null);
    }

    @Override
    public void onError(final String message) {
        DebugUtils.logError(message);
        Application.getInstance().handlerPost(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
        // The base class gets null, not the message; only the listener receives the text.
        super.onError(null);
    }

    @Override
    public void onFinished() {
        // mNotification, sUserId and listener are kept, so only the built body is released.
        strEntity = null;
        entitiy = null;
        super.onFinished();
    }

    /**
     * Replaces the five XML special characters with entities so the message stays character data.
     * For example, "a&b" becomes "a&amp;b".
     */
    private static String escapeXml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
