/*
 * Builds an XML request naming the stored user as sender and the given id as receiver, and sends
 * it to SwipeApi.getUnreadUserActions(). The reply body is neither logged nor parsed: onResponse
 * only signals completion by posting listener.onComplete(null). Callers therefore learn that the
 * call returned, not what it contained. Errors are logged and posted to listener.onError.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RequestGetUnreadUserActions extends WebClient.RequestInterface {
    private WebClient.WebClientListener listener;
    /**
     * Id of the receiving user, written as a decimal number into ReceivingUserId.
     */
    private int sReceiverId;
    private String strEntity;
    private HttpEntity entity;

    public RequestGetUnreadUserActions(int sReceiverId, WebClient.WebClientListener listener) {
        super();
        this.listener = listener;
        this.sReceiverId = sReceiverId;
    }

    @Override
    public String getUrl() {
        return SwipeApi.getUnreadUserActions();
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
            strEntity += "<GetUnreadUserActions xmlns=\"http://ixvelix.com/webservices/\">";
            // The sender id is read from the "UserId" int preference each time the body is built.
            strEntity += "<SendingUserId>" + SharedPreferencesUtil.getIntPreference("UserId") + "</SendingUserId>";
            strEntity += "<ReceivingUserId>" + sReceiverId + "</ReceivingUserId>";
            strEntity += SwipeUtil.getDeviceToken();
            strEntity += "</GetUnreadUserActions>";
            strEntity += SwipeUtil.getBottomXML();
            // On an encoding failure, entity keeps its earlier value, which is null on a first
            // call.
            entity = new StringEntity(strEntity, "UTF-8");
            DebugUtils.logDebug(strEntity);
        } catch (UnsupportedEncodingException e) {
            DebugUtils.logError(e);
        }
        return entity;
    }


    @Override
    public void onResponse(String response) {
        try {
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    // The listener receives null instead of parsed data, whatever the response
                    // contains.
                    listener.onComplete(null);
                }
            });
        } catch (Exception e) {
            onError(e.getMessage());
        }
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
    }
}
