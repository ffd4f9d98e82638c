/*
 * Caches the contact-name TextView of one invite row and finds it by id the first time it is asked
 * for.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class InviteContactItemWrapper {

	
	private View base = null;
	private TextView txtContactName = null;
	
	public InviteContactItemWrapper(View base)
	{
		this.base = base;
	}
	
	/**
	 * Uses the same id as ContactItemWrapper, so either wrapper can read the name from a layout
	 * that has it.
	 */
	public TextView getContactName()
	{
		if(txtContactName == null)
		{
			txtContactName = (TextView)base.findViewById(R.id.txt_contact_name);
		}
		
		return txtContactName;	
	}
	
}
