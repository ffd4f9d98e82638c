/*
 * Shows a full-screen dialog where the user crops a picture loaded from a file path in the
 * arguments, can rotate it, and hands the cropped result to a listener. onCreate loads the fade
 * animations and reads the path. onCreateView installs the back-key handler and inflates the
 * layout. onViewCreated decodes the bitmap and wires the clicks, and onStart fades the layout in.
 * The back key, a background tap and a crop all start the fade-out, and the dialog is dismissed
 * only from that animation's end callback.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.widget.cropimage.CropImageView;

/**
 * Suppresses the lint warning about inflating with a null parent in onCreateView.
 */
@SuppressLint("InflateParams")
public class FragmentDialogProfilePicture extends DialogFragment implements Animation.AnimationListener, View.OnClickListener{

	public static final String TAG = FragmentDialogProfilePicture.class.getSimpleName();
	public static final String TAG_URI_PATH = "UriPathProfilePicture";
	
	private Animation anim, animOut;
	private View rootView;
	private RelativeLayout main_layout;
	private DialogSelectListener mInterface;
	private CropImageView cropPictureProfile;
	private Button btnRotate, btnCrop;
	/**
	 * Guards the back key. It stays true until the first back press starts the fade-out, so later
	 * key events reaching onKey do not restart the animation.
	 */
	private boolean exit;
	private String uriPath;

	public FragmentDialogProfilePicture(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
		// getArguments() must be non-null here, or this line throws. A missing key yields null,
		// and that null is what the decode step receives.
		uriPath = getArguments().getString(TAG_URI_PATH);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume = false;

                // Every back event is consumed, so the framework never closes the dialog itself,
                // and only the first one starts the fade-out. main_layout is read directly, which
                // relies on getMainLayout having cached it in onViewCreated.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                	if(exit)
                		main_layout.startAnimation(animOut);
            		exit = false;
                    consume = true;
                }
                return consume;
			}
		});
		// With a null parent, the layout parameters declared on the root element in XML are not
		// applied.
		rootView = inflater.inflate(R.layout.fragment_dialog_edit_image, null);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getProfileImage().setFixedAspectRatio(true);

		// Decode the scaled bitmap
		Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(uriPath, AndroidUtil.getWidthScreen(getActivity()), AndroidUtil.getWidthScreen(getActivity()));
		// The decode is sampled against the screen width for both size arguments. On a null result
		// the crop view stays empty, a long toast reports the error, and the click wiring below
		// still runs.
		if (bitmap != null)
			getProfileImage().setImageBitmap(bitmap);
		else
			WidgetsUtils.createLongToast(R.string.fp_library_error);

		//Events
		getMainLayout().setOnClickListener(this);
		getRotateButton().setOnClickListener(this);
		getCropButton().setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// setAnimation attaches the fade-in without starting it at once; it runs when the layout
		// is next drawn after the window is shown.
		getMainLayout().setAnimation(anim);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only animOut has this listener, so this runs once the fade-out finishes, and it is where
		// each close path in this class actually dismisses.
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
			dismissDialog();
			break;
		case R.id.btn_rotate:
			// Each press passes 90 to the crop view's rotation.
			getProfileImage().rotateImage(90);
			break;
		case R.id.btn_crop:
			// The fade-out starts first, but dismissal waits for the animation end, so the crop
			// view is still attached when the cropped image is read. With no listener set, the
			// crop is discarded.
			dismissDialog();
			if(mInterface != null)
				mInterface.dialogConfirmation(getProfileImage().getCroppedImage());
			break;
		default:
			break;
		}
	}

	public void dismissDialog(){
		getMainLayout().startAnimation(animOut);
	}

	/**
	 * Looks up and caches the view on first use. Like the other getters it dereferences rootView,
	 * so it works only after onCreateView.
	 */
	public RelativeLayout getMainLayout() {
		if(main_layout==null)
			main_layout = (RelativeLayout)rootView.findViewById(R.id.main_layout);
		return main_layout;
	}
	
	public CropImageView getProfileImage(){
		if(cropPictureProfile == null)
			cropPictureProfile = (CropImageView)rootView.findViewById(R.id.crop_picture_profile);
		return cropPictureProfile;
	}
	
	public Button getRotateButton(){
		if(btnRotate == null)
			btnRotate = (Button)rootView.findViewById(R.id.btn_rotate);
		return btnRotate;
	}
	
	public Button getCropButton(){
		if(btnCrop == null)
			btnCrop = (Button)rootView.findViewById(R.id.btn_crop);
		return btnCrop;
	}
	
	public DialogSelectListener getDialogInterface() {
		return mInterface;
	}

	public void setDialogInterface(DialogSelectListener mInterface) {
		this.mInterface = mInterface;
	}
}
