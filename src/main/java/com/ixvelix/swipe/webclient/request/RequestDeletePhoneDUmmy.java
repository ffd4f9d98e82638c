/*
 * Fetches a fixed public XML feed with a browser-style User-Agent and reports to a listener. The
 * reply goes through the same DeleteUserByPhoneXmlParser that phone deletion uses. No request body
 * is built here. The class calls onFinished itself after either outcome: after posting onComplete,
 * or from inside onError.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.DeleteUserByPhoneXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class RequestDeletePhoneDUmmy extends WebClient.RequestInterface {

    private WebClient.WebClientListener listener;

    public RequestDeletePhoneDUmmy(WebClient.WebClientListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "text/xml; charset=UTF-8");
        // Adds a fixed desktop-browser User-Agent on top of the XML content type.
        params.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
        return params;
    }

    @Override
    public String getUrl() {
        return "http://backend.deviantart.com/rss.xml?type=deviation&q=boost%3Apopular+in%3Adigitalart%2Fdrawings+frogs";
    }

    @Override
    public void onResponse(String response) {

        DebugUtils.logInfo(response);
        try {
            final String numberCode = DeleteUserByPhoneXmlParser.parse(response);
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(numberCode);
                }
            });
            // Runs as soon as the post is queued, so onFinished may run before the listener's
            // onComplete does.
            onFinished();
        } catch (JsonProcessingException e) {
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
        Application.getInstance().handlerPost(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
        // A parse failure reaches onFinished only through here, so each response path calls it
        // once.
        onFinished();
    }

    @Override
    public void onFinished() {
        // Delegates to the base class unchanged.
        super.onFinished();
    }

}
