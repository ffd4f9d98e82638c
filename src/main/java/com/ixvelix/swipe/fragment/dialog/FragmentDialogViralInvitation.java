/*
 * Shows a fading dialog that asks the user to invite friends by SMS or by email. The phone and
 * email buttons dismiss it at once, log an analytics event and pass PHONE or EMAIL from
 * EnumUtil.optSearchContacts to the registered DialogSelectListener. Back and a tap on the
 * background instead start the fade-out animation, and its end callback dismisses the dialog.
 * Child views are looked up lazily from rootView and cached, so the getters work only after
 * onCreateView has inflated the layout.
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
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogViralInvitation extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogViralConfirmation";
	public static final String TAG_COUNT_CONTACTS = "CountContacts";

	private View rootView;
	private TextView txt_message;
	private RelativeLayout main_layout;
	/**
	 * Stays true until the first back press, so the back key starts the fade-out at most once.
	 */
	private boolean exit;
	private Animation anim, animOut;
	private DialogSelectListener mInterface;
	private ButtonFlat btnPhone, btnEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		// Only the fade-out has this listener, so onAnimationEnd marks the end of the exit fade.
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Both down and up back events are consumed; main_layout is read directly and must
				// already be set by getMainLayout in onViewCreated.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (exit) {
						main_layout.startAnimation(animOut);
					}
					exit = false;
					return true;
				}
				return false;
			}
		});
		rootView = inflater.inflate(R.layout.fragment_dialog_viral_invitation, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBtnPhone().setOnClickListener(this);
		getBtnEmail().setOnClickListener(this);
		getMainLayout().setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attaches the fade-in to the layout instead of starting it on the spot.
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Reached only when animOut finishes, after back or a background tap.
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.main_layout:
				dismissDialog();
				break;

			case R.id.btn_email:
				// The dialog is dismissed before the listener is told; with no listener, only the
				// analytics event is sent.
				getDialog().dismiss();
				GoogleAnalyticsUtil.trackEvent("Contacts", "Invite Friends", "Email");
				if (mInterface != null) {
					mInterface.dialogConfirmation(EnumUtil.optSearchContacts.EMAIL);
				}
				break;

			case R.id.btn_phone:
				getDialog().dismiss();
				GoogleAnalyticsUtil.trackEvent("Contacts", "Invite Friends", "Sms");
				if (mInterface != null) {
					mInterface.dialogConfirmation(EnumUtil.optSearchContacts.PHONE);
				}
				break;
		}
	}

	/**
	 * The dialog is not closed here; it closes in onAnimationEnd once the fade-out finishes.
	 */
	public void dismissDialog() {
		getMainLayout().startAnimation(animOut);

	}

	/**
	 * Cached lookup; rootView must already be inflated, or this throws a NullPointerException.
	 */
	public RelativeLayout getMainLayout() {
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}

	public TextView getMessageTextView() {
		if (txt_message == null) {
			txt_message = (TextView) rootView.findViewById(R.id.txt_body_dialog);
		}
		return txt_message;
	}

	public ButtonFlat getBtnPhone() {
		if (btnPhone == null) {
			btnPhone = (ButtonFlat) rootView.findViewById(R.id.btn_phone);
		}
		return btnPhone;
	}

	public ButtonFlat getBtnEmail() {
		if (btnEmail == null) {
			btnEmail = (ButtonFlat) rootView.findViewById(R.id.btn_email);
		}
		return btnEmail;
	}

	public DialogSelectListener getDialogInterface() {
		return mInterface;
	}

	/**
	 * The listener receives the chosen contact option; if it stays null, the buttons only dismiss
	 * and log.
	 */
	public void setDialogInterface(DialogSelectListener dialogInterface) {
		this.mInterface = dialogInterface;
	}
}
