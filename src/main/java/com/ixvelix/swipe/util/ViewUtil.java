package com.ixvelix.swipe.util;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows dragged views again once a gesture ends. A null view (a drag with no local state) is
 * ignored.
 */
public class ViewUtil {

	public static void setViewVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dragged view reappears with AnimUtil's fade-in after a drop on target.
	 */
	public static void setFadeInAnimation(View dragged, RelativeLayout target) {
		if (dragged == null) {
			return;
		}
		dragged.setVisibility(View.VISIBLE);
		dragged.startAnimation(AnimUtil.getFadeInAnimation(target != null ? target.getContext() : dragged.getContext()));
	}
}
