package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.ixvelix.swipe.util.AndroidUtil;

/**
 * Footer of the browse list: an empty strip that lets the last contact scroll clear of the invite
 * button drawn over the bottom of the list.
 */
public class FooterListBrowseContact extends View {

	public FooterListBrowseContact(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(80)));
	}
}
