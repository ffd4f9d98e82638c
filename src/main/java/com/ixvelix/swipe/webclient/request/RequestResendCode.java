/*
 * Builds an XML request that asks the server to resend a verification code, and passes the parsed
 * reply to a listener. The body uses the number saved in the "PhoneNumber" preference, formatted
 * as E.164. The number given to the constructor is only stored with its spaces removed and cleared
 * in onFinished. Successful replies reach listener.onComplete through Application's handler. Parse
 * errors go through onError, which posts listener.onError the same way.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.ResendVerificationCodeXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.ixvelix.swipe.webclient.WebClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParserException;

public class RequestResendCode extends WebClient.RequestInterface {
	private WebClient.WebClientListener listener;
	private String strEntity, sResponse, phoneNumber;

	public RequestResendCode(WebClient.WebClientListener listener, String phoneNumber) {
		this.listener = listener;
		// Spaces are stripped here, so "555 123 4567" is stored as "5551234567"; a null argument
		// throws NullPointerException at construction.
		this.phoneNumber = phoneNumber.replace(" ", "");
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
			strEntity = SwipeUtil.getHeaderXML();
			// The phone element is filled from the preference, not from the phoneNumber field.
			strEntity += "<ResendVerifyCode xmlns=\"http://ixvelix.com/webservices/\">"
					+ "<Phone>"
					+ SwipeUtil.getPhoneNumber(SharedPreferencesUtil.getStringPreference("PhoneNumber"), EnumUtil.optPhoneNumber.E164)
					+ "</Phone>"
					+ "</ResendVerifyCode>";
			strEntity += SwipeUtil.getBottomXML();

			entitiy = new StringEntity(strEntity, "UTF-8");
			// The complete body is logged at debug level only after the entity has been built.
			DebugUtils.logDebug(strEntity);
		} catch (UnsupportedEncodingException e) {
			DebugUtils.logError(e);
			entitiy = null;
		}
		return entitiy;
	}

	@Override
	public String getUrl() {
		return SwipeApi.getResendCodeUrl();
	}

	@Override
	public void onResponse(String response) {
		DebugUtils.logInfo(response);
		try {
			sResponse = ResendVerificationCodeXmlParser.parse(response);
			// In the reset case listener.onError is called directly on the current thread, without
			// going through the handler and without being logged.
			if(SwipeUtil.isResposeToReset(sResponse))
				listener.onError("RestartUser");
			else
				Application.getInstance().handlerPost(new Runnable() {
		
					@Override
					public void run() {
						listener.onComplete(sResponse);
						// The parsed reply is cleared only after the listener has read it inside
						// the posted Runnable.
						sResponse = null;
					}
				});
		} catch (JsonProcessingException e) {
			onError(e.getMessage());
		} catch (IOException e) {
			onError(e.getMessage());
		} catch (XmlPullParserException e) {
			onError(e.getMessage());
		}
	}

	@Override
	public void onError(final String errorMessage) {
		DebugUtils.logError(errorMessage);
		// Unlike the other requests in this package, the base class is not told of the error here.
		Application.getInstance().handlerPost(new Runnable() {
		
			@Override
			public void run() {
				listener.onError(errorMessage);
			}
		});
	}

	@Override
	public void onFinished() {
		phoneNumber = null;
		strEntity = null;
		super.onFinished();
	}
}
