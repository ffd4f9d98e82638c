package com.ixvelix.swipe.adapter.google;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvelix.swipe.listener.SpeedScrollListener;

import java.util.List;

/**
 * List adapter over the given items whose rows are built by subclasses in getRowView. The context
 * and scroll listener are taken for the subclasses' constructors; the rows show without
 * animation.
 */
public abstract class GPlusListAdapter extends BaseAdapter {

	private List<?> items;

	public GPlusListAdapter(Context context, SpeedScrollListener scrollListener, List<?> items) {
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
		return getRowView(position, convertView, parent);
	}
}
