/*
 * A header for a browse list that inflates its layout into itself once, at construction. It
 * exposes a background image, a rounded profile image and a name label. Each getter finds its
 * child on the first call and caches it.
 */
package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class HeaderListBrowse extends RelativeLayout {
	private Context context;
	private View rootView;
	private ImageView imgProfileBackground;
	private RoundedImageView imgProfile;
	private TextView txtProfileName;
	
	public HeaderListBrowse(Context context) {
		super(context);
		this.context = context;
		
		init();
	}
	
	public void init() {
		getRootView();
	}
	
	@Override
	public View getRootView() {
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.header_list_browse, this, true);
		}
		
		return rootView;
	}
	
	public ImageView getBackgroundView() {
		if (imgProfileBackground == null) {
			// A null result is not cached, so a missing id is searched for again on every call.
			imgProfileBackground = (ImageView) getRootView().findViewById(R.id.img_profile_background);
		}
		
		return imgProfileBackground;
	}
	
	public RoundedImageView getProfileView() {
		if (imgProfile == null) {
			imgProfile = (RoundedImageView) getRootView().findViewById(R.id.img_profile);
		}
		
		return imgProfile;
	}
	
	public TextView getProfileName() {
		if (txtProfileName == null) {
			txtProfileName = (TextView) getRootView().findViewById(R.id.txt_profile);
		}
		
		return txtProfileName;
	}
}
