/*
 * Uploads every phone contact to the endpoint from SwipeApi.getSwipeNonContacts and returns the
 * users in the reply, as UserModel objects, to a listener. The constructor empties the local
 * contact table. getEntity then reloads the table from the phone's contacts and serializes all of
 * them, so the body reflects the contacts at the moment getEntity is called. onResponse parses the
 * XML reply and then its JSON payload, without a reset check. It delivers through Application's
 * handler unless onCancel has set bCancelRequest.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.db.ContactDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.parse.jackson.SwipeContactsJsonParser;
import com.ixvelix.swipe.parse.xml.SwipeContactsNonXmlParser;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RequestSwipeNonUsers extends WebClient.RequestInterface {
	private WebClient.WebClientListener listener;
	private String strEntity, sResponse;
	private HttpEntity entitiy;
	private boolean bCancelRequest;
	private ContactDAO contactDao;
	
	public RequestSwipeNonUsers(WebClient.WebClientListener listener) {
		this.listener = listener;
		contactDao = new ContactDAO();
		// The table is cleared at construction and stays empty until getEntity refills it.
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
			// Reading the phone's contacts and writing them to the database happen on whichever
			// thread calls getEntity.
			contactDao.insertAllContacts(ContactUtils.getPhoneContacts(Application.getInstance()));
			strEntity = SwipeUtil.getHeaderXML();
			strEntity += "<GetSwipeReadyContacts_nonUser xmlns=\"http://ixvelix.com/webservices/\">";
			strEntity += "<contacts>";
			strEntity += contactDao.getXmlContacts(EnumUtil.optSelectContacts.ALL);
			strEntity += "</contacts>";
			strEntity += "</GetSwipeReadyContacts_nonUser>";
			strEntity += SwipeUtil.getBottomXML();

			entitiy = new StringEntity(strEntity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// entitiy is not reset here, so it keeps its earlier value, which is null on a first
			// call.
			DebugUtils.logError(e);
		}
		return entitiy;
	}

	@Override
	public String getUrl() {
		return SwipeApi.getSwipeNonContacts();
	}

	@Override
	public void onResponse(String response) {
		try {
			// There is no reset check here; every reply goes straight from the XML parser to JSON
			// parsing.
			sResponse = SwipeContactsNonXmlParser.parse(response);
			final ArrayList<UserModel> aUsers = SwipeContactsJsonParser.parse(sResponse);
			sResponse = null;
			Application.getInstance().handlerPost(new Runnable() {
				
				@Override
				public void run() {
					// Cancellation is checked when the Runnable runs, so a cancel before delivery
					// becomes a TAG_TIME_OUT error.
					if(bCancelRequest)
						onError(WebClient.TAG_TIME_OUT);
					else
						listener.onComplete(aUsers);
				}
			});
		} catch (Exception e) {
			// Every exception, runtime ones included, is reported through onError with its
			// message, which may be null.
			onError(e.getMessage());
		}
		// The base class is notified with null after success and after failure alike.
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
