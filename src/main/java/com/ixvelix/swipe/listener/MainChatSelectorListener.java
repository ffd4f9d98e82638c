/*
 * Callbacks for a main chat event being dropped or touch-selected, plus a plain touch notice.
 */
package com.ixvelix.swipe.listener;

import com.ixvelix.swipe.util.EnumUtil;

public interface MainChatSelectorListener {
	public void onDragDrop(EnumUtil.optMainChatEvent event);
	public void setTouchSelector(EnumUtil.optMainChatEvent event);
	public void onTouchSelected();
}
