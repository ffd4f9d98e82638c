/*
 * Wraps one browse-list row and finds each child view by id the first time its getter is called.
 * The result is cached in a field, so later calls skip findViewById. A null result is not cached,
 * so the lookup is repeated on the next call.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.widget.RoundedImageView;

public class BrowseContactItemWrapper {

	/**
	 * Root of the row; every lookup searches only beneath it, so it must be the inflated row that
	 * holds these ids.
	 */
	private View base = null;
	private RoundedImageView imgContact = null;
	private RoundedImageView imgBadge = null;
	private RelativeLayout layoutPeople = null;
	private Button btnSayHi = null;
	private TextView txtUserName = null;
	
	public BrowseContactItemWrapper(View base)
	{
		this.base = base;
	}
	
	public RoundedImageView getImageContact()
	{
		if(imgContact == null)
		{
			imgContact = (RoundedImageView)base.findViewById(R.id.img_profile);
		}
		
		return imgContact;
	}
	
	public RoundedImageView getImageBadge()
	{
		if(imgBadge == null)
		{
			imgBadge = (RoundedImageView)base.findViewById(R.id.img_browse_badge);
		}
		
		return imgBadge;
	}
		
	/**
	 * Uses the same id as the viral contact row, so both layouts can share this container.
	 */
	public RelativeLayout getLayoutBrowseContact()
	{
		if(layoutPeople == null)
		{
			layoutPeople = (RelativeLayout)base.findViewById(R.id.layout_container_browse_contact);
		}
		
		return layoutPeople;
	}
	
	/**
	 * The cast requires the view with this id to be a Button in the layout; any other type throws
	 * ClassCastException.
	 */
	public Button getButtonHi()
	{
		if(btnSayHi == null)
		{
			btnSayHi = (Button)base.findViewById(R.id.btn_say_hi);
		}
		
		return btnSayHi;
	}
	
	public TextView getTxtViewUser()
	{
		if(txtUserName == null)
		{
			txtUserName = (TextView)base.findViewById(R.id.txt_user_name);
		}
		
		return txtUserName;
	}
	
	
}
