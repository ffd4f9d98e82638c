/*
 * Reports which side's drawable was clicked, as one of four positions.
 */
package com.ixvelix.swipe.listener;

public interface DrawableEditTextClickListener {
	enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT};
	public void onClick(DrawablePosition target);
}
