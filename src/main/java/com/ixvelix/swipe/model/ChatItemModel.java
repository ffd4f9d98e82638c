/*
 * One chat message's fields, made Parcelable so Android can pass it between components. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: a long, then three
 * strings, then three ints. If two reads of the same type are swapped, their values silently land
 * in the wrong fields. If the types are mismatched, every later read is shifted. CREATOR is what
 * Android calls to rebuild single instances and arrays.
 */
package com.ixvelix.swipe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatItemModel implements Parcelable {
	
	public static final String TAG = "ChatItemModel";
	
	private long pk;
	private String timeMessage;
	private String message;
	private String address;
	private int contactId;
	private int isItYou;
	private int typeMessage;
	
	public ChatItemModel() {
	}
	
	/**
	 * Reads are positional and carry no field names, so this order mirrors writeToParcel. Any new
	 * field must be added at the same position in both methods.
	 */
	public ChatItemModel(Parcel parcel) {		
		pk = parcel.readLong();
		timeMessage = parcel.readString();
		message = parcel.readString();
		address = parcel.readString();
		contactId = parcel.readInt();
		isItYou = parcel.readInt();
		typeMessage = parcel.readInt();
   }
	
	@Override
   public void writeToParcel(Parcel dest, int flags) {		
		dest.writeLong(pk);
		dest.writeString(timeMessage);
		dest.writeString(message);
		dest.writeString(address);
		dest.writeInt(contactId);
		dest.writeInt(isItYou);
		dest.writeInt(typeMessage);
   }
	
	/**
	 * Zero means the parcelled contents hold no file descriptors.
	 */
	@Override
   public int describeContents() {
		return 0;
   }

	
	/**
	 * Android locates this by the exact field name CREATOR; without it the class cannot be
	 * unparcelled.
	 */
	public static final Parcelable.Creator<ChatItemModel> CREATOR = new Parcelable.Creator<ChatItemModel>() {
		@Override
		public ChatItemModel createFromParcel(Parcel source) {
			return new ChatItemModel(source);
		}
		
		@Override
		public ChatItemModel[] newArray(int size) {
			return new ChatItemModel[size];
		}
	};
	
	
	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getTimeMessage() {
    	return timeMessage;
    }
	public void setTimeMessage(String timeMessage) {
    	this.timeMessage = timeMessage;
    }
	public int getIsItYou() {
    	return isItYou;
    }
	public void setIsItYou(int isItYou) {
    	this.isItYou = isItYou;
    }
	public int getTypeMessage() {
    	return typeMessage;
    }
	public void setTypeMessage(int typeMessage) {
    	this.typeMessage = typeMessage;
    }

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getPk() {
		return pk;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}
	
}
