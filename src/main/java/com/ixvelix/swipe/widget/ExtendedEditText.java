package com.ixvelix.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText of the chat's message field, a plain EditText under the name its layouts use.
 */
public class ExtendedEditText extends EditText {

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
