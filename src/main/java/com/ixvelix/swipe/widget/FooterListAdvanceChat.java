package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.ixvelix.swipe.util.AndroidUtil;

/**
 * Footer of the chat list: an empty strip, so the last message does not sit on the list's bottom
 * edge.
 */
public class FooterListAdvanceChat extends View {

	public FooterListAdvanceChat(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(16)));
	}
}
