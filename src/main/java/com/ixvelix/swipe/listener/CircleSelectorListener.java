/*
 * Callbacks for dragging, touching or touch-selecting an EnumUtil.optChatType option, the last
 * with an extra object.
 */
package com.ixvelix.swipe.listener;

import com.ixvelix.swipe.util.EnumUtil;

public interface CircleSelectorListener {
	public void onDragOption(EnumUtil.optChatType option);

	public void onTouchOption(EnumUtil.optChatType option);

	public void setTouchSelector(EnumUtil.optChatType option, Object object);
}
