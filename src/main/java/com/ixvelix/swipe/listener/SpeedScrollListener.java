package com.ixvelix.swipe.listener;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Scroll listener that measures how fast a list scrolls, in rows per second, from how often the
 * first visible row changes. The speed drops to 0 when the list comes to rest.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {

	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (previousFirstVisibleItem != firstVisibleItem) {
			long currentTime = SystemClock.uptimeMillis();
			long timeToScrollOneElement = currentTime - previousEventTime;
			// One row per interval, over the rows passed: e.g. 2 rows in 100 ms give 20 rows/s.
			if (timeToScrollOneElement > 0) {
				speed = Math.abs(firstVisibleItem - previousFirstVisibleItem) * 1000.0 / timeToScrollOneElement;
			}

			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = currentTime;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE)
			speed = 0;
	}

	/**
	 * Rows per second.
	 */
	public double getSpeed() {
		return speed;
	}
}
