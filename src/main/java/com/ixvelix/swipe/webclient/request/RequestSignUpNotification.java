/*
 * Sends the contact ids held in the local user table to the server and returns the users it
 * reports back, as UserModel objects, to a listener. getEntity wraps the XML from
 * UserDAO.getXmlContactsId together with the device token. onResponse first extracts a payload
 * with SwipeContactsXmlParser and then checks for a reset reply; otherwise it parses that payload
 * as JSON into a list. onCancel sets bCancelRequest, and the posted Runnable reads it, so a cancel
 * that arrives before the Runnable runs turns the result into a TAG_TIME_OUT error.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.parse.jackson.SwipeContactsJsonParser;
import com.ixvelix.swipe.parse.xml.SwipeContactsXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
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

public class RequestSignUpNotification extends WebClient.RequestInterface {
	private WebClient.WebClientListener listener;
	private String strEntity, sResponse;
	private HttpEntity entitiy;
	private boolean bCancelRequest;
	private UserDAO userDAO;
	
	public RequestSignUpNotification(WebClient.WebClientListener listener) {
		this.listener = listener;
		// One DAO is created per request and is read when the body is built.
		userDAO = new UserDAO();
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
			strEntity = SwipeUtil.getHeaderXML();
			strEntity += "<GetSwipeReadyContacts xmlns=\"http://ixvelix.com/webservices/\">";
			strEntity += "<contacts>";
			strEntity += userDAO.getXmlContactsId();
			strEntity += "</contacts>";
			strEntity += SwipeUtil.getDeviceToken();
			strEntity += "</GetSwipeReadyContacts>";
			strEntity += SwipeUtil.getBottomXML();

			entitiy = new StringEntity(strEntity, "UTF-8");
			DebugUtils.logDebug(strEntity);
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure entitiy is not reset, so it keeps its earlier value, which is
			// null on a first call.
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
			if(SwipeUtil.isResposeToReset(sResponse))
				onError("RestartUser");
			else
			{
				// The extracted string is parsed as JSON; its exceptions fall into the catch
				// blocks below.
				final ArrayList<UserModel> aUsers = SwipeContactsJsonParser.parse(sResponse);
				// The string is dropped once the list exists; the Runnable captures the final
				// list, not sResponse.
				sResponse = null;
				Application.getInstance().handlerPost(new Runnable() {
					
					@Override
					public void run() {
						// Cancellation is checked when the Runnable runs, not when the reply is
						// parsed.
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
	public void onCancel() {
		bCancelRequest = true;
		super.onCancel();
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
		// The listener's error is posted first, then the base class is told with null.
		super.onError(null);
	}
	
	@Override
	public void onFinished() {
		strEntity = null;
		entitiy = null;
		super.onFinished();
	}
}
