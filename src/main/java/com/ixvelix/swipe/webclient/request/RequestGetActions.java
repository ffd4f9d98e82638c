/*
 * Requests the list of greeting actions from SwipeApi.getGreetingsActions() and delivers them as
 * GreetingModel objects. The constructor turns an int flag into the isBye text that getEntity
 * places in the XML body. The reply goes through two parsers: GetActionsXmlParser pulls a string
 * out of the XML, and GetActionsJsonParser turns that string into greetings. A reply that
 * SwipeUtil.isResposeToReset flags is reported as the error "RestartUser" instead of as a result.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.GreetingModel;
import com.ixvelix.swipe.parse.jackson.GetActionsJsonParser;
import com.ixvelix.swipe.parse.xml.GetActionsXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RequestGetActions extends WebClient.RequestInterface {
    private WebClient.WebClientListener listener;
    /**
     * Holds the literal "true" or "false" for the isBye element.
     */
    private String getGrettings;
    private String strEntity;
    private HttpEntity entitiy;

    public RequestGetActions(int grettings, WebClient.WebClientListener listener) {
        super();
        this.listener = listener;
        // Only 0 maps to "false"; any other value, negatives included, maps to "true".
        if (grettings == 0) {
            getGrettings = "false";
        } else {
            getGrettings = "true";
        }
    }

    @Override
    public String getUrl() {
        return SwipeApi.getGreetingsActions();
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
            strEntity += " <GetActions xmlns=\"http://ixvelix.com/webservices/\">";
            strEntity += SwipeUtil.getDeviceToken();
            strEntity += "<isBye>";
            strEntity += getGrettings;
            strEntity += "</isBye>";
            strEntity += "</GetActions>";
            strEntity += SwipeUtil.getBottomXML();
            // If the encoding is rejected, entitiy keeps its previous value, which is null on a
            // first call.
            entitiy = new StringEntity(strEntity, "UTF-8");
            DebugUtils.logDebug(strEntity);
        } catch (UnsupportedEncodingException e) {
            DebugUtils.logError(e);
        }
        return entitiy;
    }

    @Override
    public void onResponse(final String response) {
        try {
            final String s = GetActionsXmlParser.parse(response);

            if (SwipeUtil.isResposeToReset(s)) {
                // The fixed message lets the listener tell a reset reply apart from parse errors.
                onError("RestartUser");
            } else {
                final ArrayList<GreetingModel> aGreetings = GetActionsJsonParser.parseGreetings(s);

                Application.getInstance().handlerPost(new Runnable() {
                    @Override
                    public void run() {

                        listener.onComplete(aGreetings);
                    }
                });
            }
        } catch (JsonProcessingException e) {
            onError(e.getMessage());
        } catch (IOException e) {
            onError(e.getMessage());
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
