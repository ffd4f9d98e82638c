/*
 * Single callback with an untyped result; the dialogs shown pass null or a contact option.
 */
package com.ixvelix.swipe.listener;

public interface DialogSelectListener {
    public void dialogConfirmation(Object object);
}
