/*
 * Supplies a drag shadow that shows the dragged view at three quarters of its size, held at its
 * centre. The size worked out for the metrics is kept and later turned back into a scale for
 * drawing.
 */
package com.ixvelix.swipe.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class CustomDragShadowBuilder extends View.DragShadowBuilder {
	private Point mScaleFactor;
	
	public CustomDragShadowBuilder(View view) {
		super(view);
	}

    @Override
    public void onProvideShadowMetrics (Point size, Point touch) {
        final double dScaleFactor = 0.75;

        // For example, a 200 by 101 view gives a 150 by 75 shadow, because the fraction is cut
        // off.
        int width = Double.valueOf(getView().getWidth() * dScaleFactor).intValue();
        int height = Double.valueOf(getView().getHeight() * dScaleFactor).intValue();

        size.set(width, height);
        
        // onDrawShadow reads this size, so the metrics call must run before drawing.
        mScaleFactor = size;
        
        touch.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
    	
        float scale_x = ((float) mScaleFactor.x / getView().getWidth());
        float scale_y = ((float) mScaleFactor.y / getView().getHeight());
        
        canvas.scale(scale_x, scale_y);
        getView().draw(canvas);
    }
}
