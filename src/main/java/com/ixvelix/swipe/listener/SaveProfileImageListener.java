/*
 * Signals when a profile image save starts and when it ends, with an untyped result.
 */
package com.ixvelix.swipe.listener;

public interface SaveProfileImageListener {
	public void onStartSaving();
	public void onFinishSaving(Object object);
}
