/*
 * Reports one chat event to an analytics endpoint whose URL SwipeApi builds from the event value;
 * no headers or body are set here. The response is logged, and so are errors. Both paths post an
 * empty Runnable, so no caller is told of either outcome.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;

public class RequestIxveLixAnalytics extends WebClient.RequestInterface {
    private EnumUtil.optMainChatEvent optEvent;
    private String strEntity;

    public RequestIxveLixAnalytics(EnumUtil.optMainChatEvent optEvent) {
        super();
        this.optEvent = optEvent;
    }

    @Override
    public String getUrl() {
        // The event is the only input, and it travels only in the URL.
        return SwipeApi.getIxveLixAnalytics(optEvent);
    }

    @Override
    public void onResponse(String response) {
        DebugUtils.logDebug("WSResponse", response);
        try {
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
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
            }
        });
    }
}
