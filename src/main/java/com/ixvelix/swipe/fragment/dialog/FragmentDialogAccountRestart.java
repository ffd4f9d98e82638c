package com.ixvelix.swipe.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.DBAdapter;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.widget.material.ButtonFlat;

/**
 * Shown when the server answers RestartUser: the account on this device is no longer valid and
 * must be set up again. It has OK only; OK wipes the local account the way logging out does
 * (preferences and database) and opens sign-up in a fresh task. It reuses the layout of the viral
 * confirmation dialog with its own texts, and the cancel button hidden.
 */
public class FragmentDialogAccountRestart extends DialogFragment implements View.OnClickListener {

	private static final String TITLE = "Account";
	private static final String MESSAGE = "Your account is no longer active on this phone. Please set it up again.";

	private View rootView;
	private RelativeLayout main_layout;
	private Animation anim;
	private ButtonFlat btnOk, btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dialog_viral_confirmation, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) rootView.findViewById(R.id.txtViewTitle)).setText(TITLE);
		((TextView) rootView.findViewById(R.id.txt_body_dialog)).setText(MESSAGE);
		getOkButtonFlat().setText("OK");
		getOkButtonFlat().setOnClickListener(this);
		getCancelButtonFlat().setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			restartAccount();
		}
	}

	/**
	 * The same steps as LogOutActivity.logOutSwipe: clear preferences and the database, then start
	 * sign-up with CLEAR_TASK and NEW_TASK so Back cannot return to the old screens.
	 */
	private void restartAccount() {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;

		SharedPreferencesUtil.clearAllPreferences();
		DBAdapter.deleteDatabase(activity);

		dismissAllowingStateLoss();
		SwipeUtil.openSignUpActivity(activity, true);
	}

	private RelativeLayout getMainLayout() {
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}

	private ButtonFlat getOkButtonFlat() {
		if (btnOk == null) {
			btnOk = (ButtonFlat) rootView.findViewById(R.id.btn_ok);
		}
		return btnOk;
	}

	private ButtonFlat getCancelButtonFlat() {
		if (btnCancel == null) {
			btnCancel = (ButtonFlat) rootView.findViewById(R.id.btn_cancel);
		}
		return btnCancel;
	}
}
