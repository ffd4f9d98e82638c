/*
 * Shows a read-only dialog with a user's name, email, phone, formatted birthday and bio, taken
 * from a UserModel parcelled into the arguments. onCreate loads the fade animations and reads the
 * user, and onCreateView sets up the back-key handler and inflates the layout. onViewCreated fills
 * the text views, and onStart fades the layout in. The back key or a call to dismissDialog starts
 * the fade-out, and the dialog is dismissed when that animation ends.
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
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.EnumUtil;

public class FragmentDialogUserInfo extends DialogFragment implements Animation.AnimationListener {

	public static final String TAG = FragmentDialogUserInfo.class.getSimpleName();

	private Animation anim, animOut;
	private View rootView;
	private RelativeLayout main_layout;
	private TextView txtName, txtEmail, txtPhoneNumber, txtBdayDate, txtBio;
	/**
	 * Set false by the first back press so later key events do not restart the fade-out.
	 */
	private boolean exit;
	private UserModel mUser;

	public FragmentDialogUserInfo() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
		// The arguments must carry a UserModel under UserModel.TAG. Without it mUser is null, and
		// onViewCreated throws at its first getter line.
		mUser = getArguments().getParcelable(UserModel.TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume = false;

				// All back events are consumed, and only the first starts the fade-out.
				// main_layout is used directly; getMainLayout caches it in onStart, after the
				// dialog is shown but before queued key events are handled.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					if(exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consume = true;
				}
				return consume;
			}
		});
		rootView = inflater.inflate(R.layout.fragment_dialog_user_information, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTxtViewName().setText(mUser.getUserName());
		getTxtViewEmail().setText(mUser.getEmail());
		getTxtViewPhone().setText(mUser.getPhone());
		// The stored birthday string is converted through DateTimeUtils with the BIO option before
		// display.
		getTxtViewBdayDate().setText(DateTimeUtils.getDateFromString(EnumUtil.optDateTime.BIO, mUser.getBirthday()));
		getTxtViewBio().setText(mUser.getBio());
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only for animOut, so the dialog closes after the fade-out completes.
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	/**
	 * No view here has a click listener, so apart from the back key this is the only animated way
	 * to close the dialog. It needs the view to exist.
	 */
	public void dismissDialog(){
		getMainLayout().startAnimation(animOut);
	}

	/**
	 * Looks up and caches the view on first use; needs rootView from onCreateView.
	 */
	public RelativeLayout getMainLayout() {
		if(main_layout==null)
			main_layout = (RelativeLayout)rootView.findViewById(R.id.main_layout);
		return main_layout;
	}

	public TextView getTxtViewName() {
		if(txtName==null)
			txtName = (TextView)rootView.findViewById(R.id.txt_name);
		return txtName;
	}

	public TextView getTxtViewEmail() {
		if(txtEmail==null)
			txtEmail = (TextView)rootView.findViewById(R.id.txt_email);
		return txtEmail;
	}

	public TextView getTxtViewPhone() {
		if(txtPhoneNumber==null)
			txtPhoneNumber = (TextView)rootView.findViewById(R.id.txt_phone_number);
		return txtPhoneNumber;
	}

	public TextView getTxtViewBdayDate() {
		if(txtBdayDate==null)
			txtBdayDate = (TextView)rootView.findViewById(R.id.txt_view_bday_date);
		return txtBdayDate;
	}

	public TextView getTxtViewBio() {
		if(txtBio==null)
			txtBio = (TextView)rootView.findViewById(R.id.txt_bio);
		return txtBio;
	}
}
