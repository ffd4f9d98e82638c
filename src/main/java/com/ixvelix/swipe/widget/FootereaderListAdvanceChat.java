package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Footer of the chat list: an empty strip built in code, so the last message does not sit on the
 * list's bottom edge.
 */
public class FootereaderListAdvanceChat extends RelativeLayout {
	private static final int FOOTER_HEIGHT_DP = 16;

	private Context context;
	private View spaceView;

	public FootereaderListAdvanceChat(Context context) {
		super(context);
		this.context = context;

		init();
	}

	public void init() {
		getSpaceView();
	}

	public View getSpaceView() {
		if (spaceView == null) {
			int height = (int) (FOOTER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
			spaceView = new View(context);
			addView(spaceView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		}

		return spaceView;
	}
}
