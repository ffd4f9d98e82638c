// Stand-in for the SessionM rewards SDK: the session is always online; presenting the (outside)
// rewards portal only records the request.
package com.sessionm.api;

import android.app.Activity;

public class SessionM {

    public enum State {
        STARTED_ONLINE
    }

    public enum ActivityType {
        PORTAL
    }

    private static final SessionM INSTANCE = new SessionM();

    private final User user = new User();
    private ActivityType lastPresented;

    private SessionM() {
    }

    public static SessionM getInstance() {
        return INSTANCE;
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public State getSessionState() {
        return State.STARTED_ONLINE;
    }

    /** Records the requested activity. */
    public synchronized boolean presentActivity(ActivityType type) {
        lastPresented = type;
        return true;
    }

    /** The activity last presented (the portal the SDK would show), or null. */
    public synchronized ActivityType getPresentedActivity() {
        return lastPresented;
    }

    public User getUser() {
        return user;
    }
}
