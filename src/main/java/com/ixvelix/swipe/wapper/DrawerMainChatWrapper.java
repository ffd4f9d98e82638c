/*
 * Caches the name text, number text and logo image of a drawer header view. Each is found by id on
 * first request and reused afterwards.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class DrawerMainChatWrapper {

	private View base = null;
	private TextView txt_app_name = null;
	private TextView txt_app_number = null;
	private ImageView img_app_logo = null;
	
	public DrawerMainChatWrapper(View base)
	{
		this.base = base;
	}
	
	public TextView getTxtAppName()
	{
		if(txt_app_name == null)
		{
			txt_app_name = (TextView)base.findViewById(R.id.txt_app_name);
		}
		
		return txt_app_name;
	}
	
	public TextView getTxtAppNumber()
	{
		if(txt_app_number == null)
		{
			txt_app_number = (TextView)base.findViewById(R.id.txt_app_number);
		}
		
		return txt_app_number;
	}
	
	/**
	 * The cast requires img_app_logo to be an ImageView or a subclass of it.
	 */
	public ImageView getImageLogo()
	{
		if(img_app_logo == null)
		{
			img_app_logo = (ImageView)base.findViewById(R.id.img_app_logo);
		}
		
		return img_app_logo;
	}
}
