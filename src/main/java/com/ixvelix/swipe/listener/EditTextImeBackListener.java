/*
 * Single no-argument callback, onImeBack, for an input-method back event.
 */
package com.ixvelix.swipe.listener;

public interface EditTextImeBackListener {
    public void onImeBack();
}
