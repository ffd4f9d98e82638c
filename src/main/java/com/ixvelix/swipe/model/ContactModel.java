/*
 * Plain data holder for one contact, with a getter and a setter for each of its four string
 * fields. The setters store the values exactly as given, with no checks or conversion.
 */
package com.ixvelix.swipe.model;

/**
 * Phone-book contact row of table_contact. swipeNumber is the number in the form sent to the
 * server.
 */
public class ContactModel {

	private String contactId;
	private String phoneNumber;
	private String displayName;
	private String swipeNumber;

	/**
	 * Leaves all four fields null, so any getter whose setter has not been called returns null.
	 */
	public ContactModel() {
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSwipeNumber() {
		return swipeNumber;
	}

	public void setSwipeNumber(String swipeNumber) {
		this.swipeNumber = swipeNumber;
	}
}
