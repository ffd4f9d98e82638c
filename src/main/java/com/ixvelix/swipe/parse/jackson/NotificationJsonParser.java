package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.util.DebugUtils;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

public class NotificationJsonParser extends MainParser {
	
	/**
	 * Returns a new NotificationModel with typeMessage 0 and message null, and logs the elapsed
	 * parse time.
	 */
	public static NotificationModel parseNotification(String json) throws JsonProcessingException, IOException {
			  
	    NotificationModel mNotification = new NotificationModel();
	    						
		try {								    
			startParsed();
		} catch (Exception e) {
			DebugUtils.logError("NotificationParser", e.getMessage());			
		}
	 
	    stopParsed();		
		return mNotification;	 
	}
	
}
