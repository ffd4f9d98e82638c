/*
 * Builds an XML request body that pairs the stored user id with the stored GCM registration id,
 * and turns the server's reply into a listener callback. getEntity wraps the body between
 * SwipeUtil's header and footer pieces, getHeaders marks it as UTF-8 XML and getUrl names the
 * endpoint. onResponse parses the reply and checks it with SwipeUtil.isResposeToReset. It then
 * posts either onError("RestartUser") or onComplete through Application.handlerPost, and any parse
 * failure goes through onError, which also posts. getEntity fills strEntity and onFinished clears
 * it.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.UpdateGcmXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the stored GCM registration id for the stored user id. The listener hears of a reset, a
 * success or an error.
 */
public class RequestUpdateGcm extends WebClient.RequestInterface {
    /**
     * Every outcome in this class reaches the listener inside a Runnable given to handlerPost,
     * never directly from onResponse or onError.
     */
    private WebClient.WebClientListener listener;
    /**
     * Holds the last body built by getEntity until onFinished sets it to null.
     */
    private String strEntity;
    /**
     * Parsed reply kept in a field so the posted Runnable can read it; that Runnable sets it back
     * to null after onComplete.
     */
    private String sResponse;

    public RequestUpdateGcm(WebClient.WebClientListener _listener) {
        listener = _listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/xml; charset=UTF-8");
        return headers;
    }

    @Override
    public HttpEntity getEntity() {
        // Stays null when StringEntity rejects the UTF-8 charset, so in that case the caller
        // receives null instead of a body.
        HttpEntity entitiy = null;
        try {
            strEntity = SwipeUtil.getHeaderXML();
            // The iOS device element is sent empty, and only the Android element carries the
            // registration id read from preferences.
            strEntity += "<UpdateUserDeviceToken xmlns=\"http://webservices.example/webservices/\">" +
                    "<userId>" + SharedPreferencesUtil.getIntPreference("UserId") + "</userId>" +
                    "<deviceId_iOS></deviceId_iOS>" +
                    "<deviceId_droid>" + SharedPreferencesUtil.getStringPreference("registration_gcm_id") + "</deviceId_droid>" +
                "</UpdateUserDeviceToken>";
            strEntity += SwipeUtil.getBottomXML();
            entitiy = new StringEntity(strEntity, HTTP.UTF_8);
            DebugUtils.logDebug(strEntity);

        } catch (UnsupportedEncodingException e) {
            DebugUtils.logError(e);
            entitiy = null;
        }
        return entitiy;
    }

    @Override
    public String getUrl() {
        return SwipeApi.getUpdateGcm();
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logInfo(response);
        try {
            // The parser can throw any of the three caught exception types, and each one is turned
            // into onError with the exception's message.
            sResponse = UpdateGcmXmlParser.parse(response);
            if(SwipeUtil.isResposeToReset(sResponse)) {
                // The reset signal goes to the listener through handlerPost, like the reply.
                Application.getInstance().handlerPost(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("RestartUser");
                    }
                });
                // Returning here means a reset reply never also reaches onComplete.
                return;
                }

            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(sResponse);
                    // Runs only after the listener has consumed the value, so a later response
                    // starts with a cleared field.
                    sResponse = null;
                }
            });
        } catch (JsonProcessingException e) {
            onError(e.getMessage());
        } catch (IOException e) {
            onError(e.getMessage());
        } catch (XmlPullParserException ex) {
            onError(ex.getMessage());
        }
    }

    @Override
    public void onError(final String message) {
        DebugUtils.logError(message);
        Application.getInstance().handlerPost(new Runnable() {
            @Override
            public void run() {
                DebugUtils.logDebug("Update Gcm", message);
                listener.onError(message);
            }
        });
    }

    @Override
    public void onFinished() {
        // Drops the body string before the base class does its own finishing work.
        strEntity = null;
        super.onFinished();
    }
}
