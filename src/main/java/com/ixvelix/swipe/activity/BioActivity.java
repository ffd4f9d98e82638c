/*
 * Profile editing screen: onCreate fills the form from shared preferences, binds the two
 * visibility switches straight to preference keys, and starts a background fetch of the user that
 * only serves to download the server's profile picture. The accept menu item validates the form
 * and then sends a RequestUpdateProfile while a cancellable loader is posted. When the server
 * answers "1", the edited values are written back to preferences. The birthday lives in calBirth,
 * which is filled from the stored milliseconds or from the date picker callback. View fields are
 * looked up on first use by their getters and cached.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogDatePicker;
import com.ixvelix.swipe.listener.DateSelectListener;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SaveProfileImageListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUpdateProfile;
import com.ixvelix.swipe.webclient.request.RequestUserById;
import com.ixvelix.swipe.widget.RoundedImageView;
import com.ixvelix.swipe.widget.material.ButtonRectangle;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;

public class BioActivity extends MainActivity implements View.OnClickListener, DateSelectListener{

	final public static String TAG = "BioActivity";

	private FragmentDialogDatePicker dpFragmentDialog;
	/**
	 * Null means no birthday is known; updateUserServer then sends an empty birthday.
	 */
	private Calendar calBirth;

	private EditText editTxtName;
	private EditText editTxtEmail;
	private EditText editTxtBio;
	private TextView txtPhoneNumber;
	private TextView txtViewBirthdayDate;
	private Switch switchEmail;
	private Switch switchPhone;
	private ButtonRectangle btnLogout;

	private RoundedImageView imgProfilePic;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bio);

		// Toolbar
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
		this.getSupportActionBar().setTitle(R.string.fbio_title);

		// Fill profile data
		fillProfileData();

		// Listener buttons
		getTxtBirthDay().setOnClickListener(this);
		getBtnLogOut().setOnClickListener(this);
		getImgProfilePic().setOnClickListener(this);

		// Switch states are restored before listeners are attached, so these setChecked calls do
		// not write the preferences back.
		getSwitchEmail().setChecked(SharedPreferencesUtil.getBooelanPreference("ProfileUserEmaiVisiblelId"));
		getSwitchPone().setChecked(SharedPreferencesUtil.getBooelanPreference("ProfileUserPhoneVisibleId"));

		getSwitchEmail().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setAppPreference("ProfileUserEmaiVisiblelId", isChecked);
			}
		});

		getSwitchPone().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setAppPreference("ProfileUserPhoneVisibleId", isChecked );
			}
		});
		
		// Fetched in the background only to bring the profile picture from the server to a device
		// without a local copy. The form fields are not touched.
		getCurrentUserInformation();
	}

	private boolean validateUserData() {

		boolean isValid = true;

		// Name is required; email may be empty but must pass AndroidUtil.emailVerification when
		// given. For example, name "Ana" with an empty email is valid, while an empty name is
		// invalid whatever the email.
		if(getEditName().getText().toString().isEmpty())
			isValid = false;

		else if(!getEditEmail().getText().toString().isEmpty() && !AndroidUtil.emailVerification(getEditEmail().getText().toString())){
			isValid = false;
		}

		return isValid;
	}

	/** Sends the user data to the server  */
	private void updateUserServer() {

		final UserModel tUser = new UserModel();
		tUser.setUserId(SharedPreferencesUtil.getIntPreference("UserId"));

		// Empty fields are sent as empty strings, never left unset on the model.
		if(getEditName().getText().toString().isEmpty())
			tUser.setUserName("");
		else 
			tUser.setUserName(getEditName().getText().toString());

		if(getEditEmail().getText().toString().isEmpty())
			tUser.setEmail("");
		else 
			tUser.setEmail(getEditEmail().getText().toString());


		if(getEditBio().getText().toString().isEmpty())
			tUser.setBio("");
		else 
			tUser.setBio(getEditBio().getText().toString());

		if(calBirth == null)
			tUser.setBirthday("");
		else{
			SharedPreferencesUtil.setAppPreference("ProfileUserBDId", calBirth.getTimeInMillis());
			// The server gets the date in the SWIPE format, while the screen shows it in the BIO
			// format.
			tUser.setBirthday(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.SWIPE, calBirth.getTimeInMillis()));
		}

		// The response and error handling below run when the request dispatched on a background
		// thread finishes; onFinished posts the dismissal of the loader shown just after.
		Application.getInstance().dispatchPostRequest(new RequestUpdateProfile(new WebClient.WebClientListener() {
			@Override
			public void onComplete(Object response) {
				
				// The reply is treated as a string with quote characters removed, so both 1 and
				// "1" count as success. Any other reply leaves preferences unchanged and shows no
				// message.
				if(((String)response).replace("\"", "").equals("1")){
					GoogleAnalyticsUtil.trackEvent("Bio", "Action", "Update Profile");
					saveUserProfile(tUser);
				}
				
				super.onComplete(null);
			}

			@Override
			public void onError(String error) {

				// The exact error text "RestartUser" opens the account restart widget; every other
				// error shows the generic web service toast.
				if(error.equals("RestartUser"))
					WidgetsUtils.showRestartAccountWidget(BioActivity.this);
				else
					WidgetsUtils.createShortToast(R.string.error_webservices);
				super.onError(null);

			}
			@Override
			public void onFinished() {
				Application.getInstance().hideLoader();

				super.onFinished();
			}
		}, tUser));

		// Confirming the loader stops every request on the shared web client, including this
		// update.
		Application.getInstance().showLoader(this, new DialogSelectListener() {
			@Override
			public void dialogConfirmation(Object obj) {
				Application.getInstance().cancelAllRequest();
			}
		});

	}

	private void saveUserProfile( UserModel mUser){

		// Runs only after a successful reply, so preferences reflect what the server accepted.
		SharedPreferencesUtil.setAppPreference("ProfileUserNameId", mUser.getUserName());
		SharedPreferencesUtil.setAppPreference("ProfileUserEmailId", getEditEmail().getText().toString());
		SharedPreferencesUtil.setAppPreference("ProfileUserBioId", mUser.getBio());

		if(calBirth != null)
			SharedPreferencesUtil.setAppPreference("ProfileUserBDId", calBirth.getTimeInMillis());

		// Success message
		WidgetsUtils.createShortToast(R.string.message_bio_update);
	}

	/** Attach data profile.  */
	private void fillProfileData(){

		// Set the name
		getEditName().setText(SharedPreferencesUtil.getStringPreference("ProfileUserNameId"));
		getEditEmail().setText(SharedPreferencesUtil.getStringPreference("ProfileUserEmailId"));
		getTxtPhoneNumber().setText(SharedPreferencesUtil.getStringPreference("PhoneNumber"));
		getEditBio().setText(SharedPreferencesUtil.getStringPreference("ProfileUserBioId"));

		// A stored value of 0 is treated as no birthday: calBirth stays null and the label keeps
		// its layout text.
		if(SharedPreferencesUtil.getLongPreference("ProfileUserBDId") != 0){
			calBirth = Calendar.getInstance();
			calBirth.setTimeInMillis(SharedPreferencesUtil.getLongPreference("ProfileUserBDId"));
			getTxtBirthDay().setText(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.BIO, calBirth.getTimeInMillis()));
		}

	}

	/** Get Information of the current user. */
	private void getCurrentUserInformation() {

		RequestUserById requestUserById = new RequestUserById(SharedPreferencesUtil.getIntPreference("UserId"), new WebClient.WebClientListener() {

			@Override
			public void onComplete(Object response) {
				// The response is cast to UserModel, so the request is expected to deliver one; a
				// null result simply skips the download.
				UserModel mUserUpdate = (UserModel)response;

				// Without a local copy (a new install), the server's picture is downloaded into the one
				// the picture screen edits and uploads (saveProfileImageInFile stores its path). A
				// local copy is kept: this device saves it before each upload. Errors are ignored.
				if(mUserUpdate != null && !mUserUpdate.getProfilePicURL().isEmpty()
						&& SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath").isEmpty())
					ImageUtils.initImageloader(BioActivity.this).loadImage(mUserUpdate.getProfilePicURL(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The downloaded bitmap is written through FileUtil, and once saving
							// finishes the view is refreshed from that stored picture.
							FileUtil.saveProfileImageInFile(loadedImage, new SaveProfileImageListener() {
								@Override
								public void onStartSaving() {
								}

								@Override
								public void onFinishSaving(Object path) {
									SwipeUtil.setProfileImageToView(BioActivity.this, getImgProfilePic());
								}
							});
						}
					});

			}
			@Override
			public void onError(String error) {

			}
		});

		Application.getInstance().dispatchPostRequest(requestUserById);
	}

	/** Opens the picture screen. */
	private void openPictureActivity() {

		GoogleAnalyticsUtil.trackEvent("Dashboard", "Action", "Pic Screen");

		Intent pictureActivity = new Intent(this, PictureActivity.class);
		// Shares the profile image view with the picture screen under the transition name string,
		// so the image animates between the two screens.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.getImgProfilePic(), getString(R.string.transition_user_picture) );  
		ActivityCompat.startActivity(this, pictureActivity, options.toBundle());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the items handled here, even when accept fails validation and only
		// shows a toast.
		boolean success = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_accept:
			if(validateUserData())
				updateUserServer();
			else
				WidgetsUtils.createShortToast(R.string.message_bio_incomplete);
			break;
		case R.id.action_logout:
			// Same destination as the logout button in onClick.
			Intent logActivity = new Intent(this, LogOutActivity.class);
			startActivity(logActivity);
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bio, menu);

		return true;
	}

	@Override
	public void onDateSelected(int day, int month, int year) {

		// Created on first pick, so the time of day comes from the moment of creation;
		// Calendar.set below changes only year, month and day.
		if(calBirth == null)
			calBirth = Calendar.getInstance();

		// Month is passed to Calendar unchanged, so it must be zero-based: day 15, month 0, year
		// 1990 gives January 15, 1990.
		calBirth.set(year, month, day);
		getTxtBirthDay().setText(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.BIO, calBirth.getTimeInMillis()));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_bio_profile_picture:
			openPictureActivity();
			break;

		case R.id.txt_view_bday_date:
			// A fresh dialog is built on every tap; see getFragmentDialogDatePicker.
			getFragmentDialogDatePicker().show(getSupportFragmentManager(), FragmentDialogDatePicker.TAG);
			break;
		case R.id.btn_logout:
			Intent logActivity = new Intent(this, LogOutActivity.class);
			startActivity(logActivity);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a picture changed in the picture screen shows up
		// here.
		SwipeUtil.setProfileImageToView(this, getImgProfilePic());
	}

	@Override
	public void onDestroy() {

		// Clearing these references makes any later getter call look the view up again with
		// findViewById.
		dpFragmentDialog = null;
		calBirth = null;

		editTxtName = null;
		editTxtEmail = null;
		editTxtBio = null;

		txtPhoneNumber = null;
		txtViewBirthdayDate = null;
		switchEmail = null;
		switchPhone = null;
		btnLogout = null;

		DebugUtils.logDebug("Destroy", "BioActivity");
		super.onDestroy();

	}
	
	/**
	 * Each getter calls findViewById only while its field is null and caches the result after
	 * that.
	 */
	private EditText getEditName(){
		if(editTxtName == null)
			editTxtName = (EditText) findViewById(R.id.edit_txt_name);
		return editTxtName;
	}
	private EditText getEditEmail(){
		if(editTxtEmail == null)
			editTxtEmail = (EditText) findViewById(R.id.edit_txt_email);
		return editTxtEmail;
	}
	private TextView getTxtPhoneNumber(){
		if(txtPhoneNumber == null)
			txtPhoneNumber = (TextView) findViewById(R.id.txt_phone_number);
		return txtPhoneNumber;
	}
	private EditText getEditBio(){
		if(editTxtBio == null)
			editTxtBio = (EditText) findViewById(R.id.edit_txt_bio);
		return editTxtBio;
	}
	private TextView getTxtBirthDay(){
		if(txtViewBirthdayDate == null)
			txtViewBirthdayDate = (TextView) findViewById(R.id.txt_view_bday_date);
		return txtViewBirthdayDate;
	}
	private Switch getSwitchEmail(){
		if(switchEmail == null)
			switchEmail = (Switch) findViewById(R.id.switch_email);
		return switchEmail;
	}
	private Switch getSwitchPone(){
		if(switchPhone == null)
			switchPhone = (Switch) findViewById(R.id.switch_phone_number);
		return switchPhone;
	}
	private ButtonRectangle getBtnLogOut(){
		if(btnLogout == null)
			btnLogout = (ButtonRectangle) findViewById(R.id.btn_logout);
		return btnLogout;
	}
	
	public RoundedImageView getImgProfilePic(){
		if(imgProfilePic == null)
			imgProfilePic = (RoundedImageView) findViewById(R.id.img_bio_profile_picture);
		return imgProfilePic;
	}
	
	private FragmentDialogDatePicker getFragmentDialogDatePicker(){
		// The dialog is seeded with calBirth, which may be null, and reports the chosen date back
		// to onDateSelected.
		dpFragmentDialog = new FragmentDialogDatePicker();
		dpFragmentDialog.setCalendar(calBirth);
		dpFragmentDialog.setFragmentDialogListener(this);
		return dpFragmentDialog;
	}
}
