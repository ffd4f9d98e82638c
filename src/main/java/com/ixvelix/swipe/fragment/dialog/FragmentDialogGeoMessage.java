/*
 * Lets the user choose between sharing the current location or a custom one, and previews the
 * address for the location stored in the "LocationToShare" preference. When the view is created,
 * an empty preference is filled from the current location; if no location is available, the dialog
 * closes at once with a toast. Every animated close ends in onAnimationEnd, which passes
 * setCustomLocation to the listener from setFdListener and then dismisses. A tap on the layout or
 * the back key reports whatever setCustomLocation holds, which is false unless btn_custom was
 * tapped.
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

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.LocatorUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.material.ButtonFlat;
import com.google.android.gms.maps.model.LatLng;

public class FragmentDialogGeoMessage extends DialogFragment implements
		Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogGeoMessage";
	private View rootView;
	private RelativeLayout main_layout;
	private Animation anim, animOut;
	/**
	 * setCustomLocation is the value passed to the listener on close, and it stays false until
	 * btn_custom is tapped.
	 */
	private boolean exit, setCustomLocation;
	private TextView txtGeoPreview;
	private ButtonFlat btnCurrent, btnCustom;
	private DialogSelectListener fdListener;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		// This class listens to animOut, so the listener callback in onAnimationEnd follows every
		// exit animation.
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean consumed = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consumed = true;
				}
				return consumed;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_geo_message,
				container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getMainLayout().setOnClickListener(this);
		getBtnCurrent().setOnClickListener(this);
		getBtnCustom().setOnClickListener(this);
		// Example: if the preference is empty and a location fix exists, the fix is stored as a
		// string and previewed. If there is no fix, dismiss() closes the dialog without the exit
		// animation, so this path reaches neither onAnimationEnd nor the listener.
		if(SharedPreferencesUtil.getStringPreference("LocationToShare").isEmpty()) {
			LatLng cLocation = LocatorUtil.getCurrentLocation(getActivity());
			if(cLocation != null) {
				SharedPreferencesUtil.setAppPreference("LocationToShare", LocatorUtil.getCurrentStringLocation(cLocation));
				setAddress();
			}else{
				dismiss();
				WidgetsUtils.createShortToast(R.string.error_geo_get_notification);
			}
		}else {
			setAddress();
		}
		
		// The loader is hidden on both branches, including the one that has already dismissed the
		// dialog.
		Application.getInstance().hideLoader();
	}
	
	/**
	 * The stored location is overwritten only when a current fix exists; otherwise the previously
	 * stored value is kept.
	 */
	private void setCurrentLocation(){
		LatLng cLocation = LocatorUtil.getCurrentLocation(getActivity());
		if(cLocation != null)
			SharedPreferencesUtil.setAppPreference("LocationToShare", LocatorUtil.getCurrentStringLocation(cLocation));
	}
	
	private void setAddress(){
		// The preview comes from the stored preference string, not straight from a fix, so it
		// shows whatever was last saved under that key.
		getTextGeoPreview().setText(LocatorUtil.getAddressLocator(SharedPreferencesUtil.getStringPreference("LocationToShare")));
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// dismissAllowingStateLoss closes the dialog without the exception that a plain dismiss
		// throws after the host's state has been saved.
		fdListener.dialogConfirmation(setCustomLocation);
		dismissAllowingStateLoss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.main_layout:
				dismissDialog();
				break;
			case R.id.btn_current:
				// The current location is written to the preference before closing, so it is
				// already stored when false reaches the listener.
				setCurrentLocation();
				setCustomLocation = false;
				dismissDialog();
				break;			
			case R.id.btn_custom:
				// Choosing custom leaves the stored location unchanged, and the listener receives
				// true.
				setCustomLocation = true;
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
	 * The button lookups are lazy and cached like getMainLayout, so they also need rootView from
	 * onCreateView.
	 */
	public ButtonFlat getBtnCurrent() {
		if(btnCurrent == null) {
			btnCurrent = (ButtonFlat) rootView.findViewById(R.id.btn_current);
		}
		return btnCurrent;
	}

	public ButtonFlat getBtnCustom() {
		if(btnCustom == null) {
			btnCustom = (ButtonFlat) rootView.findViewById(R.id.btn_custom);
		}
		return btnCustom;
	}

	public TextView getTextGeoPreview() {
		if(txtGeoPreview == null) {
			txtGeoPreview = (TextView) rootView.findViewById(R.id.txt_geo_preview);
		}
		return txtGeoPreview;
	}	
	
	public void setFdListener(DialogSelectListener fdListener) {
		this.fdListener = fdListener;
	}	
}
