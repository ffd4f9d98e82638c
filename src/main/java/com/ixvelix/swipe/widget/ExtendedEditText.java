package com.ixvelix.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixvelix.swipe.listener.EditTextImeBackListener;

/**
 * EditText that reports the back key pressed while the soft keyboard is up (the key the IME would
 * otherwise take to hide itself). It reports to its Context when that implements
 * EditTextImeBackListener; the keyboard still closes as usual.
 */
public class ExtendedEditText extends EditText {

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& getContext() instanceof EditTextImeBackListener) {
			((EditTextImeBackListener) getContext()).onImeBack();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
