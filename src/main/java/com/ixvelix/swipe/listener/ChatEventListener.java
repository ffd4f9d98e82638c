/*
 * Callback for a main chat event, passed with its view and the main chat layout.
 */
package com.ixvelix.swipe.listener;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.util.EnumUtil;

public interface ChatEventListener {
    public void onChatOption(EnumUtil.optMainChatEvent type,View view,RelativeLayout rlMainChat);
}
