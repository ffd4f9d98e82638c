/*
 * Builds an XML request that creates a user from the stored phone number and a given user name,
 * and reports the server's parsed reply to a listener. getEntity puts the E.164 phone number from
 * preferences, the HTML-escaped name and the stored "registration_gcm_id" into the body, and
 * leaves the iOS token element empty. onResponse catches any exception from parsing and passes its
 * message to onError. onError posts listener.onError through Application's handler.
 */
package com.ixvelix.swipe.webclient.request;

import android.text.TextUtils;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.CreateUserXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RequestSignUp extends WebClient.RequestInterface {
	private WebClient.WebClientListener listener;
	private String strEntity, sResponse, userName;

	public RequestSignUp(String userName, WebClient.WebClientListener listener) {
		this.listener = listener;
		// The name is kept as given; escaping happens only when the body is built.
		this.userName = userName;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml; charset=UTF-8");
		return headers;
	}

	@Override
	public HttpEntity getEntity() {
		HttpEntity entitiy;
		try {
			// In the body below, a name such as "A&B" is written as "A&amp;B", and a null name is
			// concatenated as the four letters "null"; the phone number and the GCM id are
			// inserted without escaping.
			strEntity = SwipeUtil.getHeaderXML();
			// the user name is free text, so it is escaped before going into the XML body
			strEntity += "<createUserByNamePhone xmlns=\"http://ixvelix.com/webservices/\">"
					+ "<Phone>"
					+ SwipeUtil.getPhoneNumber(SharedPreferencesUtil.getStringPreference("PhoneNumber"), EnumUtil.optPhoneNumber.E164)
					+ "</Phone><UserName>" + (userName == null ? null : TextUtils.htmlEncode(userName)) + "</UserName>"
					+ "<DeviceRegId_droid>" + SharedPreferencesUtil.getStringPreference("registration_gcm_id") + "</DeviceRegId_droid>"
					+ "<Device_token_ios></Device_token_ios>"
					+ "</createUserByNamePhone>";
			strEntity += SwipeUtil.getBottomXML();

			entitiy = new StringEntity(strEntity, "UTF-8");
			// The full body is logged at debug level after the entity is built.
			DebugUtils.logDebug(strEntity);
		} catch (UnsupportedEncodingException e) {
			DebugUtils.logError(e);
			entitiy = null;
		}
		return entitiy;
	}

	@Override
	public String getUrl() {
		return SwipeApi.getCreateUserUrl();
	}

	@Override
	public void onResponse(String result) {
		DebugUtils.logDebug("Response", result);
		try {
			sResponse = CreateUserXmlParser.parse(result);
			// In the reset case listener.onError is called directly on the current thread, not
			// posted through the handler and not logged.
			if(SwipeUtil.isResposeToReset(sResponse))
				listener.onError("RestartUser");
			else
				Application.getInstance().handlerPost(new Runnable() {
		
					@Override
					public void run() {
						listener.onComplete(sResponse);
						sResponse = null;
					}
				});
		} catch (Exception e) {
			// Every exception ends up here, runtime ones included; if it has no message, the
			// listener receives null.
			onError(e.getMessage());
		}
	}

	@Override
	public void onError(final String errorMessage) {
		DebugUtils.logError(errorMessage);
		Application.getInstance().handlerPost(new Runnable() {
		
			@Override
			public void run() {
				listener.onError(errorMessage);
			}
		});
		
	}
	
	@Override
	public void onFinished() {
		strEntity = null;
		// Once userName is cleared, a body built afterwards would carry "null" as the name.
		userName = null;
		super.onFinished();
	}

}
