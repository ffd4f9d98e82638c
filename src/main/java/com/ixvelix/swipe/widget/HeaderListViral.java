/*
 * A header for a friends list that inflates its layout into itself once, when it is built. It
 * exposes a check-all image and a friend-count label, each found on the first request and then
 * cached.
 */
package com.ixvelix.swipe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class HeaderListViral extends RelativeLayout {
	private Context context;
	private View rootView;
	private ImageView imgCheckAll;
	private TextView txtNumFriends;
	
	public HeaderListViral(Context context) {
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
			rootView = LayoutInflater.from(context).inflate(R.layout.header_list_viral, this, true);
		}
		
		return rootView;
	}
	
	public ImageView getImgCheckAll() {
		if (imgCheckAll == null) {
			imgCheckAll = (ImageView) getRootView().findViewById(R.id.img_check_all);
		}
		
		return imgCheckAll;
	}
	
	public TextView getTxtNumFriends() {
		if (txtNumFriends == null) {
			txtNumFriends = (TextView) getRootView().findViewById(R.id.txt_number_friends);
		}
		
		return txtNumFriends;
		
	}
}
