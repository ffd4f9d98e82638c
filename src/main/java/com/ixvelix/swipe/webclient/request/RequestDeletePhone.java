/*
 * Sends a delete-by-phone request as a UTF-8 XML body and hands the parsed result back to a
 * listener. The constructor removes spaces from the caller's number. getEntity wraps the
 * XML-escaped number between SwipeUtil's header, device token and footer fragments, and the
 * request goes to SwipeApi.getDeletePhone(). onResponse parses the reply with
 * DeleteUserByPhoneXmlParser and posts listener.onComplete through Application.handlerPost. Any
 * parse failure goes to onError, which posts listener.onError the same way.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.DeleteUserByPhoneXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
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
import org.xmlpull.v1.XmlPullParserException;

public class RequestDeletePhone extends WebClient.RequestInterface {

    private WebClient.WebClientListener listener;
    private String phoneNumber;
    private String strEntity;

    public RequestDeletePhone(WebClient.WebClientListener listener, String phoneNumber) {
        super();
        this.listener = listener;
        // Only the space character is removed, so "12 34 56" becomes "123456" while tabs and
        // dashes stay; a null number throws NullPointerException here.
        this.phoneNumber = phoneNumber.replace(" ", "");
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "text/xml; charset=UTF-8");
        return params;
    }

    @Override
    public HttpEntity getEntity() {
        HttpEntity entitiy;
        try {
            // strEntity is rebuilt from the start on each call, so calling getEntity twice gives
            // the same body, not a doubled one.
            strEntity = SwipeUtil.getHeaderXML();
            strEntity += "<DeleteUserByPhone xmlns=\"http://ixvelix.com/webservices/\">";
            strEntity += "<Phone>" + escapeXml(phoneNumber) + "</Phone>";
            strEntity += SwipeUtil.getDeviceToken();
            strEntity += "</DeleteUserByPhone>";
            strEntity += SwipeUtil.getBottomXML();
            DebugUtils.logDebug(strEntity);
            // The String-charset overload can throw UnsupportedEncodingException; in that case the
            // method returns null instead of a body.
            entitiy = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugUtils.logError(e);
            entitiy = null;
        }
        return entitiy;
    }

    @Override
    public String getUrl() {
        return SwipeApi.getDeletePhone();
    }

    @Override
    public void onResponse(String response) {

        DebugUtils.logInfo(response);
        try {
            // Declared final so the posted Runnable can capture the parsed value.
            final String numberCode = DeleteUserByPhoneXmlParser.parse(response);
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(numberCode);
                }
            });
        } catch (JsonProcessingException e) {
            // All three parse failures are reduced to their message text, which may be null, and
            // reach the listener through onError.
            onError(e.getMessage());
        } catch (IOException e) {
            onError(e.getMessage());
        } catch (XmlPullParserException e) {
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(final String message) {
        DebugUtils.logError(message);
        // The listener is called from the posted Runnable, not on the thread that delivered the
        // response.
        Application.getInstance().handlerPost(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
    }

    /**
     * Escapes the five XML special characters so the value stays text inside its element. For
     * example, "a&b<c" becomes "a&amp;b&lt;c". String.valueOf turns null into "null" instead of
     * throwing.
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
                // Every other character, non-ASCII included, is copied unchanged.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
