package com.ixvelix.swipe.db;

import static org.junit.Assert.assertEquals;

import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.webclient.RequestsTest.PhoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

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
		PhoneBook.empty(); // no contacts: contact names fall back to the user names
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
