/*
 * Caches the text view of one theme spinner item, found on first request.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class ThemeSpinnerItemWrapper {

	private View base = null;
	private TextView txtItem = null;
	
	public ThemeSpinnerItemWrapper(View base)
	{
		this.base = base;
	}
	
	/**
	 * Looks up txt_country_name, the same id CountryItemWrapper reads, so the item layout must
	 * contain that id.
	 */
	public TextView getTxtItem()
	{
		if(txtItem == null)
		{
			txtItem = (TextView)base.findViewById(R.id.txt_country_name);
		}
		
		return txtItem;
	}
	
	
}
