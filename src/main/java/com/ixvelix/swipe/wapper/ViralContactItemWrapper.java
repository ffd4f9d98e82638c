/*
 * Wraps one viral-invite contact row and caches its picture, container, invite image, user name
 * and phone-or-email text. Each view is found by id the first time its getter runs. The same
 * instance then returns that view on later calls.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.widget.RoundedImageView;

public class ViralContactItemWrapper {

	private View base = null;
	/**
	 * Found through img_profile, the same id the browse row uses, so a shared layout serves both
	 * wrappers.
	 */
	private RoundedImageView imgContact = null;
	private RelativeLayout layoutPeople = null;
	private ImageView imgSendInvite = null;
	private TextView txtUserName = null;
	private TextView txtPhoneEmail = null;
	
	public ViralContactItemWrapper(View base)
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
		
	public RelativeLayout getLayoutBrowseContact()
	{
		if(layoutPeople == null)
		{
			layoutPeople = (RelativeLayout)base.findViewById(R.id.layout_container_browse_contact);
		}
		
		return layoutPeople;
	}
	
	/**
	 * A plain ImageView cast, unlike the RoundedImageView used for the contact picture; the
	 * layout's view must match.
	 */
	public ImageView getImgSendInvite()
	{
		if(imgSendInvite == null)
		{
			imgSendInvite = (ImageView)base.findViewById(R.id.img_send_invite);
		}
		
		return imgSendInvite;
	}
	
	public TextView getTxtUser()
	{
		if(txtUserName == null)
		{
			txtUserName = (TextView)base.findViewById(R.id.txt_user_name);
		}
		
		return txtUserName;
	}
	
	public TextView getTxtPhoneEmail()
	{
		if(txtPhoneEmail == null)
		{
			txtPhoneEmail = (TextView)base.findViewById(R.id.txt_phone_email);
		}
		
		return txtPhoneEmail;
	}
	
	
}
