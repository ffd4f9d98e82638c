/*
 * Shows a date picker in a transparent dialog that fades in and out and reports the chosen date to
 * a DateSelectListener. setCalendar must be called before onCreateView, which builds the
 * DatePicker from mCalendar and adds it into layout_date_picker. The listener only has to be set
 * before OK is pressed. OK, Cancel, a background tap and the back key all play the fade-out, the
 * dialog is dismissed when it ends, and only OK reports a date.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DateSelectListener;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.material.ButtonFlat;

import java.util.Calendar;

public class FragmentDialogDatePicker extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static String TAG = "DatePickerFragmentDialog";

	private View rootView;

	private LinearLayout layoutDatePicker;
	private RelativeLayout layoutMain;
	private DatePicker dateBirth;
	private ButtonFlat btnOk, btnCancel;

	private DateSelectListener dsListener;

	private Animation anim, animOut;

	private boolean exit;

	/**
	 * Initial date for the picker; read once, when the picker is generated.
	 */
	private Calendar mCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}

	public void setCalendar(Calendar cCalendar) {
		this.mCalendar = cCalendar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Unlike the other dialogs, the back key goes through dismissDialog, which plays the same
		// fade-out.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (exit)
						dismissDialog();
					exit = false;
					return true;
				}
				return false;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_date_picker, container, false);
		// The picker is built in code rather than inflated, so it is added to its container here;
		// this also creates dateBirth, which onClick reads.
		getLayoutPicker().addView(getBirthDatePicker());
		
		// Listeners are wired in onCreateView, since the view is complete here.
		getOkButtonFlat().setOnClickListener(this);
		getCancelButtonFlat().setOnClickListener(this);
		getMainLayout().setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only animOut reports here, so this dismisses once the fade-out ends.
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
		case R.id.btn_cancel:
			dismissDialog();
			break;
		case R.id.btn_ok:
			if (dsListener != null) {
				// Arguments go day, month, year, with the month as DatePicker returns it, counted
				// from 0; e.g. 5 March 2001 gives (5, 2, 2001).
				dsListener.onDateSelected(dateBirth.getDayOfMonth(), dateBirth.getMonth(), dateBirth.getYear());
			}
			// OK also closes through the fade-out, after the listener has returned.
			dismissDialog();
			break;
		}
	}

	public RelativeLayout getMainLayout() {
		// The view getters look up in rootView on first call and cache the result, so they need
		// onCreateView to have set it.
		if (layoutMain == null) {
			layoutMain = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return layoutMain;
	}

	private LinearLayout getLayoutPicker() {
		if (layoutDatePicker == null) {
			layoutDatePicker = (LinearLayout) rootView.findViewById(R.id.layout_date_picker);
		}
		return layoutDatePicker;
	}

	private ButtonFlat getCancelButtonFlat() {
		if (btnCancel == null) {
			btnCancel = (ButtonFlat) rootView.findViewById(R.id.btn_cancel);
		}
		return btnCancel;
	}

	private ButtonFlat getOkButtonFlat() {
		if (btnOk == null) {
			btnOk = (ButtonFlat) rootView.findViewById(R.id.btn_ok);
		}
		return btnOk;
	}

	private DatePicker getBirthDatePicker() {
		if (dateBirth == null) {
			// Built once from mCalendar and cached, so changing the calendar later does not move
			// the picker.
			dateBirth = WidgetsUtils.generateDatePicker(getActivity(), mCalendar);
		}
		return dateBirth;
	}

	public void dismissDialog() {
		// Plays the fade-out; onAnimationEnd then dismisses the dialog.
		getMainLayout().startAnimation(animOut);
	}

	public void setFragmentDialogListener(DateSelectListener dsListener) {
		this.dsListener = dsListener;
	}
}
