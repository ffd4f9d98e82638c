/*
 * Shows one image full screen. Its location comes from the launching intent under TAG_URI_PATH,
 * and Universal Image Loader displays it. The loaded bitmap is kept in bmap and set on the view
 * again once loading completes. Up navigation acts as Back.
 */
package com.ixvelix.swipe.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

public class PicturePreviewActivity extends MainActivity{
	
	public static final String TAG = "PicturePreviewActivity";
	
	public static final String TAG_URI_PATH = "UrlPreviewImage";
	
	private ImageView imgPreview;
	private Bitmap bmap;
	private String uriPath,sTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dialog_advance_chat_pic_preview);
		getSupportActionBar().setTitle(R.string.title_advance_picture);

		// Needs the launching intent to carry extras; without them getExtras() returns null and
		// this line throws.
		uriPath = getIntent().getExtras().getString(PicturePreviewActivity.TAG_URI_PATH);
		
		// Joins the day of the year and the current millisecond as plain digits; for example, day
		// 45 at millisecond 7 gives "Swipe_457".
		sTitle = "Swipe_"+ Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + Calendar.getInstance().get(Calendar.MILLISECOND);
		
		ImageUtils.initImageloader(PicturePreviewActivity.this)
		.displayImage(uriPath, getImagePreview(),ImageUtils.imgChatPreviewOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						bmap = loadedImage;
						if (PicturePreviewActivity.this.getImagePreview()!= null) 						
							PicturePreviewActivity.this.getImagePreview().setImageBitmap(bmap);						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	/**
	 * Up navigation acts as Back and is consumed; all other items go to the parent activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
 
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	
	@Override
	public void onDestroy () {	
		imgPreview = null;
		DebugUtils.logDebug("Destroy", "PicturePreviewActivity");
		super.onDestroy();
	 }
	
	/**
	 * Looks up the preview view on first use and caches it until onDestroy clears it.
	 */
	public ImageView getImagePreview () {

		if (imgPreview == null)
			imgPreview = (ImageView) findViewById(R.id.img_preview);

		return imgPreview;
	}
	

}
