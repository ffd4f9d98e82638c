/*
 * Lets the user pick the location to share in chat, in a transparent dialog holding a map child
 * fragment, the position's address and a save button. The starting position comes from the
 * LocationToShare preference when it holds text, and otherwise from the device's current location.
 * Saving writes the position back to that preference and sets LockChatLocation. Every close path
 * (save, background tap or back key) plays the fade-out, then onAnimationEnd tells the
 * DialogSelectListener whether a location was saved, so setFdListener must be called before the
 * dialog can close.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.ixvelix.swipe.fragment.MySupportMapFragment;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.LocatorUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.material.ButtonFloat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class FragmentDialogCustomLocation extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogCustomLocation";

	private View rootView;
	private RelativeLayout main_layout, layout_map;
	private TextView txtLocationName;
	private ButtonFloat btnFloatSave;

	private Animation anim, animOut;

	/**
	 * exit blocks repeated back presses during the fade-out; setNewLocation becomes true only on
	 * save and is what onAnimationEnd reports.
	 */
	private boolean exit, setNewLocation;

	/**
	 * Created together with the dialog; getMapFragment rebuilds it only if the field is null.
	 */
	private MySupportMapFragment mapFragment = new MySupportMapFragment();
	private GoogleMap googleMap;
	/**
	 * Position shown and saved; stays null when nothing is stored and the device location is
	 * unavailable, and then saving writes nothing.
	 */
	private LatLng latLonCurrent;

	private DialogSelectListener fdListener;

	// -------------------------------------- LifeCycles --------------------------------------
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

		// The back key is consumed and replaced by the fade-out, which ends in onAnimationEnd
		// reporting to the listener.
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

		rootView = inflater.inflate(R.layout.fragment_dialog_location, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getMainLayout().setOnClickListener(this);
		
		// Empty text means no location was stored, so the device location is used and its address
		// looked up.
		if (SharedPreferencesUtil.getStringPreference("LocationToShare").isEmpty()) {
			latLonCurrent = LocatorUtil.getCurrentLocation(getActivity());
			if (latLonCurrent != null) {
				setLocationName();
			} else {
				WidgetsUtils.createShortToast(R.string.error_geo_get_notification);
			}
		} else {
			// The stored form is two comma-separated numbers, latitude first; e.g. "40.4,-3.7"
			// gives LatLng(40.4, -3.7). The address text is resolved from the same stored string.
			String[] parseLocation = SharedPreferencesUtil.getStringPreference("LocationToShare").split(",");
			latLonCurrent = new LatLng(Double.parseDouble(parseLocation[0]), Double.parseDouble(parseLocation[1]));
			getTxtLocation().setText(LocatorUtil.getAddressLocator(SharedPreferencesUtil.getStringPreference("LocationToShare")));
		}
		
		getBtnFloatSave().setDrawableIcon(getResources().getDrawable(R.drawable.ic_action_navigation_check));
		getBtnFloatSave().setBackgroundColor(getResources().getColor(R.color.indigo));
		getBtnFloatSave().setOnClickListener(this);
		
		// The loader is hidden through the Application instance once the dialog content is set up.
		Application.getInstance().hideLoader();
		
		// Reset on each view creation, so a dialog shown again reports false unless the user saves
		// again.
		this.setNewLocation = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child manager: R.id.layout_map is in this dialog's view, which the activity's
		// manager cannot see.
		FragmentManager mFragmentManager = getChildFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// The map fragment goes into layout_map inside this dialog's layout.
		mFragmentTransaction.add(R.id.layout_map, getMapFragment()).commit();
		// Runs the add now instead of on a later main loop pass, so the map fragment is attached
		// when this method returns.
		mFragmentManager.executePendingTransactions();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}
	
	// -------------------------------------- Methods --------------------------------------
	private void setLocationName() {
		getTxtLocation().setText(LocatorUtil.getLatLonAddress(latLonCurrent));
	}

	private void saveNewLocation() {
		if (latLonCurrent != null) {
			// getCurrentStringLocation supplies the text that onViewCreated later splits on a
			// comma, so the two forms must stay matched.
			SharedPreferencesUtil.setAppPreference("LocationToShare", LocatorUtil.getCurrentStringLocation(latLonCurrent));
			SharedPreferencesUtil.setAppPreference("LockChatLocation", true);
		}
	}

	private void animateMapToLocation() {
		// Jumps straight to the position at zoom 13, then animates in to zoom 16 over 2000 ms with
		// no completion callback.
		getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLonCurrent, 13));
		getGoogleMap().animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
	}

	// -------------------------------------- Override -------------------------------------- 
	@Override
	public void onAnimationEnd(Animation animation) {
		// Reached after every fade-out; the value is true only when the save button started it.
		// Allowing state loss avoids an exception if the activity has already saved its state.
		fdListener.dialogConfirmation(setNewLocation);
		this.dismissAllowingStateLoss();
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
			this.dismissDialog();
			break;

		case R.id.btnFloatSave:
			// Set before the fade-out starts so onAnimationEnd reports the save.
			this.setNewLocation = true;
			saveNewLocation();
			this.dismissDialog();
			break;
		}
	}
	
	public void dismissDialog() {
		getMainLayout().startAnimation(animOut);
	}

	// -------------------------------------- Getters and Seters -------------------------------------- 
	// /////////
	// Getters //
	// /////////
	public RelativeLayout getMainLayout() {
		if (main_layout == null) {
			// The view getters look up in rootView on first call and cache the result; they need
			// onCreateView to have run.
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}

	public RelativeLayout getLayoutMap() {
		if (layout_map == null) {
			layout_map = (RelativeLayout) rootView.findViewById(R.id.layout_map);
		}
		return layout_map;
	}

	private MySupportMapFragment getMapFragment() {
		if (mapFragment == null) {
			mapFragment = new MySupportMapFragment();
		}
		return mapFragment;
	}

	private GoogleMap getGoogleMap() {
		if (googleMap == null) {
			// Cached only once non-null; while the fragment returns null, each call asks it again.
			googleMap = getMapFragment().getMap();
		}
		return googleMap;
	}

	private TextView getTxtLocation() {
		if (txtLocationName == null) {
			txtLocationName = (TextView) rootView.findViewById(R.id.txtLocationName);
		}
		return txtLocationName;
	}

	private ButtonFloat getBtnFloatSave() {
		if (btnFloatSave == null) {
			btnFloatSave = (ButtonFloat) rootView.findViewById(R.id.btnFloatSave);
		}
		return btnFloatSave;
	}

	// /////////
	// Setters //
	// /////////
	public void setFdListener(DialogSelectListener fdListener) {
		this.fdListener = fdListener;
	}
}
