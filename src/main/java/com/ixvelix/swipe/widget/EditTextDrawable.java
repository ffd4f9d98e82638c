package com.ixvelix.swipe.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixvelix.swipe.listener.DrawableEditTextClickListener;
import com.ixvelix.swipe.listener.DrawableEditTextClickListener.DrawablePosition;

/**
 * EditText that reports a tap on one of its compound drawables, with the side it sits on. A tap
 * counts when the finger lifts inside the strip the drawable occupies, between the edge and the
 * text; such a tap is consumed and does not move the cursor.
 */
public class EditTextDrawable extends EditText {
	private DrawableEditTextClickListener mListener;

	public EditTextDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableEditTextClickListener(DrawableEditTextClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			DrawablePosition position = getTouchedDrawable(event.getX(), event.getY());
			if (position != null) {
				mListener.onClick(position);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The side whose drawable lies under the point, or null. Order of the compound drawables:
	 * left, top, right, bottom.
	 */
	private DrawablePosition getTouchedDrawable(float x, float y) {
		Drawable[] drawables = getCompoundDrawables();

		if (drawables[2] != null && x >= getWidth() - getTotalPaddingRight())
			return DrawablePosition.RIGHT;
		if (drawables[0] != null && x <= getTotalPaddingLeft())
			return DrawablePosition.LEFT;
		if (drawables[1] != null && y <= getTotalPaddingTop())
			return DrawablePosition.TOP;
		if (drawables[3] != null && y >= getHeight() - getTotalPaddingBottom())
			return DrawablePosition.BOTTOM;

		return null;
	}
}
