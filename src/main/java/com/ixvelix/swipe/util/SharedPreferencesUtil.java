/*
 * Holds the app's preference keys and typed accessors for one private preferences file, opened
 * through the Application singleton on every call. Setters write with commit(), which is
 * synchronous, so a value can be read back as soon as the call returns. Getters return "", 0, 0L,
 * 0f or false for a missing key, so a missing key cannot be told apart from a stored default. Keys
 * are used as given, so a literal such as "IsMainActivityInFront" in other code reaches the same
 * entry as its constant.
 */
package com.ixvelix.swipe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvelix.swipe.Application;

public class SharedPreferencesUtil {
	/**
	 * The string values, not the constant names, are the stored keys: IS_USER_LOGGED is saved as
	 * "isUserVerifiedByCode". Changing a value leaves data saved under the old key unreadable on
	 * installed devices.
	 */
	public static final String CHAT_ACTION = "chatActionId";
	public static final String CHAT_USER = "chatUserId";
	public static final String CODE_NUMBER = "CodeNumberForVerification";
	public static final String CHAT_TXT_MESSAGE = "ChatMessageTxt";
	public static final String CHAT_PICTURE_PATH = "chatPreviewPicturePath";
	public static final String USER_PICTURE_PATH = "userTempProfilePicturePath";
	public static final String CHAT_LOCATION = "LocationToShare";
	public static final String CHAT_LOCATION_ID = "LocationIdForEnum";
	public static final String CHAT_SMILE_ID = "SmileIdForEnum";
	public static final String CHAT_GREETING_ID = "GreetingMessageIdForEnum";
	public static final String CHAT_PICTURE_ID = "PictureIdForEnum";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String USER_ID_TXT = "UserIdForTxt";
	/**
	 * NotificationUtil compares this with a sender's user id to reset the pending count; an unset
	 * key reads as 0.
	 */
	public static final String LIVE_CHAT_USER_ID = "UserIdInAdvanceChat";
	/**
	 * The own user id; notifications from a sender with this id are skipped.
	 */
	public static final String USER_ID = "UserId";
	public static final String GCM_ID = "registration_gcm_id";
	/**
	 * Used as a substring test against sender phone numbers to suppress the user's own messages.
	 */
	public static final String PHONE_NUMBER = "PhoneNumber";
	public static final String CURRENT_DAY = "CurentDayFormat";
	public static final String COUNTRY_CODE_ISO = "CountryCodeIso";
	public static final String IS_MAIN_ACTIVITY_IN_FRONT = "IsMainActivityInFront";
	/**
	 * Written by NotificationUtil with the int overload after each posted chat notification.
	 */
	public static final String NOTIFICATION_USER_ID = "UserIdNotification";
	public static final String PROF_USER_NAME_ID = "ProfileUserNameId";
	public static final String PROF_USER_BIRTHDAY_ID = "ProfileUserBDId";
	public static final String PROF_USER_BIO_ID = "ProfileUserBioId";
	public static final String PROF_USER_EMAIL_ID = "ProfileUserEmailId";
	public static final String PROF_USER_EMAIL_VISIBLE_ID = "ProfileUserEmaiVisiblelId";
	public static final String PROF_USER_PHONE_VISIBLE_ID = "ProfileUserPhoneVisibleId";
	public static final String SEND_SIGN_UP_NOT = "SingUpToFriendNotification";
	public static final String OPEN_DRAG_ACTION = "OptionDragAction";
	public static final String DRAG_SWIPE_ACTION = "DragSwipeActions";
	/**
	 * Gates sendNotification; it reads false until set, so nothing is announced before
	 * verification.
	 */
	public static final String IS_USER_LOGGED = "isUserVerifiedByCode";
	public static final String IS_TOUR_COMPLETE = "IsTourEnable";
	public static final String IS_USERDAO_IN_USAGE = "IsUserDaoInUsage";
	public static final String IS_FIRST_CONTACT_ADDED = "IsFirstContactAdded";
	public static final String DELETE_DATABASE = "DeleteDatabase";
	public static final String HIDE_SWIPE_LEFT_ARROW = "HideSwipeLeftArrow";
	public static final String HIDE_SWIPE_RIGHT_ARROW = "HideSwipeRightArrow";
	public static final String SCREEN_SIZE_DEVICE = "ScreenResolutionDevice";
	public static final String CHAT_GREETING_MESSAGE = "GreetingMessageToSendInThePush";
	public static final String INSTALL_FLOW_NUMBER_CONFIRMATION = "InstallFlowNumberConfirmation";
	public static final String INSTALL_FLOW_VERIFICATION_CODE = "InstallFlowVerificationCode";
	public static final String INSTALL_FLOW_PICTURE_PROFILE = "InstallFlowPictureProfile";
	public static final String INSTALL_FLOW_SHOW_CONTACTS = "InstallFlowShowContacts";
	public static final String INSTALL_FLOW_INVITE_VIRAL = "InstallFlowInviteViral";
	public static final String INSTALL_FLOW_SIGN_UP = "InstallFlowSignUp";
	public static final String INSTALL_FLOW_SWIPE_ACTION = "InstallFlowSwipeAction";
	public static final String INSTALL_FLOW_SWIPE_LEFT = "InstallFlowSwipeLeft";
	public static final String INSTALL_FLOW_VIRAL_SENT_EMAIL = "InstallFlowViralSentEmail";
	public static final String INSTALL_FLOW_VIRAL_SENT_SMS = "InstallFlowViralSentSms";
	public static final String INSTALL_FLOW_LEAVING_VIRAL = "InstallFlowLeavingViral";
	public static final String LOCK_CHAT_GREETINGS = "LockChatGreetings";
	public static final String LOCK_CHAT_SMILE = "LockChatSMILE";
	public static final String LOCK_CHAT_LOCATION = "LockChatLocation";
	public static final String LOCK_CHAT_PICTURE = "LockChatPicture";
	public static final String LOCK_CHAT_TXT = "LockChatTxt";
	public static final String TOUCH_ENABLE_VIEW = "EnableTouchView";
	public static final String APP_RATER_DATE_FIRST_LAUNCH  = "AppRaterFirstLaunch";
	public static final String APP_RATER_LAUNCH_COUNT = "AppRaterLaunchCount";
	public static final String APP_RATER_HIDE = "AppRaterHide";
	
		
	
	/**
	 * Name of the single backing file; renaming it would start every install with an empty store.
	 */
	private static final String SHARED_PROJECT = "SharedPreferencesSwipe";

	// ************* Set Methode ***********//
	public static void setAppPreference(String key, String value) {
		// commit() returns whether the write succeeded, but the result is ignored here and in the
		// other setters.
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Java picks the overload by the argument's static type, so a long passed here lands in the
	 * long overload. Each key must be read with the getter for the type it was written with, since
	 * a mismatched getter throws ClassCastException.
	 */
	public static void setAppPreference(String key, int value) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setAppPreference(String key, boolean value) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setAppPreference(String key, long value) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setAppPreference(String key, float value) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static String getStringPreference(String key) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		// A missing key gives "", and a stored null string also reads back as "".
		return manager.getString(key, "");
	}

	public static int getIntPreference(String key) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		// A missing key gives 0, as do getLongPreference and getFloatPreference for their types.
		return manager.getInt(key, 0);
	}

	public static long getLongPreference(String key) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		return manager.getLong(key, 0);
	}

	public static float getFloatPreference(String key) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		return manager.getFloat(key, 0);
	}

	public static boolean getBooelanPreference(String key) {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		return manager.getBoolean(key, false);
	}

	/**
	 * Removes every key in the file, including the login flag, user id and phone number, so checks
	 * that depend on them see defaults afterwards.
	 */
	public static void clearAllPreferences() {
		SharedPreferences manager = Application.getInstance().getSharedPreferences(SHARED_PROJECT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = manager.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Unlike the other methods, this opens any named private file through the caller's context and
	 * returns it for direct use.
	 */
	public static SharedPreferences getPreferences(Context context,String project){
		return context.getSharedPreferences(project, Context.MODE_PRIVATE);
	}
}
