/*
 * Shows a yes/no dialog that fades its main layout in when it starts and plays an exit animation
 * before it closes. OK, Cancel, a tap on the main layout and the back key all start the same exit
 * animation. The dialog is dismissed only when that animation ends. OK also calls the listener
 * given to setDsListener with a null argument, at most once, because it shares the exit flag with
 * the back-key handler. The view getters cache their lookups in fields and read from rootView, so
 * they need onCreateView to have run first.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogDeleteAccountConfirmation extends DialogFragment implements
		Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogDeleteAccountConfirmation";
	private View rootView;
	private RelativeLayout main_layout;
	private Animation anim, animOut;
	private boolean exit;
	private ButtonFlat btnOk, btnCancel;
	private DialogSelectListener dsListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both animations are loaded once for each fragment instance, and only animOut gets this
		// class as its listener, so only the end of the exit animation closes the dialog.
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_main_hide_amination);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		// exit lets the back key start the exit animation only once; later back presses are
		// swallowed. OK clears it too, so a second tap does not confirm again.
		exit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The key listener is set before inflation, and it reads main_layout directly; that field
		// is filled when onViewCreated calls getMainLayout.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only the back key is handled here; other keys return false and get the dialog's
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) { 	
                	if(exit)
                		main_layout.startAnimation(animOut);
                	exit = false;
                  consumed = true;
                } 
                return consumed; 
            }
       });

		rootView = inflater.inflate(R.layout.fragment_dialog_delete_account_confirm, container, false);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getOkButtonFlat().setOnClickListener(this);
		getMainLayout().setOnClickListener(this);
		getCancelButtonFlat().setOnClickListener(this);
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		// setAnimation attaches the fade-in so it plays when the layout is next drawn, rather than
		// at once as startAnimation would.
		getMainLayout().setAnimation(anim);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs after animOut finishes, whichever path started it; fade_enter has no listener,
		// so its end never reaches this method.
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the layout itself closes the dialog the same way Cancel does, without notifying
		// the listener.
		case R.id.main_layout:
			dismissDialog();
			break;
		case R.id.btn_cancel:
			dismissDialog();
			break;
		case R.id.btn_ok:
			// The listener fires only while exit is still true, so a second OK tap, or OK after a
			// back press, does not confirm again, but the exit animation is started each time.
			if(dsListener != null && exit)
				dsListener.dialogConfirmation(null);
			exit = false;
			dismissDialog();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * This does not dismiss directly; the dialog closes in onAnimationEnd once animOut finishes.
	 */
	public void dismissDialog(){
		getMainLayout().startAnimation(animOut);
	}
	
	/**
	 * The lookup is cached in the field after the first call; rootView must already be set by
	 * onCreateView, or this throws NullPointerException.
	 */
	public RelativeLayout getMainLayout() {
		if(main_layout == null) {
			main_layout = (RelativeLayout)rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}	
	
	public ButtonFlat getOkButtonFlat() {
		if(btnOk == null) {
			btnOk = (ButtonFlat)rootView.findViewById(R.id.btn_ok);
		}
		return btnOk;
	}
	
	public ButtonFlat getCancelButtonFlat() {
		if(btnCancel == null) {
			btnCancel = (ButtonFlat)rootView.findViewById(R.id.btn_cancel);
		}
		return btnCancel;
	}

	/**
	 * The listener is optional; with none set, OK only closes the dialog.
	 */
	public void setDsListener(DialogSelectListener dsListener) {
		this.dsListener = dsListener;
	}	
}
