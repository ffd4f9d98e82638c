/*
 * Converts a {"Table":[...]} contacts response into a list of UserModel, one per array element,
 * without touching the database. Known user fields are copied, including Bio, and unknown fields
 * are skipped. After each element, the user is stamped with the current time as its last-chat date
 * and given IsFriend 0 and TypeUser 0. Input without a Table field yields an empty list.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class SwipeContactsJsonParser extends MainParser {
	
	public static ArrayList<UserModel> parse(String json) throws IOException {
			  
		ArrayList<UserModel> aUsers = new ArrayList<UserModel>();	         	 
	    UserModel mUser = null;
							
		startParsed();	
		
	    jsonFactory = new ObjectMapper().getFactory();
	    jp = jsonFactory.createParser(json);
	    // Assumes the response begins with an object; the loop below reads field names from it.
	    jp.nextToken(); // START_OBJECT
	    
	    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
	      namefield = jp.getCurrentName();	      
	      jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
	      if (TAG_TABLE.equals(namefield)) {	    	  	    	  
	        // Each START_OBJECT reached here starts a new user; END_ARRAY ends the list.
	        while (jp.nextToken() != JsonToken.END_ARRAY) {
	          mUser = new UserModel();	          	         	          
	          while (jp.nextToken() != JsonToken.END_OBJECT) {
	            namefield = jp.getCurrentName();
	            jp.nextToken(); // move to value
	            
	            if (TAG_ROWNUM.equals(namefield)) {
	            	mUser.setRownum(jp.getIntValue());	            	
	            } else if (TAG_USERID.equals(namefield)) {
	            	mUser.setUserId(jp.getIntValue());	            	
	            } else if (TAG_USERNAME.equals(namefield)) {
	            	mUser.setUserName(jp.getText());	            	
	            } else if (TAG_EMAIL.equals(namefield)) {
	            	mUser.setEmail(jp.getText());	            	
	            } else if (TAG_BIRTHDAY.equals(namefield)) {
	            	mUser.setBirthday(jp.getText());	            	
	            } else if (TAG_PHONE.equals(namefield)) {
	            	mUser.setPhone(jp.getText());	            	
	            } else if (TAG_BIO.equals(namefield)) {
	            	mUser.setBio(jp.getText());	            	
	            } else if (TAG_PROFILEPICURL.equals(namefield)) {
	            	mUser.setProfilePicURL(jp.getText());	            	
	            } else if (TAG_LASTLOGIN.equals(namefield)) {
	            	mUser.setLastLogin(jp.getText());	            	
	            } else {	        	 
	            	// Skips unknown values whole, including nested objects or arrays, so the inner
	            	// loop's next token is the following field name.
	            	MainParser.tagNotFoud();
	            }	            
	          }
	          
	          // Uses the device clock at parse time, so all users in one response get nearly the
	          // same date.
	          mUser.setDateLastChat(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));	          
	          mUser.setIsFriend(0);	     	  
	     	  mUser.setTypeUser(0);
	     	  
	     	  aUsers.add(mUser); 	          
	        }
	      } else {
	    	  tagNotFoud();
	      }
	    }    
		    
	    stopParsed();
	 
	    return aUsers;
	} 
	
}
