/*
 * Shows a loader dialog that consumes every key press while it is visible. When cancelling is
 * allowed, which is the default, the first back press calls the optional listener with CANCEL and
 * dismisses the dialog. After setDialogCancel(false), the back key does nothing. The loader has no
 * close animation, and closeLoaderDialog can also be called directly.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.EnumUtil;

public class FragmentDialogLoader extends DialogFragment {

	public static String TAG = "LoaderFragmentDialog";
	private View rootView;	
	/**
	 * bCancelLoader starts as true, so the back key cancels unless setDialogCancel(false) is
	 * called before the press.
	 */
	private boolean exit, bCancelLoader = true;
	private DialogSelectListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && bCancelLoader) {
                 	// Only the first qualifying back press cancels; exit is then cleared, so the
                 	// key path sends CANCEL to the listener at most once.
                 	if(exit)
                		closeLoaderDialog();
                 	exit = false;
                } 
                // every key is consumed while the loader is shown
                return true; 
            }
       });
		
		rootView = inflater.inflate(R.layout.fragment_dialog_loader, container, false);    
		return rootView;
	}
	
	/**
	 * The listener is notified before the dismissal, and the null check lets this run even when no
	 * dialog is attached.
	 */
	public void closeLoaderDialog() {
		if(mListener != null)
			mListener.dialogConfirmation(EnumUtil.optDialogConfirmation.CANCEL);
		if(getDialog() != null)
			getDialog().dismiss();
	}
	
	public void setDialogCancel(boolean bCancelLoader) {
		this.bCancelLoader = bCancelLoader;
	}
	
	public void setDialogListener(DialogSelectListener mListener) {
		this.mListener = mListener;
	}
}
