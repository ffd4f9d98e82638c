package com.ixvelix.swipe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.SwipeServer;

/**
 * Starts the web-service stand-in once per Robolectric sandbox on a free loopback port and points
 * SwipeApi at it (setting swipe.api.base). Call server() before anything loads SwipeApi.
 */
public final class ServerTestSupport {

    private static SwipeServer server;

    private ServerTestSupport() {
    }

    public static synchronized SwipeServer server() {
        if (server == null) {
            try {
                server = SwipeServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("swipe.api.base", server.baseUrl());
        }
        if (!server.baseUrl().equals(SwipeApi.urlApiBase))
            throw new IllegalStateException("SwipeApi was loaded before the server started: " + SwipeApi.urlApiBase);
        return server;
    }

    /** Listener keeping the reply of one request, sent as the screens send it. */
    public static class Reply extends WebClient.WebClientListener {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile Object result;
        public volatile String error;

        @Override
        public void onComplete(Object response) {
            result = response;
            done.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            done.countDown();
        }

        public Reply post(WebClient.RequestInterface request) {
            server();
            Application.getInstance().dispatchPostRequest(request);
            return await();
        }

        public Reply readAsset(WebClient.RequestInterface request, String jsonName) {
            Application.getInstance().dispatchFileRequest(request, jsonName);
            return await();
        }

        /** The worker thread posts most replies to the main looper, so it runs while waiting. */
        private Reply await() {
            try {
                for (int i = 0; i < 2000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
                    shadowOf(Looper.getMainLooper()).idle();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (done.getCount() > 0)
                throw new AssertionError("no reply within 20 s");
            return this;
        }
    }
}
