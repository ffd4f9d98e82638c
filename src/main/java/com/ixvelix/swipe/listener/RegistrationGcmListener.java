/*
 * Hands back a registration id string through a single callback.
 */
package com.ixvelix.swipe.listener;

public interface RegistrationGcmListener {
    public void getResitrationId(String registrationId);
}
