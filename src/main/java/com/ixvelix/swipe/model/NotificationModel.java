/*
 * A notification's type code and text, parcelled as an int then a string. NotificationJsonParser
 * fills it from the typeMessage and message JSON fields.
 */
package com.ixvelix.swipe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationModel implements Parcelable {
	
	public static String TAG = "NotificationModel";
		
	private int typeMessage;
	private String message;

	public NotificationModel() {
	}
	
	/**
	 * Mirrors writeToParcel: int first, then string. Reading in any other order assigns the values
	 * to the wrong fields.
	 */
	public NotificationModel(Parcel parcel) {
		typeMessage = parcel.readInt();
		message = parcel.readString();
   }
	
	@Override
   public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeMessage);
		dest.writeString(message);
   }
	
	@Override
   public int describeContents() {
		return 0;
   }
	
	
	
	/**
	 * Android looks this field up by name when recreating instances from a Parcel.
	 */
	public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
		@Override
		public NotificationModel createFromParcel(Parcel source) {
			return new NotificationModel(source);
		}
		
		@Override
		public NotificationModel[] newArray(int size) {
			return new NotificationModel[size];
		}
	};
	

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
	
}
