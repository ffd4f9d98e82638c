/*
 * Asks the user to confirm a phone number in one of two modes taken from the arguments.
 * CONFIRMATION shows the confirmation message; RECOVER shows the recovery message and relabels OK
 * as resend. onCreate reads TAG_OPTION_REGSITER and TAG_PHONE_NUMBER, so the arguments must be set
 * before the dialog is shown. OK calls the listener from setDialogInterface with null. Cancel, a
 * tap on the main layout and the back key close the dialog without calling the listener. Every
 * close plays the fade-out, and the end of the fade-out dismisses the dialog.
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
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogPhoneConfirmation extends DialogFragment implements
		Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogPhoneConfirmation";
	public static final String TAG_OPTION_REGSITER = "OptionPhoneConfirmation";
	public static final String TAG_PHONE_NUMBER = "PhoneNumber";

	private View rootView;
	private RelativeLayout main_layout;
	private TextView txt_title, txt_phone_message;
	private EnumUtil.optPhoneRegister optRegister;
	private Animation anim, animOut;
	private boolean exit;
	private DialogSelectListener mInterface;
	private String strPhoneNumber;
	private ButtonFlat btnOk, btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
		// Both arguments are read here; a missing option leaves optRegister null, and the switch
		// in onViewCreated then throws NullPointerException.
		optRegister = (EnumUtil.optPhoneRegister) getArguments().getSerializable(FragmentDialogPhoneConfirmation.TAG_OPTION_REGSITER);
		strPhoneNumber = getArguments().getString(FragmentDialogPhoneConfirmation.TAG_PHONE_NUMBER);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back starts the fade-out only once; exit is cleared after it, and the key is
					// consumed either way.
					if (exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consumed = true;
				}
				return consumed;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_phone_confirmation,container, false);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getMainLayout().setOnClickListener(this);
		switch(optRegister)
		{
			case CONFIRMATION:
				// The phone number is inserted into the resource string with String.format, so the
				// message text depends on that resource's placeholders.
				getPhoneMessageTextView().setText(String.format(getString(R.string.fdpc_message), strPhoneNumber));
				break;
			case RECOVER:
				getPhoneMessageTextView().setText(String.format(getString(R.string.fdpc_recover), strPhoneNumber));
				getOkButtonFlat().setText(getString(R.string.btn_resend));
				break;
			// Any other mode leaves the message text and the OK label as the layout defines them.
			default:
				break;
		}
		// The click listeners are wired after the switch, so in RECOVER mode the relabelled OK
		// button still confirms through the same path.
		getOkButtonFlat().setOnClickListener(this);
		getCancelButtonFlat().setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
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
		case R.id.main_layout:
			dismissDialog();
			break;
		case R.id.btn_cancel:
			dismissDialog();
			break;
		case R.id.btn_ok:
			// The listener receives null and is called before the exit animation starts; the
			// actual dismissal comes later, in onAnimationEnd.
			if(mInterface != null)
				mInterface.dialogConfirmation(null);
			dismissDialog();
			break;
		default:
			break;
		}
	}

	public void dismissDialog() {
		getMainLayout().startAnimation(animOut);
	}

	public RelativeLayout getMainLayout() {
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}
	
	/**
	 * Each text view and button getter looks up its view once, caches it and needs rootView to be
	 * set.
	 */
	public TextView getPhoneMessageTextView() {
		if(txt_phone_message == null){
			txt_phone_message = (TextView) rootView.findViewById(R.id.txt_phone_message);
		}
		return txt_phone_message;
	}

	public TextView getTextViewTitle() {
		if (txt_title == null) {
			txt_title = (TextView) rootView.findViewById(R.id.txtViewTitle);
		}
		return txt_title;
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
	
	public DialogSelectListener getDialogInterface() {
		return mInterface;
	}

	/**
	 * The listener is optional; with none set, OK behaves like Cancel and only closes the dialog.
	 */
	public void setDialogInterface(DialogSelectListener mInterface) {
		this.mInterface = mInterface;
	}	
	
}
