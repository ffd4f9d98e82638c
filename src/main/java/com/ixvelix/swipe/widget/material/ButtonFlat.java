/*
 * Gives a flat button its defaults in the constructor, and applies each one only when the layout
 * leaves out the matching android attribute.
 */
package com.ixvelix.swipe.widget.material;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * Flat button: its text (android:text) on a transparent background, unless the layout gives
 * android:background.
 */
public class ButtonFlat extends Button {
	/**
	 * Also used by ButtonRectangle to look up android attributes in a layout.
	 */
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public ButtonFlat(Context context) {
		this(context, null);
	}

	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		setGravity(Gravity.CENTER);
		// A button built in code passes null attrs, so it always gets a transparent background and
		// 14sp text.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
	}
}
