/*
 * Parses a user-lookup response {"Table":[{...}]} into one UserModel, copying the known user
 * fields and skipping the rest. Each element builds a fresh user, so only the last element of
 * Table is returned. It returns null when there is no Table or the array is empty. After reading
 * an element's fields, it stamps the current time as the last-chat date and sets IsFriend 1 and
 * TypeUser 0.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;

public class SelectUserByIdJsonParser extends MainParser {
	
	public static UserModel parsePeople(String json) throws JsonProcessingException, IOException {		  
			
		// Stays null unless at least one element of Table is read.
		UserModel mUser = null;	         	 
							
		startParsed();	      
	    jsonFactory = new ObjectMapper().getFactory();
	    jp = jsonFactory.createParser(json);
	    jp.nextToken(); // START_OBJECT
	    
	    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
	      namefield = jp.getCurrentName();	      
	      jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
	      if (TAG_TABLE.equals(namefield)) {
	    	  	    	  
	        while (jp.nextToken() != JsonToken.END_ARRAY) {
	          // Replaces the previous element's user, so earlier elements are dropped.
	          mUser = new UserModel();	         	          
	          while (jp.nextToken() != JsonToken.END_OBJECT) {
	            namefield = jp.getCurrentName();
	            jp.nextToken(); // move to value
	            
	            // getIntValue throws if the value is not a number, which ends the whole parse with
	            // an exception.
	            if (TAG_ROWNUM.equals(namefield)) {
	            	mUser.setRownum(jp.getIntValue());
	            } else if (TAG_USERID.equals(namefield)) {
	            	mUser.setUserId(jp.getIntValue());
	            } else if (TAG_BIO.equals(namefield)) {
	            	mUser.setBio(jp.getText());
	            } else if (TAG_USERNAME.equals(namefield)) {
	            	mUser.setUserName(jp.getText());
	            } else if (TAG_EMAIL.equals(namefield)) {
	            	mUser.setEmail(jp.getText());
	            } else if (TAG_BIRTHDAY.equals(namefield)) {
	            	mUser.setBirthday(jp.getText());
	            } else if (TAG_PROFILEPICURL.equals(namefield)) {
	            	mUser.setProfilePicURL(jp.getText());
	            } else if (TAG_PHONE.equals(namefield)) {
	            	mUser.setPhone(jp.getText());
	            } else if (TAG_LASTLOGIN.equals(namefield)) {
	            	mUser.setLastLogin(jp.getText());
	            } else {	        	 
	            	MainParser.tagNotFoud();
	            }	            
	          }
	          // The date comes from the device clock at parse time, formatted by DateTimeUtils in
	          // its SWIPE format.
	          mUser.setDateLastChat(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));	          
	          mUser.setIsFriend(1);
	     	  mUser.setTypeUser(0);	     	 
	        }
	      } else {
	    	  tagNotFoud();
	      }
	    }   
	    
	    stopParsed();
 	
	    return mUser;
	} 
	
}
