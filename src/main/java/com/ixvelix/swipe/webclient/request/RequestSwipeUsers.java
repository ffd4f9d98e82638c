/*
 * Refreshes the local contact table from the phone, sends all contacts to the server with the
 * device token and the stored new-user flag, and returns the users in the reply to a listener.
 * Construction clears the table, and getEntity reloads and serializes it. onResponse extracts the
 * payload with SwipeContactsXmlParser and turns a reset reply into a "RestartUser" error;
 * otherwise it parses the JSON into UserModel objects. Delivery goes through Application's handler
 * and checks bCancelRequest at that moment, so a cancel before delivery becomes a TAG_TIME_OUT
 * error. onFinished drops the body and the entity.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.db.ContactDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.parse.jackson.SwipeContactsJsonParser;
import com.ixvelix.swipe.parse.xml.SwipeContactsXmlParser;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParserException;

public class RequestSwipeUsers extends WebClient.RequestInterface {
	private WebClient.WebClientListener listener;
	private String strEntity, sResponse;
	private HttpEntity entitiy;
	private boolean bCancelRequest;
	private ContactDAO contactDao;
	
	public RequestSwipeUsers(WebClient.WebClientListener listener) {
		this.listener = listener;
		contactDao = new ContactDAO();
		// The table is emptied at construction and stays empty until getEntity refills it from the
		// phone.
		contactDao.clearAllData();
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml; charset=UTF-8");
		return headers;
	}

	@Override
	public HttpEntity getEntity() {
		try {
			// The contacts are reloaded on each getEntity call, on whichever thread makes it,
			// before serialization.
			contactDao.insertAllContacts(ContactUtils.getPhoneContacts(Application.getInstance()));
			strEntity = SwipeUtil.getHeaderXML();
			strEntity += "<GetSwipeReadyContacts xmlns=\"http://ixvelix.com/webservices/\">";
			strEntity += "<contacts>";
			strEntity += contactDao.getXmlContacts(EnumUtil.optSelectContacts.ALL);
			strEntity += "</contacts>";
			strEntity += SwipeUtil.getDeviceToken();
			// The boolean preference "SingUpToFriendNotification" is written as the text "true" or
			// "false".
			strEntity += "<isNewUserFlag>" + String.valueOf(SharedPreferencesUtil.getBooelanPreference("SingUpToFriendNotification")) + "</isNewUserFlag>";
			strEntity += "</GetSwipeReadyContacts>";
			strEntity += SwipeUtil.getBottomXML();

			entitiy = new StringEntity(strEntity, "UTF-8");
			// Only the device token is logged, not the body.
			DebugUtils.logDebug(SwipeUtil.getDeviceToken());
		} catch (UnsupportedEncodingException e) {
			// entitiy is not reset here, so it keeps its earlier value, which is null on a first
			// call.
			DebugUtils.logError(e);
		}
		return entitiy;
	}

	@Override
	public String getUrl() {
		return SwipeApi.getSwipeContacts();
	}

	@Override
	public void onResponse(String response) {
		try {
			sResponse = SwipeContactsXmlParser.parse(response);
			// The reset check runs on the extracted string before any JSON parsing, so a reset
			// reply never reaches SwipeContactsJsonParser.
			if(SwipeUtil.isResposeToReset(sResponse))
				onError("RestartUser");
			else {
				final ArrayList<UserModel> aUsers = SwipeContactsJsonParser.parse(sResponse);
				sResponse = null;
				Application.getInstance().handlerPost(new Runnable() {
					
					@Override
					public void run() {
						// The flag is read at delivery time; a cancel that comes after this point
						// does not withdraw a list that has already been delivered.
						if(bCancelRequest)
							onError(WebClient.TAG_TIME_OUT);
						else
							listener.onComplete(aUsers);
					}
				});
			}
		} catch (JsonProcessingException e) {
			onError(e.getMessage());
		} catch (IOException e) {
			onError(e.getMessage());
		} catch (XmlPullParserException e) {
			onError(e.getMessage());
		}
		// The base class is notified with null after every outcome, including reset replies and
		// parse errors.
		super.onResponse(null);
	}
	
	@Override
	public void onError(final String message) {
		DebugUtils.logError("WsError", message);
		Application.getInstance().handlerPost(new Runnable() {
			
			@Override
			public void run() {
				listener.onError(message);
			}
		});
		super.onError(null);
	}
	
	@Override
	public void onCancel() {
		// The flag is only read inside the posted Runnable, so setting it has no effect until a
		// reply arrives.
		bCancelRequest = true;
		super.onCancel();
	}
	
	@Override
	public void onFinished() {
		strEntity = null;
		entitiy = null;
		super.onFinished();
	}
}
