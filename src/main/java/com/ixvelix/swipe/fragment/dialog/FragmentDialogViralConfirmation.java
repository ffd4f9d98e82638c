/*
 * Shows a fading confirmation dialog that tells the user how many friends will be invited by SMS,
 * email or the viral option, chosen through the fragment arguments. onCreate reads the option and
 * count, onViewCreated fills in the message and wires the clicks, and onStart attaches the
 * fade-in. Back, a background tap or Cancel start the fade-out animation, and its end callback
 * dismisses the dialog; OK dismisses at once and calls the registered DialogSelectListener with
 * null. The view getters look each child up lazily from rootView, so they work only after
 * onCreateView has inflated it.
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
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogViralConfirmation extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogViralConfirmation";

	/**
	 * Argument keys: the option must be stored as a serializable EnumUtil.optSearchContacts, the
	 * count as an int.
	 */
	public static final String TAG_OPTION_SEND = "OptionMessageToSend";
	public static final String TAG_NUMBER_OF_FRIENDS = "NumberOfFriendsToSend";
	
	private View rootView;
	private TextView txt_viral_message,txt_title;
	private RelativeLayout main_layout;
	/**
	 * Stays true until the first back press, so the back key starts the fade-out at most once.
	 */
	private boolean exit;
	private Animation anim, animOut;
	private EnumUtil.optSearchContacts optConfirm;
	private int iFriendCount;
	private DialogSelectListener mInterface;
	private ButtonFlat btnOk, btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		// Only the fade-out reports to this fragment, so onAnimationEnd always means the exit fade
		// has finished.
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
		// getArguments must be non-null here; if the count key is missing, getInt yields 0.
		optConfirm = (EnumUtil.optSearchContacts) getArguments().getSerializable(TAG_OPTION_SEND);
		iFriendCount = getArguments().getInt(TAG_NUMBER_OF_FRIENDS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every back event, both down and up, is consumed, so the dialog closes only
				// through the fade; main_layout is read directly and is filled by getMainLayout in
				// onViewCreated.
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
		rootView = inflater.inflate(R.layout.fragment_dialog_viral_confirmation, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getMainLayout().setOnClickListener(this);
		// Picks the text template by option and fills in the count, e.g. EMAIL with 3 friends
		// formats fdvc_email_confirm with 3; any other option keeps the layout's own text.
		switch (optConfirm) {
			case PHONE:
				getMessageTextView().setText(String.format(getString(R.string.fdvc_sms_confirm), iFriendCount));
				break;
			case EMAIL:
				getMessageTextView().setText(String.format(getString(R.string.fdvc_email_confirm), iFriendCount));
				break;
			case VIRAL:
				getMessageTextView().setText(String.format(getString(R.string.fdvc_viral_confirm), iFriendCount));
				break;

			default:
				break;
		}
		getOkButtonFlat().setOnClickListener(this);
		getCancelButtonFlat().setOnClickListener(this);
		// The analytics event is sent only while the stored flag is false; saving true right after
		// keeps it from being sent again.
		if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowInviteViral")){
			GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Invite Viral");
			SharedPreferencesUtil.setAppPreference("InstallFlowInviteViral", true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// setAnimation attaches the fade-in to the layout instead of starting it on the spot.
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Runs when animOut ends, completing the fade-out started by back, a background tap or
		// Cancel.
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
			case R.id.btn_cancel:
				dismissDialog();
				break;
			// OK skips the fade-out and dismisses at once; if no listener is set, nothing else
			// happens.
			case R.id.btn_ok:
				getDialog().dismiss();
				if (mInterface != null) {
						mInterface.dialogConfirmation(null);
					switch (optConfirm) {
						case VIRAL:
							getMessageTextView().setText(String.format(getString(R.string.fdvc_viral_confirm), iFriendCount));
							break;

						default:
							break;
					}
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
		if (txt_viral_message == null) {
			txt_viral_message = (TextView) rootView.findViewById(R.id.txt_body_dialog);
		}
		return txt_viral_message;
	}

	public TextView getTextViewTitle() {
		if (txt_title == null) {
			txt_title = (TextView) rootView.findViewById(R.id.txtViewTitle);
		}
		return txt_title;
	}

	public ButtonFlat getOkButtonFlat() {
		if (btnOk == null) {
			btnOk = (ButtonFlat) rootView.findViewById(R.id.btn_ok);
		}
		return btnOk;
	}

	public ButtonFlat getCancelButtonFlat() {
		if (btnCancel == null) {
			btnCancel = (ButtonFlat) rootView.findViewById(R.id.btn_cancel);
		}
		return btnCancel;
	}

	/**
	 * Should be set before the user taps OK; if it is left null, OK only dismisses the dialog.
	 */
	public void setDialogInterface(DialogSelectListener dialogInterface) {
		this.mInterface = dialogInterface;
	}
}
