package com.ixvelix.swipe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.EnumUtil;

/**
 * Plain-dialog form of FragmentDialogLoader: the same layout and style, shown as soon as it is
 * built. Touches outside do nothing; the back key (or cancel()) reports CANCEL to the listener
 * once and closes the loader. Every other key is consumed while it is shown; dismiss() closes it
 * without a report.
 */
public class LoaderDialog extends Dialog {

	private DialogSelectListener mListener;

	public LoaderDialog(Context context) {
		super(context, R.style.Theme_Dialog_Transparents);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_dialog_loader);
		setCanceledOnTouchOutside(false);

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Dialog.cancel() reports CANCEL only once.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					cancel();
				return true;
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null)
					mListener.dialogConfirmation(EnumUtil.optDialogConfirmation.CANCEL);
			}
		});

		show();
	}

	public void setDialogListener(DialogSelectListener mListener) {
		this.mListener = mListener;
	}
}
