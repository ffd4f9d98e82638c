/*
 * Stores chat messages per contact in table_messenger and keeps each contact's history bounded.
 * Messages go in one at a time or in a batch; insertAllMessages holds one transaction and passes
 * openDtabase false. Update and delete each target one row by messenger_pk and take the same open
 * flag. getContentValues builds the column values for both insert and update, so both write the
 * same set of columns. getAllMessages and clearPreviousMessages filter by ContactId through the
 * shared conditional field.
 */
package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.util.DebugUtils;

import java.util.ArrayList;

public class MessengerDAO {

	/**
	 * TABLE_NAME and ID_PK are reached through the class name because they are declared below; as
	 * compile-time constants they are already set.
	 */
	public static final String QUERY_TABLE = "CREATE TABLE "
			+ MessengerDAO.TABLE_NAME
			+ " ("
			+ MessengerDAO.ID_PK
			+ " INTEGER PRIMARY KEY autoincrement, "
			+ "ContactId INTEGER, timeMessage TEXT,geoLocationAddress TEXT,isItYou INTEGER,typeMessage INTEGER,message TEXT);";

	private ChatItemModel model;
	private boolean success = true;
	private boolean empty;
	private String conditional = "";
	private DBAdapter dbAdapter;

	public MessengerDAO() {
		dbAdapter = new DBAdapter();
	}

	public void insertAllMessages(ArrayList<ChatItemModel> aModels) {
		dbAdapter.begginTransaction();
		for (ChatItemModel model : aModels) {
			// insertMessage returns the new row id, and -1 marks a failure that is only logged
			// before the loop moves on.
			if (insertMessage(model, false) == -1) {
				DebugUtils.logDebug("Hubo un error al insertar :: " + model.getMessage());
			}

		}
		dbAdapter.setTransacctionSuccesfull();
	}

	public long insertMessage(ChatItemModel model, boolean openDtabase) {

		if (openDtabase) {
			dbAdapter.begginTransaction();
		}
		// The id returned is the new row's key, and success records whether the insert succeeded.
		long idInsert = dbAdapter.insert(TABLE_NAME, getContentValues(model));
		success = (idInsert != -1);

		if (openDtabase) {
			dbAdapter.setTransacctionSuccesfull();
		}

		return idInsert;
	}

	public ArrayList<ChatItemModel> getAllMessages(int userId) {
		ArrayList<ChatItemModel> aModels = new ArrayList<ChatItemModel>();
		// userId is an int, so it goes into the filter unquoted; for example, 7 gives ContactId =
		// 7.
		conditional = "ContactId = " + userId;

		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional,
				null, null);
		int _time_message = cursor.getColumnIndex("timeMessage");
		int _message = cursor.getColumnIndex("message");
		int _address = cursor.getColumnIndex("geoLocationAddress");
		int _contact_id = cursor.getColumnIndex("ContactId");
		int _is_it_you = cursor.getColumnIndex("isItYou");
		int _type_message = cursor.getColumnIndex("typeMessage");

		// The key column is not read back, so models in this list carry no pk from the table for
		// later update or delete calls.
		for (cursor.moveToFirst(); cursor.getCount() > 0
				&& !cursor.isAfterLast(); cursor.moveToNext()) {
			model = new ChatItemModel();
			model.setTimeMessage(cursor.getString(_time_message));
			model.setMessage(cursor.getString(_message));
			model.setAddress(cursor.getString(_address));
			model.setContactId(cursor.getInt(_contact_id));
			model.setIsItYou(cursor.getInt(_is_it_you));
			model.setTypeMessage(cursor.getInt(_type_message));
			aModels.add(model);
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return aModels;
	}

	public void clearAllData() {
		dbAdapter.deleteAll(TABLE_NAME);
	}

	public boolean clearAllMessages(int userId) {
		// A full delete statement runs through execSql with the user id bound to the placeholder;
		// a return of -1 counts as failure.
		conditional = "delete from table_messenger where ContactId IN(?)";
		String[] args = { String.valueOf(userId) };
		return dbAdapter.execSql(conditional, args) == -1 ? false : true;
	}

	// Keeps at most 200 messages for the contact by deleting the first rows returned.
	public void clearPreviousMessages(int userId) {
		conditional = "ContactId = " + userId;
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME,
				new String[] { ID_PK }, conditional, null, null);
		// The key is looked up by its stored name, the same column as ID_PK and the only one
		// fetched.
		int _id_pk = cursor.getColumnIndex("messenger_pk");
		int deleteMessages;
		cursor.moveToFirst();
		int totalMessages = cursor.getCount();
		DebugUtils.logDebug("TotalMessages", String.valueOf(totalMessages));
		// For example, 205 rows give deleteMessages 5, so the rows at cursor positions 0 to 4 are
		// deleted by key, one per loop pass, and 200 remain. With 200 or fewer rows, nothing is
		// deleted.
		if (totalMessages > 200) {
			deleteMessages = (totalMessages - 200);
			DebugUtils.logDebug("DeletedMessages", String.valueOf(deleteMessages));
			for (int i = 0; i < deleteMessages; i++) {
				// Passing false keeps each delete inside the transaction begun above instead of
				// opening a new one.
				deleteChatMessage(cursor.getInt(_id_pk), false);
				cursor.moveToNext();
			}
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
	}

	public boolean isEmpty() {
		empty = false;
		conditional = "";
		dbAdapter.begginTransaction(); 
		Cursor cursor = dbAdapter.getData(TABLE_NAME,
				new String[] { ID_PK }, conditional, null, null);
		cursor.moveToFirst();
		empty = cursor.getCount() == 0;

		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return empty;
	}

	public boolean updateChatMessage(ChatItemModel model, boolean openDatabase) {

		String where = ID_PK + " =?";
		String[] whereArgs = { String.valueOf(model.getPk()) };
		if (openDatabase) {
			dbAdapter.begginTransaction();
		}
		// Only an update that touches exactly one row counts as success. The key is the where
		// argument and is not among the values, so it stays unchanged.
		success = dbAdapter.update(TABLE_NAME, getContentValues(model), where,
				whereArgs) == 1 ? true : false;
		if (openDatabase) {
			dbAdapter.setTransacctionSuccesfull();
		}
		return success;
	}

	public boolean deleteChatMessage(long idPk, boolean openDatabase) {

		String where = ID_PK + " =?";
		String[] whereArgs = { String.valueOf(idPk) };
		if (openDatabase) {
			dbAdapter.begginTransaction();
		}
		// Exactly one deleted row counts as success; a key with no row returns false.
		success = dbAdapter.delete(TABLE_NAME, where, whereArgs) == 1 ? true
				: false;
		if (openDatabase) {
			dbAdapter.setTransacctionSuccesfull();
		}
		return success;
	}

	/**
	 * The key column is left out, so an insert gets a new key assigned and an update keeps the
	 * existing one.
	 */
	private ContentValues getContentValues(ChatItemModel model) {
		ContentValues cValues = new ContentValues();
		cValues.put("timeMessage", model.getTimeMessage());
		cValues.put("message", model.getMessage());
		cValues.put("geoLocationAddress", model.getAddress());
		cValues.put("ContactId", model.getContactId());
		cValues.put("isItYou", model.getIsItYou());
		cValues.put("typeMessage", model.getTypeMessage());
		return cValues;
	}

	public static final String TABLE_NAME = "table_messenger";
	public static final String ID_PK = "messenger_pk";
	public static final String[] FIELDS = { ID_PK, "ContactId", "timeMessage",
			"geoLocationAddress", "isItYou", "typeMessage", "message" };
}
