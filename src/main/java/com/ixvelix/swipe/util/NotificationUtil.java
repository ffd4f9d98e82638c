/*
 * Turns an incoming chat push into a system notification, and also cancels notifications and posts
 * a daily reminder. sendNotification resolves the sender from the local UserDAO. An unknown sender
 * is fetched with RequestUserById, then inserted or updated, and both paths end in
 * displayNotification. displayNotification builds the notification and updates the sender's
 * pending-chat count and chat date. It also stores the message through SwipeUtil.insertChatMessage
 * and may fire the tap intent at once. These steps read shared SharedPreferences state: the login
 * flag, the own phone number and user id, the main-screen flag and LIVE_CHAT_USER_ID.
 */
package com.ixvelix.swipe.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.activity.ChatActivity;
import com.ixvelix.swipe.activity.MainChatActivity;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUserById;

import java.util.Calendar;

public class NotificationUtil {

	/**
	 * Does nothing unless the logged-in flag is set. A non-numeric senderId throws
	 * NumberFormatException, which the outer catch logs.
	 */
	public static void sendNotification(String senderId, final NotificationModel mNotification) {

		if (SharedPreferencesUtil.getBooelanPreference(SharedPreferencesUtil.IS_USER_LOGGED)) {
			try {
				final UserDAO uDao = new UserDAO();
				UserModel mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, Integer.parseInt(senderId));
				if (mUser != null) {
					// A sender whose phone contains the stored own phone number gets no
					// notification, so the user's own messages are not announced.
					if (!mUser.getPhone().contains(SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.PHONE_NUMBER))) {
						displayNotification(mUser, mNotification);
					}
				} else

				// unknown sender: fetch the user from the server first
				{

					Application.getInstance().dispatchPostRequest(new RequestUserById(Integer.parseInt(senderId), new WebClient.WebClientListener() {

						@Override
						public void onComplete(Object response) {
							if (response != null) {
								UserModel mUnknownUser = (UserModel) response;

								if (mUnknownUser != null && mUnknownUser.getPhone() != null && !mUnknownUser.getPhone().contains(SharedPreferencesUtil.getStringPreference(SharedPreferencesUtil.PHONE_NUMBER))) {

									// The fetched user is inserted only when no row matches either
									// their SWIPE id or their phone number; otherwise the existing
									// row is updated.
									if (!uDao.userExist(EnumUtil.optBrowseContacts.SWIPE, String.valueOf(mUnknownUser.getUserId()), true) && !uDao.userExist(EnumUtil.optBrowseContacts.PHONE, mUnknownUser.getPhone(), true)) {
										uDao.insertUser(mUnknownUser, true);
									} else {
										uDao.updateUserInChat(mUnknownUser);
									}
									displayNotification(mUnknownUser, mNotification);
								}
							}
						}
					}));
				}
			} catch (Exception e) {
				DebugUtils.logError("Notification", e.toString());
			}
		}
	}

	private static void displayNotification(UserModel mUser, NotificationModel mNotification) {

		try {
			// Skips null input and messages whose sender id equals the stored own user id; those
			// cases only log "Null User".
			if (mUser != null && mNotification != null && mUser.getUserId() != SharedPreferencesUtil.getIntPreference(SharedPreferencesUtil.USER_ID)) {
				UserDAO uDao = new UserDAO();
				PendingIntent contentIntent;
				ChatItemModel itemMessage = new ChatItemModel();
				String analyticType = "";

				NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(Application.getInstance());
				Intent cIntent;

				// This literal matches SharedPreferencesUtil.IS_MAIN_ACTIVITY_IN_FRONT. When the
				// main chat screen is in front, the tap opens it with no extras; otherwise it
				// opens ChatActivity for this sender.
				if (SharedPreferencesUtil.getBooelanPreference("IsMainActivityInFront")) {
					cIntent = new Intent(Application.getInstance(), MainChatActivity.class);
				} else {
					cIntent = new Intent(Application.getInstance(), ChatActivity.class);
					cIntent.putExtra("UserIdInDatabase", mUser.getUserId());
					cIntent.putExtra("MessageSelectorType", EnumUtil.optMainChatEvent.NONE);
					cIntent.putExtra(ChatActivity.TAG_OPEN_FROM_NOTIFICATION, true);
				}
				// NEW_TASK is needed because the activity is started from the application context.
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new
				// one.
				cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
				mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
				mNotifyBuilder.setSound(Uri.parse("android.resource://" + Application.getInstance().getPackageName() + "/raw/swipe_receive"));

				// The stored type code is used as an index into optChatType, so codes must follow
				// that enum's order. An out-of-range code throws, is caught below, and no
				// notification is posted.
				switch (EnumUtil.optChatType.values()[mNotification.getTypeMessage()]) {
				case TEXT:
					// Shows at most the first 30 characters: a 45-character message is cut to 30,
					// and a shorter one is shown whole.
					mNotifyBuilder.setContentText(String.format(Application.getInstance().getString(R.string.notification_text), mNotification.getMessage().substring(0, Math.min(mNotification.getMessage().length(), 30))));
					// DEFAULT_SOUND makes Android play the system sound instead of the custom one
					// set above. Only GREETINGS, EMOTICON and BYE keep the swipe_receive sound.
					mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
					break;

				case PICTURE:
					analyticType = "Pic Received";
					mNotifyBuilder.setContentText(Application.getInstance().getString(R.string.notification_pic));
					mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
					break;
				case GEO:
					analyticType = "Geo Received";
					// message is "<location>|<address>"
					String[] strAddress = mNotification.getMessage().split("\\|");
					// The stored message keeps only the part before '|', and the address goes into
					// its own field. A message without '|' throws on strAddress[1], so no
					// notification is posted.
					mNotification.setMessage(strAddress[0]);
					itemMessage.setAddress(strAddress[1]);
					mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
					mNotifyBuilder.setContentText(String.format(Application.getInstance().getString(R.string.notification_geo_full), strAddress[1]));
					break;
				case GREETINGS:
					analyticType = "Greeting Received";
					mNotifyBuilder.setContentText(String.format(Application.getInstance().getString(R.string.notification_text), mNotification.getMessage()));
					break;
				case EMOTICON:
					analyticType = "Emoticon Received";
					mNotifyBuilder.setContentText(String.format(Application.getInstance().getString(R.string.notification_text), mNotification.getMessage()));
					break;
				case BYE:
					analyticType = "Bye Received";
					mNotifyBuilder.setContentText(String.format(Application.getInstance().getString(R.string.notification_text), mNotification.getMessage()));
					break;
				default:
					analyticType = "New User";
					// Any other type is rewritten to code 1, and that code is then saved as the
					// user's last message type and the stored message's type.
					mNotification.setTypeMessage(1);
					mNotifyBuilder.setContentText(mNotification.getMessage());
					mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
					break;
				}

				// A phone-book name for the sender's number wins; the server user name is used
				// when that lookup is empty.
				String strContactName = ContactUtils.getNameByPhone(mUser.getPhone());
				if (strContactName.isEmpty()) {
					strContactName = mUser.getUserName();
				}
				mUser.setTypeLastMessage(mNotification.getTypeMessage());
				mNotifyBuilder.setContentTitle(strContactName);
				// loadImageSync blocks the calling thread until the profile picture is loaded.
				mNotifyBuilder.setLargeIcon(ImageUtils.initImageloader(Application.getInstance()).loadImageSync(mUser.getProfilePicURL(), ImageUtils.imgBrowseContactOptions()));
				// If a chat with this sender is open, the pending count resets to 0. Otherwise it
				// goes up by one, and a count other than 1 replaces the text with the
				// multiple-message string; a third unread message shows 3.
				if (SharedPreferencesUtil.getIntPreference(SharedPreferencesUtil.LIVE_CHAT_USER_ID) == mUser.getUserId()) {
					mUser.setHasPendinChat(0);
				} else {
					mUser.setHasPendinChat(mUser.getHasPendinChat() + 1);
					if (mUser.getHasPendinChat() != 1)
						mNotifyBuilder.setContentText(String.format(Application.getInstance().getResources().getString(R.string.notification_multiple), mUser.getHasPendinChat()));
				}
				uDao.setPendingUserChat(mUser);
				uDao.updateDateChatUser(mUser.getUserId());
				mNotifyBuilder.setNumber(mUser.getHasPendinChat());
				mNotifyBuilder.setAutoCancel(true).setVibrate(new long[] { 500, 500 });
				// Request code 0 with FLAG_UPDATE_CURRENT means each call updates the same
				// PendingIntent with the latest extras.
				contentIntent = PendingIntent.getActivity(Application.getInstance(), 0, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotifyBuilder.setContentIntent(contentIntent);
				// Clearing all notifications first leaves only the newest one, keyed by the
				// sender's user id; this also removes the daily reminder.
				mNotificationManager.cancelAll();
				mNotificationManager.notify(mUser.getUserId(), mNotifyBuilder.build());
				itemMessage.setMessage(mNotification.getMessage());
				itemMessage.setTimeMessage(String.valueOf(Calendar.getInstance().getTimeInMillis()));
				itemMessage.setTypeMessage(mNotification.getTypeMessage());
				itemMessage.setContactId(mUser.getUserId());
				// 0 marks the stored message as received, not sent; its time is the current epoch
				// milliseconds as text.
				itemMessage.setIsItYou(0);
				SwipeUtil.insertChatMessage(itemMessage);
				SharedPreferencesUtil.setAppPreference(SharedPreferencesUtil.NOTIFICATION_USER_ID, mUser.getUserId());

				GoogleAnalyticsUtil.trackEvent("Notification", "Type", analyticType);

				// When the main screen or this sender's open chat is in front, the intent is sent
				// at once so the screen comes forward without a tap.
				if (SharedPreferencesUtil.getBooelanPreference("IsMainActivityInFront")) {
					GoogleAnalyticsUtil.trackEvent("Chat", "Notification", analyticType);
					contentIntent.send();
				} else if (SharedPreferencesUtil.getIntPreference(SharedPreferencesUtil.LIVE_CHAT_USER_ID) == mUser.getUserId()) {
					GoogleAnalyticsUtil.trackEvent("AdvancedChat", "Notification", analyticType);
					contentIntent.send();
				}

			} else {
				DebugUtils.logError("Notification", "Null User");
			}


		} catch (Exception ex) {
			DebugUtils.logError("Notification", ex);

		}

	}

	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	public static void cancelAllNotification(Context ctx) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancelAll();
	}
	
	/**
	 * Posts the rewards reminder under the fixed id 1923. Cancelling that id first keeps at most
	 * one reminder.
	 */
	public static void showDailySessionMNotification(Context context)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());	
		// The daily alarm is inexact: it posts when the alarm comes in the reminder's hour, not on a
		// later catch-up.
		if (calendar.get(Calendar.HOUR_OF_DAY) == AlarmUtil.SESSION_M_HOUR) {
					
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1923);

			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);			

			mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);			
			mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			mNotifyBuilder.setContentTitle(context.getString(R.string.notification_swipe_rewards_title));			
			mNotifyBuilder.setContentText(context.getString(R.string.notification_swipe_rewards_body));	
			mNotifyBuilder.setAutoCancel(true).setVibrate(new long[] { 500, 500 });
			
			Intent cIntent = new Intent(context, MainChatActivity.class);
			cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotifyBuilder.setContentIntent(contentIntent);
			
			mNotificationManager.notify(1923, mNotifyBuilder.build());
		}
	}
}
