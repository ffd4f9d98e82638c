/*
 * Shows a dialog for locking a chat message text. It loads the saved text and lock flag from
 * shared preferences and lets the user edit the text. Lock stores the text with the flag set, and
 * Unlock clears both. onCreate loads animations, onCreateView installs the back-key handler and
 * inflates, onViewCreated reads preferences, sets labels and wires listeners, and onStart fades
 * in. Closing runs the fade-out, whose end callback dismisses the dialog, and empty Lock attempts
 * show a toast at most once per 2.5-second window.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ixvelix.swipe.listener.DrawableEditTextClickListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.EditTextDrawable;
import com.ixvelix.swipe.widget.material.ButtonFlat;

public class FragmentDialogTxtConfirmation extends DialogFragment implements Animation.AnimationListener, View.OnClickListener{

	public static final String TAG = FragmentDialogTxtConfirmation.class.getSimpleName();

	private Animation anim, animOut;
	private View rootView;
	private RelativeLayout main_layout;
	private ButtonFlat btnOk, btnCancel;
	private DialogSelectListener mInterface;
	private EditTextDrawable editUrl;
	private TextView txt_title;
	/**
	 * exit guards the back key against repeated events. showMessage allows the empty-text toast.
	 * bLockTxt is the lock flag as read when the view was created.
	 */
	private boolean exit, showMessage, bLockTxt;
	/**
	 * Built on the first empty Lock press and reused afterwards.
	 */
	private CountDownTimer cdTimer;

	public FragmentDialogTxtConfirmation() {}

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume = false;

				// All back events are consumed; only the first starts the fade-out, using
				// main_layout cached by getMainLayout in onViewCreated.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					if(exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consume = true;
				}
				return consume;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_paste_confirmation, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A tap on the right-hand drawable clears the field; taps on other positions are ignored.
		getEditUrl().setDrawableEditTextClickListener(new DrawableEditTextClickListener() {     
			@Override
			public void onClick(DrawablePosition target) {  
				switch (target) { 
				case RIGHT:
					getEditUrl().setText("");
					break;
				default:
					break;
				} 
			}
		});

		// The labels depend on this flag: OK always reads Lock, while Cancel reads Unlock when a
		// text is already locked. The flag is read once, so preference changes made while the
		// dialog is open are not reflected.
		bLockTxt = SharedPreferencesUtil.getBooelanPreference("LockChatTxt");
		getEditUrl().setText(SharedPreferencesUtil.getStringPreference("ChatMessageTxt"));
		getOkButtonFlat().setText("Lock");
		if (bLockTxt)
			getCancelButtonFlat().setText("Unlock");
		else
			getCancelButtonFlat().setText("Cancel");

		getMainLayout().setOnClickListener(this);
		getOkButtonFlat().setOnClickListener(this);
		getCancelButtonFlat().setOnClickListener(this);

		// The field starts false, so the empty-text toast is off until this point.
		showMessage = true;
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
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_layout:
			// Tapping the background hides the keyboard rather than closing the dialog.
			AndroidUtil.hideKeyboard(v);
			break;
		case R.id.btn_cancel:
			// When a text was locked, Cancel acts as Unlock. It clears the stored text and flag
			// and notifies the listener with an empty string before closing; otherwise it only
			// closes.
			if (bLockTxt) {
				SharedPreferencesUtil.setAppPreference("ChatMessageTxt", "");
				SharedPreferencesUtil.setAppPreference("LockChatTxt", false);
				if(mInterface != null)
					mInterface.dialogConfirmation("");
			}
			dismissDialog();
			break;
		case R.id.btn_ok:
			// The emptiness check trims, but the stored value is the untrimmed field text, so " hi
			// " is saved with its spaces. Blank input keeps the dialog open.
			if (!getEditUrl().getText().toString().trim().isEmpty()) {
				SharedPreferencesUtil.setAppPreference("LockChatTxt", true);
				SharedPreferencesUtil.setAppPreference("ChatMessageTxt", getEditUrl().getText().toString());
				if(mInterface != null)
					mInterface.dialogConfirmation("");
				dismissDialog();
			}
			else if (showMessage) {
				startCount();
				WidgetsUtils.createShortToast(R.string.fdpaste_error);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears showMessage and arms a 2500 ms timer whose finish sets it back; the 10 ms tick does
	 * nothing. Later calls restart the same timer with cancel then start.
	 */
	private void startCount() {
		showMessage = false;
		if (cdTimer == null) {
			cdTimer = new CountDownTimer(2500, 10) {
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					showMessage = true;
				}
			};
			cdTimer.start();
		}
		else {
			cdTimer.cancel();
			cdTimer.start();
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
	 * Lazy lookup that dereferences rootView, so it is valid only after onCreateView.
	 */
	public EditTextDrawable getEditUrl() {
		if(editUrl==null)
			editUrl = (EditTextDrawable)rootView.findViewById(R.id.edit_url);
		return editUrl;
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
