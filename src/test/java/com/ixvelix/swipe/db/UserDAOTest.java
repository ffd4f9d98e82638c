package com.ixvelix.swipe.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

	/** The device's phone book, empty: contact names fall back to the user names. */
	public static class EmptyContacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static UserModel user(int id, String name, int isFriend, int pending, String dateLastChat) {
		UserModel user = new UserModel();
		user.setUserId(id);
		user.setUserName(name);
		user.setPhone("+1555000" + id);
		user.setIsFriend(isFriend);
		user.setHasPendinChat(pending);
		user.setDateLastChat(dateLastChat);
		return user;
	}

	@Test
	public void chatListShowsPendingFirstThenLatestChat() {
		Robolectric.setupContentProvider(EmptyContacts.class, ContactsContract.AUTHORITY);
		UserDAO userDao = new UserDAO();
		userDao.insertAllUsers(new ArrayList<UserModel>(Arrays.asList(
				user(1001, "Old", 1, 0, "2024-01-05T09:00:00"),
				user(1002, "Unread", 1, 2, "2023-06-01T08:00:00"),
				user(1003, "Recent", 1, 0, "2024-03-10T18:30:00"),
				user(1004, "FriendOnly", 0, 5, "2024-04-01T00:00:00"))));

		ArrayList<String> names = new ArrayList<String>();
		for (UserModel chat : new UserDAO().getAllUsers(EnumUtil.optSelectUsers.CHAT)) {
			names.add(chat.getContactName());
		}
		assertEquals(Arrays.asList("Unread", "Recent", "Old"), names);
	}
}
