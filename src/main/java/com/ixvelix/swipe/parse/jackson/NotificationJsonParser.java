package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.util.DebugUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class NotificationJsonParser extends MainParser {
	
	/**
	 * Expects the push's JSON object {"typeMessage":6,"message":"Hi"}; other fields are skipped.
	 * A missing field keeps its default (type 0, message null); on malformed JSON the fields read so
	 * far are kept and the error is logged.
	 */
	public static NotificationModel parseNotification(String json) throws JsonProcessingException, IOException {
			  
	    NotificationModel mNotification = new NotificationModel();
	    						
		try {								    
			startParsed();
			jsonFactory = new ObjectMapper().getFactory();
			jp = jsonFactory.createParser(json);
			jp.nextToken(); // START_OBJECT
			while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
				namefield = jp.getCurrentName();
				jp.nextToken(); // move to value
				if (TYPEMESSAGE.equals(namefield)) {
					mNotification.setTypeMessage(jp.getValueAsInt());
				} else if (MESSAGE.equals(namefield)) {
					mNotification.setMessage(jp.getText());
				} else {
					tagNotFoud();
				}
			}
		} catch (Exception e) {
			DebugUtils.logError("NotificationParser", e.getMessage());			
		}
	 
	    stopParsed();		
		return mNotification;	 
	}
	
}
