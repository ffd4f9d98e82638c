/*
 * Lets the user choose a profile picture from the gallery or the camera, either by tapping one of
 * four option layouts or by dragging the profile image onto one of them. Taps go through onClick
 * and drops go through onPictureOption, and both start the same actions. Picker and camera results
 * come back in onActivityResult, which turns them into a file path, checks that the path decodes
 * to a bitmap, and opens EditProfilePictureActivity with it. photoFile is shared by
 * dispatchTakePictureIntent, onActivityResult and the saved-state bundle, so a camera result can
 * still find its output file. saveProfileImage writes a bitmap to a file, then posts an upload
 * request while a cancellable loader is shown.
 */
package com.ixvelix.swipe.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SaveProfileImageListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.StorageUtils;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUpdatePictureProfile;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;
import com.ixvelix.swipe.widget.RoundedImageView;

import java.io.File;

/**
 * Acts as its own click, touch and drag listener, so each callback tells its sources apart by view
 * id.
 */
public class PictureActivity extends MainActivity implements DialogSelectListener, View.OnClickListener, View.OnDragListener, View.OnTouchListener {
    public static final String TAG = "PictureActivity";
    
    /**
     * Intent extra key under which openEditPictureActivity passes the parent enum value (BIO) to
     * EditProfilePictureActivity.
     */
    public static final String TAG_PARENT = "OptActivityParent";

    // Layout
    private RelativeLayout layoutLibrary;
    private RelativeLayout layoutCamera;
    private RelativeLayout layoutImageProfile;
    private RelativeLayout layoutEdit;
    private RelativeLayout layoutContinue;
    private RoundedImageView imgProfile;
    
    /**
     * Both bounce animations are loaded in onCreate and played by onDrag when a dragged image
     * enters or leaves a target, so drag handling relies on onCreate having run.
     */
    private Animation animBounceIn;
    private Animation animBounceOut = null;
    
    //Image Camera
	private File photoFile;
	/**
	 * Request code for the gallery chooser.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Request code for camera capture; for this code onActivityResult takes the image location
	 * from photoFile, not from the returned intent.
	 */
	private static final int REQUEST_TAKE_PHOTO = 2;	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		// Restores the pending camera output file, so a capture result delivered to a recreated
		// instance can still be read.
		if (savedInstanceState != null)
			photoFile = (File) savedInstanceState.getSerializable("PhotoFile");
		getSupportActionBar().setTitle(R.string.title_picture);
		getSupportActionBar().setSubtitle(R.string.fp_title);
		
		// Only the profile image layout starts drags; the four option layouts both accept drops
		// and handle taps, so each option works with either gesture.
		getLayoutImageProfile().setOnTouchListener(this);
		getLayoutLibrary().setOnDragListener(this);
		getLayoutCamera().setOnDragListener(this);
		getLayoutEdit().setOnDragListener(this);
		getLayoutContinue().setOnDragListener(this);
		getLayoutLibrary().setOnClickListener(this);
		getLayoutCamera().setOnClickListener(this);
		getLayoutEdit().setOnClickListener(this);
		getLayoutContinue().setOnClickListener(this);
		
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
    }
	
	/**
	 * Does nothing, with no message, when no activity resolves ACTION_IMAGE_CAPTURE or no output
	 * file could be created.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		    // Create the File where the photo should go
		    photoFile = FileUtil.getOutputMediaFile(StorageUtils.MEDIA_TYPE_IMAGE,null);

		    if (photoFile != null) {
		        // EXTRA_OUTPUT makes the camera write the full image to photoFile, which is why
		        // the result is later read from that file.
		        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		    }
		}
	}
	
	/**
	 * A null bitmap resets the view to the placeholder and shows the library error toast.
	 * Otherwise the save runs on the application handler, and only after the file is written does
	 * updateProfilePicture upload it; the path passed to onFinishSaving is ignored.
	 */
	public void saveProfileImage(final Bitmap bUser) {
		if (bUser != null) {
			Application.getInstance().handlerPost(new Runnable() {
				
				@Override
				public void run() {
					FileUtil.saveProfileImageInFile(bUser, new SaveProfileImageListener() {
						
						@Override
						public void onStartSaving() {}
						
						@Override
						public void onFinishSaving(Object urlpath) {
							updateProfilePicture();
						}
					});
				}
			});
		}else {			
			getImageProfile().setImageDrawable(getResources().getDrawable(R.drawable.btn_green_placeholder));
			WidgetsUtils.createLongToast(R.string.fp_library_error);
		}
	}
	
	/**
	 * Dispatches the upload first, then shows the loader. Both callbacks hide the loader; success
	 * reloads the stored profile image into the view and reveals the edit option.
	 */
	private void updateProfilePicture() {
		Application.getInstance().dispatchPostRequest(new RequestUpdatePictureProfile(new WebClient.WebClientListener() {
			
			@Override
			public void onError(String message) {
				WidgetsUtils.createShortToast(R.string.error_update_profile);
				Application.getInstance().hideLoader();
			}
			
			@Override
			public void onComplete(Object object) {
				SwipeUtil.setProfileImageToView(PictureActivity.this, getImageProfile());
				showContEditActions();				
				WidgetsUtils.createShortToast(R.string.success_upload_pic_profile);
				Application.getInstance().hideLoader();
			}
		}));
		
		// Confirming the loader dialog cancels every pending request in the application, not only
		// this upload.
		Application.getInstance().showLoader(PictureActivity.this,new DialogSelectListener() {
			@Override
			public void dialogConfirmation(Object obj) {
				Application.getInstance().cancelAllRequest();
			}
		});
	}
	
	/**
	 * Switches the screen into its "picture chosen" state: a new title and subtitle, the edit
	 * layout made visible, and Up navigation enabled. It is reached from a successful upload and
	 * from onResume.
	 */
	private void showContEditActions(){
		getSupportActionBar().setTitle("This is you");
		getSupportActionBar().setSubtitle(R.string.fmp_title);
		getLayoutEdit().setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Entry point for drops; it mirrors onClick case by case, so dropping on an option behaves
	 * like tapping it.
	 */
	public void onPictureOption(EnumUtil.optSatelliteEvent optAction) {
		
        switch (optAction) {
        
        case LIBRARY:
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");   
		    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
		    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
		    break;
	    case CAMERA:
	    	dispatchTakePictureIntent();
			break;
	    case EDIT:
	    	// Edits the image at the temporary path kept in preferences; openEditPictureActivity
	    	// rejects it if it is missing.
	    	openEditPictureActivity(SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath"));			
		    break;
	    case CONTINUE:
	    	SwipeUtil.openDemoChatActivity(this);
	    	break;
		default:
			break;
	    }
	}
	
	private void openEditPictureActivity(String uriPath){
		
		// A null path, an empty path and the literal text "null" are all treated as no picture,
		// and give the empty-picture toast instead of opening the editor.
		if (uriPath != null && !uriPath.isEmpty() && !uriPath.equals("null")) {
			Intent actEditProfImage = new Intent(PictureActivity.this,EditProfilePictureActivity.class);
			actEditProfImage.putExtra("UriPathProfilePicture",uriPath);
			
			actEditProfImage.putExtra(TAG_PARENT,EnumUtil.optPictureParent.BIO);					
			PictureActivity.this.startActivity(actEditProfImage);
		}else
			WidgetsUtils.createShortToast(R.string.toast_empty_user_pic);
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
 
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Results other than RESULT_OK return at once, so a cancelled picker or camera shows no
	 * message. Gallery results are turned from a content URI into a filesystem path through
	 * FileUtil.getPath and stored in photoFile. Camera results use photoFile directly. Other
	 * request codes keep the intent's data URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {							
			return;
		}
		// The intent can be null for camera results, because the image was written to
		// EXTRA_OUTPUT.
		Uri result = data==null?null:data.getData();
		switch (requestCode) {
		case FILECHOOSER_RESULTCODE:
			if(result!=null && data.getData()!=null){					
				String sPath = FileUtil.getPath(result, this);
				// A path that cannot be resolved nulls the result, which leads to the error toast
				// below.
				if (sPath != null && !sPath.equals("")) {
					photoFile = new File(sPath);
					result = Uri.fromFile(photoFile);
				}else
					result = null;
			}
			break;
		case REQUEST_TAKE_PHOTO:
			if(photoFile!= null)
			   result = Uri.fromFile(photoFile);
			else result = null;
			break;
		default:
				break;
		}

		// The 200x200 sampled decode only checks that the file is a readable image, and the bitmap
		// is then discarded. If decoding fails, no editor opens and no toast is shown. Example:
		// the gallery returns a path to a JPEG, it decodes, and the editor opens with that same
		// path.
		if(result!=null){ 
			final Bitmap bUser = ImageUtils.decodeSampledBitmapFromPath(result.getPath(), 200, 200);
			if (bUser != null) {
				openEditPictureActivity(result.getPath());
			}
		}else
			WidgetsUtils.createShortToast(R.string.error_get_picture);
	}

	/**
	 * The dialog's object is cast to Bitmap; a null object leads saveProfileImage into its
	 * placeholder branch.
	 */
	@Override
	public void dialogConfirmation(Object obj) {
		saveProfileImage((Bitmap)obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_picture_library:
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");   
		    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
		    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
			break;
		case R.id.layout_picture_camera:
			dispatchTakePictureIntent();
			break;
		case R.id.layout_picture_edit:						
			openEditPictureActivity(SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath"));
			break;
		case R.id.layout_picture_continue:
			SwipeUtil.openDemoChatActivity(this);
			break;
		default:
			break;
		}
	}
	
	/**********************************
	 * 
	 * DRAG AND DROP METHODS
	 * 
	 *********************************/	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A move starts a drag only while the "DragSwipeActions" preference is true, and clears
		// "OptionDragAction" each time. The ClipData is empty because targets are told apart by
		// view id. The touched view is passed as local state so onDrag can show it again.
		// Returning true keeps the gesture's later events coming to this view.
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				SwipeUtil.downAction();
				break;
			case MotionEvent.ACTION_MOVE:
				if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
					DebugUtils.logDebug("TOUCH","move");
					SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
					ClipData data = ClipData.newPlainText("", "");				
					View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);				
					v.startDrag(data, shadowBuilder,v, 0);
					v.clearAnimation();
					// Hides the source view so that only the drag shadow is seen; ACTION_UP here
					// or DRAG_ENDED in onDrag makes it visible again.
					v.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				v.setVisibility(View.VISIBLE);
				SwipeUtil.upAction();
				break;
		}
		return true;
	}

	/**
	 * Camera, library and edit each follow the same cycle. Enter grows the target to the max size
	 * with a pressed background and a bounce-in. Exit shrinks it back with a bounce-out. Drop
	 * restores the background, fires the option and fades the dragged view into that container.
	 * params is the view's own LayoutParams, changed in place and then set again so the new size
	 * takes effect.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
	  // Handles each of the expected events
	  View view = (View) event.getLocalState();
	  RelativeLayout containerView = null;
	  ViewGroup.LayoutParams params = v.getLayoutParams();
	  switch(v.getId()){
		  	case R.id.layout_picture_camera:
		  		containerView = getLayoutCamera();
		  		switch(event.getAction()){	  		
				  	case DragEvent.ACTION_DRAG_ENTERED:
				  		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_pressed_x));
				  		// The max and min sizes come from SwipeUtil in dp and are converted to
				  		// pixels.
				  		params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	v.setLayoutParams(params);
				      	v.startAnimation(animBounceIn);
				      	break;
				  	case DragEvent.ACTION_DROP:
				  			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
				  			onPictureOption(EnumUtil.optSatelliteEvent.CAMERA);
				  			ViewUtil.setFadeInAnimation(view, containerView);
				  		break;			  	
				  	// DRAG_ENDED goes to every target that took part in the drag, wherever the
				  	// drop happened, so each target shrinks back and the dragged view is made
				  	// visible again even after an outside drop.
				  	case DragEvent.ACTION_DRAG_ENDED:
				  			params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
			        		params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
			        		v.setLayoutParams(params);
		        			ViewUtil.setViewVisible(view);
	        			break;

				  	case DragEvent.ACTION_DRAG_EXITED:
			        		params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
			        		params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
			        		v.setLayoutParams(params);
			        		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_x));
			        		v.startAnimation(animBounceOut);
		        		break;
		  		}
		  		break;
		  	case R.id.layout_picture_library:
		  		containerView = getLayoutLibrary();
		  		switch(event.getAction()){	  		
				  	case DragEvent.ACTION_DRAG_ENTERED:
				  		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_pressed_x));
				  		params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	v.setLayoutParams(params);
				      	v.startAnimation(animBounceIn);
				      	break;
				  	case DragEvent.ACTION_DROP:
			  			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
			  			onPictureOption(EnumUtil.optSatelliteEvent.LIBRARY);
			  			ViewUtil.setFadeInAnimation(view, containerView);		                		
			  			break;
				  	
				  	case DragEvent.ACTION_DRAG_ENDED:
				  		params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
				      	params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
				      	v.setLayoutParams(params);
			      		ViewUtil.setViewVisible(view);
			      		break;

				  	case DragEvent.ACTION_DRAG_EXITED:
							params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							v.setLayoutParams(params);
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_x));
							v.startAnimation(animBounceOut);
			        	break;
		  		}	  		  		
	  		break;
	  		case R.id.layout_picture_edit:
		  		containerView = getLayoutEdit();
		  		switch(event.getAction()){	  		
				  	case DragEvent.ACTION_DRAG_ENTERED:
				  		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_pressed_x));
				  		params.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	params.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
				      	v.setLayoutParams(params);
				      	v.startAnimation(animBounceIn);
				      	break;
				  	case DragEvent.ACTION_DROP:
			  			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
			  			onPictureOption(EnumUtil.optSatelliteEvent.EDIT);
			  			ViewUtil.setFadeInAnimation(view, containerView);		                		
			  			break;
				  	
				  	case DragEvent.ACTION_DRAG_ENDED:
				  		params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
				      	params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
				      	v.setLayoutParams(params);
			      		ViewUtil.setViewVisible(view);
			      		break;

				  	case DragEvent.ACTION_DRAG_EXITED:
							params.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							params.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							v.setLayoutParams(params);
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_x));
							v.startAnimation(animBounceOut);
			        	break;
		  		}	  		  		
	  		break;	
		  	case R.id.layout_picture_continue:
		  		// The continue target reacts only to a drop and gives no enter or exit feedback.
		  		if(event.getAction() == DragEvent.ACTION_DROP)
		  			onPictureOption(EnumUtil.optSatelliteEvent.CONTINUE);
		  		break;
	    default:
	      break;
	  }
	  return true;// Other events are ignored, but are still consumed
	}
	
	/**
	 * Clears the cached views and the pending photo file; the lazy getters would look the views up
	 * again if they were called later.
	 */
	@Override
	public void onDestroy () {		
		
		photoFile = null;
		layoutLibrary = null;
		layoutCamera = null;
		layoutImageProfile = null;
		layoutEdit = null;
		layoutContinue = null;
		imgProfile = null;

		DebugUtils.logDebug("Destroy", "PictureActivity");
		super.onDestroy();
	 }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this instance; its result then reaches the new one.
		outState.putSerializable("PhotoFile", photoFile);
	}

	@Override
	public void onResume(){
		// Reloads the profile image on each resume, so an edit made in another activity shows
		// here. A non-empty temporary path restores the "picture chosen" state.
		SwipeUtil.setProfileImageToView(this,getImageProfile());
		if(!SharedPreferencesUtil.getStringPreference("userTempProfilePicturePath").isEmpty())
			showContEditActions();
		super.onResume();
	}
	
	/**
	 * Each getter looks up its view on first use and caches it. Callers must wait until
	 * setContentView has run in onCreate.
	 */
	private RelativeLayout getLayoutLibrary() {
		if(layoutLibrary == null){
			layoutLibrary = (RelativeLayout) findViewById(R.id.layout_picture_library);
		}
		return layoutLibrary;
	}
	
	private RelativeLayout getLayoutCamera() {
		if(layoutCamera == null){
			layoutCamera = (RelativeLayout) findViewById(R.id.layout_picture_camera);
		}
		return layoutCamera;
	}
	
	private RoundedImageView getImageProfile() {
		if(imgProfile == null){
			imgProfile = (RoundedImageView) findViewById(R.id.img_profile);
		}
		return imgProfile;
	}

	private RelativeLayout getLayoutEdit() {
		if(layoutEdit == null){
			layoutEdit = (RelativeLayout) findViewById(R.id.layout_picture_edit);
		}
		return layoutEdit;
	}

	private RelativeLayout getLayoutContinue() {
		if(layoutContinue == null){
			layoutContinue = (RelativeLayout) findViewById(R.id.layout_picture_continue);
		}
		return layoutContinue;
	}
	

	private RelativeLayout getLayoutImageProfile() {
		if(layoutImageProfile == null){
			layoutImageProfile = (RelativeLayout) findViewById(R.id.layout_image_profile);
		}
		return layoutImageProfile;
	}

}
