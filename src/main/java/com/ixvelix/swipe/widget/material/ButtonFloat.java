package com.ixvelix.swipe.widget.material;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round floating button: an icon centred on a coloured circle. setBackgroundColor colours the
 * circle instead of replacing it with a square.
 */
public class ButtonFloat extends ImageButton {
	private static final int DEFAULT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

	private final GradientDrawable circle = new GradientDrawable();

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(DEFAULT_COLOR);
		setBackground(circle);
		setScaleType(ScaleType.CENTER);
	}

	public void setDrawableIcon(Drawable icon) {
		setImageDrawable(icon);
	}

	@Override
	public void setBackgroundColor(int color) {
		circle.setColor(color);
		invalidate();
	}
}
