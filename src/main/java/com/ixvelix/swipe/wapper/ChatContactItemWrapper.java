/*
 * Wraps one chat-contact row and caches its child views. Each getter runs findViewById on the
 * first call and returns the stored view afterwards. The getters do not depend on each other, so
 * they can be called in any order.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.widget.RoundedImageView;

public class ChatContactItemWrapper {

	
	/**
	 * Set once by the constructor; all lookups search under this view.
	 */
	private View base = null;
	private RoundedImageView imgContact = null;
	private RoundedImageView imgBadge = null;
	private TextView txtNumMessages = null;
	private TextView txtUserName = null;
	private RelativeLayout layoutPeople = null;
	
	public ChatContactItemWrapper(View base)
	{
		this.base = base;
	}
	
	public RoundedImageView getImageContact()
	{
		if(imgContact == null)
		{
			imgContact = (RoundedImageView)base.findViewById(R.id.img_contact);
		}
		
		return imgContact;
	}
	
	public RoundedImageView getImageBadge()
	{
		if(imgBadge == null)
		{
			imgBadge = (RoundedImageView)base.findViewById(R.id.img_chat_badge);
		}
		
		return imgBadge;
	}
	
	public RelativeLayout getLayoutPeople()
	{
		if(layoutPeople == null)
		{
			layoutPeople = (RelativeLayout)base.findViewById(R.id.layout_people);
		}
		
		return layoutPeople;
	}
	
	/**
	 * Looked up once and then reused, so setting a new count text on a recycled row does not
	 * search the tree again.
	 */
	public TextView getTextNumMessages()
	{
		if(txtNumMessages == null)
		{
			txtNumMessages = (TextView)base.findViewById(R.id.txt_num_messages);
		}
		
		return txtNumMessages;
	}
	
	public TextView getTextUserName()
	{
		if(txtUserName == null)
		{
			txtUserName = (TextView)base.findViewById(R.id.txt_user_name);
		}
		
		return txtUserName;
	}
	
}
