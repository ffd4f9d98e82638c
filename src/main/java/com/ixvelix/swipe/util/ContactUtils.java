/*
 * Reads the device address book through the Android contacts provider, turns its rows into the
 * app's contact, friend and user models, and writes new contacts back. The lookup methods query
 * the Contacts, Phone or Email tables. They strip separators from numbers, and some also format
 * them to E.164 through SwipeUtil. They filter rows with the AndroidUtil validators and drop
 * duplicates by scanning the list built so far. The user's own number, read from the "PhoneNumber"
 * preference, is excluded from the phone results. getAllNoSwipeContacts also asks UserDAO about
 * each entry, so it opens the database before its scan and closes it after.
 */
package com.ixvelix.swipe.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.ContactModel;
import com.ixvelix.swipe.model.FriendInfoModel;
import com.ixvelix.swipe.model.UserModel;

import java.util.ArrayList;

public class ContactUtils {

	/**
	 * Walks every contact sorted by display name and runs one extra Phone query for each contact
	 * flagged as having numbers. It returns one ContactModel per distinct normalized number. The
	 * stored contact id is a running index of the added entries, not the provider's id, so ids go
	 * 0, 1, 2 in the order entries are added.
	 */
	public static ArrayList<ContactModel> getPhoneContacts(Context context){
		int idContact = 0;
		
		String strIntNumber = SharedPreferencesUtil.getStringPreference("PhoneNumber");
		
		DebugUtils.logDebug("YourPhone:", strIntNumber);
		
		ArrayList<ContactModel> lstContacts = new ArrayList<ContactModel>();
		
		
		ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null,ContactsContract.Contacts.DISPLAY_NAME+" ASC");
        
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER comes back as a string such as "0" or "1". Parsing it means
                // only contacts with at least one phone row pay for the inner query.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                	
                    // The contact id is bound through the ? placeholder instead of being
                    // concatenated into the selection.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                            null, 
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
                            new String[]{id}, null);
                    
                    while (pCur.moveToNext()) {	
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        
                        // Validation runs on the raw provider value, before any normalization
                        // below.
                        if(AndroidUtil.phoneVerification(phoneNo)){
							
                        	// Starts as true so that an empty number, or one equal to the user's
                        	// own number, is never added. It becomes false only after passing that
                        	// check, and then the duplicate scan may set it back to true.
                        	boolean bAdded=true;
                        		
                        	ContactModel mContact = new ContactModel();
							mContact.setDisplayName(name);
							mContact.setContactId(String.valueOf(idContact));
																
							// A number with a + already carries its country code, so only
							// separators are stripped; for example "+52 (55) 1234-5678" becomes
							// "+525512345678". Any other number is handed to SwipeUtil for E.164
							// formatting.
							if(phoneNo.contains("+")){
								phoneNo=removeSignsFromPhone(phoneNo);
							}else{
								phoneNo = SwipeUtil.getPhoneNumber(phoneNo, EnumUtil.optPhoneNumber.E164);
							}
							mContact.setPhoneNumber(phoneNo);
							mContact.setSwipeNumber(phoneNo);
							
							// empty numbers and the user's own number are skipped
							if(!phoneNo.isEmpty() && !phoneNo.equals(strIntNumber)){
								bAdded=false;								
								// Linear scan of the entries added so far, so the total cost grows
								// quadratically with the number of contacts. Setting a to the list
								// size ends the loop at the first match.
								for(int a=0;a<lstContacts.size();a++){
									if(lstContacts.get(a).getPhoneNumber().equals(mContact.getPhoneNumber())){
										bAdded=true;
										a=lstContacts.size();										
									}
								}
							}
							
							if(!bAdded){
								lstContacts.add(mContact);
								// Incremented only on an add, so it is both the next synthetic id
								// and the count logged below.
								idContact++;
							}
							       	
						}
                    }
                    pCur.close();
                }
            }
        }
        cur.close();        
        DebugUtils.logDebug("Termina a recolectar "+idContact+" contactos");		
		return lstContacts;
	}
		
	
	
	/**
	 * Runs a single query over the Phone or Email data table instead of one query per contact. It
	 * returns a FriendInfoModel for each unique number or address, each preselected with
	 * isSelected 1. Any optSearch other than PHONE or EMAIL returns an empty list. The elapsed
	 * time is logged in whole seconds.
	 */
	public static ArrayList<FriendInfoModel> getAllContacts(Context context,EnumUtil.optSearchContacts optSearch){
		long init = System.currentTimeMillis();
		int idContact = 0,numInteractions=0;
		
		String strIntNumber = SharedPreferencesUtil.getStringPreference("PhoneNumber");
		
		// The own-number check below uses contains(). Since contains("") is true for every string,
		// an empty preference would exclude every phone. It is therefore replaced with text that a
		// stripped phone number is not expected to contain, so that nothing gets excluded.
		if(strIntNumber.isEmpty())
			strIntNumber = "abc";
				
		ArrayList<FriendInfoModel> lstContacts = new ArrayList<FriendInfoModel>();
		
		// A projection limits the columns fetched. Column order does not matter here, because the
		// indexes are looked up by name.
		String[] PHONE_COLUMNS = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,ContactsContract.CommonDataKinds.Phone.NUMBER};
		
		String[] JUST_EMAIL_COLUMNS = new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID, 
		    	ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.PHOTO_URI};
		
		ContentResolver cr = context.getContentResolver();
		
		switch (optSearch) {
		case PHONE:
			// The Phone table has one row per number, so a contact with two numbers produces two
			// rows that are each filtered and deduplicated separately.
			Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONE_COLUMNS,null,null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC");
			
	        if (pCur != null) {
	           	try{
	           		// The column indexes are resolved once, outside the loop, rather than for
	           		// every row.
	           		int contactIdIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
	           		int displayNameIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	           		int phoneIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	           		int uriIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
				
			        while (pCur.moveToNext()) {
						String sDisplayName = pCur.getString(displayNameIndex);
						String sPhone = pCur.getString(phoneIndex);
						
						// Only separators are stripped here, with no E.164 conversion, so "+52 55
						// 1234 5678" and "5512345678" stay distinct values.
						sPhone=removeSignsFromPhone(sPhone);
						
						// Skips rows whose display name is itself an email address or a phone
						// number, which happens when a contact was saved without a name. The
						// stripped number must also pass phone validation.
						if(sDisplayName!=null&&!AndroidUtil.emailVerification(sDisplayName)&&!AndroidUtil.phoneVerification(sDisplayName)&&AndroidUtil.phoneVerification(sPhone))
						{
							
							// The length rule drops numbers of five characters or fewer. Because
							// contains() is used, any number that includes the own number is
							// excluded; for example, own "5512345678" also excludes
							// "+525512345678".
							if(sPhone.length()>5&&!sPhone.contains(strIntNumber))
							{
								boolean bAdded=false;
								long contactId = pCur.getLong(contactIdIndex);
								String uris = pCur.getString(uriIndex);
								
								if(uris!=null)
									while (uris.contains("/photo"))
									{
										uris = uris.replace("/photo", "");
									}
								// Counts every row that passed the filters, including duplicates,
								// while idContact counts only the unique entries added.
								numInteractions++;						
								for(int a=0;a<lstContacts.size();a++){
									if(lstContacts.get(a).getPhoneNumber().equals(sPhone)){
										bAdded=true;
										a=lstContacts.size();										
									}
								}
								
								if(!bAdded){
									FriendInfoModel mContact = new FriendInfoModel();
									mContact.setPhoneNumber(sPhone);
									mContact.setIsSelected(1);
									mContact.setDisplayName(sDisplayName);
									// Unlike getPhoneContacts, this stores the provider's
									// CONTACT_ID.
									mContact.setContactId(String.valueOf(contactId));
									mContact.setUrl(uris);
									
									lstContacts.add(mContact);
									idContact++;
								}
							}		
						}
					}
			        pCur.close();
			}
	        catch (Exception ex)
			{
				DebugUtils.logError("GetPhones", ex);
			}
			finally{
				pCur.close();
			}
		}
		break;
		case EMAIL:
			// Email data rows are sorted by contact name, with one row per address.
			Cursor cursor = cr.query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, JUST_EMAIL_COLUMNS,
		    	          null, null, ContactsContract.Contacts.DISPLAY_NAME+" ASC");
			if (cursor != null) {
				try {
					int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
	           		int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	           		int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
	           		int uri = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI);
		    	              
		    	    while (cursor.moveToNext()) {
			    	            	
						String displayName = cursor.getString(displayNameIndex);
						String address = cursor.getString(emailIndex);
						
						// Applies the same name filters as the phone branch, and the address must
						// pass email validation.
						if (displayName!=null&&!AndroidUtil.emailVerification(displayName)&&!AndroidUtil.phoneVerification(displayName)&&AndroidUtil.emailVerification(address)){
		    	            
							boolean bAdded=false;
				    	            
							long contactId = cursor.getLong(contactIdIndex);
							String uris = cursor.getString(uri);
						
							if(uris!=null)
								while (uris.contains("/photo"))
								{
									uris = uris.replace("/photo", "");
								}
							
							numInteractions++;
		    	            
						    // Deduplicates by address using exact, case-sensitive equality.
						    for(int a=0;a<lstContacts.size();a++){
						    	if(lstContacts.get(a).getEmail().equals(address)){
						    		bAdded=true;
						    		a=lstContacts.size();			    		
						    	}
						    }
				    	               	            
						    if(!bAdded){
						    	FriendInfoModel mContact = new FriendInfoModel();
						    	mContact.setIsSelected(1);
						    	mContact.setDisplayName(displayName);
						    	mContact.setContactId(String.valueOf(contactId));
						    	mContact.setUrl(uris);
						    	mContact.setEmail(address);
					    	            
						    	lstContacts.add(mContact);
						    	idContact++;
						    }
						}
						idContact++;
		    	        }
		    	      }
					catch (Exception ex)
					{
						DebugUtils.logError("GetContacts", ex);
					}
					finally{
						cursor.close();
					}
		    	    
				}
				break;
		default:
			break;
		}
		
        
        DebugUtils.logDebug("Contactos","Numero de interacciones : "+numInteractions);		
        DebugUtils.logDebug("Contactos"," Termina de recolectar "+idContact+" en "+((System.currentTimeMillis()-init)/1000)+" segundos");		
		return lstContacts;
	}
	
/**
 * Works like getAllContacts but returns UserModel entries. Numbers without a + are formatted to
 * E.164 before validation, and entries for which UserDAO.userExistInSwipe reports true are
 * dropped. Phone entries get typeUser 1 and email entries get typeUser 2. userId holds the
 * provider contact id cast to int.
 */
public static ArrayList<UserModel> getAllNoSwipeContacts(Context context,EnumUtil.optSearchContacts optSearch){
		
		long init = System.currentTimeMillis();
		
		int idContact = 0,numInteractions=0;
		
		UserDAO dUser = new UserDAO();
		// The database must be open before userExistInSwipe is called inside the loops; it is
		// closed after the switch.
		dUser.openDatabase();
		
		String strIntNumber = SharedPreferencesUtil.getStringPreference("PhoneNumber");
					
		ArrayList<UserModel> lstContacts = new ArrayList<UserModel>();
		
		String[] PHONE_COLUMNS = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,ContactsContract.CommonDataKinds.Phone.NUMBER};
		
		String[] JUST_EMAIL_COLUMNS = new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID, 
		    	ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.PHOTO_URI};
		
		ContentResolver cr = context.getContentResolver();
		
		switch (optSearch) {
		case PHONE:
			Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONE_COLUMNS,null,null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC");
			
	        if (pCur != null) {
	           	try{
	           		int contactIdIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
	           		int displayNameIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	           		int phoneIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	           		int uriIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
				
			        while (pCur.moveToNext()) {
						String sDisplayName = pCur.getString(displayNameIndex);
						String sPhone = pCur.getString(phoneIndex);
						
						sPhone=removeSignsFromPhone(sPhone);
						
						// Numbers that still carry a + after stripping are kept as they are.
						if(!sPhone.contains("+"))
						{
							sPhone = SwipeUtil.getPhoneNumber(sPhone, EnumUtil.optPhoneNumber.E164);
						}
						if(sDisplayName!=null&&!AndroidUtil.emailVerification(sDisplayName)&&!AndroidUtil.phoneVerification(sDisplayName)&&AndroidUtil.phoneVerification(sPhone))
						{
							// When the preference is empty, the isEmpty() check short-circuits, so
							// nothing is excluded. This takes the place of the substitution used
							// in getAllContacts.
							if(sPhone.length()>5&&(strIntNumber.isEmpty()||!sPhone.contains(strIntNumber)))
							{
								long contactId = pCur.getLong(contactIdIndex);
								String uris = pCur.getString(uriIndex);
								if(uris!=null)
									while (uris.contains("/photo"))
									{
										uris = uris.replace("/photo", "");
									}
								numInteractions++;	
								// The database is checked first, and the in-memory scan runs only
								// when it reports false. Each row that passes the filters
								// therefore costs one database call.
								boolean bAdded = dUser.userExistInSwipe(EnumUtil.optSearchContacts.PHONE, sPhone, false);
								
								if(!bAdded){
									for(int a=0;a<lstContacts.size();a++){
										if(lstContacts.get(a).getPhone().equals(sPhone)){
											bAdded=true;
											a=lstContacts.size();										
										}
									}
																		
								
									if(!bAdded){
										UserModel mContact = new UserModel();
										mContact.setPhone(sPhone);
										// The provider id is a long, and the narrowing cast keeps
										// only its low 32 bits.
										mContact.setUserId((int) contactId);
										mContact.setTypeUser(1);
										mContact.setUserName(sDisplayName);
										mContact.setContactName(sDisplayName);				
										mContact.setProfilePicURL(uris);
										
										lstContacts.add(mContact);
										idContact++;
									}
								}
							}		
						}
					}
			        pCur.close();
			}
	        catch (Exception ex)
			{
				DebugUtils.logError("GetPhones", ex);
			}
			finally{
				pCur.close();
			}
		}
		break;
		case EMAIL:
			Cursor cursor = cr.query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, JUST_EMAIL_COLUMNS,
		    	          null, null, ContactsContract.Contacts.DISPLAY_NAME+" ASC");
			if (cursor != null) {
				try{
					int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
		           	int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		           	int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
		           	int uri = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI);
			    	              
			    	while (cursor.moveToNext()) {
				    	            	
							String sDisplayName = cursor.getString(displayNameIndex);
							String sEmail = cursor.getString(emailIndex);
							
							// Here the null check is on the address, not the display name. The
							// address must validate as an email, and the name must not look like
							// an email or a phone number.
							if (sEmail!=null&&!AndroidUtil.emailVerification(sDisplayName)&&!AndroidUtil.phoneVerification(sDisplayName)&&AndroidUtil.emailVerification(sEmail)){
								long contactId = cursor.getLong(contactIdIndex);
								String sUris = cursor.getString(uri);
							
								if(sUris!=null)
									while (sUris.contains("/photo"))
									{
										sUris = sUris.replace("/photo", "");
									}
								
								numInteractions++;
		    	            
								// Performs the same existence check as the phone branch, but
								// searched by address.
								boolean bAdded = dUser.userExistInSwipe(EnumUtil.optSearchContacts.EMAIL, sEmail, false);
								
								if(!bAdded){
								    for(int a=0;a<lstContacts.size();a++){
								    	if(lstContacts.get(a).getEmail().equals(sEmail)){
								    		bAdded=true;
								    		a=lstContacts.size();			    		
								    	}
								    }
						    	               	            
								    if(!bAdded){
								    	UserModel mContact = new UserModel();
								    	mContact.setEmail(sEmail);
								    	// typeUser 2 marks entries that come from email rows.
								    	mContact.setTypeUser(2);
								    	mContact.setUserId((int)contactId);
	
								    	mContact.setUserName(sDisplayName);
								    	mContact.setContactName(sDisplayName);
								    	mContact.setProfilePicURL(sUris);
								    		    	            
								    	lstContacts.add(mContact);
								    	idContact++;
								   }
								}
							}
							idContact++;
			    	        }
			    	      }
					catch (Exception ex)
					{
						DebugUtils.logError("GetContacts", ex);
					}
					finally{
						cursor.close();
					}
			    }
			break;
		default:
			break;
		}
		
		 dUser.closeDatabase();
		
        
        DebugUtils.logDebug("Contactos","Numero de interacciones : "+numInteractions);		
        DebugUtils.logDebug("Contactos"," Termina de recolectar "+idContact+" en "+((System.currentTimeMillis()-init)/1000)+" segundos");		
		return lstContacts;
	}
	
	
	/**
	 * Removes only dashes, spaces, dots and parentheses, keeping + and any other characters. For
	 * example, "+1 (555) 123-45.67" becomes "+15551234567". A null phone throws
	 * NullPointerException.
	 */
	public static String removeSignsFromPhone(String phone){	
		phone = phone.replace("-", "");
		phone = phone.replace(" ", "");
		phone = phone.replace(".", "");
		phone = phone.replace("(", "");
		phone = phone.replace(")", "");
		
		return phone;
	}
	
	
	
	/**
	 * Walks all contacts in provider order. For each named contact whose name is not itself an
	 * email address, it queries that contact's email rows and counts the addresses that pass
	 * validation. The id is concatenated into the selection rather than bound as an argument.
	 */
	public static ArrayList<ContactModel> getEmailContacts(Context context){
		int idContact = 0;
		ArrayList<ContactModel> lstContacts = new ArrayList<ContactModel>();
		
		ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

               
                if (name!=null&&!AndroidUtil.emailVerification(name)) {
                	Cursor pCurEmail = cr.query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);

                	while (pCurEmail.moveToNext()) {
                		String emaildata = pCurEmail.getString(pCurEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                		if(AndroidUtil.emailVerification(emaildata)){			
                			ContactModel mContact = new ContactModel();
							idContact++;
                		}
                	}
                	pCurEmail.close();
                }
            }
        }
        cur.close();
		return lstContacts;
	}
	
	/**
	 * For each contact with numbers, builds one UserModel per valid phone row with typeUser 0 and
	 * passes them to UserDAO.insertAllUsers. The list is then cleared, so each insert holds one
	 * contact's numbers.
	 */
	public static void savePhoneContacts(Context context){
		UserDAO userDao=new UserDAO();
		
		ArrayList<UserModel> lstContacts = new ArrayList<UserModel>();
		
		ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                	
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                            null, 
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
                            new String[]{id}, null);
                    
                    while (pCur.moveToNext()) {	
                        // The regex keeps digits only, so "+1 (555) 123-4567" becomes
                        // "15551234567". Unlike removeSignsFromPhone, this also drops the plus
                        // sign.
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\D+","");
                       
                        if(AndroidUtil.phoneVerification(phoneNo)){
							
                        		UserModel mContact = new UserModel();
								mContact.setUserName(name);
								mContact.setPhone(phoneNo);
								mContact.setTypeUser(0);
								lstContacts.add(mContact);		
                        }
                    }
                    // The insert runs per contact, before clear() empties the list for the next
                    // one.
                    userDao.insertAllUsers(lstContacts);
                    lstContacts.clear();
                    pCur.close();             
                }
               
            }
        }
        cur.close();
	}
	
	/**
	 * If a phone row already carries a display name equal to the user name, it shows the success
	 * toast and returns true without inserting anything. Otherwise it builds one batch that
	 * creates a raw contact and attaches name, phone and email rows. It returns true only when the
	 * batch applies without throwing.
	 */
	public static boolean saveContact(UserModel cUser){	
		boolean successAdd=false;
		// The match is by exact display name only, not by number.
		if(isPhoneAlreadyAdded(Application.getInstance(), cUser.getUserName())){
			WidgetsUtils.createShortToast(R.string.success_add_contacts);
			successAdd=true;
		}else{
			ArrayList<ContentProviderOperation> ops =new ArrayList<ContentProviderOperation>();

			// Must stay at index 0, because every later operation back-references index 0 for the
			// new raw contact id. A null account type and name make this a raw contact with no
			// sync account.
			ops.add(ContentProviderOperation.newInsert(
					ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build());

			//------------------------------------------------------ Names
			if (cUser.getUserName() != null) {
			    // The name row is added only when a user name is present.
			    ops.add(ContentProviderOperation.newInsert(
			            ContactsContract.Data.CONTENT_URI)
			            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
			            .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
			            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, cUser.getUserName()).build());
			}
			
			if (cUser.getPhone() != null) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, cUser.getPhone())
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build());
			}
			
			if (cUser.getEmail() != null) {
				// Phone.RAW_CONTACT_ID names the same raw_contact_id column of the Data table, so
				// the email row links to the same raw contact.
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
				        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				        .withValue(ContactsContract.CommonDataKinds.Email.DATA, cUser.getEmail())
				        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
				        .build());
			}
			
			try
			{
				// applyBatch runs the operations in list order. Any exception is logged, the error
				// toast is shown, and successAdd stays false.
				Application.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				WidgetsUtils.createShortToast(R.string.success_add_contacts);
				successAdd=true;
			}
			catch (Exception e)
			{
				DebugUtils.logError(e);
				WidgetsUtils.createShortToast(R.string.error_add_contacts);	
			}
		}
		return successAdd;
	}
	
	/**
	 * Scans every phone data row and compares display names exactly and case-sensitively. The scan
	 * keeps going after a match. Contacts that have no phone number never appear in this table, so
	 * they are never matched.
	 */
	public static boolean isPhoneAlreadyAdded(Context context, String nameContacts) {
	    Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,null);  // Retrieve the contacts 
	    boolean isAdded = false;
	    
	    while (cursor.moveToNext()) {
	        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	        if (nameContacts.equals(name)) {
	        	isAdded = true;
	        }
	    }
	    return isAdded;
	}
	
	/**
	 * Formats the number in national style, then asks PhoneLookup for contacts matching that
	 * number. It returns the first match's display name, or an empty string when nothing matches.
	 */
	public static String getNameByPhone(String phoneNumber){
		String sPhoneName = "";
		phoneNumber = SwipeUtil.getPhoneNumber(phoneNumber, EnumUtil.optPhoneNumber.NATIONAL);
		
		String[] PROJECTION = new String[] { ContactsContract.PhoneLookup.LOOKUP_KEY,
		        ContactsContract.PhoneLookup.DISPLAY_NAME};

		ContentResolver cr = Application.getInstance().getContentResolver();
		// Uri.encode escapes characters such as + and spaces so the number fits as one path
		// segment.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cur = cr.query(uri, PROJECTION, null, null, null);

		if (cur.getCount() > 0) {
			if (cur.moveToNext()) {
				 // contact found, return its name
				sPhoneName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			cur.close();
		} 
		return sPhoneName;
	}
	
	/**
	 * thumbnailId is the id of a Data row. The method reads that row's PHOTO blob and decodes it.
	 * It returns null when there is no row or the blob is null, and also when decoding fails,
	 * since decodeByteArray returns null for data it cannot decode.
	 */
	public static Bitmap fetchThumbnail(Context context,int thumbnailId) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, thumbnailId);
        final Cursor cursor = cr.query(uri,
                new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null,
                null, null);
        
        Bitmap thumbnail=null;

        try {
                if (cursor.moveToFirst()) {
                        final byte[] thumbnailBytes = cursor.getBlob(0);

                        if (thumbnailBytes != null) {
                                thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0,
                                        thumbnailBytes.length);
                        }
                }
        } finally {
                // The finally block closes the cursor even if reading or decoding throws.
                cursor.close();
        }
        return thumbnail;
	}
}
