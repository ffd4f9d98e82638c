package com.ixvelix.swipe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.activity.ChatActivity;
import com.ixvelix.swipe.activity.DemoChatActivity;
import com.ixvelix.swipe.activity.MainChatActivity;
import com.ixvelix.swipe.activity.SignUpActivity;
import com.ixvelix.swipe.db.CountryDAO;
import com.ixvelix.swipe.db.MessengerDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.listener.SendPushNotificationListener;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestGetCountries;
import com.ixvelix.swipe.webclient.request.RequestPushLocation;
import com.ixvelix.swipe.webclient.request.RequestPushMessage;
import com.ixvelix.swipe.webclient.request.RequestPushPicture;
import com.ixvelix.swipe.widget.material.DialogMaterial;
import com.mobileapptracker.MobileAppTracker;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's service layer: SOAP envelope parts, navigation, sending to Swipe users (stored in the
 * chat history and pushed through the web service) or to phone and e-mail contacts (through the
 * SMS and e-mail apps), and the shared touch/drag state.
 */
public class SwipeUtil {
	private static final String TAG = "SwipeUtil";
	private static final String RESTART_USER = "RestartUser";
	private static final String INVITE_SUBJECT = "Come On Join Swipe";
	/**
	 * The text sent for each smiley, indexed by optSmileSelect ordinal (FIRST to SIXTEEN).
	 */
	private static final String[] SMILES = {":)", ":D", ";)", ":P", ":(", ":'(", ":O", "<3",
			"B)", ":*", ":|", ">:(", "XD", "O:)", ":/", "^_^"};
	/**
	 * The FIRST and SECOND locations are sent as these texts, the labels MainChatActivity shows
	 * for them; ChatListAdapter gives greetings with them the location border.
	 */
	private static final String LOCATION_FIRST = "OMW";
	private static final String LOCATION_SECOND = "Here!";

	//region SOAP

	public static String getHeaderXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	}

	public static String getBottomXML() {
		return "</soap:Body></soap:Envelope>";
	}

	/**
	 * The device's GCM registration id as a deviceToken element, put inside the operation
	 * element; the server identifies the caller's device by it.
	 */
	public static String getDeviceToken() {
		return "<deviceToken>" + SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.GCM_ID)
				+ "</deviceToken>";
	}

	/**
	 * True when the server answered "RestartUser": the account is gone or now on another device.
	 */
	public static boolean isResposeToReset(String parsedResult) {
		return parsedResult != null && parsedResult.replace("\"", "").trim().equals(RESTART_USER);
	}

	/**
	 * The number in the given format; numbers without a country code are read as numbers of the
	 * country chosen at sign-up ("CountryCodeIso", else the SIM's). Null gives "", and a number
	 * that cannot be parsed is returned unchanged.
	 */
	public static String getPhoneNumber(String number, EnumUtil.optPhoneNumber optFormat) {
		if (number == null || number.trim().isEmpty()) {
			return "";
		}
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			return phoneUtil.format(phoneUtil.parse(number, getDefaultRegion()),
					PhoneNumberUtil.PhoneNumberFormat.valueOf(optFormat.name()));
		} catch (NumberParseException e) {
			DebugUtils.logDebug(TAG, "Phone number kept as is: " + e.getMessage());
			return number;
		}
	}

	//endregion

	//region Session and gestures

	public static boolean isUserLogged() {
		return SharedPreferencesUtil.getBooelanPreference(SharedPreferencesUtil.IS_USER_LOGGED);
	}

	/**
	 * Every chat action is allowed again and no contact tile is marked as dragged.
	 */
	public static void restartChatActions() {
		downAction();
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.CHAT_USER, 0);
	}

	/**
	 * A press starts: touches, drags and the press's own tap action are allowed.
	 */
	public static void downAction() {
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.TOUCH_ENABLE_VIEW, true);
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.OPEN_DRAG_ACTION, true);
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.DRAG_SWIPE_ACTION, true);
	}

	/**
	 * The press became a drag, so its timed tap action must not run.
	 */
	public static void moveAction() {
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.OPEN_DRAG_ACTION, false);
	}

	/**
	 * The finger is lifted: the next press may touch and drag again. OptionDragAction is left as
	 * it is, so a quick tap still fires when its timer ends.
	 */
	public static void upAction() {
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.TOUCH_ENABLE_VIEW, true);
		SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.DRAG_SWIPE_ACTION, true);
	}

	/**
	 * Fills the country table from the bundled countries file when it is empty (on a worker
	 * thread; CountriesJsonParser stores the rows).
	 */
	public static void fillCountryCodeDB() {
		if (!new CountryDAO().isEmpty()) {
			return;
		}
		Application.getInstance().dispatchFileRequest(new RequestGetCountries(new WebClient.WebClientListener() {
			@Override
			public void onError(String message) {
				DebugUtils.logError(TAG, "Countries not loaded: " + message);
			}
		}), "countries");
	}

	/**
	 * Reads the advertising id on a worker thread and hands it to the tracker.
	 */
	public static void getGoogleAdvertisingId(Context context) {
		final Context appContext = context.getApplicationContext();
		Application.getInstance().doInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
					DebugUtils.logDebug(TAG, "Advertising id " + info.getId());
					if (MobileAppTracker.getInstance() != null) {
						MobileAppTracker.getInstance().setGoogleAdvertisingId(info.getId(), info.isLimitAdTrackingEnabled());
					}
				} catch (Exception e) {
					DebugUtils.logError(TAG, e);
				}
			}
		});
	}

	//endregion

	//region Sizes (dp)

	public static int getMinSizeView() {
		return isLowDensity() ? 60 : 70;
	}

	public static int getMaxSizeView() {
		return isLowDensity() ? 80 : 90;
	}

	public static int getMinSelectorSizeView() {
		return isLowDensity() ? 70 : 80;
	}

	public static int getMaxSelectorSizeView() {
		return isLowDensity() ? 90 : 100;
	}

	//endregion

	//region Smileys

	/**
	 * The smiley a text stands for; any other text (or null) is NONE.
	 */
	public static EnumUtil.optSmileSelect getSmileFromString(String message) {
		for (int i = 0; message != null && i < SMILES.length; i++) {
			if (SMILES[i].equals(message.trim())) {
				return EnumUtil.optSmileSelect.values()[i];
			}
		}
		return EnumUtil.optSmileSelect.NONE;
	}

	/**
	 * The text sent for a smiley; "" for NONE or null.
	 */
	public static String getSelectedSmile(EnumUtil.optSmileSelect optSmile) {
		if (optSmile == null || optSmile.ordinal() >= SMILES.length) {
			return "";
		}
		return SMILES[optSmile.ordinal()];
	}

	//endregion

	//region Navigation

	/**
	 * Opens the main chat on top of any screens above it and closes the caller.
	 */
	public static void openMainChatActivity(Activity activity) {
		Intent intent = new Intent(activity, MainChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Opens the chat with the user of this server id, with the given panel open.
	 */
	public static void openChatActivity(Activity activity, int userId, Bundle options, EnumUtil.optMainChatEvent optEvent) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(ChatActivity.TAG_USER_ID, userId);
		intent.putExtra(ChatActivity.TAG_MESSAGE_SELECTOR, optEvent);
		activity.startActivity(intent, options);
	}

	/**
	 * Opens sign-up; with clearTask it replaces every open screen.
	 */
	public static void openSignUpActivity(Activity activity, boolean clearTask) {
		Intent intent = new Intent(activity, SignUpActivity.class);
		if (clearTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		activity.startActivity(intent);
	}

	public static void openDemoChatActivity(Activity activity) {
		activity.startActivity(new Intent(activity, DemoChatActivity.class));
	}

	/**
	 * Tells a user who is not signed up that the action needs an account, and offers sign-up.
	 */
	public static void showSignUpDialog(final Activity activity) {
		DialogMaterial dialog = new DialogMaterial(activity, activity.getString(R.string.fsign_up_title),
				"Sign up with your phone number to chat with your friends on Swipe.");
		dialog.addCancelButton("Later");
		dialog.addAcceptButton("Sign up");
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSignUpActivity(activity, false);
			}
		});
		dialog.show();
	}

	//endregion

	//region Sending to a Swipe user

	/**
	 * bShowSent (true from the main chat, which shows no history) adds a "sent" toast once the
	 * server has the message.
	 */
	public static void sendChatMessage(Activity activity, UserModel user, EnumUtil.optMessagesType optType,
			boolean bShowSent, String message) {
		EnumUtil.optChatType type = optType == EnumUtil.optMessagesType.GOODBYE
				? EnumUtil.optChatType.BYE : EnumUtil.optChatType.GREETINGS;
		pushMessage(activity, user, type, message, null, null, bShowSent);
	}

	public static void sendChatTxt(Activity activity, UserModel user, boolean bShowSent, String text) {
		pushMessage(activity, user, EnumUtil.optChatType.TEXT, text, null, null, bShowSent);
	}

	public static void sendChatEmoticon(Activity activity, UserModel user, boolean bShowSent, EnumUtil.optSmileSelect optSmile) {
		pushMessage(activity, user, EnumUtil.optChatType.EMOTICON, getSelectedSmile(optSmile), null, null, bShowSent);
	}

	/**
	 * FIRST and SECOND send their text ("OMW", "Here!"); CURRENT and CUSTOM send the "lat,lng"
	 * location with its address, looked up on a worker thread. The listener (may be null) is
	 * called once the server answered or failed.
	 */
	public static void sendChatLocation(final Activity activity, final UserModel user, final SendPushNotificationListener listener,
			final boolean bShowSent, EnumUtil.optSelectorLocation optLocation, final String location) {
		String label = getLocationLabel(optLocation);
		if (label != null) {
			pushMessage(activity, user, EnumUtil.optChatType.GREETINGS, label, null, listener, bShowSent);
			return;
		}
		Application.getInstance().doInBackground(new Runnable() {
			@Override
			public void run() {
				pushMessage(activity, user, EnumUtil.optChatType.GEO, location, LocatorUtil.getAddressLocator(location),
						listener, bShowSent);
			}
		});
	}

	/**
	 * Reads the picture file here, so callers run it off the UI thread.
	 */
	public static void sendPushPicture(Activity activity, UserModel user, SendPushNotificationListener listener,
			boolean bShowSent, String imagePath) {
		pushMessage(activity, user, EnumUtil.optChatType.PICTURE, FileUtil.getAbsolutePathFromUri(imagePath), null,
				listener, bShowSent);
	}

	/**
	 * Stores a message in the chat history, keeping the newest 200 of that contact.
	 */
	public static void insertChatMessage(ChatItemModel item) {
		MessengerDAO mDao = new MessengerDAO();
		if (mDao.insertMessage(item, true) == -1) {
			DebugUtils.logError(TAG, "Message not stored for " + item.getContactId());
		}
		mDao.clearPreviousMessages(item.getContactId());
	}

	//endregion

	//region Sending to phone and e-mail contacts

	public static void sendSmsGreeting(Activity activity, String phone) {
		sendSms(activity, phone, getGreeting(), null);
	}

	public static void sendEmailGreeting(Activity activity, String email) {
		sendEmail(activity, email, getAppName(), getGreeting(), null);
	}

	public static void sendSmsPicture(Activity activity, String phone) {
		sendSms(activity, phone, "", getChatPicture());
	}

	public static void sendEmailPicture(Activity activity, String email) {
		sendEmail(activity, email, getAppName(), "", getChatPicture());
	}

	public static void sendSmsSmile(Activity activity, String phone, EnumUtil.optSmileSelect optSmile) {
		sendSms(activity, phone, getSelectedSmile(optSmile), null);
	}

	public static void sendEmailSmile(Activity activity, String email, EnumUtil.optSmileSelect optSmile) {
		sendEmail(activity, email, getAppName(), getSelectedSmile(optSmile), null);
	}

	public static void sendSmsLocation(Activity activity, String phone, EnumUtil.optSelectorLocation optLocation, String location) {
		sendSms(activity, phone, getLocationText(optLocation, location), null);
	}

	public static void sendEmailLocation(Activity activity, String email, EnumUtil.optSelectorLocation optLocation, String location) {
		sendEmail(activity, email, getAppName(), getLocationText(optLocation, location), null);
	}

	public static void sendSmsTxt(Activity activity, String phone, String text) {
		sendSms(activity, phone, text, null);
	}

	public static void sendEmailTxt(Activity activity, String email, String text) {
		sendEmail(activity, email, getAppName(), text, null);
	}

	public static void inviteUserSms(Activity activity, String phone, String name) {
		sendSms(activity, phone, getInvitation(activity, name), null);
	}

	public static void inviteUserEmail(Activity activity, String email, String name) {
		sendEmail(activity, email, INVITE_SUBJECT, getInvitation(activity, name), null);
	}

	/**
	 * Shares the invitation through any app the user picks.
	 */
	public static void inviteSwipe(Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, INVITE_SUBJECT);
		share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.fdvc_viral_body));
		AndroidUtil.startIntent(activity, Intent.createChooser(share, activity.getString(R.string.app_name)));
	}

	//endregion

	//region Images

	/**
	 * Loads a local path, file URI or URL into the view, decoded at about sizePx.
	 */
	public static void setImageToRoundedView(String path, ImageView view, int sizePx) {
		if (path == null || path.isEmpty()) {
			return;
		}
		ImageUtils.initImageloader(view.getContext()).displayImage(FileUtil.getAbsolutePathFromUri(path),
				new ImageViewAware(view), ImageUtils.imgChatPreviewOptions(), new ImageSize(sizePx, sizePx), null, null);
	}

	/**
	 * Shows the user's own picture (the file saved under "userTempProfilePicturePath"), or the
	 * placeholder when there is none.
	 */
	public static void setProfileImageToView(Activity activity, ImageView view) {
		String path = SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.USER_PICTURE_PATH);
		ImageUtils.initImageloader(activity).displayImage(FileUtil.getAbsolutePathFromUri(path), view,
				ImageUtils.imgBrowseContactOptions());
	}

	//endregion

	//region Private helpers

	/**
	 * Stores the sent message, moves the contact up the chat list and pushes it to the server.
	 */
	private static void pushMessage(Activity activity, UserModel user, EnumUtil.optChatType type, String message,
			String address, SendPushNotificationListener listener, boolean bShowSent) {
		ChatItemModel item = new ChatItemModel();
		item.setContactId(user.getUserId());
		item.setIsItYou(1);
		item.setTypeMessage(type.ordinal());
		item.setTimeMessage(String.valueOf(System.currentTimeMillis()));
		item.setMessage(message);
		item.setAddress(address);
		insertChatMessage(item);
		new UserDAO().updateDateChatUser(user.getUserId());

		String sentText = null;
		if (bShowSent) {
			sentText = type == EnumUtil.optChatType.PICTURE ? "Picture" : address != null ? address : message;
		}
		Application.getInstance().dispatchPostRequest(createPushRequest(user, type, message,
				createPushListener(activity, listener, sentText)));
	}

	private static WebClient.RequestInterface createPushRequest(UserModel user, EnumUtil.optChatType type, String message,
			WebClient.WebClientListener wListener) {
		if (type == EnumUtil.optChatType.PICTURE) {
			return new RequestPushPicture(user.getUserId(), message, wListener);
		}
		NotificationModel notification = new NotificationModel();
		notification.setTypeMessage(type.ordinal());
		notification.setMessage(message);
		if (type == EnumUtil.optChatType.GEO) {
			return new RequestPushLocation(String.valueOf(user.getUserId()), notification, wListener);
		}
		return new RequestPushMessage(String.valueOf(user.getUserId()), notification, wListener);
	}

	/**
	 * The listener is called on success and on failure alike, so waiting screens can close. A
	 * "RestartUser" error opens the restart dialog; other errors show the generic toast.
	 */
	private static WebClient.WebClientListener createPushListener(final Activity activity,
			final SendPushNotificationListener listener, final String sentText) {
		return new WebClient.WebClientListener() {
			@Override
			public void onComplete(Object response) {
				if (sentText != null) {
					WidgetsUtils.createShortToast(Application.getInstance().getString(R.string.notification_text_sent, sentText));
				}
				if (listener != null) {
					listener.onPushSend();
				}
			}

			@Override
			public void onError(String message) {
				if (RESTART_USER.equals(message)) {
					showRestartAccount(activity);
				} else {
					WidgetsUtils.createShortToast(R.string.error_webservices);
				}
				if (listener != null) {
					listener.onPushSend();
				}
			}
		};
	}

	private static void showRestartAccount(Activity activity) {
		if (activity instanceof FragmentActivity && !activity.isFinishing()) {
			try {
				WidgetsUtils.showRestartAccountWidget((FragmentActivity) activity);
			} catch (IllegalStateException e) {
				// the activity's state is already saved
				DebugUtils.logError(TAG, e);
			}
		}
	}

	/**
	 * Opens the SMS app; a picture that is a local file goes as an MMS attachment, a picture URL
	 * in the text.
	 */
	private static void sendSms(Activity activity, String phone, String body, String picture) {
		File file = getLocalFile(picture);
		if (file == null) {
			AndroidUtil.populateSmsApp(activity, asList(phone), joinText(body, picture));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra("address", phone);
		intent.putExtra("sms_body", body);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AndroidUtil.startIntent(activity, intent);
	}

	/**
	 * Opens the e-mail app; a picture that is a local file is attached, a picture URL goes in the
	 * text.
	 */
	private static void sendEmail(Activity activity, String email, String subject, String body, String picture) {
		File file = getLocalFile(picture);
		if (file == null) {
			AndroidUtil.sendEmail(activity, asList(email), subject, joinText(body, picture));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AndroidUtil.startIntent(activity, intent);
	}

	private static File getLocalFile(String picture) {
		String path = FileUtil.localPath(picture);
		if (path == null) {
			return null;
		}
		File file = new File(path);
		return file.isFile() ? file : null;
	}

	/**
	 * The body followed by the picture when it is a URL.
	 */
	private static String joinText(String body, String picture) {
		if (picture == null || !picture.startsWith("http")) {
			return body;
		}
		return body == null || body.isEmpty() ? picture : body + " " + picture;
	}

	private static ArrayList<String> asList(String value) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(value);
		return list;
	}

	private static String getGreeting() {
		return SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.CHAT_GREETING_MESSAGE);
	}

	private static String getChatPicture() {
		return SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.CHAT_PICTURE_PATH);
	}

	private static String getAppName() {
		return Application.getInstance().getString(R.string.app_name);
	}

	private static String getInvitation(Activity activity, String name) {
		String body = activity.getString(R.string.fdvc_viral_body);
		return name == null || name.isEmpty() ? body : "Hi " + name + "! " + body;
	}

	/**
	 * The text of FIRST/SECOND, null for the map locations.
	 */
	private static String getLocationLabel(EnumUtil.optSelectorLocation optLocation) {
		if (optLocation == EnumUtil.optSelectorLocation.FIRST) {
			return LOCATION_FIRST;
		}
		return optLocation == EnumUtil.optSelectorLocation.SECOND ? LOCATION_SECOND : null;
	}

	/**
	 * The label of FIRST/SECOND, otherwise a map link to "lat,lng" ("" when it is not one).
	 */
	private static String getLocationText(EnumUtil.optSelectorLocation optLocation, String location) {
		String label = getLocationLabel(optLocation);
		if (label != null) {
			return label;
		}
		String[] latLng = location == null ? new String[0] : location.split(",");
		return latLng.length < 2 ? "" : SwipeApi.getGoogleMapLink(latLng[0].trim(), latLng[1].trim());
	}

	private static String getDefaultRegion() {
		String region = SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.COUNTRY_CODE_ISO);
		if (region.isEmpty()) {
			region = AndroidUtil.getSimCountryIso(Application.getInstance());
		}
		return region.toUpperCase(Locale.US);
	}

	/**
	 * Screens of high density (240 dpi) or less get the smaller tiles.
	 */
	private static boolean isLowDensity() {
		int densityDpi = SharedPreferencesUtil.getIntPreference(SharedPreferencesUtil.SCREEN_SIZE_DEVICE);
		return densityDpi > 0 && densityDpi <= DisplayMetrics.DENSITY_HIGH;
	}

	//endregion
}
