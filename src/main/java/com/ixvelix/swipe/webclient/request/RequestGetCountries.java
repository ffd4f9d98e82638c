/*
 * Parses a countries reply as JSON into CountryModel objects and passes the list to a listener
 * through Application.handlerPost. The class overrides neither getHeaders nor getEntity, and
 * getUrl returns an empty string. Parse failures are routed to onError, which posts
 * listener.onError.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.parse.jackson.CountriesJsonParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.ArrayList;

public class RequestGetCountries extends WebClient.RequestInterface {
    private WebClient.WebClientListener listener;

    public RequestGetCountries(WebClient.WebClientListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void onResponse(String response) {

        DebugUtils.logInfo(response);
        try {
            // Jackson's JsonProcessingException is an IOException, so the first catch takes JSON
            // errors and the second takes other read errors.
            final ArrayList<CountryModel> aCountry = CountriesJsonParser.parseCountries(response);
            Application.getInstance().handlerPost(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(aCountry);
                }
            });
        } catch (JsonProcessingException e) {
            onError(e.getMessage());
        } catch (IOException e) {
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
