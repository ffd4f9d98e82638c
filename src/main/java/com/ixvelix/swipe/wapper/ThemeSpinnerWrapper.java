/*
 * Caches the text view of the theme spinner's selected view, found on first request.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class ThemeSpinnerWrapper {

	private View base = null;
	private TextView txt_element = null;
	
	public ThemeSpinnerWrapper(View base)
	{
		this.base = base;
	}
	
	/**
	 * Looks up txt_view_country, so the spinner layout must contain a TextView with that id.
	 */
	public TextView getTxtElement()
	{
		if(txt_element == null)
		{
			txt_element = (TextView)base.findViewById(R.id.txt_view_country);
		}
		
		return txt_element;
	}
	
	
}
