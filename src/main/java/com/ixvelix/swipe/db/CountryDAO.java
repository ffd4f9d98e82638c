/*
 * Holds the country list in table_country with name, dial code and code; it is filled in bulk and
 * read back either whole or by code. insertAllCountries opens a transaction and runs insertCountry
 * for each entry. insertCountry never opens a transaction itself, so a direct call runs outside
 * any transaction this class begins. Reads set the shared conditional field and sit between
 * begginTransaction and setTransacctionSuccesfull.
 */
package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.util.DebugUtils;

import java.util.ArrayList;

public class CountryDAO {

	/**
	 * TABLE_NAME and ID_PK are read through the class name because they are declared below; being
	 * compile-time constants, they are already set.
	 */
	public static final String QUERY_TABLE = "CREATE TABLE " + CountryDAO.TABLE_NAME
			+ " (" + CountryDAO.ID_PK + " INTEGER PRIMARY KEY autoincrement, "
			+ "name TEXT, dial_code TEXT, code TEXT);";

	private CountryModel country;
	private boolean success = true;
	private boolean empty;
	private String conditional = "";
	private DBAdapter dbAdapter;
	public CountryDAO() {dbAdapter = new DBAdapter();}

	public void insertAllCountries(ArrayList<CountryModel> aCountry) {
		dbAdapter.begginTransaction();
		for (CountryModel country : aCountry) {
			// A failed insert is only logged and the loop moves on; setTransacctionSuccesfull is
			// called regardless.
			if (!insertCountry(country)) {
				DebugUtils.logDebug("Hubo un error al insertar :: " + country.getCode());
			}
		}
		dbAdapter.setTransacctionSuccesfull();
	}

	public boolean insertCountry(CountryModel model) {
			ContentValues cValues = new ContentValues();
			cValues.put("name", model.getName());
			cValues.put("dial_code", model.getDial_code());
			cValues.put("code", model.getCode());
			// A return of -1 from insert counts as failure; the outcome is also kept in success.
			success = (dbAdapter.insert(TABLE_NAME, cValues) != -1);
		return success;
	}
	
	public ArrayList<CountryModel> getAllCountries() {
		ArrayList<CountryModel> listCountries = new ArrayList<CountryModel>();
			conditional = "";
			dbAdapter.begginTransaction();
			Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS,
					conditional, null, null);
			int _name = cursor.getColumnIndex("name");
			int _dial_code = cursor.getColumnIndex("dial_code");
			int _code = cursor.getColumnIndex("code");

			// Each row gets a new CountryModel. The key is not read here, unlike in
			// getCountryByCode, so the listed models carry no pk from the table.
			for (cursor.moveToFirst(); cursor.getCount() > 0 && !cursor.isAfterLast(); cursor.moveToNext()) {
				country = new CountryModel();
				country.setName(cursor.getString(_name));
				country.setDial_code(cursor.getString(_dial_code));
				country.setCode(cursor.getString(_code));
				listCountries.add(country);
			}
			cursor.close();
			dbAdapter.setTransacctionSuccesfull();
		return listCountries;
	}
	public void clearAllData() {
		dbAdapter.deleteAll(TABLE_NAME); 
	}

	public boolean clearAllCountries() {
		// A full statement with no placeholders, so the argument array is null; clearAllData
		// empties the same table through deleteAll.
		conditional = "delete from table_country";
		String[] args = null;
		return dbAdapter.execSql(conditional,args) == -1 ? false : true;
	}
	
	/**
	 * An empty code is replaced with a fixed placeholder literal. A null code throws
	 * NullPointerException from isEmpty(). With no match, this returns null.
	 */
	public CountryModel getCountryByCode(String countryCode) {
		country = null;
		// Single quotes are doubled so the value stays inside the SQL literal
		conditional = "code = '" + (countryCode.isEmpty() ? "NONECHIP" : countryCode.replace("'", "''")) + "'";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional);
		// Reads the key by its stored column name, the same string as ID_PK.
		int _pk = cursor.getColumnIndex("ctounry_pk");
		int _name = cursor.getColumnIndex("name");
		int _dial_code = cursor.getColumnIndex("dial_code");
		int _code = cursor.getColumnIndex("code");
		
		// When several rows match, the last row returned overwrites the earlier ones, so the
		// result is that last row.
		for (cursor.moveToFirst(); cursor.getCount() > 0 && !cursor.isAfterLast(); cursor.moveToNext()) {
			country = new CountryModel();
			country.setPk(cursor.getInt(_pk));
			country.setName(cursor.getString(_name));
			country.setDial_code(cursor.getString(_dial_code));
			country.setCode(cursor.getString(_code));
		}
		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		
		return country;

	}
	public boolean isEmpty() {
		empty = false;
		conditional = "";
		dbAdapter.begginTransaction();
		Cursor cursor = dbAdapter.getData(TABLE_NAME,
				new String[] { CountryDAO.FIELDS[0] }, conditional, null, null);
		cursor.moveToFirst();
		empty = cursor.getCount() == 0;

		cursor.close();
		dbAdapter.setTransacctionSuccesfull();
		return empty;
	}
	  
	public static final String TABLE_NAME = "table_country";
	public static final String ID_PK = "ctounry_pk";
	public static final String[] FIELDS = {
			 ID_PK,
			 "name", 
			 "dial_code", 
			 "code"
	};
}
