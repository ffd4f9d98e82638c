package com.ixvelix.swipe.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Parcelable user row: a Swipe user, a phone or email contact, or the robot (typeUser is the
 * EnumUtil.optBrowseContacts ordinal). Fields cross a Parcel in a fixed order, so the Parcel
 * constructor and writeToParcel must always change together.
 */
public class UserModel implements Parcelable {

	public static final String TAG = "UserModel";

	/**
	 * Orders by contact name, ignoring case. Users without a contact name go last.
	 */
	public static Comparator<UserModel> SORTCONTACTNAME = new Comparator<UserModel>() {
		@Override
		public int compare(UserModel lhs, UserModel rhs) {
			String lName = lhs.getContactName();
			String rName = rhs.getContactName();
			if (lName == null) {
				return rName == null ? 0 : 1;
			}
			if (rName == null) {
				return -1;
			}
			return lName.compareToIgnoreCase(rName);
		}
	};

	private int rownum;
	private int userId;
	private String userName;
	private String contactName;
	private String email;
	private String birthday;
	private String phone;
	private String bio;
	private String profilePicURL;
	private String profilePic;
	private int isFriend;
	private String lastLogin;
	private int hasPendinChat;
	private String dateLastChat;
	private int typeLastMessage;
	private int typeUser;

	public UserModel() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: two ints, ten strings, four
	 * ints. Reordering, adding or dropping a field on one side only shifts every later value.
	 */
	public UserModel(Parcel parcel) {
		rownum = parcel.readInt();
		userId = parcel.readInt();
		userName = parcel.readString();
		contactName = parcel.readString();
		email = parcel.readString();
		birthday = parcel.readString();
		phone = parcel.readString();
		bio = parcel.readString();
		profilePicURL = parcel.readString();
		profilePic = parcel.readString();
		lastLogin = parcel.readString();
		dateLastChat = parcel.readString();
		isFriend = parcel.readInt();
		hasPendinChat = parcel.readInt();
		typeLastMessage = parcel.readInt();
		typeUser = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rownum);
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeString(contactName);
		dest.writeString(email);
		dest.writeString(birthday);
		dest.writeString(phone);
		dest.writeString(bio);
		dest.writeString(profilePicURL);
		dest.writeString(profilePic);
		dest.writeString(lastLogin);
		dest.writeString(dateLastChat);
		dest.writeInt(isFriend);
		dest.writeInt(hasPendinChat);
		dest.writeInt(typeLastMessage);
		dest.writeInt(typeUser);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
		@Override
		public UserModel createFromParcel(Parcel source) {
			return new UserModel(source);
		}

		@Override
		public UserModel[] newArray(int size) {
			return new UserModel[size];
		}
	};

	/**
	 * Filled from user_pk when the user comes from table_user.
	 */
	public int getRownum() {
		return rownum;
	}

	public void setRownum(int rownum) {
		this.rownum = rownum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getProfilePicURL() {
		return profilePicURL;
	}

	public void setProfilePicURL(String profilePicURL) {
		this.profilePicURL = profilePicURL;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	/**
	 * 0 = friend list, 1 = chat list, 2 = friend request.
	 */
	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	/**
	 * Count of unread messages from this user.
	 */
	public int getHasPendinChat() {
		return hasPendinChat;
	}

	public void setHasPendinChat(int hasPendinChat) {
		this.hasPendinChat = hasPendinChat;
	}

	public String getDateLastChat() {
		return dateLastChat;
	}

	public void setDateLastChat(String dateLastChat) {
		this.dateLastChat = dateLastChat;
	}

	public int getTypeLastMessage() {
		return typeLastMessage;
	}

	public void setTypeLastMessage(int typeLastMessage) {
		this.typeLastMessage = typeLastMessage;
	}

	public int getTypeUser() {
		return typeUser;
	}

	public void setTypeUser(int typeUser) {
		this.typeUser = typeUser;
	}
}
