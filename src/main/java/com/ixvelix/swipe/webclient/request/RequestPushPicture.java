/*
 * Builds an XML request that sends an image file from local storage to another user, and hands the
 * parsed reply to a listener. The constructor reads the image bytes once. getEntity wraps those
 * bytes with the sender and receiver ids, a fixed ".jpg" format tag and the device token into a
 * UTF-8 body. onResponse parses the reply and posts either the result or an error to the listener
 * through Application's handler. onFinished drops the body, the bytes and the entity.
 */
package com.ixvelix.swipe.webclient.request;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.parse.xml.PushPictureXmlParser;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.FileUtil;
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

public class RequestPushPicture extends WebClient.RequestInterface{
	private WebClient.WebClientListener listener;
	private String strEntity;
	private String sResponse;
	private HttpEntity entitiy;
	private byte[] bUserProfile;
	private int recUserId;
	
	public RequestPushPicture(int recUserId, String sImagePath, WebClient.WebClientListener listener) {
		this.listener = listener;
		this.recUserId = recUserId;
		// The image is read here, at construction; if this yields null, getEntity leaves out the
		// imgbinStr element rather than failing.
		bUserProfile = FileUtil.getBytesFromImage(sImagePath);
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
			strEntity += "<SendPic xmlns=\"http://ixvelix.com/webservices/\">";
			// The sender id comes from the stored "UserId" preference, read at the moment the body
			// is built, not from a parameter.
			strEntity += "<senderUserId>" + SharedPreferencesUtil.getIntPreference("UserId") + "</senderUserId>";
			strEntity += "<recUserId>" + recUserId + "</recUserId>";
			if(bUserProfile != null)
				strEntity += "<imgbinStr>" + new String(bUserProfile, "UTF-8") + "</imgbinStr>";
			strEntity += "<imgFormat>.jpg</imgFormat>";
			strEntity += SwipeUtil.getDeviceToken();
			strEntity += "</SendPic>";
			strEntity += SwipeUtil.getBottomXML();
			
			// The byte array is released once it is in the string, so a second call to getEntity
			// builds a body with no imgbinStr element.
			bUserProfile = null;
			entitiy = new StringEntity(strEntity, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			DebugUtils.logError(e);
			// If UTF-8 is reported as unsupported, the method logs the error and returns null.
			entitiy = null;
		}
		return entitiy;
	}

	@Override
	public String getUrl() {
		return SwipeApi.getSendSharePicture();
	}

	@Override
	public void onResponse(String response) {
		DebugUtils.logInfo(response);
		try {
			sResponse = PushPictureXmlParser.parse(response);
			// A reset reply is routed through onError with "RestartUser", so the listener receives
			// it as an error posted through the same handler.
			if(SwipeUtil.isResposeToReset(sResponse))
				onError("RestartUser");
			else
				Application.getInstance().handlerPost(new Runnable() {
					
					@Override
					public void run() {
						// sResponse is cleared only after the listener has read it inside the
						// posted Runnable.
						listener.onComplete(sResponse);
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
		
		// The base class is notified with null after every outcome, including a reset reply and
		// each parse error.
		super.onResponse(null);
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
		// The listener's error is posted first, then the base class is told with null.
		super.onError(null);
	}
	
	@Override
	public void onFinished() {
		strEntity = null;
		bUserProfile = null;
		entitiy = null;
		super.onFinished();
	}

}
