/*
 * Sends the editable fields of a caller-supplied UserModel to the server and reports the outcome
 * to a listener. getEntity builds the XML body from the model at the time it runs. User-entered
 * text goes through escapeXml, and the other elements are sent empty. onResponse parses the reply
 * with UpdateUserXmlParser. A reset reply calls listener.onError("RestartUser") directly on the
 * current thread. A normal reply posts onComplete through Application.handlerPost, and any parse
 * failure is routed through onError, which posts. onFinished only clears the cached body string.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.parse.xml.UpdateUserXmlParser;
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

public class RequestUpdateProfile extends WebClient.RequestInterface {

    /**
     * The model is read only inside getEntity, so changes made to it before the body is built are
     * the ones sent.
     */
    private UserModel mUser;
    private String strEntity;
    private String sResponse;
    private WebClient.WebClientListener listener;

    public RequestUpdateProfile(WebClient.WebClientListener _listener, UserModel mUserModel) {
        listener = _listener;
        mUser = mUserModel;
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
            // userId goes in without escaping, while each user-entered field passes through
            // escapeXml. For example, a bio of Tom & Jerry is sent as Tom &amp; Jerry. All the
            // other profile elements are sent empty, and the device token text comes last.
            strEntity += "<UpdateUserProfile xmlns=\"http://webservices.example/webservices/\"><userId>" + mUser.getUserId()+ "</userId>" +
                    "<userName>" + escapeXml(mUser.getUserName()) + "</userName>" +
                    "<email>" + escapeXml(mUser.getEmail()) + "</email>" +
                    "<birthday>" + escapeXml(mUser.getBirthday()) + "</birthday>" +
                    "<country></country>" +
                    "<phone></phone>" +
                    "<bio>" + escapeXml(mUser.getBio()) + "</bio>" +
                    "<IsActive></IsActive>" +
                    "<isDeleted></isDeleted>" +
                    "<LastLogin></LastLogin>" +
                    "<GeoLatitude></GeoLatitude>" +
                    "<GeoLongitude></GeoLongitude>" +
                    "<UserTypeId></UserTypeId>" +
                    "<UserDailyStatus></UserDailyStatus>" +
                    "<ProfilePicURL></ProfilePicURL>" +
                     SwipeUtil.getDeviceToken()+
                    "</UpdateUserProfile>";
            strEntity += SwipeUtil.getBottomXML();
            entitiy = new StringEntity(strEntity, HTTP.UTF_8);
            DebugUtils.logDebug(strEntity);

        } catch (UnsupportedEncodingException e) {
            DebugUtils.logError(e);
            entitiy = null;
        }
        return entitiy;
    }

    // Escapes XML special characters in user-entered values
    private static String escapeXml(Object value) {
        // & is replaced first so the & in entities added by the later replacements is not escaped
        // again. For example, "a<b & c" becomes "a&lt;b &amp; c". A null value becomes the text
        // "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public String getUrl() {
        return SwipeApi.getUpdateUser();
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logInfo(response);
        try {
            // Each of the parser's checked exceptions is caught below and reported through onError
            // with its message.
            sResponse = UpdateUserXmlParser.parse(response);
            if(SwipeUtil.isResposeToReset(sResponse)) {
                // The reset signal reaches the listener directly on the thread that runs
                // onResponse, not through handlerPost. The return keeps onComplete from also
                // firing.
                listener.onError("RestartUser");
                return;
            }
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(sResponse);
                    // Cleared inside the Runnable, after onComplete has read the value.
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
        // Errors, including parse failures, are posted so the listener is called from
        // handlerPost's context.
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
