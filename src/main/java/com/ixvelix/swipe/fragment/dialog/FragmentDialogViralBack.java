/*
 * Shows a confirmation dialog whose OK press records an analytics event and notifies a listener,
 * while Cancel or a background tap just closes it. onCreate loads animations, and onCreateView
 * installs the back-key handler and inflates the layout. onViewCreated wires the three click
 * targets, and onStart fades in. Each close starts the fade-out, and the dialog dismisses itself
 * when that animation ends. The message and title getters expose text views to callers once the
 * view exists.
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
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogViralBack extends DialogFragment implements Animation.AnimationListener, View.OnClickListener{

	/**
	 * The tag is a literal that differs from the class name, so lookups by tag must use this exact
	 * string.
	 */
	public static final String TAG = "FragmentDialogViralConfirmation";

	private Animation anim, animOut;
	private View rootView;
	private RelativeLayout main_layout;
	private ButtonFlat btnOk, btnCancel;
	private DialogSelectListener mInterface;
	/**
	 * Set false by the first back press so repeated key events do not restart the fade-out.
	 */
	private boolean exit;
	private TextView txt_viral_message, txt_title;

	public FragmentDialogViralBack() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume = false;

				// All back events are consumed; only the first starts the fade-out, on main_layout
				// cached in onViewCreated.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					if(exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consume = true;
				}
				return consume;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_viral_back, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getMainLayout().setOnClickListener(this);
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
		// Only animOut has this listener, so dismissal happens after the fade-out.
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A background tap and Cancel both close without notifying the listener.
		case R.id.main_layout:
			dismissDialog();
			break;
		case R.id.btn_cancel:
			dismissDialog();
			break;
		case R.id.btn_ok:
			// The fade-out starts, the event is logged, then the listener gets null, all before
			// the dialog is actually dismissed at animation end.
			dismissDialog();
			GoogleAnalyticsUtil.trackEvent("Install Flow", "Extra Flow", "Exit Whit no Invite");
			if(mInterface != null)
				mInterface.dialogConfirmation(null);
			break;
		default:
			break;
		}
	}

	public void dismissDialog(){
		getMainLayout().startAnimation(animOut);
	}

	public RelativeLayout getMainLayout() {
		if(main_layout==null)
			main_layout = (RelativeLayout)rootView.findViewById(R.id.main_layout);
		return main_layout;
	}

	/**
	 * Like the other getters, this looks up and caches the view on first use and needs rootView,
	 * so callers can set text only after onCreateView.
	 */
	public TextView getMessageTextView() {
		if(txt_viral_message==null) {
			txt_viral_message = (TextView)rootView.findViewById(R.id.txt_body_dialog);
		}
		return txt_viral_message;
	}

	public TextView getTextViewTitle(){
		if(txt_title == null)
			txt_title = (TextView)rootView.findViewById(R.id.txtViewTitle);
		return txt_title;
	}

	public ButtonFlat getOkButtonFlat() {
		if (btnOk==null)
			btnOk = (ButtonFlat)rootView.findViewById(R.id.btn_ok);
		return btnOk;
	}

	public ButtonFlat getCancelButtonFlat() {
		if (btnCancel==null) {
			btnCancel = (ButtonFlat)rootView.findViewById(R.id.btn_cancel);
		}
		return btnCancel;
	}

	public void setDialogInterface(DialogSelectListener mInterface) {
		this.mInterface = mInterface;
	}
}
