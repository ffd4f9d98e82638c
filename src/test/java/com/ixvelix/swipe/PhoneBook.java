package com.ixvelix.swipe;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/**
 * The device's phone book: contact i has numbers[i]; the e-mail contacts come after them, contact
 * numbers.length + j having emails[j]. Contact i is named "Contact i".
 */
public class PhoneBook extends DeviceProvider {
    public static String[] numbers = {};
    public static String[] emails = {};

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.equals(Email.CONTENT_URI))
            return data(projection, numbers.length, emails);
        if (uri.equals(Phone.CONTENT_URI) && args == null)
            return data(projection, 0, numbers);
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
            phones.addRow(new Object[]{numbers[Integer.parseInt(args[0])]});
            return phones;
        }
        if (!uri.equals(Contacts.CONTENT_URI))
            return new MatrixCursor(projection);
        MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
        for (int i = 0; i < numbers.length; i++)
            contacts.addRow(new Object[]{String.valueOf(i), "Contact " + i, "1"});
        return contacts;
    }
    /** Data rows of all phones or all e-mails: the number or address in data1, other columns null. */
    private static Cursor data(String[] projection, int firstId, String[] values) {
        MatrixCursor rows = new MatrixCursor(projection);
        for (int i = 0; i < values.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++)
                row[c] = projection[c].equals(Contacts.DISPLAY_NAME) ? "Contact " + (firstId + i)
                        : projection[c].equals(Phone.CONTACT_ID) ? firstId + i
                        : projection[c].equals(Phone.NUMBER) ? values[i] : null;
            rows.addRow(row);
        }
        return rows;
    }

    /** Installs the phone book, emptied, as the device's contacts provider. */
    public static void empty() {
        numbers = new String[0];
        emails = new String[0];
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }
}
