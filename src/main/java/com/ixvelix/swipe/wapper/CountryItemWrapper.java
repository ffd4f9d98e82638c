/*
 * Caches the country-name TextView of one list row and finds it by id only on the first call.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class CountryItemWrapper {

	private View base = null;
	/**
	 * Stays null until getCountryName first runs, and again if the id is not present under base.
	 */
	private TextView txt_country_name = null;
	
	public CountryItemWrapper(View base)
	{
		this.base = base;
	}
	
	public TextView getCountryName()
	{
		if(txt_country_name == null)
		{
			txt_country_name = (TextView)base.findViewById(R.id.txt_country_name);
		}
		
		return txt_country_name;
	}
}
