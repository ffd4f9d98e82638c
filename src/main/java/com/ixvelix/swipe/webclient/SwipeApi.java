/*
 * Builds the full URLs the app calls: each getter joins a base address with one fixed endpoint
 * path, stores the result in the shared sUrl field, logs it through showUrlToLog and returns it.
 * The API base and the map base come from system properties with built-in defaults, read once when
 * the class loads. Every method that writes sUrl is static synchronized, so its write, log and
 * return all happen under the class lock. Another caller cannot replace the value between the
 * build and the return.
 */
package com.ixvelix.swipe.webclient;

import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;

public class SwipeApi
{
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Read once at class load, so setting swipe.api.base later has no effect. Endpoint paths are
     * appended with no separator, so the base must end with a slash, as the default does.
     */
    public static final String urlApiBase = System.getProperty("swipe.api.base", "http://203.0.113.10/"); // server for web service
    /**
     * Used only by getGooglePreviewPicture, which appends maps/api/staticmap to it, so this base
     * also needs its trailing slash.
     */
    private static final String urlMapsBase = System.getProperty("swipe.maps.base", "http://maps.google.com/"); // static map previews

    /**
     * Unlike the endpoints below, this is a full address and not a path on urlApiBase.
     * getIxveLixAnalytics appends the tracker name after name=.
     */
    private static final String urlIxveLixAnalytics = "http://analytics.example/tracker?name="; // tracking server
    private static final String urlUpdateUser = "UserProfileSvc.asmx?op=UpdateUserProfile"; // update user
    private static final String urlUpdateProfilePicture = "UserProfileSvc.asmx?op=UpdateUserProfilePic"; // update profile picture
    private static final String urlCreateUser = "UserProfileSvc.asmx?op=createUserByNamePhone"; // create user
    private static final String urlGetUsers = "UserProfileSvc.asmx?op=SelectUsers_Json"; // Get all users
    private static final String urlVerifyUser = "UserProfileSvc.asmx?op=VerifyUser"; // verify user
    private static final String urlResendVerificationCode = "UserProfileSvc.asmx?op=ResendVerifyCode"; // resend verification
    private static final String urlUpdateGcm = "UserProfileSvc.asmx?op=UpdateUserDeviceToken"; //update device token (gcm)
    private static final String urlSwipeContacts = "UserProfileSvc.asmx?op=GetSwipeReadyContacts"; //get swipe  contacts
    private static final String urlSwipeNonContacts = "UserProfileSvc.asmx?op=GetSwipeReadyContacts_nonUser"; //get swipe not contacts
    private static final String urlDeletePhone = "UserProfileSvc.asmx?op=DeleteUserByPhone"; // delete user by phone
    private static final String urlUpdateShareProfile = "PicMessagingSvc.asmx?op=SendPic"; // send share profile picture
    private static final String urlGetActions = "Actions.asmx?op=GetActions"; // get actions
    private static final String urlGetUnreadUserActions = "Actions.asmx?op=GetUnreadUserActions"; //get unread actions
    private static final String urlPushMessage = "Actions.asmx?op=SendPushNotification"; //send push message
    private static final String urlSelectUserById = "UserProfileSvc.asmx?op=SelectUserById"; // get user by id

    /**
     * Holds the last URL built by any getter and is shared by all callers. It is written and read
     * only inside synchronized methods. getGoogleMapLink never touches it.
     */
    private static String sUrl; // content url for API

    /**
     * ======== CreateUser =========
     */
    public static synchronized String getCreateUserUrl()
    {
        sUrl = urlApiBase + urlCreateUser;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ======== ResendCodeVerification =========
     */
    public static synchronized String getResendCodeUrl()
    {
        sUrl = urlApiBase + urlResendVerificationCode;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= VerifyUser ========
     */
    public static synchronized String getVerifyUser()
    {
        sUrl = urlApiBase + urlVerifyUser;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= DeletePhone ========
     */
    public static synchronized String getDeletePhone()
    {
        sUrl = urlApiBase + urlDeletePhone;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= GetUsers ========
     */
    public static synchronized String getUsers()
    {
        sUrl = urlApiBase + urlGetUsers;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= Update User ========
     */
    public static synchronized String getUpdateUser()
    {
        sUrl = urlApiBase + urlUpdateUser;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= Update Profile Picture ========
     */
    public static synchronized String getUpdateProfilePicture()
    {
        sUrl = urlApiBase + urlUpdateProfilePicture;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= Push Message ========
     */
    public static synchronized String getPushMessage()
    {
        sUrl = urlApiBase + urlPushMessage;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= Get User By Id ========
     */
    public static synchronized String getUserById()
    {
        sUrl = urlApiBase + urlSelectUserById;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= GetSwipeContacts ========
     */
    public static synchronized String getSwipeContacts()
    {
        sUrl = urlApiBase + urlSwipeContacts;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= GetSwipeNonContacts ========
     */
    public static synchronized String getSwipeNonContacts()
    {
        sUrl = urlApiBase + urlSwipeNonContacts;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ========= GcmTokenUpdate ========
     */
    public static synchronized String getUpdateGcm()
    {
        sUrl = urlApiBase + urlUpdateGcm;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ======== SendSharePicture =========
     */
    public static synchronized String getSendSharePicture()
    {
        sUrl = urlApiBase + urlUpdateShareProfile;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ======== GreetingsActions =========
     */
    public static synchronized String getGreetingsActions()
    {
        sUrl = urlApiBase + urlGetActions;
        showUrlToLog();
        return sUrl;
    }

    /**
     * ======== UnreadUserActions =========
     */
    public static synchronized String getUnreadUserActions()
    {
        sUrl = urlApiBase + urlGetUnreadUserActions;
        showUrlToLog();
        return sUrl;
    }
    /**
     * Tracking url for the given chat event
     */
    public static synchronized String getIxveLixAnalytics(EnumUtil.optMainChatEvent optEvent)
    {
        // The tracker name is a fixed prefix plus a suffix chosen by the event. For example, HI
        // gives ...tracker?name=prod-swi-and-greetings.
        sUrl = urlIxveLixAnalytics + "prod-swi"; // common part
        sUrl = sUrl + "-and-"; // common part

        // Switching on a null event throws NullPointerException. An event with no case here leaves
        // the name ending in -and-.
        switch (optEvent)
        {
            case HI: sUrl = sUrl + "greetings"; // message
                break;
            case PICTURE: sUrl = sUrl + "pic"; // media
                break;
            case GEO: sUrl = sUrl + "geo"; // disposition
                break;
            case TEXT: sUrl = sUrl + "txt";
                break;
            case SMILE: sUrl = sUrl + "emoji";
                break;
        }
        showUrlToLog();
        return sUrl;
    }

    /**
     * Google Maps link for the given position
     */
    public static String getGoogleMapLink(String latitude, String longitude)
    {
        // Not synchronized, and leaves sUrl and the log untouched. Coordinates are inserted as
        // given, without encoding. For example, latitude -33.86 and longitude 151.2 give
        // .../maps/preview/@-33.86,151.2,8z, where 8z fixes the zoom.
        return "https://www.google.com.au/maps/preview/@"+latitude+","+longitude+","+"8z";
    }

    /**
     * Static map preview; center and marker must be the same
     */
    public static synchronized String getGooglePreviewPicture(String latitude, String longitude)
    {
        // The same latitude and longitude serve as both center and marker, so the marker sits in
        // the middle of the 500x500 image. %7C is the percent-encoded separator between marker
        // options.
        sUrl = urlMapsBase + "maps/api/staticmap?center="+latitude+","+longitude+
        "&zoom=18" +
        "&size=500x500" +
        "&maptype=roadmap" +
        "&markers=color:red%7Ccolor:red%7Clabel:G%7C" + latitude + "," + longitude +
        "&sensor=false" +
        "&key=YOUR_API_KEY";

        showUrlToLog();
        return sUrl;
    }
    //====================================================================================================

    /**
     * Method show api url
     */
    private static void showUrlToLog()
    {
        // Logs whatever sUrl holds. Callers set it just before and still hold the class lock, so
        // this is the URL they are about to return.
        DebugUtils.logDebug("URL", sUrl);
    }
}
