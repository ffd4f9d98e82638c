package com.ixvelix.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children on a circle around its centre, the first at the top and the rest
 * clockwise at equal angles. A single child is centred. Children marked GONE take no place.
 * The circle is as large as fits: its radius is half the shorter side minus half the largest
 * child, so every child stays inside the layout.
 */
public class CircleLayout extends ViewGroup {

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxChildWidth = 0;
		int maxChildHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// Wrapped content: room for three children across, the ring around the middle one.
		int wantedWidth = Math.max(maxChildWidth * 3, getSuggestedMinimumWidth()) + getPaddingLeft() + getPaddingRight();
		int wantedHeight = Math.max(maxChildHeight * 3, getSuggestedMinimumHeight()) + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		int centerX = getPaddingLeft() + width / 2;
		int centerY = getPaddingTop() + height / 2;

		int visibleCount = 0;
		int maxChildSize = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			visibleCount++;
			maxChildSize = Math.max(maxChildSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}

		float radius = visibleCount > 1 ? Math.max(0, (Math.min(width, height) - maxChildSize) / 2f) : 0;
		double angleStep = visibleCount > 0 ? 2 * Math.PI / visibleCount : 0;

		int position = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;

			// Angle 0 is the top of the circle.
			double angle = position * angleStep - Math.PI / 2;
			int childCenterX = centerX + (int) Math.round(radius * Math.cos(angle));
			int childCenterY = centerY + (int) Math.round(radius * Math.sin(angle));
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			child.layout(childCenterX - childWidth / 2, childCenterY - childHeight / 2,
					childCenterX - childWidth / 2 + childWidth, childCenterY - childHeight / 2 + childHeight);
			position++;
		}
	}
}
