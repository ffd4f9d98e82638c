package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Footer of the browse list: an empty strip built in code that lets the last contact scroll
 * clear of the invite button drawn over the bottom of the list.
 */
public class FooterListBrowseContact extends RelativeLayout {
	private static final int FOOTER_HEIGHT_DP = 80;

	private Context context;
	private View spaceView;

	public FooterListBrowseContact(Context context) {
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
