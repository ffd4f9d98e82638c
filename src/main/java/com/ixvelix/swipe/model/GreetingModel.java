/*
 * An action's name and numeric id, parcelled as a string followed by an int. GetActionsJsonParser
 * fills one of these for each element of a response's Table array.
 */
package com.ixvelix.swipe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GreetingModel implements Parcelable {
	
	public static final String TAG = "GreetingModel";
		
	private String actionName;
	private int actionId;

	public GreetingModel() {
	}
	
	/**
	 * Must read in the same order writeToParcel writes: the string first, then the int.
	 */
	public GreetingModel(Parcel parcel) {
		actionName = parcel.readString();
		actionId = parcel.readInt();
   }
	
	@Override
   public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(actionName);
		dest.writeInt(actionId);		
   }
	
	@Override
   public int describeContents() {
		return 0;
   }

	
	/**
	 * Android finds this field by its exact name CREATOR when rebuilding GreetingModel objects or
	 * arrays.
	 */
	public static final Parcelable.Creator<GreetingModel> CREATOR = new Parcelable.Creator<GreetingModel>() {
		@Override
		public GreetingModel createFromParcel(Parcel source) {
			return new GreetingModel(source);
		}
		
		@Override
		public GreetingModel[] newArray(int size) {
			return new GreetingModel[size];
		}
	};

    
	public String getActionName() {
    	return actionName;
    }

	public void setActionName(String actionName) {
    	this.actionName = actionName;
    }

	public int getActionId() {
    	return actionId;
    }

	public void setActionId(int actionId) {
    	this.actionId = actionId;
    }
	
}
