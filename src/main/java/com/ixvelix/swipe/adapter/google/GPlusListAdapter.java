package com.ixvelix.swipe.adapter.google;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.ixvelix.swipe.listener.SpeedScrollListener;

import java.util.List;

/**
 * List adapter whose rows, the first time each shows, slide up and fade in. The faster the list
 * scrolls (read from the SpeedScrollListener, which must also be set as the list's scroll
 * listener), the shorter the animation; above a speed limit rows show without it. Subclasses only
 * build the row in getRowView.
 */
public abstract class GPlusListAdapter extends BaseAdapter {

	/** Rows per second above which rows are shown without animation. */
	private static final double MAX_ANIMATED_SPEED = 20;
	private static final long MAX_DURATION = 400;

	protected Context context;
	private SpeedScrollListener scrollListener;
	private List<?> items;
	/** Highest position already animated; rows up to it appear without animation. */
	private int lastAnimatedPosition = -1;

	public GPlusListAdapter(Context context, SpeedScrollListener scrollListener, List<?> items) {
		this.context = context;
		this.scrollListener = scrollListener;
		this.items = items;
	}

	public abstract View getRowView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = getRowView(position, convertView, parent);

		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			double speed = scrollListener == null ? 0 : scrollListener.getSpeed();
			if (row != null && speed < MAX_ANIMATED_SPEED) {
				row.startAnimation(buildAnimation(speed, parent));
			}
		}

		return row;
	}

	private AnimationSet buildAnimation(double speed, ViewGroup parent) {
		// e.g. at rest 400 ms, at 10 rows/s 200 ms.
		long duration = (long) (MAX_DURATION * (1 - speed / MAX_ANIMATED_SPEED));
		float fromY = parent == null ? 0 : parent.getHeight() / 4f;

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, fromY, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		return set;
	}
}
