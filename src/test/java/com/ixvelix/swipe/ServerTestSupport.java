package com.ixvelix.swipe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestSignUp;
import com.ixvelix.swipe.webclient.request.RequestVerifyUser;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.SwipeServer;

/**
 * Starts the web-service stand-in once per Robolectric sandbox on a free loopback port and points
 * SwipeApi at it (settings swipe.api.base and swipe.maps.base). Call server() before anything loads SwipeApi.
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
            System.setProperty("swipe.maps.base", server.baseUrl()); // map previews of places: no outside call
        }
        if (!server.baseUrl().equals(SwipeApi.urlApiBase))
            throw new IllegalStateException("SwipeApi was loaded before the server started: " + SwipeApi.urlApiBase);
        return server;
    }

    /**
     * Signs up and verifies a user at the stand-in through the request classes, on a device with this
     * national US number and GCM id, and leaves the preferences VerificationCodeActivity writes after a
     * verify (isUserVerifiedByCode, UserId, PhoneNumber, CountryCodeIso, registration_gcm_id). The last
     * user logged in is this device's user. Returns the user's id.
     */
    public static int logIn(String nationalNumber, String regId) {
        device("US", nationalNumber, regId);
        signUp("User " + nationalNumber);
        int id = Integer.parseInt(verify());
        SharedPreferencesUtil.setAppPreference("isUserVerifiedByCode", true);
        SharedPreferencesUtil.setAppPreference("UserId", id);
        SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", 0);
        return id;
    }

    /** What SignUpActivity and the GCM registration store before signing up: the typed number, its country, the GCM id. */
    public static void device(String iso, String typedNumber, String regId) {
        SharedPreferencesUtil.setAppPreference("CountryCodeIso", iso);
        SharedPreferencesUtil.setAppPreference("PhoneNumber", typedNumber);
        SharedPreferencesUtil.setAppPreference("registration_gcm_id", regId);
    }

    /** Signs up this device's number under the name and stores the issued code as SignUpActivity does; returns the code. */
    public static String signUp(String name) {
        Reply signUp = new Reply();
        String code = (String) signUp.post(new RequestSignUp(name, signUp)).result;
        SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", Integer.parseInt(code));
        return code;
    }

    /** Sends the stored code for this device's number; returns the reply: the user id, or "0" for a wrong code. */
    public static String verify() {
        Reply verify = new Reply();
        return (String) verify.post(new RequestVerifyUser(verify)).result;
    }

    /** The user the stand-in holds under this id, or null. */
    public static SwipeServer.User user(int id) {
        for (SwipeServer.User user : server().users())
            if (user.id == id)
                return user;
        return null;
    }

    /** The user the stand-in holds under this E.164 phone, or null. */
    public static SwipeServer.User user(String e164) {
        for (SwipeServer.User user : server().users())
            if (user.phone.equals(e164))
                return user;
        return null;
    }

    /**
     * Lets time pass on the main looper (worker threads and the image loader reply through it) until
     * done holds, as a user waits for a screen; at most 20 s.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (!done.getAsBoolean())
            throw new AssertionError("not reached within 20 s");
    }

    /** Listener keeping the reply of one request, sent as the screens send it. */
    public static class Reply extends WebClient.WebClientListener {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile Object result;

        @Override
        public void onComplete(Object response) {
            result = response;
            done.countDown();
        }

        @Override
        public void onError(String message) {
            done.countDown();
        }

        public Reply post(WebClient.RequestInterface request) {
            server();
            Application.getInstance().dispatchPostRequest(request);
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
