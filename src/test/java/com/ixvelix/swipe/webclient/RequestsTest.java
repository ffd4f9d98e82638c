package com.ixvelix.swipe.webclient;

import static com.ixvelix.swipe.ServerTestSupport.device;
import static com.ixvelix.swipe.ServerTestSupport.signUp;
import static com.ixvelix.swipe.ServerTestSupport.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.ixvelix.swipe.DeviceProvider;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.ServerTestSupport.Reply;
import com.ixvelix.swipe.db.CountryDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.NotificationModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.webclient.request.RequestDeletePhone;
import com.ixvelix.swipe.webclient.request.RequestGetCountries;
import com.ixvelix.swipe.webclient.request.RequestPushMessage;
import com.ixvelix.swipe.webclient.request.RequestResendCode;
import com.ixvelix.swipe.webclient.request.RequestSwipeUsers;
import com.ixvelix.swipe.webclient.request.RequestUpdateProfile;
import com.ixvelix.swipe.webclient.request.RequestUserById;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.SwipeServer;

/** The request classes against the web-service stand-in, sent and handled as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * The device's phone book: contact i has numbers[i]; the e-mail contacts come after them, contact
     * numbers.length + j having emails[j]. Contact i is named "Contact i".
     */
    public static class PhoneBook extends DeviceProvider {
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

    private SwipeServer server;

    @Before
    public void startServer() {
        server = ServerTestSupport.server();
    }

    @Test
    public void signUpCodeVerifiesWrongCodeDoesNotAndResendIssuesNewCode() {
        device("US", "2015550111", "dev-111");
        String code = signUp("Ana");
        assertEquals(server.lastCode("+12015550111"), code);

        SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", code.equals("1234") ? 4321 : 1234);
        assertEquals("0", verify());

        Reply resend = new Reply();
        String newCode = (String) resend.post(new RequestResendCode(resend, "2015550111")).result;
        assertNotEquals(code, newCode);
        assertEquals(server.lastCode("+12015550111"), newCode);

        SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", Integer.parseInt(newCode));
        int id = Integer.parseInt(verify());
        SwipeServer.User stored = ServerTestSupport.user("+12015550111");
        assertEquals(Arrays.asList(id, true, "Ana"), Arrays.asList(stored.id, stored.verified, stored.userName));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contactsCallReturnsOnlyRegisteredUsersAndUserDaoStoresThem() {
        int first = ServerTestSupport.logIn("2015550121", "dev-121");
        int second = ServerTestSupport.logIn("2015550122", "dev-122");
        device("US", "2015550123", "dev-123");
        signUp("Never verified");
        ServerTestSupport.logIn("2015550120", "dev-120");
        PhoneBook.numbers = new String[]{"+1 201-555-0121", "+1 (201) 555-0122", "+1 201 555 0123", "+1 201 555 0124"};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        Reply contacts = new Reply();
        contacts.post(new RequestSwipeUsers(contacts));
        UserDAO userDao = new UserDAO();
        userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
        userDao.insertAllUsers((ArrayList<UserModel>) contacts.result);

        Set<Integer> stored = new HashSet<Integer>();
        for (UserModel user : new UserDAO().getAllUsers(EnumUtil.optSelectUsers.FRIEND))
            stored.add(user.getUserId());
        assertEquals(new HashSet<Integer>(Arrays.asList(first, second)), stored);
    }

    @Test
    public void pushIsKeptForRecipientAndProfileUpdateIsReadBack() {
        int friend = ServerTestSupport.logIn("2015550131", "dev-131");
        int me = ServerTestSupport.logIn("2015550130", "dev-130");

        NotificationModel text = new NotificationModel();
        text.setMessage("Hi <3 & bye");
        text.setTypeMessage(EnumUtil.optChatType.TEXT.ordinal());
        Reply push = new Reply();
        assertEquals("1", push.post(new RequestPushMessage(String.valueOf(friend), text, push)).result);
        List<SwipeServer.Push> kept = server.pushesFor(friend);
        SwipeServer.Push last = kept.get(kept.size() - 1);
        assertEquals(Arrays.asList(me, 6, "Hi <3 & bye", "dev-131"),
                Arrays.asList(last.senderId, last.msgType, last.msg, last.recipientToken));

        UserModel profile = new UserModel();
        profile.setUserId(me);
        profile.setUserName("Ana & Bo");
        profile.setEmail("ana@example.com");
        profile.setBio("Coffee first");
        profile.setBirthday("1990-05-04T00:00:00");
        Reply update = new Reply();
        assertEquals("1", update.post(new RequestUpdateProfile(update, profile)).result);

        Reply byId = new Reply();
        UserModel read = (UserModel) byId.post(new RequestUserById(me, byId)).result;
        assertEquals(Arrays.asList("Ana & Bo", "ana@example.com", "Coffee first", "1990-05-04T00:00:00", "+12015550130"),
                Arrays.asList(read.getUserName(), read.getEmail(), read.getBio(), read.getBirthday(), read.getPhone()));
    }

    @Test
    public void deletedUserGetsRestartUser() {
        int me = ServerTestSupport.logIn("2015550140", "dev-140");
        Reply delete = new Reply();
        assertEquals("1", delete.post(new RequestDeletePhone(delete, "201 555 0140")).result);

        Reply byId = new Reply();
        assertEquals("RestartUser", byId.post(new RequestUserById(me, byId)).error);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void countriesAssetFillsCountryDao() {
        Reply countries = new Reply();
        List<Object> read = (List<Object>) countries.readAsset(new RequestGetCountries(countries), "countries").result;
        assertTrue(read.size() > 240);
        assertEquals(read.size(), new CountryDAO().getAllCountries().size());
        assertEquals("+52", new CountryDAO().getCountryByCode("MX").getDial_code());
    }
}
