package com.ixvelix.swipe.listener;

import android.widget.AbsListView;

/**
 * The scroll listener a GPlusListAdapter is built with. It keeps no state: nothing reads how fast
 * the list scrolls.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
