package com.ixvelix.swipe.widget.material;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Raised rectangular button showing its android:text in white on a coloured, slightly rounded
 * rectangle (unless the layout gives android:background). A disabled button is drawn faded.
 */
public class ButtonRectangle extends Button {
	private static final int DEFAULT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ButtonFlat.ANDROID_NS, "background") == null) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			shape.setCornerRadius(2 * getResources().getDisplayMetrics().density);
			shape.setColor(DEFAULT_COLOR);
			setBackground(shape);
			if (attrs == null || attrs.getAttributeValue(ButtonFlat.ANDROID_NS, "textColor") == null) {
				setTextColor(Color.WHITE);
			}
		}
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.5f);
	}
}
