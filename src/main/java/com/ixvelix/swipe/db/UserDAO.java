/*
 * Stores and queries chat and contact users in a single SQLite table through a DBAdapter, mapping
 * rows to UserModel objects and back with ContentValues. The IsFriend column splits rows into
 * groups the queries filter on: 0 for the FRIEND view, 1 for chat users, and 2 counted by
 * getTotalRequest. Most public methods wrap their own work between dbAdapter.begginTransaction and
 * setTransacctionSuccesfull. insertUser, updateUser and userExist instead take a flag, so a caller
 * such as insertAllUsers can hold one bracket around many rows. The fields conditional and user
 * are scratch state shared across calls: queries rebuild the WHERE text before use, and the two
 * row readers overwrite user.
 */
package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil.optBrowseContacts;
import com.ixvelix.swipe.util.EnumUtil.optDateTime;
import com.ixvelix.swipe.util.EnumUtil.optSearchContacts;
import com.ixvelix.swipe.util.EnumUtil.optSelectUsers;

import java.util.ArrayList;
import java.util.Calendar;

public class UserDAO {

	public static final String TABLE_NAME = "table_user";
	public static final String ID_PK= "user_pk";
	
	/**
	 * DDL for the table. user_pk is the autoincrement key that the models carry as rownum. The
	 * separate rownum column is never written by insertUser or by the update methods here.
	 */
	public static final String 	QUERY_TABLE = "CREATE TABLE "+TABLE_NAME+
											" ("+ID_PK+" INTEGER PRIMARY KEY autoincrement, "
											+"rownum INTEGER, "
											+"UserId INTEGER, "
											+"UserName TEXT, "
											+"Email TEXT, "
											+"Birthday TEXT, "
											+"ProfilePicURL TEXT, "
											+"IsFriend INTEGER,"
											+"Phone TEXT,"
											+"LastLogin TEXT,"
											+"Bio TEXT, "
											+"HasPendinChat INTEGER,"
											+"DateLastChat TEXT, "
											+"TypeLastChatMessage INTEGER,"
											+"TypeOfUser INTEGER);";
											
	
	/**
	 * Projection for full-row reads. getAllUsers and getUserItem look columns up by name from the
	 * cursor, so the order here does not matter, but every name must match a column in
	 * QUERY_TABLE.
	 */
	public static final String[] FIELDS = {	
											ID_PK,
											"rownum",
											"UserId",
											"UserName",
											"Email",
											"Birthday",
											"ProfilePicURL",
											"IsFriend",
											"Phone",
											"LastLogin",
											"Bio",
											"HasPendinChat",
											"DateLastChat",
											"TypeLastChatMessage",
											"TypeOfUser"
											};
	
	/**
	 * Result of the last insert, update or delete, overwritten by each of those calls.
	 */
	private boolean success = true;
	/**
	 * Raw WHERE text built by the query methods before it is passed to dbAdapter; clearAllUsers
	 * stores a whole DELETE statement in it instead.
	 */
	private String conditional = "";
	private DBAdapter dbAdapter = new DBAdapter();
	private boolean empty;
	/**
	 * Holds the last model built by getAllUsers or getUserItem, and getUserItem returns it
	 * directly.
	 */
	private UserModel user;

	/**
	 * openDatabase and closeDatabase only expose the bracket pair, so a caller can group several
	 * calls made with their transaction flags set to false.
	 */
	public void openDatabase(){
		dbAdapter.begginTransaction();
	}
	
	public void closeDatabase(){
		dbAdapter.setTransacctionSuccesfull();
	}
	
	/**
	 * Upserts by UserId. userExist with SWIPE answers true only when a matching row has IsFriend =
	 * 1, so such a user is updated in place. A user whose rows all have another IsFriend value is
	 * added as another row. Insert failures are only logged, and the method returns true
	 * regardless.
	 */
	public boolean insertAllUsers(ArrayList<UserModel> aUsers){
		dbAdapter.begginTransaction();
		for(UserModel user : aUsers){
			
			// Passing false keeps the inner calls inside this method's single bracket instead of
			// opening one per user.
			if(userExist(optBrowseContacts.SWIPE, String.valueOf(user.getUserId()), false)){
				updateUser(user, false);				
			}else{
				if (!insertUser(user, false)){
					DebugUtils.logDebug("Hubo un error al insertar :: "+user.getUserId() );
				}	
			}
			
		}
		dbAdapter.setTransacctionSuccesfull();
		return true;
	}
	
	
	/**
	 * Builds a full row from the model, leaving user_pk for the table to assign. success is true
	 * unless the adapter's insert reports -1.
	 */
	public boolean insertUser(UserModel userModel, boolean transaction) {
		if(transaction){
			dbAdapter.begginTransaction();
		}
		ContentValues cValues = new ContentValues();
		cValues.put("UserId", userModel.getUserId());
		cValues.put("UserName", userModel.getUserName());
		cValues.put("Email", userModel.getEmail());
		cValues.put("Phone", userModel.getPhone());
		cValues.put("Bio", userModel.getBio());
		cValues.put("Birthday", userModel.getBirthday());
		cValues.put("ProfilePicURL", userModel.getProfilePicURL());
		cValues.put("IsFriend", userModel.getIsFriend());
		cValues.put("LastLogin", userModel.getLastLogin());
		cValues.put("HasPendinChat", userModel.getHasPendinChat());
		cValues.put("TypeLastChatMessage", userModel.getTypeLastMessage());
		
		// A null or empty DateLastChat is replaced by the current time formatted with the SWIPE
		// pattern, so new rows always carry a value for the ordering in getAllUsers.
		if (userModel.getDateLastChat() == null	|| userModel.getDateLastChat().isEmpty()) {
			cValues.put("DateLastChat", DateTimeUtils.getDateFromLong(optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));
		} else {
			cValues.put("DateLastChat", userModel.getDateLastChat());
		}
		cValues.put("TypeOfUser", userModel.getTypeUser());
		
		success = dbAdapter.insert(TABLE_NAME, cValues) != -1; 
		
		if(transaction){
			dbAdapter.setTransacctionSuccesfull();
		}
		return success;
	}

	/**
	 * FRIEND keeps IsFriend = 0 rows, CHAT keeps IsFriend = 1 rows, and any other option reads the
	 * whole table.
	 */
	public ArrayList<UserModel> getAllUsers(optSelectUsers tiposSearch){
		ArrayList<UserModel> listUsers = new ArrayList<UserModel>();
		
		switch (tiposSearch) {
		case FRIEND:
			conditional = "IsFriend = 0";
			break;
			
		case CHAT:
			conditional = "IsFriend = 1";
			break;
			
		default:
			conditional = "";
			break;
		}
		dbAdapter.begginTransaction();
		// Rows with a higher HasPendinChat value come first, then later DateLastChat. The dates
		// are TEXT, so they sort as strings in whatever order the formatted pattern gives.
		Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional, null, "HasPendinChat DESC , DateLastChat DESC");
		
		int _row_num = cursor.getColumnIndex(ID_PK);
		int _user_id = cursor.getColumnIndex("UserId");
		int _username = cursor.getColumnIndex("UserName");
		int _email = cursor.getColumnIndex("Email");
		int _birthday = cursor.getColumnIndex("Birthday");
		int _phone_number = cursor.getColumnIndex("Phone");
		int _bio = cursor.getColumnIndex("Bio");
		int _profile_picture_url = cursor.getColumnIndex("ProfilePicURL");
		int _is_friend = cursor.getColumnIndex("IsFriend");
		int _last_login = cursor.getColumnIndex("LastLogin");
		int _has_pending_chat = cursor.getColumnIndex("HasPendinChat");
		int _type_last_chat_message = cursor.getColumnIndex("TypeLastChatMessage");
		int _type_user = cursor.getColumnIndex("TypeOfUser");
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {			
			user = new  UserModel();
			// The model's rownum is filled from user_pk, which removeUserFromFriends and
			// removeUser later use as the row key.
			user.setRownum(cursor.getInt(_row_num));
			user.setUserId(cursor.getInt(_user_id));
			user.setUserName(cursor.getString(_username));
			user.setEmail(cursor.getString(_email));
			user.setBirthday(cursor.getString(_birthday));
			user.setPhone(cursor.getString(_phone_number));
			user.setBio(cursor.getString(_bio));
			user.setProfilePicURL(cursor.getString(_profile_picture_url));
			user.setIsFriend(cursor.getInt(_is_friend));
			user.setLastLogin(cursor.getString(_last_login));
			user.setHasPendinChat(cursor.getInt(_has_pending_chat));
			user.setTypeLastMessage(cursor.getInt(_type_last_chat_message));
			user.setTypeUser(cursor.getInt(_type_user));
			
			/* find by phone number the contact_name */
			String strContactName = ContactUtils.getNameByPhone(user.getPhone());
			// When the phone matches no address-book entry, the stored UserName is used as the
			// display name instead.
			if (strContactName.isEmpty()) {
				strContactName = cursor.getString(_username);
			}			
			user.setContactName(strContactName);
			
			listUsers.add(user);
			cursor.moveToNext();	
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return listUsers;
	}

	
	public void clearAllData(){
		dbAdapter.deleteAll(TABLE_NAME);
	}
	
	
	/**
	 * Metodo para eliminar los registros de la tabla segun el tipo de usuario
	 */
	public boolean clearAllUsers(optSelectUsers tiposSearch){
		
		// The IsFriend value is bound through ? rather than concatenated. FRIEND deletes the 0
		// rows and CHAT deletes the 1 rows.
		conditional = "delete from "+TABLE_NAME+" where IsFriend IN(?)";
		int isFriend;
		
		String[] args = null;
		
		switch (tiposSearch) {
		
		case FRIEND:
			args = new String[] { "0" };
			break;
			
		case CHAT:
			args = new String[] { "1" };
			break;
			
		default:
			args = new String[] {""};
			break;
		}
		
		isFriend = dbAdapter.execSql(conditional, args);
		// Returns true unless execSql reports -1.
		return (isFriend != -1) ? true : false;
	}
	
	/**
	 * SWIPE treats idPk as a server UserId, and any other option treats it as the local user_pk.
	 * When several rows match, each is mapped in turn and the last one is returned. With no match
	 * the result is null, because user is reset first.
	 */
	public UserModel getUserItem(optBrowseContacts tiposBusqueda, int idPk){
		user = null;
		switch (tiposBusqueda) {
		case SWIPE:
			conditional = "UserId = "+idPk;
			break;
		
		default:
			conditional = "user_pk = "+idPk;
			break;
		}
	
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional);
		
		int _row_num = cursor.getColumnIndex(ID_PK);
		int _user_id = cursor.getColumnIndex("UserId");
		int _username = cursor.getColumnIndex("UserName");
		int _email = cursor.getColumnIndex("Email");
		int _birthday = cursor.getColumnIndex("Birthday");
		int _bio = cursor.getColumnIndex("Bio");
		int _profile_picture_url = cursor.getColumnIndex("ProfilePicURL");
		int _is_friend = cursor.getColumnIndex("IsFriend");
		int _phone_number = cursor.getColumnIndex("Phone");
		int _last_login = cursor.getColumnIndex("LastLogin");
		int _has_pendin_chat = cursor.getColumnIndex("HasPendinChat");
		int _type_last_chat_message = cursor.getColumnIndex("TypeLastChatMessage");
		int _type_user = cursor.getColumnIndex("TypeOfUser");
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {			
			user = new UserModel();
			user.setRownum(cursor.getInt(_row_num));
			user.setUserId(cursor.getInt(_user_id));
			user.setUserName(cursor.getString(_username));
			user.setEmail(cursor.getString(_email));
			user.setBirthday(cursor.getString(_birthday));
			user.setPhone(cursor.getString(_phone_number));
			user.setBio(cursor.getString(_bio));
			user.setProfilePicURL(cursor.getString(_profile_picture_url));
			user.setIsFriend(cursor.getInt(_is_friend));
			user.setLastLogin(cursor.getString(_last_login));
			user.setHasPendinChat(cursor.getInt(_has_pendin_chat));
			user.setTypeLastMessage(cursor.getInt(_type_last_chat_message));
			user.setTypeUser(cursor.getInt(_type_user));
			cursor.moveToNext();
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return user;
	}
	
	/**
	 * SWIPE and ROBOT both match on UserId, and any other option matches on Phone. data is quoted
	 * with sqlEscapeString before it is placed in the WHERE text.
	 */
	public boolean userExist(optBrowseContacts tipoBuscar, String data, boolean transaccion){
		boolean existe = false;
		
		switch (tipoBuscar) {
		case SWIPE:
			conditional = "UserId = "+DatabaseUtils.sqlEscapeString(data);
			break;
			
		case ROBOT:
			conditional = "UserId = "+DatabaseUtils.sqlEscapeString(data);
			break;
			
		default:
			conditional = "Phone = "+DatabaseUtils.sqlEscapeString(data);
			break;
		}
		
		if(transaccion){
			dbAdapter.begginTransaction();
		}
		
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { "IsFriend" }, conditional);
		int _is_friend = cursor.getColumnIndex("IsFriend");
		cursor.moveToFirst();

		// ROBOT counts any matching row. The other options need at least one match with IsFriend =
		// 1, so a phone found only on an IsFriend = 0 row returns false.
		switch (tipoBuscar) {
		case ROBOT:
			// Si es robot buscamos sin importar si esta en chat
			existe = cursor.getCount() > 0 ? true : false;
			break;

		default:
			for (int i = 0; i < cursor.getCount(); i++) {
				int isFriend = cursor.getInt(_is_friend);
				if (isFriend == 1) {
					// Solo marco si es true, en caso contrario omito
					existe = true;
				}
				cursor.moveToNext();
			}
			break;
		}

		cursor.close();
		if(transaccion){
			dbAdapter.setTransacctionSuccesfull();
		}
		
		return existe;
	}
	
	/**
	 * PHONE matches any stored number that contains data, so "1234" finds "+34 1234". EMAIL needs
	 * an exact match. Only the row count is read.
	 */
	public boolean userExistInSwipe(optSearchContacts tipoBuscar, String data, boolean transaccion){

		switch (tipoBuscar) {
		case PHONE:
			conditional = "Phone LIKE " + DatabaseUtils.sqlEscapeString("%" + data + "%");
			break;
		case EMAIL:
			conditional = "Email =" + DatabaseUtils.sqlEscapeString(data);
			break;
		default:
			break;
		}

		if (transaccion) {
			dbAdapter.begginTransaction();
		}

		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { "IsFriend" }, conditional);
		cursor.moveToFirst();
		boolean existe = cursor.getCount() == 0 ? false : true;
		cursor.close();
		if (transaccion) {
			dbAdapter.setTransacctionSuccesfull();
		}

		return existe;
	}
	
	/**
	 * True when this UserId has a row with IsFriend = 1. updateUserInChat and setPendingUserChat
	 * call it before opening their own bracket.
	 */
	public boolean userChatExist(final int idUser){
		conditional = "UserId = "+idUser+" AND IsFriend = 1";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { "UserId"}, conditional);
		cursor.moveToFirst();
		boolean existe = cursor.getCount() == 0 ? false : true;
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return existe;
	}	
	
	/**
	 * Same check as above, but keyed on an exact phone or email instead of on UserId.
	 */
	public boolean userChatExist(optBrowseContacts tipoBuscar, String data){
		switch (tipoBuscar) {
		case PHONE:
			conditional = "Phone = "+DatabaseUtils.sqlEscapeString(data)+" AND IsFriend = 1";
			break;
		case EMAIL:
			conditional = "Email ="+DatabaseUtils.sqlEscapeString(data)+" AND IsFriend = 1";
			break;
		default:
			break;
		}
		
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { "UserId"}, conditional);
		cursor.moveToFirst();
		boolean existe = cursor.getCount() == 0 ? false : true;
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return existe;
	}
	
	//Obtiene el # de peticiones de amistad
	public int getTotalRequest(){
		
		// Counts rows where IsFriend = 2, projecting only user_pk since just the count is used.
		conditional = "IsFriend = 2";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] {ID_PK}, conditional, null, null);
		cursor.moveToFirst();
		int totalRequest = cursor.getCount();  
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		
		return totalRequest;
		
	}
	
	/**
	 * True only when the table has no rows at all.
	 */
	public boolean isEmpty()
	{
		empty = false;
		conditional = "";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { ID_PK }, conditional, null, null);
		cursor.moveToFirst();
		empty = cursor.getCount() == 0 ? true : false;
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return empty;	
	}
	
	
	/**
	 * Unlike the no-argument form, this returns true when the filtered count is 0 or 1, so a
	 * single chat row checked with CHAT yields true. ALL clears the filter.
	 */
	public boolean isEmpty(optSelectUsers tipoConsulta)
	{
		empty = false;
		
		switch (tipoConsulta) {
		case FRIEND:
			conditional = "IsFriend = 0";
			break;
			
		case CHAT:
			conditional = "IsFriend = 1";
			break;
			
		case ALL:
			conditional = "";
			break;

		default:
			break;
		}
				
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { ID_PK }, conditional, null, null);
		cursor.moveToFirst();
		empty = cursor.getCount() <= 1 ? true : false;
		cursor.close();	
		dbAdapter.setTransacctionSuccesfull();
		
		return empty;
		
	}

	/**
	 * Demotes one row to IsFriend = 0, found by user_pk through the model's rownum. The model must
	 * therefore come from a read that filled rownum.
	 */
	public boolean removeUserFromFriends(UserModel userItem){
		String where = ID_PK+"=?";
		String[] whereArgs = {String.valueOf(userItem.getRownum())};
		ContentValues cValues = new ContentValues();
		cValues.put("IsFriend", 0 );
		dbAdapter.begginTransaction();
		success = dbAdapter.update( TABLE_NAME , cValues, where, whereArgs) != -1;	
		dbAdapter.setTransacctionSuccesfull();
		return  success;
	}
	
	/**
	 * Rewrites the profile fields on every row with this UserId. IsFriend, DateLastChat and
	 * TypeLastChatMessage are left as stored.
	 */
	public boolean updateUser(UserModel userItem, boolean transaction){
	
		String where = "UserId =?";
		String[] whereArgs = {String.valueOf(userItem.getUserId())};
		ContentValues cValues = new ContentValues();
		cValues.put("UserName", userItem.getUserName());
		cValues.put("Email", userItem.getEmail());
		cValues.put("Birthday", userItem.getBirthday());
		cValues.put("Phone", userItem.getPhone());
		cValues.put("Bio", userItem.getBio());
		cValues.put("ProfilePicURL", userItem.getProfilePicURL());
		cValues.put("LastLogin", userItem.getLastLogin());
		cValues.put("HasPendinChat", userItem.getHasPendinChat());		
		cValues.put("TypeOfUser", userItem.getTypeUser());
		
		if(transaction){
			dbAdapter.begginTransaction();
		}
		
		success = dbAdapter.update( TABLE_NAME , cValues, where, whereArgs) != -1;
		
		if(transaction){
			dbAdapter.setTransacctionSuccesfull();
		}
		return  success;
	}
	
	/**
	 * If a chat row exists for this UserId, only rows with IsFriend = 1 are touched. Otherwise
	 * every row with the UserId is updated, and its IsFriend is set to 1, which makes it a chat
	 * row.
	 */
	public boolean updateUserInChat(UserModel userItem){
		
		String where;
		String[] whereArgs;
		if (userChatExist(userItem.getUserId())) {
			where = "UserId =? AND IsFriend=?";
			whereArgs = new String[] { String.valueOf(userItem.getUserId()), "1" };
		} else {
			where = "UserId =?";
			whereArgs = new String[] { String.valueOf(userItem.getUserId()) };
		}
		
		ContentValues cValues = new ContentValues();
		cValues.put("UserName", userItem.getUserName());
		cValues.put("Email", userItem.getEmail());
		cValues.put("Birthday" ,userItem.getBirthday());
		cValues.put("Phone", userItem.getPhone());
		cValues.put("Bio", userItem.getBio());
		cValues.put("ProfilePicURL", userItem.getProfilePicURL());
		cValues.put("IsFriend", 1);
		cValues.put("LastLogin", userItem.getLastLogin());
		cValues.put("HasPendinChat", userItem.getHasPendinChat());
		cValues.put("TypeOfUser", userItem.getTypeUser());
		dbAdapter.begginTransaction();
		success = dbAdapter.update( TABLE_NAME , cValues, where, whereArgs) != -1;
		
		dbAdapter.setTransacctionSuccesfull();
		
		return  success;
		
	}
	
	/**
	 * Cuando un usuario se agrega como amigo del telefono debemos poner el nombre ahi. asi si cambia dicho nombre tambien debe cambiar en nuestro telefono
	 */
	public boolean setPendingUserChat(UserModel userItem){
		// Chooses rows the same way as updateUserInChat. It then writes them as chat rows,
		// carrying the pending flag and last message type from the model.
		String where;
		String[] whereArgs;
		if (userChatExist(userItem.getUserId()) ) {
			where = "UserId =? AND IsFriend=?";
			whereArgs = new String[] { String.valueOf(userItem.getUserId()), "1" };
		} else {
			where = "UserId =?";
			whereArgs = new String[] { String.valueOf(userItem.getUserId()) };
		}
		ContentValues cValues = new ContentValues();

		// UserName is stored as the address-book name when the phone matches a contact. It falls
		// back to the model's user name when the lookup gives null or empty.
		String strContactName = ContactUtils.getNameByPhone(userItem.getPhone());
		if (strContactName == null || strContactName.isEmpty()) {
			strContactName = userItem.getUserName();
		}

		cValues.put("UserName", strContactName);
		cValues.put("Email", userItem.getEmail());
		cValues.put("Birthday", userItem.getBirthday());
		cValues.put("Phone", userItem.getPhone());
		cValues.put("Bio" ,userItem.getBio());
		cValues.put("ProfilePicURL" ,userItem.getProfilePicURL());
		cValues.put("IsFriend", 1);
		cValues.put("LastLogin", userItem.getLastLogin());
		cValues.put("HasPendinChat", userItem.getHasPendinChat() ); //Establecemos si el mensaje llego desde algun amigo,  y indicamos que hay pendiente
		cValues.put("TypeLastChatMessage", userItem.getTypeLastMessage());
		cValues.put("TypeOfUser", userItem.getTypeUser());
		
		// Only null is replaced with the current time here. Unlike insertUser, an empty string is
		// stored as it is.
		if (userItem.getDateLastChat() == null) {
			cValues.put("DateLastChat", DateTimeUtils.getDateFromLong(optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));
		} else {
			cValues.put("DateLastChat", userItem.getDateLastChat());
		}
		
		dbAdapter.begginTransaction();
		success = dbAdapter.update( TABLE_NAME , cValues, where, whereArgs) != -1;		
		dbAdapter.setTransacctionSuccesfull();
		
		return  success;	
	}
	
	
	/**
	 * Concatenates every stored UserId as string elements, so ids 5 and 9 give
	 * "<string>5</string><string>9</string>". An empty table gives "".
	 */
	public String getXmlContactsId(){
		String xmlUserId = "";
		conditional = "";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, new String[] { "UserId" }, conditional, null, null);
		int _user_id = cursor.getColumnIndex("UserId");
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			xmlUserId += "<string>"+cursor.getInt(_user_id)+"</string>";
			cursor.moveToNext();
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return xmlUserId;
	}

	/**
	 * Stamps the current formatted time as DateLastChat on every row with this UserId. The outcome
	 * is kept in success but not returned.
	 */
	public void updateDateChatUser(int userId) {
		String where = "UserId =?";
		String[] whereArgs = { String.valueOf(userId) };
		ContentValues cValues = new ContentValues();
		cValues.put("DateLastChat", DateTimeUtils.getDateFromLong(optDateTime.SWIPE, Calendar.getInstance().getTimeInMillis()));
		dbAdapter.begginTransaction();
		success = dbAdapter.update(TABLE_NAME, cValues, where, whereArgs) != 1;
		dbAdapter.setTransacctionSuccesfull();
	}
	
	/**
	 * Deletes the row whose user_pk equals the given value, that is, a model's rownum.
	 */
	public boolean removeUser(final int rowNumberRemove){
		String where = ID_PK+"=?";
		String[] whereArgs = {String.valueOf(rowNumberRemove)};
		dbAdapter.begginTransaction();
		success = dbAdapter.delete(TABLE_NAME , where, whereArgs) != -1;
		dbAdapter.setTransacctionSuccesfull();
		return  success;
	}
}
