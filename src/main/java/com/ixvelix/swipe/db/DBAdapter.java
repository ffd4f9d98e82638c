package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.util.DebugUtils;

/**
 * Access to the app's single SQLite database. Every DAO creates its own DBAdapter, but all of them
 * share one helper and so one SQLiteDatabase, which is opened on first use and stays open across
 * threads. A transaction belongs to the thread that began it; begginTransaction and
 * setTransacctionSuccesfull are always used as a pair, and pairs may nest on one thread.
 */
public class DBAdapter {

	public static final String DATABASE_NAME = "swipe.db";
	/**
	 * Raising it drops and recreates every table on the next open.
	 */
	public static final int DATABASE_VERSION = 1;

	private static DatabaseHelper dbHelper;
	/**
	 * The Application the helper was opened for.
	 */
	private static Context helperContext;

	/**
	 * Opens the shared database on first use. When the host has started a new Application since
	 * (as a test host does for each test), the helper is reopened for it.
	 */
	private static synchronized SQLiteDatabase getDatabase() {
		Context context = Application.getInstance();
		if (dbHelper != null && helperContext != context) {
			dbHelper.close();
			dbHelper = null;
		}
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
			helperContext = context;
		}
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the shared database and deletes its file. The next DBAdapter call creates it again,
	 * empty.
	 */
	public static synchronized void deleteDatabase(Context context) {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		context.deleteDatabase(DATABASE_NAME);
	}

	public void begginTransaction() {
		getDatabase().beginTransaction();
	}

	/**
	 * Marks the transaction begun by begginTransaction on this thread as successful and ends it.
	 * Without an open transaction (for example after deleteDatabase) it does nothing.
	 */
	public void setTransacctionSuccesfull() {
		SQLiteDatabase db = getDatabase();
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * A null or empty where reads every row.
	 */
	public Cursor getData(String table, String[] columns, String where) {
		return getData(table, columns, where, null, null);
	}

	/**
	 * A null or empty where reads every row; a null orderBy leaves the order to SQLite.
	 */
	public Cursor getData(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
		return getDatabase().query(table, columns, where, whereArgs, null, null, orderBy);
	}

	/**
	 * Returns the new row id, or -1 on error.
	 */
	public long insert(String table, ContentValues values) {
		return getDatabase().insert(table, null, values);
	}

	/**
	 * Returns the number of rows changed, or -1 on error.
	 */
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		try {
			return getDatabase().update(table, values, where, whereArgs);
		} catch (SQLException e) {
			DebugUtils.logError(e);
			return -1;
		}
	}

	/**
	 * Returns the number of rows deleted, or -1 on error.
	 */
	public int delete(String table, String where, String[] whereArgs) {
		try {
			return getDatabase().delete(table, where, whereArgs);
		} catch (SQLException e) {
			DebugUtils.logError(e);
			return -1;
		}
	}

	public void deleteAll(String table) {
		getDatabase().delete(table, null, null);
	}

	/**
	 * Runs one statement with its arguments bound as strings. Returns the number of rows it
	 * changed, or -1 when the statement fails (for example a column the table lacks).
	 */
	public int execSql(String sql, String[] bindArgs) {
		SQLiteStatement statement = null;
		try {
			statement = getDatabase().compileStatement(sql);
			if (bindArgs != null) {
				statement.bindAllArgsAsStrings(bindArgs);
			}
			return statement.executeUpdateDelete();
		} catch (SQLException e) {
			DebugUtils.logError(e);
			return -1;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(UserDAO.QUERY_TABLE);
			db.execSQL(ContactDAO.QUERY_TABLE);
			db.execSQL(CountryDAO.QUERY_TABLE);
			db.execSQL(MessengerDAO.QUERY_TABLE);
			db.execSQL(ActionsDAO.QUERY_TABLE);
		}

		/**
		 * The tables only cache server and phone data, so an upgrade starts them over.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + UserDAO.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ContactDAO.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + CountryDAO.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + MessengerDAO.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ActionsDAO.TABLE_NAME);
			onCreate(db);
		}
	}
}
