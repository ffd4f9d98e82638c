package com.ixvelix.swipe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.ixvelix.swipe.listener.OnCustomDragListener;

/**
 * Map fragment whose view hands every touch event on the map to an OnCustomDragListener once
 * the map has handled it, so the screen can tell when a drag of the map ends. The listener may be set
 * before or after the view exists.
 */
public class MySupportMapFragment extends SupportMapFragment {

	private OnCustomDragListener mDragListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);

		TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
		wrapper.addView(mapView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return wrapper;
	}

	public void setOnDragListener(OnCustomDragListener listener) {
		mDragListener = listener;
	}

	/**
	 * Passes each touch event to the map view inside it, then to the listener.
	 */
	private class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean handled = super.dispatchTouchEvent(event);
			if (mDragListener == null)
				return handled;

			mDragListener.onDrag(event);
			// Claims the gesture even when the map leaves it, so the listener also gets the
			// events that follow ACTION_DOWN, up to ACTION_UP.
			return true;
		}
	}
}
