/*
 * Keeps a local copy of contacts in table_contact, with ContactId, PhoneNumber, DisplayName and
 * SwipeNumber stored as text. Contacts go in one at a time or in a batch; insertAllContacts opens
 * a single transaction and passes openDtabase false to insertContact. A UserModel can also be
 * stored as a contact. Reads return a list of models, an XML-like string of swipe numbers, a
 * count, one contact found by swipe number, or an existence or emptiness check, each between
 * begginTransaction and setTransacctionSuccesfull. Because the filter lives in the shared
 * conditional field, what one method leaves there can shape the next query.
 */
package com.ixvelix.swipe.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixvelix.swipe.model.ContactModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;

import java.util.ArrayList;

/**
 * DAO for table_contact. getAllContacts and getXmlContacts set conditional only for ALL.
 * Otherwise they reuse whatever filter the previous call on this instance left, such as a
 * SwipeNumber match from getContactItem.
 */
public class ContactDAO {

    /**
     * TABLE_NAME and ID_PK are reached through the class name because they are declared below; as
     * compile-time constants they are already set.
     */
    public static final String QUERY_TABLE = "CREATE TABLE " + ContactDAO.TABLE_NAME
            + " (" + ContactDAO.ID_PK + " INTEGER PRIMARY KEY autoincrement, "
            + "ContactId TEXT, PhoneNumber TEXT, DisplayName TEXT,"
            + "SwipeNumber TEXT);";

    /**
     * success and empty hold the result of the last insert or emptiness check. model is
     * overwritten by every read and holds only the last row built.
     */
    private ContactModel model;
    private boolean success = true;
    private boolean empty;
    private String conditional = "";
    private DBAdapter dbAdapter;

    public ContactDAO() {
        dbAdapter = new DBAdapter();
    }

    /**
     * A contact that fails to insert is only logged and the loop goes on to the next one;
     * setTransacctionSuccesfull runs whatever happened.
     */
    public void insertAllContacts(ArrayList<ContactModel> aContacts) {
        dbAdapter.begginTransaction();
        for (ContactModel contact : aContacts) {
            if (!insertContact(contact, false)) {
                DebugUtils.logDebug("Hubo un error al insertar :: "
                        + contact.getContactId());
            }

        }
        dbAdapter.setTransacctionSuccesfull();
    }

    public boolean insertContact(ContactModel model, boolean openDtabase) {

        if (openDtabase) {
            dbAdapter.begginTransaction();
        }

        ContentValues cValues = new ContentValues();
        cValues.put("ContactId", model.getContactId());
        cValues.put("PhoneNumber", model.getPhoneNumber());
        cValues.put("DisplayName", model.getDisplayName());
        cValues.put("SwipeNumber", model.getSwipeNumber());
        // A return of -1 from insert counts as failure.
        success = (dbAdapter.insert(TABLE_NAME, cValues) != -1);
        if (openDtabase) {
            dbAdapter.setTransacctionSuccesfull();
        }
        return success;
    }

    /**
     * This overload always opens its own transaction. It stores the user's phone in both
     * PhoneNumber and SwipeNumber, so getContactItem and contactExist can each find it by that
     * number.
     */
    public boolean insertContact(UserModel model) {
        dbAdapter.begginTransaction();
        ContentValues cValues = new ContentValues();
        cValues.put("ContactId", model.getUserId());
        cValues.put("PhoneNumber", model.getPhone());
        cValues.put("DisplayName", model.getUserName());
        cValues.put("SwipeNumber", model.getPhone());
        success = (dbAdapter.insert(TABLE_NAME, cValues) != -1);
        dbAdapter.setTransacctionSuccesfull();
        return success;
    }

    public ArrayList<ContactModel> getAllContacts(EnumUtil.optSelectContacts option) {
        ArrayList<ContactModel> aModels = new ArrayList<ContactModel>();
        switch (option) {
            case ALL:
                // ALL clears the filter to null, while isEmpty uses an empty string instead.
                conditional = null;
                break;

            default:
                break;
        }

        dbAdapter.begginTransaction();
        Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional,
                null, null);
        int _contact_id = cursor.getColumnIndex("ContactId");
        int _phone_number_id = cursor.getColumnIndex("PhoneNumber");
        int _display_name = cursor.getColumnIndex("DisplayName");
        int _swipe_number = cursor.getColumnIndex("SwipeNumber");
        // The loop ends at once when no row matches. Each row makes a new ContactModel, so the
        // list holds distinct objects.
        for (cursor.moveToFirst(); cursor.getCount() > 0
                && !cursor.isAfterLast(); cursor.moveToNext()) {
            model = new ContactModel();
            model.setContactId((cursor.getString(_contact_id)));
            model.setPhoneNumber(cursor.getString(_phone_number_id));
            model.setDisplayName(cursor.getString(_display_name));
            model.setSwipeNumber(cursor.getString(_swipe_number));
            aModels.add(model);
        }
        cursor.close();
        dbAdapter.setTransacctionSuccesfull();
        return aModels;
    }

    /**
     * Returns the fragments joined with no root element or separator. For example, numbers 111 and
     * 222 give "<string>111</string><string>222</string>", and no rows give an empty string.
     */
    public String getXmlContacts(EnumUtil.optSelectContacts option) {
        String xmlPhone = "";
        switch (option) {
            case ALL:
                conditional = null;
                break;

            default:
                break;
        }

        dbAdapter.begginTransaction();
        Cursor cursor = dbAdapter.getData(TABLE_NAME,
                new String[]{"SwipeNumber"}, conditional, null, null);
        int _swipe_number = cursor.getColumnIndex("SwipeNumber");

        for (cursor.moveToFirst(); cursor.getCount() > 0
                && !cursor.isAfterLast(); cursor.moveToNext()) {

            // A null SwipeNumber is joined in as the text null.
            xmlPhone += "<string>" + cursor.getString(_swipe_number) + "</string>";
        }
        cursor.close();
        dbAdapter.setTransacctionSuccesfull();
        return xmlPhone;
    }

    /**
     * Counts every row.
     */
    public int getCountContacts() {
        conditional = null;
        dbAdapter.begginTransaction();
        Cursor cursor = dbAdapter.getData(TABLE_NAME,
                new String[]{"SwipeNumber"}, conditional, null, null);
        cursor.getColumnIndex("SwipeNumber");
        cursor.moveToFirst();

        // The result is the cursor's row count; no column value is read.
        int nContacts = cursor.getCount();
        cursor.close();
        dbAdapter.setTransacctionSuccesfull();
        return nContacts;
    }

    public void clearAllData() {
        dbAdapter.deleteAll(TABLE_NAME);
    }

    public boolean clearAllContacts(EnumUtil.optSelectUsers option) {
        // A full delete statement with one placeholder goes to execSql together with the args
        // array.
        conditional = "delete from table_contact where IsFriend IN(?)";
        String[] args = {""};
        // FRIEND binds "0" and CHAT binds "1"; any other option keeps the single empty-string
        // argument.
        switch (option) {
            case FRIEND:
                args = new String[]{"0"};
                break;

            case CHAT:
                args = new String[]{"1"};
                break;
        }

        // A return of -1 from execSql counts as failure.
        return dbAdapter.execSql(conditional, args) == -1 ? false : true;
    }

    public ContactModel getContactItem(String swipeNumber) {
        // model is reset to null so that a lookup with no match returns null instead of a model
        // left by an earlier call.
        model = null;
        // Single quotes are doubled so the value stays inside the SQL literal
        String safeNumber = swipeNumber == null ? null : swipeNumber.replace("'", "''");
        // LIKE with no wildcard acts as an equality test, which SQLite runs ignoring ASCII case,
        // while a % or _ inside the number still acts as a wildcard. For example, "555" gives
        // SwipeNumber like '555', and a null number becomes the literal 'null'.
        conditional = "SwipeNumber like '" + safeNumber + "'";
        dbAdapter.begginTransaction();
        // Uses the three-argument getData overload, unlike the list reads.
        Cursor cursor = dbAdapter.getData(TABLE_NAME, FIELDS, conditional);
        int _contact_id = cursor.getColumnIndex("ContactId");
        int _phone_number_id = cursor.getColumnIndex("PhoneNumber");
        int _display_name = cursor.getColumnIndex("DisplayName");
        // When several rows match, each pass overwrites model, so the last row returned wins.
        // SwipeNumber is not copied into the result.
        for (cursor.moveToFirst(); cursor.getCount() > 0
                && !cursor.isAfterLast(); cursor.moveToNext()) {
            model = new ContactModel();
            model.setContactId((cursor.getString(_contact_id)));
            model.setPhoneNumber(cursor.getString(_phone_number_id));
            model.setDisplayName(cursor.getString(_display_name));
        }
        cursor.close();
        dbAdapter.setTransacctionSuccesfull();

        return model;

    }

    public boolean contactExist(String phoneNumber) {
        // Single quotes are doubled so the value stays inside the SQL literal
        String safeNumber = phoneNumber == null ? null : phoneNumber.replace("'", "''");
        // Exact match on PhoneNumber, unlike the LIKE in getContactItem; a null number becomes the
        // literal 'null'.
        conditional = "PhoneNumber = '" + safeNumber + "'";
        dbAdapter.begginTransaction();
        // FIELDS[1] is ContactId; only the row count is used.
        Cursor cursor = dbAdapter.getData(TABLE_NAME,
                new String[]{ContactDAO.FIELDS[1]}, conditional);

        cursor.moveToFirst();
        boolean bContactExist = cursor.getCount() > 0;

        cursor.close();
        dbAdapter.setTransacctionSuccesfull();
        return bContactExist;
    }

    public boolean isEmpty() {
        empty = false;
        // The filter is an empty string here, not null as in the ALL branch.
        conditional = "";
        dbAdapter.begginTransaction();
        Cursor cursor = dbAdapter.getData(TABLE_NAME,
                new String[]{ContactDAO.FIELDS[0]}, conditional, null, null);
        cursor.moveToFirst();
        empty = cursor.getCount() == 0;

        cursor.close();
        dbAdapter.setTransacctionSuccesfull();
        return empty;
    }

    public static final String TABLE_NAME = "table_contact";
    public static final String ID_PK = "contact_pk";
    /**
     * The columns are listed in table order, starting with the key. contactExist and isEmpty pick
     * entries by index, so reordering this array changes what they fetch.
     */
    public static final String[] FIELDS = {ID_PK, "ContactId", "PhoneNumber",
            "DisplayName", "SwipeNumber"};

}
