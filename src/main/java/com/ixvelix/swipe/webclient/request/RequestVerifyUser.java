/*
 * Sends the stored phone number, formatted as E.164, together with the stored verification code,
 * and reports the server's answer to a listener. getEntity reads both values from shared
 * preferences when it runs. onResponse parses the reply with VerifyUserXmlParser. A reset reply
 * calls listener.onError("RestartUser") directly. A normal reply posts onComplete through
 * Application.handlerPost, and parse failures go through onError, which logs and posts. onFinished
 * clears the cached body.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.VerifyUserXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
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

public class RequestVerifyUser extends WebClient.RequestInterface {
    /**
     * Last body built by getEntity, cleared in onFinished.
     */
    private String strEntity;
    /**
     * Parsed reply held for the posted Runnable, which clears it after onComplete.
     */
    private String sResponse;
    private WebClient.WebClientListener listener;

    public RequestVerifyUser(WebClient.WebClientListener _listener) {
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
        HttpEntity entitiy = null;
        try {
            strEntity = SwipeUtil.getHeaderXML();
            strEntity += "<VerifyUser xmlns=\"http://webservices.example/webservices/\">" +
                    "<phone>" + SwipeUtil.getPhoneNumber(SharedPreferencesUtil.getStringPreference("PhoneNumber"), EnumUtil.optPhoneNumber.E164)+ "</phone>" +
                    "<verifyCode>" + SharedPreferencesUtil.getIntPreference("CodeNumberForVerification") + "</verifyCode>" +
                    "</VerifyUser>";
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
        return SwipeApi.getVerifyUser();
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logInfo(response);

        try {
            // Each of the parser's checked exceptions is caught below and reported through onError
            // with its message.
            sResponse = VerifyUserXmlParser.parse(response);
            if(SwipeUtil.isResposeToReset(sResponse)) {
                // The reset reaches the listener directly on the current thread rather than
                // through handlerPost. The return keeps onComplete from also firing.
                listener.onError("RestartUser");
                return;
            }
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(sResponse);
                    // Cleared only after onComplete has read the value inside the posted Runnable.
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
        // The listener hears of errors inside a posted Runnable, after the message has been
        // logged.
        Application.getInstance().handlerPost(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
    }

    @Override
    public void onFinished() {
        // Drops the body string before the base class finishes.
        strEntity = null;
        super.onFinished();
    }

}
