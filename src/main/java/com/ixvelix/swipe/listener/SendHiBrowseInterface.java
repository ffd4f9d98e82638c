/*
 * Single callback that receives the UserModel to send a hi to.
 */
package com.ixvelix.swipe.listener;

import com.ixvelix.swipe.model.UserModel;

public interface SendHiBrowseInterface {

	public void sendHiToUser(UserModel user);

}
