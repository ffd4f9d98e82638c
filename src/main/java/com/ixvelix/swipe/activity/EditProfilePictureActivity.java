/*
 * Lets the user crop and rotate an image whose URI path arrives in the launching intent, then
 * saves the crop to a file and uploads it as the profile picture. onCreate resolves the path and
 * loads the bitmap asynchronously into a fixed-ratio CropImageView. The accept menu item passes
 * the cropped bitmap to saveProfileImage, whose save callback calls updateProfilePicture. That
 * method dispatches the upload request and shows a loader, and the request listener picks the next
 * screen from the parent enum read in onCreate.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SaveProfileImageListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUpdatePictureProfile;
import com.ixvelix.swipe.widget.cropimage.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class EditProfilePictureActivity extends MainActivity {
	private  CropImageView cropPictureProfile;
	public static final String TAG = "EditProfilePictureActivity";
	public static final String TAG_URI_PATH = "UriPathProfilePicture";
	public static final String TAG_SOURCE_PICTURE = "PictureSource";

	private Bitmap proBitmap;
	private String uriPath;
	private EnumUtil.optImages optImage;
	private EnumUtil.optPictureParent optParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_image);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_edit_profile_picture);


		// getExtras() must be non-null here; the raw extra is replaced by an absolute file path
		// before loading.
		uriPath = getIntent().getExtras().getString(TAG_URI_PATH);
		uriPath = FileUtil.getAbsolutePathFromUri(uriPath);
		// Must be supplied by the caller: onComplete switches on it, and a switch on a null enum
		// throws NullPointerException.
		optParent = (EnumUtil.optPictureParent)getIntent().getSerializableExtra("OptActivityParent");
		optImage = (EnumUtil.optImages) getIntent().getSerializableExtra(TAG_SOURCE_PICTURE);
		// Keeps the crop frame at a fixed shape while the user drags it.
		getProfileImage().setFixedAspectRatio(true);
		// A load failure shows an error toast and closes the screen, so the crop view is never
		// shown empty.
		ImageUtils.initCustomImageloader(this,500).loadImage(uriPath, ImageUtils.imgPicturePreviewOptions(),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				WidgetsUtils.createLongToast(R.string.fp_library_error);
				finish();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,final Bitmap loadedImage) {
				// Setting the bitmap is posted to the UI thread so the view is only touched there.
				runOnUiThread(new Runnable() {
					public void run() {
						getProfileImage().setImageBitmap(loadedImage);
					}
				});
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	/**
	 * A null bitmap only shows an error toast; otherwise the upload starts only after the file
	 * save reports it has finished.
	 */
	public void saveProfileImage(Bitmap bUser) {
		if (bUser != null) {
			Application.getInstance().handlerPost(new Runnable() {
				public void run() {
					FileUtil.saveProfileImageInFile(bUser,new SaveProfileImageListener() {

						@Override
						public void onStartSaving() {
						}

						@Override
						public void onFinishSaving(Object result) {
							updateProfilePicture();
						}
					});
				}
			});
		} else {
			WidgetsUtils.createLongToast(R.string.fp_library_error);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateProfilePicture() {
		// The request is dispatched before the loader is shown; confirming the loader dialog
		// cancels every pending request, including this one.
		Application.getInstance().dispatchPostRequest(new RequestUpdatePictureProfile(new WebClient.WebClientListener() {
			@Override
			public void onComplete(Object entity) {
				WidgetsUtils.createShortToast(R.string.success_upload_pic_profile);
				// Any parent value other than these two skips navigation and just finishes.
				switch (optParent) {
					case BIO:
						Intent bActivity = new Intent(EditProfilePictureActivity.this,BioActivity.class);
						// CLEAR_TOP with SINGLE_TOP returns to an existing BioActivity and drops
						// the screens stacked above it.
						bActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

						startActivity(bActivity);
						break;
					case VERIFICATION_CODE:
						if(!SharedPreferencesUtil.getBooelanPreference("IsTourEnable")){
							if(optImage!=null){
								switch (optImage) {
									case CAMERA:
										GoogleAnalyticsUtil.trackEvent("Install Flow","Extra Flow","Picture Camera");
										break;
									case GALLERY:
										GoogleAnalyticsUtil.trackEvent("Install Flow","Extra Flow","Picture Gallery");
										break;
								}
							}
						}
						// The preference flag limits the Complete Flow event to the first
						// successful upload.
						if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowPictureProfile")){
							GoogleAnalyticsUtil.trackEvent("Install Flow","Complete Flow","Picture Profile");
							SharedPreferencesUtil.setAppPreference("InstallFlowPictureProfile", true);
						}
						SwipeUtil.openDemoChatActivity(EditProfilePictureActivity.this);
						break;
				}

				// Reached on every successful upload, whichever branch ran.
				finish();
				super.onComplete(null);
			}

			@Override
			public void onError(String error) {
				// The error string must be non-null for equals; the value RestartUser alone
				// triggers the restart widget.
				if(error.equals("RestartUser")){
					WidgetsUtils.showRestartAccountWidget(EditProfilePictureActivity.this);
				}else{
					WidgetsUtils.createShortToast(R.string.error_update_profile);
				}
				super.onError(null);
			}
			
			@Override
			public void onFinished() {
				// Hides the loader that updateProfilePicture shows after dispatching.
				Application.getInstance().hideLoader();
				super.onFinished();
			}
		}));
		
		
		Application.getInstance().showLoader(EditProfilePictureActivity.this,new DialogSelectListener() {
			@Override
			public void dialogConfirmation(Object obj) {
				Application.getInstance().cancelAllRequest();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_accept:
				// Crop and upload failures are only logged, so the screen stays open.
				try {
					saveProfileImage(getProfileImage().getCroppedImage());
				} catch (Exception e) {
					DebugUtils.logError("Upload Picture", e);
				}
				
				break;
			case R.id.action_rotate_right:
				try {
					// Turns the image a quarter turn; the left item passes -90 for the opposite
					// direction.
					getProfileImage().rotateImage(90);
				} catch (Exception e) {
					DebugUtils.logError("Upload Picture", e);
				}
				break;	
			case R.id.action_rotate_left:
				try {
					getProfileImage().rotateImage(-90);
				} catch (Exception e) {
					DebugUtils.logError("Upload Picture", e);
				}
				break;	
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}
		return toReturn;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_picture, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		// Cleared so the destroyed view is not held; getProfileImage would look it up again.
		cropPictureProfile= null;
		DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}

	/**
	 * Looks the view up once and caches it; onDestroy clears the cache.
	 */
	public CropImageView getProfileImage() {
		if(cropPictureProfile==null){
			cropPictureProfile = (CropImageView) findViewById(R.id.crop_picture_profile);
		}
		return cropPictureProfile;
	}
}
