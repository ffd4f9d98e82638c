/*
 * Asks whether a chat image should come from the camera or the gallery, in a transparent dialog
 * that fades in and out. A caller registers a DialogSelectListener with setDialogInterface. A
 * button press passes EnumUtil.optImages.CAMERA or GALLERY to it and dismisses at once. A tap on
 * the background or the back key plays the fade-out and dismisses when it ends, without notifying
 * the listener.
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

public class FragmentDialogChatImageOptions extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogChatImageOptions";

	private View rootView;

	/**
	 * Optional: both button handlers check it for null, so the dialog still closes when no
	 * listener is set.
	 */
	private DialogSelectListener mInterface;

	private TextView txt_phone_message;
	private ButtonFlat btnGallery, btnCamera;

	private RelativeLayout main_layout;
	private Animation anim, animOut;

	/**
	 * True until the first back press, so repeated presses during the fade-out don't restart it.
	 */
	private boolean exit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The back key is consumed and turned into the fade-out; the dialog itself closes in
		// onAnimationEnd.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (exit)
						main_layout.startAnimation(animOut);
					exit = false;
					return true;
				}
				return false;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_chat_image_options, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getCameraButton().setOnClickListener(this);
		getGalleryButton().setOnClickListener(this);
		// A tap on the outer layout acts as cancel through onClick's main_layout case.
		this.getMainLayout().setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attached on each start so the fade-in runs when the layout is drawn.
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only animOut has this listener, so this dismisses once the fade-out ends.
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing to do
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing to do
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_layout:
			dismissDialog();
			break;
		case R.id.btn_camera:
			if (mInterface != null) {
				mInterface.dialogConfirmation(EnumUtil.optImages.CAMERA);
			}
			// Button choices close immediately, skipping the fade. Allowing state loss means no
			// exception if the activity has already saved its state.
			this.dismissAllowingStateLoss();
			break;
		case R.id.btn_gallery:
			if (mInterface != null) {
				mInterface.dialogConfirmation(EnumUtil.optImages.GALLERY);
			}
			dismissAllowingStateLoss();
			break;
		}
	}

	public void dismissDialog() {
		getMainLayout().startAnimation(animOut);
	}

	// /////////
	// Getters //
	// /////////
	public RelativeLayout getMainLayout() {
		// The getters look their view up in rootView on first call and cache it; they need
		// onCreateView to have run.
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}

	public TextView getPhoneMessageTextView() {
		if (txt_phone_message == null) {
			txt_phone_message = (TextView) rootView.findViewById(R.id.txt_phone_message);
		}
		return txt_phone_message;
	}

	public ButtonFlat getCameraButton() {
		if (btnCamera == null) {
			btnCamera = (ButtonFlat) rootView.findViewById(R.id.btn_camera);
		}
		return btnCamera;
	}

	public ButtonFlat getGalleryButton() {
		if (btnGallery == null) {
			btnGallery = (ButtonFlat) rootView.findViewById(R.id.btn_gallery);
		}
		return btnGallery;
	}

	public DialogSelectListener getDialogInterface() {
		return mInterface;
	}

	public void setDialogInterface(DialogSelectListener mInterface) {
		this.mInterface = mInterface;
	}
}
