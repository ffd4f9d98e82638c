package com.ixvelix.swipe.model;

/**
 * Device contact offered in the invite list. url is the contact's photo URI and isSelected is 1
 * while the contact is ticked.
 */
public class FriendInfoModel {

	private String contactId;
	private String displayName;
	private String email;
	private String phoneNumber;
	private String url;
	private int isSelected;

	public FriendInfoModel() {
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
}
