/*
 * Lets the user pick a location on a map and either send it in a chat or store it for later
 * sharing. The starting point comes from the LocationToShare preference if set, otherwise from the
 * device location. Lifting a finger after dragging the map makes the camera center the new choice.
 * The save button behaves by mode: BACK reloads the user from the database and sends a chat
 * location, while MAINCHAT stores the location in preferences. Leaving in MAINCHAT mode sends that
 * stored location by SMS or email for phone or email users.
 */
package com.ixvelix.swipe.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.fragment.MySupportMapFragment;
import com.ixvelix.swipe.listener.OnCustomDragListener;
import com.ixvelix.swipe.listener.SendPushNotificationListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.LocatorUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.material.ButtonFloat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class LocationActivity extends MainActivity implements View.OnClickListener{

	public static final String TAG = "LocationActivity";
	public static final String TAG_BACK = "BackActivity";

	private MySupportMapFragment mapFragment;
	private GoogleMap googleMap;

	private LatLng latLonCurrent;
	private TextView txtLocationName;
	private EnumUtil.optBackBrowse optBack;
	private UserModel mUser;
	private UserDAO uDao;
	private ButtonFloat btnFloatSave;
	/**
	 * Stays 0 when the intent carries no UserIdInDatabase extra.
	 */
	private int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		optBack = (EnumUtil.optBackBrowse) getIntent().getSerializableExtra(
				TAG_BACK);
		
		// With no mode in the intent, MAINCHAT behaviour is used.
		if (optBack == null)
			optBack = EnumUtil.optBackBrowse.MAINCHAT;

		// getExtras() must be non-null; the user itself may be absent, which matters later in
		// MAINCHAT mode.
		mUser = getIntent().getExtras().getParcelable(UserModel.TAG);
		userId = getIntent().getIntExtra("UserIdInDatabase", 0);
		uDao = new UserDAO();

		if (!SharedPreferencesUtil.getStringPreference(
				"LocationToShare").isEmpty()) {
			// The preference holds a comma-separated pair, e.g. "1.5,2.25" gives latitude 1.5 and
			// longitude 2.25; only the first two parts are read.
			String[] parseLocation = SharedPreferencesUtil
					.getStringPreference("LocationToShare")
					.split(",");
			latLonCurrent = new LatLng(Double.parseDouble(parseLocation[0]),
					Double.parseDouble(parseLocation[1]));
			getTxtLocation().setText(
					LocatorUtil.getAddressLocator(SharedPreferencesUtil
							.getStringPreference("LocationToShare")));
		} else {
			// With no device location the label and map stay unset and only a toast is shown.
			latLonCurrent = LocatorUtil.getCurrentLocation(this);
			if (latLonCurrent != null) {
				setLocationName();
			} else {
				WidgetsUtils.createShortToast(R.string.error_geo_get_notification);
			}
		}
		getMapFragment().setOnDragListener(new OnCustomDragListener() {

			@Override
			public void onDrag(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The finished drag takes the map's center as the new choice.
					latLonCurrent = getGoogleMap().getCameraPosition().target;
					setLocationName();
					break;
				}
			}
		});
		if (latLonCurrent != null) {
			// The label is rebuilt from the coordinate, replacing any text set from the preference
			// above.
			setLocationName();
			animateMapToLocation();
		}
		getBtnFloatSave().setDrawableIcon(getResources().getDrawable(R.drawable.ic_action_navigation_check));
		getBtnFloatSave().setBackgroundColor(getResources().getColor(R.color.indigo));
		getBtnFloatSave().setOnClickListener(this);
	}
	private void setLocationName(){
		getTxtLocation().setText(LocatorUtil.getLatLonAddress(latLonCurrent));
	}

	private void saveNewLocation() {
		// Saving does nothing until a location exists.
		if (latLonCurrent != null) {
			switch (optBack) {
			case BACK:
				// The user is reloaded by database id; if none is found nothing is sent and the
				// screen stays open.
				mUser = uDao.getUserItem(EnumUtil.optBrowseContacts.SWIPE, userId);
				if (mUser != null) {
					SwipeUtil.sendChatLocation(this, mUser, new SendPushNotificationListener() {
						@Override
						public void onPushSend() {
							// Leaving the screen is posted to the UI thread and waits for the push
							// to be sent.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onBackPressed();
								}
							});
						}
					}, false,EnumUtil.optSelectorLocation.CUSTOM,
							LocatorUtil.getCurrentStringLocation(latLonCurrent));
				}
				break;
			case MAINCHAT:
				SharedPreferencesUtil.setAppPreference(
						"LocationToShare",
						LocatorUtil.getCurrentStringLocation(latLonCurrent));
				// The lock flag is true exactly when no user was passed in.
				SharedPreferencesUtil.setAppPreference("LockChatLocation", mUser==null);
				// In MAINCHAT mode, onBackPressed then sends the stored location to a phone or
				// email user.
				onBackPressed();
				break;
			}
		}
	}

	private void animateMapToLocation() {
		if (latLonCurrent != null) {
			// Jumps to zoom 13 at once, then animates to zoom 16 over 2000 ms.
			getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLonCurrent, 13));
			getGoogleMap().animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
			case R.id.btnFloatSave:
				saveNewLocation();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_location, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_gps:
				latLonCurrent = LocatorUtil.getCurrentLocation(this);
				if (latLonCurrent != null)
					setLocationName();
				// Called even when no fix is found, since it does nothing for a null location.
				animateMapToLocation();
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}
		return toReturn;
	}

	@Override
	public void onBackPressed() {
		switch (optBack) {
		case BACK:
			super.onBackPressed();
			break;
		case MAINCHAT:

			if (mUser != null) {
				// The user type is used as an index into the enum constants, so it must be a valid
				// ordinal; other types send nothing.
				switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
					case PHONE:
						// Reads the preference rather than the map, so it sends the last saved
						// location.
						SwipeUtil.sendSmsLocation(this, mUser.getPhone(),EnumUtil.optSelectorLocation.CUSTOM,SharedPreferencesUtil.getStringPreference("LocationToShare"));
						break;
					case EMAIL:
						SwipeUtil.sendEmailLocation(this,mUser.getEmail(),EnumUtil.optSelectorLocation.CUSTOM,SharedPreferencesUtil.getStringPreference("LocationToShare"));
						break;
				}
			}
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so nothing is held after destroy; each getter would look its value up again.
		txtLocationName = null;
		btnFloatSave = null;
		latLonCurrent = null;
		mapFragment = null;
		googleMap = null;
		optBack = null;
		uDao = null;
		mUser = null;
		DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}

	private MySupportMapFragment getMapFragment() {
		if (mapFragment == null) {
			mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLocation);
		}
		return mapFragment;
	}

	private GoogleMap getGoogleMap() {
		if (googleMap == null) {
			// The map is fetched from the fragment once and cached.
			googleMap = getMapFragment().getMap();
		}
		return googleMap;
	}

	private TextView getTxtLocation() {
		if (txtLocationName == null) {
			txtLocationName = (TextView) findViewById(R.id.txtLocationName);
		}
		return txtLocationName;
	}

	private ButtonFloat getBtnFloatSave() {
		if (btnFloatSave == null) {
			btnFloatSave = (ButtonFloat) findViewById(R.id.btnFloatSave);
		}
		return btnFloatSave;
	}

}
