/*
 * Shows a chat picture in a transparent dialog that fades in and out, and lets the user share it
 * or save it to a file. The picture's URI comes from the fragment arguments, and onViewCreated
 * hands it to the image loader. Only when loading completes is the bitmap kept in bmap and the
 * share and save icons given this fragment as their click listener. Closing by the back key or
 * dismissDialog plays the fade-out, and its end callback dismisses the dialog. onDestroy drops the
 * view, animation and bitmap references.
 */
package com.ixvelix.swipe.fragment.dialog;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.SaveProfileImageListener;
import com.ixvelix.swipe.util.FileUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SocialNetworksUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

public class FragmentDialogAdvanceChatPicPreview extends DialogFragment implements Animation.AnimationListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogAdvanceChatPicPreview";
	/**
	 * Argument key for the picture URI; onCreate reads it through getArguments(), so the fragment
	 * must be created with an arguments bundle.
	 */
	public static final String TAG_URI_PATH = "UrlPreviewImage";

	private View rootView;

	private RelativeLayout main_layout;
	private ImageView imgPreview;
	private ImageView imgShareContent;
	private ImageView imgSaveContent;

	private Animation anim, animOut;

	/**
	 * True until the first back press. The key listener starts the fade-out only while it is true,
	 * so repeated back presses during the animation don't restart it.
	 */
	private boolean exit;
	
	private String uriPath;
	private String sTitle;
	
	private Bitmap bmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog is built, so the dialog has no title bar and uses the
		// transparent theme.
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents); 
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		// Only the exit animation reports to this fragment, which is why onAnimationEnd can
		// dismiss unconditionally.
		animOut.setAnimationListener(this);
		exit = true;
		
		uriPath = getArguments().getString(TAG_URI_PATH);
		
		// Save file name, fixed once per fragment. The day of year and the current millisecond are
		// appended as decimal text with nothing between them; e.g. day 45 and millisecond 7 give
		// "Swipe_457".
		sTitle = "Swipe_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
				+ Calendar.getInstance().get(Calendar.MILLISECOND);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The back key is consumed (returns true) and replaced by the fade-out, with the real
		// dismissal done in onAnimationEnd; other keys return false and get default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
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

		rootView = inflater.inflate(R.layout.fragment_dialog_advance_chat_pic_preview, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The loader fetches uriPath into the preview view with the chat preview options; the
		// listener below captures the decoded bitmap.
		ImageLoader imageLoader = ImageUtils.initImageloader(getActivity());
		imageLoader.displayImage(uriPath, getImagePreview(),
				ImageUtils.imgChatPreviewOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Nothing to do
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Nothing to do
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The preview may have been closed before the picture loaded.
						if (rootView == null)
							return;
						// Share and save both work from this field rather than reading the image
						// back from the view.
						bmap = loadedImage;
						// Click handling is attached only here, once a bitmap exists.
						getImageShareContent().setOnClickListener(FragmentDialogAdvanceChatPicPreview.this);
						getImageSaveContent().setOnClickListener(FragmentDialogAdvanceChatPicPreview.this);
						
						if (getImagePreview()!=null) {
							getImagePreview().setImageBitmap(bmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Nothing to do
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share_content:
			SocialNetworksUtil.shareBitmapIntent(getActivity(), "Share Picture", bmap);
			break;
		case R.id.img_save_content:
			// Saving needs a loaded bitmap; without one only the failure toast is shown. The
			// success toast comes from the save listener's finish callback.
			if (bmap != null) {
				FileUtil.saveImageInFile(bmap, sTitle, new SaveProfileImageListener() {

					@Override
					public void onStartSaving() {
						// Nothing to do
					}

					@Override
					public void onFinishSaving(Object obj) {
						WidgetsUtils.createShortToast("Save Image Success");
					}
				});
			}
			else{
				WidgetsUtils.createShortToast("Save Image Failed");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attached on each start so the fade-in runs when the layout is next drawn.
		getMainLayout().setAnimation(anim);
	}
	
	@Override
	public void onDestroy() {
		// Clearing rootView is what the load-complete callback tests, so a picture arriving after
		// destruction is dropped.
		rootView = null;
		main_layout = null;
		imgPreview = null;
		imgShareContent = null;
		imgSaveContent = null;
		anim = null;
		animOut = null;
		uriPath = null;
		sTitle = null;
		bmap = null;
		
		super.onDestroy();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs after the fade-out, started either by the back key or by dismissDialog.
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

	/**
	 * Same close path as the back key: the fade-out plays and onAnimationEnd dismisses the dialog.
	 */
	public void dismissDialog() {
		getMainLayout().startAnimation(animOut);
	}

	/**
	 * This and the other view getters look the view up in rootView on first call and cache it, so
	 * they need onCreateView to have run.
	 */
	public RelativeLayout getMainLayout() {
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}
	
	public ImageView getImagePreview() {
		if (imgPreview == null) {
			imgPreview = (ImageView) rootView.findViewById(R.id.img_preview);
		}
		return imgPreview;
	}
	
	public ImageView getImageShareContent() {
		if (imgShareContent == null) {
			// This getter alone checks rootView and returns null instead of failing once the view
			// has been released.
			if (rootView != null) {
				imgShareContent = (ImageView) rootView.findViewById(R.id.img_share_content);
			}
		}
		return imgShareContent;
	}
	
	public ImageView getImageSaveContent() {
		if (imgSaveContent == null) {
			imgSaveContent = (ImageView) rootView.findViewById(R.id.img_save_content);
		}
		return imgSaveContent;
	}
}
