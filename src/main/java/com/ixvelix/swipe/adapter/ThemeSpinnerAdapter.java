/*
 * Backs a spinner of CountryModel names with two layouts. getView renders the closed spinner with
 * theme_spinner, and getDropDownView renders each entry of the open list with
 * theme_spinner_element. Each method stores its own wrapper type in the view tag, and its cast
 * expects a view that it inflated itself.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.wapper.ThemeSpinnerItemWrapper;
import com.ixvelix.swipe.wapper.ThemeSpinnerWrapper;

public class ThemeSpinnerAdapter extends ArrayAdapter<CountryModel>
{

    protected Activity ctx = null;

    public ThemeSpinnerAdapter(Activity ctx)
    {
        // The resource and text view ids are 0 because both methods inflate their own layouts.
        super(ctx, 0, 0);
        this.ctx = ctx;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        String country = getItem(position).getName();
        ThemeSpinnerWrapper viewWrapper;

        if (v == null) 
        {
            // Inflated with no parent, so layout params from the root XML element are not applied.
            v = ctx.getLayoutInflater().inflate(R.layout.theme_spinner, null);
            viewWrapper = new ThemeSpinnerWrapper(v);
            v.setTag(viewWrapper);
        }
        else
        {
            viewWrapper = (ThemeSpinnerWrapper) v.getTag();
        }

        viewWrapper.getTxtElement().setText(country);

        return v;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        // The drop-down entry shows the same name as the closed spinner, in a different layout.
        String country = getItem(position).getName();

        ThemeSpinnerItemWrapper viewWrapper;

        if (v == null) 
        {
            v = ctx.getLayoutInflater().inflate(R.layout.theme_spinner_element, null);
            viewWrapper= new ThemeSpinnerItemWrapper(v);
            v.setTag(viewWrapper);
        }
        else
        {
            viewWrapper = (ThemeSpinnerItemWrapper) v.getTag();
        }

        viewWrapper.getTxtItem().setText(country);

        return v;
    }
}
