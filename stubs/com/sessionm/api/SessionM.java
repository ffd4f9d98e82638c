// Stand-in for the SessionM rewards SDK: the session is online while at least one activity is
// started; presenting the (outside) rewards portal only records the request.
package com.sessionm.api;

import android.app.Activity;
import android.app.Application;

public class SessionM {

    public enum State {
        STOPPED,
        STARTED_ONLINE
    }

    public enum ActivityType {
        PORTAL
    }

    private static final SessionM INSTANCE = new SessionM();

    private final User user = new User();
    private Application application;
    private int startedActivities;
    private ActivityType lastPresented;

    private SessionM() {
    }

    public static SessionM getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityStart(Activity activity) {
        // A new application (process) starts a new session.
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            startedActivities = 0;
        }
        startedActivities++;
    }

    public synchronized void onActivityStop(Activity activity) {
        if (activity.getApplication() == application && startedActivities > 0) {
            startedActivities--;
        }
    }

    public void onActivityResume(Activity activity) {
        // The session follows start/stop only.
    }

    public void onActivityPause(Activity activity) {
        // The session follows start/stop only.
    }

    public synchronized State getSessionState() {
        return startedActivities > 0 ? State.STARTED_ONLINE : State.STOPPED;
    }

    /**
     * Records the requested activity; it can be shown only while the session is online.
     */
    public synchronized boolean presentActivity(ActivityType type) {
        if (getSessionState() != State.STARTED_ONLINE) {
            return false;
        }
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
