/*
 * Stores and reads named actions in table_actions, where each row is tagged by ActionType as
 * GREETING (0) or GOODBYE (1). Every read, count and delete first builds its filter in the shared
 * conditional field and then calls DBAdapter. Each read sits between begginTransaction and
 * setTransacctionSuccesfull. insertAllActions opens one transaction and calls insertAction with
 * openDtabase false, so the whole batch shares it. A single insert passes true so that
 * insertAction opens its own transaction.
 */
package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixvelix.swipe.model.GreetingModel;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;

import java.util.ArrayList;

public class ActionsDAO {

	/**
	 * TABLE_NAME and ID_PK are reached through the class name because they are declared further
	 * down; as compile-time constants they already hold their values here. The column order
	 * differs from FIELDS, which does no harm because every read looks columns up by name.
	 */
	public static final String QUERY_TABLE = "CREATE TABLE "
			+ ActionsDAO.TABLE_NAME
			+ " ("
			+ ActionsDAO.ID_PK
			+ " INTEGER PRIMARY KEY autoincrement, "
			+ "ActionType INTEGER, ActionId INTEGER, ActionName TEXT);";

	private GreetingModel model;
	private boolean success = true;
	private boolean empty;
	private String conditional = "";
	private DBAdapter dbAdapter;

	public ActionsDAO() {
		dbAdapter = new DBAdapter();
	}

	/**
	 * A row that fails to insert is only logged and the loop moves on; setTransacctionSuccesfull
	 * is still called at the end, whatever happened.
	 */
	public void insertAllActions(ArrayList<GreetingModel> aContacts,
			EnumUtil.optMessagesType optMessages) {
		dbAdapter.begginTransaction();
		for (GreetingModel contact : aContacts) {
			if (!insertAction(contact, optMessages, false)) {
				DebugUtils.logDebug("Hubo un error al insertar :: "
						+ contact.getActionId());
			}

		}
		dbAdapter.setTransacctionSuccesfull();
	}

	public boolean insertAction(GreetingModel model,
			EnumUtil.optMessagesType optMessages, boolean openDtabase) {

		if (openDtabase) {
			dbAdapter.begginTransaction();
		}

		ContentValues cValues = new ContentValues();
		cValues.put("ActionId", model.getActionId());
		cValues.put("ActionName", model.getActionName());
		// For a type other than GREETING or GOODBYE, no ActionType is put, so the row is stored
		// without one and neither the ActionType = 0 filter nor the ActionType = 1 filter matches
		// it.
		switch (optMessages) {
		case GREETING:
			cValues.put("ActionType", 0);
			break;
		case GOODBYE:
			cValues.put("ActionType", 1);
			break;
		}
		// A return of -1 from insert counts as failure; the outcome is also kept in the success
		// field.
		success = (dbAdapter.insert(TABLE_NAME, cValues) == -1 ? false : true);
		if (openDtabase) {
			dbAdapter.setTransacctionSuccesfull();
		}
		return success;
	}

	public ArrayList<GreetingModel> getAllActions(EnumUtil.optMessagesType optMessages) {
		ArrayList<GreetingModel> aModels = new ArrayList<GreetingModel>();
		switch (optMessages) {
		case GREETING:
			conditional = "ActionType = 0";
			break;
		case GOODBYE:
			conditional = "ActionType = 1";
			break;

		default:
			conditional = "";
			break;
		} 
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional,
				null, null);
		int _action_id = cursor.getColumnIndex("ActionId");
		int _action_name = cursor.getColumnIndex("ActionName");

		// The count check ends the loop at once when no row matches. Each pass builds a new model,
		// so the list entries are distinct objects even though the model field is reused.
		// ActionType is not read back into the model.
		for (cursor.moveToFirst(); 
				cursor.getCount() > 0 && !cursor.isAfterLast(); 
				cursor.moveToNext()) {
			model = new GreetingModel();
			model.setActionId(cursor.getInt(_action_id));
			model.setActionName(cursor.getString(_action_name));
			aModels.add(model);
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return aModels;
	} 
	public void clearAllData() {
		dbAdapter.deleteAll(TABLE_NAME); 
	}  

	public boolean clearAllActions(EnumUtil.optMessagesType optMessages) {
		// A full SQL statement with one placeholder goes to execSql instead of a where clause, and
		// the single bound argument fills the IN list.
		conditional = "delete from table_actions where ActionType IN(?)"; 
		String sMessage;
		switch (optMessages) {
		case GREETING:
			sMessage = "0";
			break;
		case GOODBYE:
			sMessage = "1";
			break;
		// Any type other than the two named ones falls back to "0" and so deletes greeting rows;
		// GOODBYE binds "1".
		default:
			sMessage = "0";
			break;
		} 
		String[] args = { String.valueOf(sMessage) };
		return dbAdapter.execSql(conditional,args) == -1 ? false : true;
	}

	public boolean isEmpty(EnumUtil.optMessagesType optMessages) {
		empty = false;
		switch (optMessages) {
		case GREETING:
			conditional = "ActionType = 0";
			break;
		case GOODBYE:
			conditional = "ActionType = 1";
			break;
		default:
			conditional = "";
			break;
		} 
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME,
				new String[] { ID_PK }, conditional, null, null);
		cursor.moveToFirst();
		// Only the key column is fetched, because the row count alone decides the result.
		empty = cursor.getCount() == 0;
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return empty;
	}
	  
	public static final String TABLE_NAME = "table_actions";
	public static final String ID_PK = "actions_pk";
	public static final String[] FIELDS = {
			 ID_PK,
			 "ActionId",
			 "ActionType",
			 "ActionName"
	};
}
