/*
 * Replaces the locally stored friend users with those in a {"Table":[...]} response. Each element
 * is read into two identical UserModel objects. The first is always queued with IsFriend 0. The
 * second is queued with IsFriend 2 only on alternating elements, as decided by the static
 * addRequest flag. All queued users are inserted in one call at the end, and the method returns
 * true whenever it does not throw.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

public class SelectUserJsonParser extends MainParser {
	
	private static UserDAO userDao;
	private static boolean addRequest = false; // toggled per user; when set, the user is also added as a request
	
	public static boolean parsePeople(String json) throws JsonProcessingException, IOException {
			  
		boolean result = true;
		userDao = new UserDAO();
	
	    ArrayList<UserModel> listUsers = new ArrayList<UserModel>();	         	 
	    UserModel mUser = null;
	    UserModel mRequest = null;	  
		    						
		startParsed();	
		
		// Runs before parsing, so a parse exception leaves the FRIEND users cleared and nothing
		// inserted.
		userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);	      
	    jsonFactory = new ObjectMapper().getFactory();
	    jp = jsonFactory.createParser(json);
	    jp.nextToken(); // START_OBJECT
	    
	    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
	      namefield = jp.getCurrentName();	      
	      jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
	      if (TAG_TABLE.equals(namefield)) {
	    	  	    	  
	        while (jp.nextToken() != JsonToken.END_ARRAY) {
	          mUser = new UserModel();
	          // Receives the same field values as mUser so it can be queued as a second row for
	          // the same user.
	          mRequest = new UserModel();          	   
	          while (jp.nextToken() != JsonToken.END_OBJECT) {
	            namefield = jp.getCurrentName();
	            jp.nextToken(); // move to value
	            
	            if (TAG_ROWNUM.equals(namefield)) {
	            	mUser.setRownum(jp.getIntValue());
	            	mRequest.setRownum(jp.getIntValue());
	            } else if (TAG_USERID.equals(namefield)) {
	            	mUser.setUserId(jp.getIntValue());
	            	mRequest.setUserId(jp.getIntValue());
	            } else if (TAG_USERNAME.equals(namefield)) {
	            	mUser.setUserName(jp.getText());
	            	mRequest.setUserName(jp.getText());
	            } else if (TAG_EMAIL.equals(namefield)) {
	            	mUser.setEmail(jp.getText());
	            	mRequest.setEmail(jp.getText());
	            } else if (TAG_BIRTHDAY.equals(namefield)) {
	            	mUser.setBirthday(jp.getText());
	            	mRequest.setBirthday(jp.getText());
	            } else if (TAG_PROFILEPICURL.equals(namefield)) {
	            	mUser.setProfilePicURL(jp.getText());
	            	mRequest.setProfilePicURL(jp.getText());
	            } else if (TAG_PHONE.equals(namefield)) {
	            	mUser.setPhone(jp.getText());
	            	mRequest.setPhone(jp.getText());
	            } else if (TAG_LASTLOGIN.equals(namefield)) {
	            	mUser.setLastLogin(jp.getText());
	            	mRequest.setLastLogin(jp.getText());
	            } else {	        	 
	            	MainParser.tagNotFoud();
	            }	            
	          }
	          
	          
	          mUser.setIsFriend(0);	     	  
	     	  mUser.setTypeUser(0);
	     	  listUsers.add(mUser);
	     	  
	     	  // Because addRequest is static, the alternation carries across calls. Starting
	     	  // false, three elements queue a user, then a user and a request, then a user, giving
	     	  // four rows. That leaves the flag true, so the next call starts by adding a request.
	     	  if(addRequest) {
	     		  mRequest.setIsFriend(2);
	     		  listUsers.add(mRequest);	     		  	     		  
	     	  }
	     			     	  
	     	  addRequest = !addRequest;
	          
	        }
	      } else {
	    	  tagNotFoud();
	      }
	    }    
	    
	    // A single batch insert after the whole array is read. A response without Table still
	    // clears friends and inserts an empty list.
	    userDao.insertAllUsers(listUsers);
	    
	    stopParsed();
	 
	    return result;
	}
	
}
