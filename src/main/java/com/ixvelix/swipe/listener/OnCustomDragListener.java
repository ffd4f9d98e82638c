/*
 * Passes each raw MotionEvent of a drag to one handler.
 */
package com.ixvelix.swipe.listener;

import android.view.MotionEvent;

public interface OnCustomDragListener {
    public void onDrag( MotionEvent event );
}
