/*
 * Shared base for the streaming Jackson parsers. It holds the field-name constants they match
 * against, plus static parsing state: the factory, the current JsonParser and the last field name
 * read. Because that state is static, every subclass call overwrites the same jp and namefield.
 * Each parse method creates jp before calling tagNotFoud, which acts on whatever jp currently
 * holds. startParsed and stopParsed bracket a parse to log its duration.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.util.DebugUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

public class MainParser {	

	public static JsonFactory jsonFactory;
	/**
	 * The parser currently in use, replaced at the start of each parse. The helper methods here
	 * read it instead of taking it as a parameter.
	 */
	public static JsonParser jp;
	// Common Model	
	public static final String TAG_TABLE = "Table";
	public static final String TAG_IS_FRIEND = "IsFriend";
	public static final String TAG_BIRTHDAY = "Birthday";
	public static final String TAG_ROWNUM = "rownum";
	public static final String TAG_USERTYPEID = "UserTypeId";
	public static final String TAG_USERID = "UserId";
	public static final String TAG_BIO = "Bio";
	public static final String TAG_USERNAME = "UserName";
	public static final String TAG_EMAIL = "Email";
	public static final String TAG_PROFILEPIC = "ProfilePic";
	public static final String TAG_PROFILEPICURL = "ProfilePicURL";
	public static final String TAG_GENDER = "Gender";
	public static final String TAG_PHONE = "Phone";
	public static final String TAG_COUNTRY = "Country";
	public static final String TAG_GEOLATITUDE = "GeoLatitude";
	public static final String TAG_GEOLONGITUDE = "GeoLongitude";
	public static final String TAG_GUID = "GUID";
	public static final String TAG_USERCREATIONDATE = "UserCreationDate";
	public static final String TAG_USERDAILYSTATUS = "UserDailyStatus";
	public static final String TAG_ISACTIVE = "isActive";
	public static final String TAG_ISDELETED = "isDeleted";
	public static final String TAG_VERIFYCODE = "VerifyCode";
	public static final String TAG_LASTLOGIN = "LastLogin";	
	public static final String DATE_LAST_CHAT = "DateLastChat";
	public static final String TYPE_USER = "TypeOfUser";
	// GreetingModel TAG
	public static final String TAG_ACTION = "Action";
	public static final String TAG_ACTIONTYPE = "ActionType";
	public static final String TAG_ACTIONID = "ActionId";
	public static final String TAG_ACTIONNAME = "ActionName";
	// Chat & SWIPE Number Model
	public static final String CONTACT_ID = "ContactId";
	public static final String TAG_MESSAGE = "Message";
	public static final String TIME_MESSAGE = "timeMessage";
	public static final String GEO_ADDRESS = "geoLocationAddress";
	public static final String TAG_SENDERID = "SenderId";
	public static final String ISITYOU = "isItYou";
	public static final String TYPEMESSAGE = "typeMessage";
	public static final String TAG_HAS_PENDIN_CHAT = "HasPendinChat";
	public static final String TYPE_LAST_CHAT_MESSAGE = "TypeLastChatMessage";
	// Participants
	public static final String DISPLAY_NAME = "DisplayName";
	public static final String PHONE_NUMBER = "PhoneNumber";
	public static final String SWIPE_NUMBER = "SwipeNumber";
	// Notifications
	public static final String TAG_ALERT = "alert";
	public static final String TAG_BADGE = "badge";
	public static final String USER_NAME = "userName";
	public static final String MESSAGE = "message";
	// Country 
	public static final String TAG_CODE = "code"; 
	public static final String TAG_NAME = "name";
	public static final String TAG_DIAL_CODE = "dial_code";
	// parsing state and timing
	public static String namefield;
	/**
	 * Start time in milliseconds, set by startParsed and read by stopParsed.
	 */
	static long init;
	static long now;
	static long time;

	
	/**
	 * If jp sits on START_OBJECT or START_ARRAY, skipChildren advances to the matching end token,
	 * so the caller's loop resumes at the next field. On a scalar value it does nothing. Errors
	 * are logged rather than thrown, so parsing continues.
	 */
	public static void tagNotFoud() {
		try {
			jp.skipChildren();
		} catch (Exception e) {
			DebugUtils.logError(e);
		}	
	}

	public static void startParsed() {
		init = System.currentTimeMillis();
	}

	/**
	 * Logs now minus init; for example, init 1000 and now 1035 logs 35 milliseconds. Without a
	 * prior startParsed, init keeps its previous value, or 0 before any call.
	 */
	public static void stopParsed() {
		now = System.currentTimeMillis();
		DebugUtils.logDebug("El parse se realizo en :: " + (now - init) + " milisegundos");
	}
	
}
