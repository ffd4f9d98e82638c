/*
 * Fetches one user by the id given to the constructor and delivers it to the listener as a
 * UserModel. getEntity puts the id and the device token into an XML body. onResponse parses in two
 * stages: UserByIdXmlParser extracts a string, and SelectUserByIdJsonParser turns that string into
 * a UserModel, which is posted to onComplete through Application.handlerPost. A reset reply calls
 * listener.onError("RestartUser") directly. This class also calls super.onResponse(null) and
 * super.onError(null) after its own handling, so the base class hears of both.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.parse.jackson.SelectUserByIdJsonParser;
import com.ixvelix.swipe.parse.xml.UserByIdXmlParser;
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
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParserException;

public class RequestUserById extends WebClient.RequestInterface {
    /**
     * The id given to the constructor, written into the request body.
     */
    private int userId;
    private WebClient.WebClientListener listener;

    private HttpEntity entitiy;
    private String strEntity;
    private String sResponse;

    public RequestUserById(int userId, WebClient.WebClientListener _listener) {
        this.userId = userId;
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
        try {
            strEntity = SwipeUtil.getHeaderXML();
            // The element opens with a leading space, and the text returned by getDeviceToken is
            // inserted before the closing tag.
            strEntity += " <SelectUserById xmlns=\"http://webservices.example/webservices/\"><userId>" + userId + "</userId>"+
                    SwipeUtil.getDeviceToken()+
                    "</SelectUserById>";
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
        return SwipeApi.getUserById();
    }

    @Override
    public void onResponse(String response) {
        try {
            sResponse = UserByIdXmlParser.parse(response);
            if(SwipeUtil.isResposeToReset(sResponse)) {
                // Unlike the normal result, the reset is delivered without handlerPost. With no
                // return, control still reaches super.onResponse below.
                listener.onError("RestartUser");
            } else {
                // The extracted string goes to the Jackson-based parser. The result is final so
                // the Runnable can capture it, which lets sResponse be cleared before the post.
                final UserModel mUser = SelectUserByIdJsonParser.parsePeople(sResponse);
                sResponse = null;
                Application.getInstance().handlerPost(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(mUser);
                    }
                });
            }

        } catch (JsonProcessingException e) {
            onError(e.getMessage());
        } catch (IOException e) {
            onError(e.getMessage());
        } catch (XmlPullParserException ex) {
            onError(ex.getMessage());
        }
        // Runs after every branch, whether the reply was a reset, a success or a caught exception.
        // On a parse failure the base class therefore gets super.onError(null) from onError and
        // then this super.onResponse(null).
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
        // Called after the post is queued, so the base class learns of the error whether it came
        // from a parse failure or from elsewhere.
        super.onError(null);
    }

    @Override
    public void onFinished() {
        // Clears the cached body string and entity before the base class finishes.
        strEntity = null;
        entitiy = null;
        strEntity = null;
        super.onFinished();
    }

}
