/*
 * Streams a response shaped like {"Table":[{"ActionId":3,"ActionName":"Hi"}]} into a list of
 * GreetingModel, one per array element. It uses the static parser state inherited from MainParser.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.model.GreetingModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

public class GetActionsJsonParser extends MainParser {
	
	/**
	 * Static, so after a call it still points at the last greeting built by that call.
	 */
	private static GreetingModel mGreeting;
	
	public static ArrayList<GreetingModel> parseGreetings(String json) throws JsonProcessingException, IOException {	
		  
	    ArrayList<GreetingModel> listGreetings = new ArrayList<GreetingModel>();	         	    
        startParsed();	      
	    jsonFactory = new ObjectMapper().getFactory();
	    jp = jsonFactory.createParser(json);
	    jp.nextToken();
	    // Walks the top-level object's fields. The hasCurrentToken check stops the loop if the
	    // input ends before END_OBJECT.
	    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
	      namefield = jp.getCurrentName();
	      jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
	      if (TAG_TABLE.equals(namefield)) { // contains an array of greetings	     
	        while (jp.nextToken() != JsonToken.END_ARRAY) {
	          mGreeting = new GreetingModel();
	          while (jp.nextToken() != JsonToken.END_OBJECT) {
	            namefield = jp.getCurrentName();
	            jp.nextToken(); // move to value
	            if (TAG_ACTIONID.equals(namefield)) {
	            	mGreeting.setActionId(jp.getIntValue());
	            } else if (TAG_ACTIONNAME.equals(namefield)) {
	            	mGreeting.setActionName(jp.getText());
	            } else {
	            	// Unknown fields inside a greeting are skipped, including nested objects or
	            	// arrays, so extra fields from the server don't derail the loop.
	            	MainParser.tagNotFoud();
	            }
	          }
	          listGreetings.add(mGreeting);
	        }
	      } else {
	    	  // Any top-level field other than Table is skipped; without a Table field the result
	    	  // is an empty list.
	    	  tagNotFoud();
	      }
	 }
	 
	 stopParsed();
		 	 
	 return listGreetings;
	}

}
