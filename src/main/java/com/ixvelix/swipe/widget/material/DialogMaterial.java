/*
 * Builds the dialog's whole view in the constructor: a white rounded panel that holds the title,
 * the message and a button bar aligned to the end. Buttons are added afterwards, and each add call
 * creates a new ButtonFlat, so calling one twice gives two buttons. The accept listener is only
 * read when accept is tapped, so it may be set before or after addAcceptButton.
 */
package com.ixvelix.swipe.widget.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message and up to two flat buttons (each added once), all built in
 * code. Cancel only closes the dialog; accept calls the accept listener, then closes it.
 */
public class DialogMaterial extends Dialog {
	private static final int ACCENT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

	private final LinearLayout buttonBar;
	/**
	 * Null means accept only closes the dialog.
	 */
	private View.OnClickListener onAcceptListener;

	public DialogMaterial(Context context, String title, String message) {
		super(context);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// 24dp in pixels: at density 2 this is 48, and the panel's bottom padding becomes 48 / 3 =
		// 16.
		int padding = (int) (24 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding / 3);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(2 * density);
		content.setBackground(background);

		TextView txtTitle = new TextView(context);
		txtTitle.setText(title);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		content.addView(txtTitle);

		TextView txtMessage = new TextView(context);
		txtMessage.setText(message);
		txtMessage.setTextColor(Color.DKGRAY);
		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMessage.setPadding(0, padding / 2, 0, padding / 2);
		content.addView(txtMessage);

		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.END);
		content.addView(buttonBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(content);
		// Replaces the window's default background with a GradientDrawable that has no colour set,
		// so only the content's white rounded rectangle is painted.
		getWindow().setBackgroundDrawable(new GradientDrawable());
	}

	public void addCancelButton(String text) {
		ButtonFlat btnCancel = newButton();
		// Cancel stays left of accept.
		buttonBar.addView(btnCancel, 0);
		btnCancel.setText(text);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void addAcceptButton(String text) {
		ButtonFlat btnAccept = newButton();
		// Appended last, so accept ends up to the right of cancel in whichever order the two are
		// added.
		buttonBar.addView(btnAccept);
		btnAccept.setText(text);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the accept button as its view and runs before the dialog
				// closes.
				if (onAcceptListener != null)
					onAcceptListener.onClick(v);
				dismiss();
			}
		});
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptListener) {
		this.onAcceptListener = onAcceptListener;
	}

	private ButtonFlat newButton() {
		ButtonFlat button = new ButtonFlat(getContext());
		button.setTextColor(ACCENT_COLOR);
		return button;
	}
}
