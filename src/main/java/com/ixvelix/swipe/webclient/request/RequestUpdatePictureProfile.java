/*
 * Uploads the image stored at a path kept in shared preferences as the user's profile picture, and
 * reports the result to a listener. The constructor reads the image bytes at once. getEntity later
 * decodes them into the XML body together with the stored user id and the device token. onResponse
 * parses the reply and sends a reset through this class's own onError, or posts onComplete through
 * Application.handlerPost. onFinished releases the bytes, the entity and the body string, so
 * getEntity must run before it.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.UpdateProfilePictureXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.FileUtil;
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

public class RequestUpdatePictureProfile extends WebClient.RequestInterface {
    private WebClient.WebClientListener listener;
    private String strEntity;
    private String sResponse;
    private HttpEntity entitiy;
    /**
     * Image bytes read once in the constructor, and getEntity needs them. After onFinished sets
     * this to null, building the body again would fail when the String is created from null.
     */
    private byte[] bUserProfile;

    public RequestUpdatePictureProfile(WebClient.WebClientListener _listener) {
        listener = _listener;
        // Because the file is read when the request is created, a later change to the stored path
        // does not affect this request.
        bUserProfile = FileUtil.getBytesFromImage(SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath"));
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
            // The bytes are decoded as UTF-8 text and placed inside imgbinStr, and the format
            // element is always .jpg. The text returned by SwipeUtil.getDeviceToken is appended
            // just before the closing tag.
            strEntity += "<UpdateUserProfilePic xmlns=\"http://webservices.example/webservices/\"><userId>" +
                    SharedPreferencesUtil.getIntPreference("UserId") + "</userId>" +
                    "<imgbinStr>"+ new String( bUserProfile, "UTF-8")+"</imgbinStr>"+
                    "<imgFormat>.jpg</imgFormat>" +
                    SwipeUtil.getDeviceToken()+
                    "</UpdateUserProfilePic>";
            strEntity += SwipeUtil.getBottomXML();
            // Unlike the sibling requests, the entity is kept in a field, and onFinished clears
            // it.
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
        return SwipeApi.getUpdateProfilePicture();
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logInfo(response);
        try {
            sResponse = UpdateProfilePictureXmlParser.parse(response);
            if(SwipeUtil.isResposeToReset(sResponse)) {
                // The reset goes through this class's onError, so it is logged and then posted to
                // the listener with the message RestartUser, just like a parse failure.
                onError("RestartUser");
                return;
            }
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    // The posted Runnable reads sResponse when it runs and only then clears it.
                    listener.onComplete(sResponse);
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
                listener.onError(message);
            }
        });
    }

    @Override
    public void onFinished() {
        // Releases the image bytes, which can be large, along with the entity and body once the
        // request is done.
        bUserProfile = null;
        entitiy = null;
        strEntity = null;
        super.onFinished();
    }
}
