/*
 * Wraps one contact row and caches its name text, detail text and selection image, each found by
 * id on first request.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class ContactItemWrapper {

	private View base = null;
	private TextView txtContactName = null;
	private TextView txtContactItem = null;
	/**
	 * Cached like the text views. A missing id leaves it null and the lookup is repeated on the
	 * next call.
	 */
	private ImageView imgSelect = null;
	
	public ContactItemWrapper(View base)
	{
		this.base = base;
	}
	
	public TextView getContactName()
	{
		if(txtContactName == null)
		{
			txtContactName = (TextView)base.findViewById(R.id.txt_contact_name);
		}
		
		return txtContactName;	
	}
	
	public TextView getContactItem()
	{
		if(txtContactItem == null)
		{
			txtContactItem = (TextView)base.findViewById(R.id.txt_contact_item);
		}
		
		return txtContactItem;	
	}
		
	public ImageView getImageSelect()
	{
		if(imgSelect == null)
		{
			imgSelect = (ImageView)base.findViewById(R.id.img_select);
		}
		
		return imgSelect;	
	}
}
