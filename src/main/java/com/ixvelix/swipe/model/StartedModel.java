/*
 * Plain mutable holder for one URI path string; not parcelable.
 */
package com.ixvelix.swipe.model;

public class StartedModel {
	
	private String uriPath;

	
	public String getUriPath() {
    	return uriPath;
    }

	public void setUriPath(String uriPath) {
    	this.uriPath = uriPath;
    }
	
}
