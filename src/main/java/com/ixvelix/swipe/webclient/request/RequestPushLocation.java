/*
 * Sends a push notification and reports the server's answer to a listener. The notification text
 * is the message joined with an address that LocatorUtil derives from that same message. getEntity
 * builds the XML body from the target user id, the escaped message and address, the stored sender
 * id, the message type and a PUSH-formatted current timestamp. onResponse parses the reply with
 * PushMessageXmlParser into the shared sResponse field, and a reset reply becomes the error
 * "RestartUser". Both callbacks chain to the base class, and onFinished releases the built body
 * and the inputs.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.parse.xml.PushMessageXmlParser;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.LocatorUtil;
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

public class RequestPushLocation extends WebClient.RequestInterface {
    private NotificationModel mNotification;
    private WebClient.WebClientListener listener;
    private String strEntity;
    private String address;
    private HttpEntity entitiy;
    /**
     * Target user id, inserted into userId without escaping.
     */
    private String sUserId;
    /**
     * Shared between onResponse and its posted Runnable, which reads the value and then sets the
     * field back to null.
     */
    private String sResponse;

    public RequestPushLocation(String sUserId, NotificationModel mNotification, WebClient.WebClientListener listener) {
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
            // The address is looked up from the message text each time the body is built.
            address = LocatorUtil.getAddressLocator(mNotification.getMessage());
            strEntity = SwipeUtil.getHeaderXML();
            // The message and the address are escaped separately, and the "|" joining them is left
            // as is. For example, "a&b" with address "Main St" becomes "a&amp;b|Main St". A null
            // address is sent as "null".
            strEntity += " <SendPushNotification xmlns=\"http://ixvelix.com/webservices/\">" +
                    "<userId>" + sUserId + "</userId>" +
                    "<msg>" + escapeXml(mNotification.getMessage()) + "|" + escapeXml(address) + "</msg>" +
                    "<senderId>" + SharedPreferencesUtil.getIntPreference("UserId") + "</senderId>" +
                    "<msgType>" + mNotification.getTypeMessage() + "</msgType>" +
                    "<timeStamp>" + DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.PUSH, Calendar.getInstance().getTimeInMillis()) + "</timeStamp>" +
                    SwipeUtil.getDeviceToken() +
                    "</SendPushNotification>";
            strEntity += SwipeUtil.getBottomXML();
            // If the encoding is rejected, entitiy keeps its earlier value, null on a first call,
            // and that value is what gets returned.
            entitiy = new StringEntity(strEntity, "UTF-8");
            DebugUtils.logDebug(strEntity);
        } catch (UnsupportedEncodingException e) {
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
            sResponse = PushMessageXmlParser.parse(response);
            // A reset reply is turned into an error, so the listener gets onError("RestartUser")
            // and never onComplete.
            if (SwipeUtil.isResposeToReset(sResponse)) {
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

        // Runs after every branch, including after onError has already called super.onError(null),
        // so a reset or parse failure reaches the base class through both callbacks.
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
        // Passes null rather than the message to the base class; the listener already has the
        // text.
        super.onError(null);
    }

    @Override
    public void onFinished() {
        // Drops references to the body, notification, address and user id; listener is kept.
        strEntity = null;
        entitiy = null;
        mNotification = null;
        address = null;
        sUserId = null;
        super.onFinished();
    }

    private static String escapeXml(String value) {
        // String.valueOf turns a null value into the text "null" rather than throwing.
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
                // All other characters are copied as they are.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
