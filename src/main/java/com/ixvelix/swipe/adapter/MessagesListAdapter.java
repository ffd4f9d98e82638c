/*
 * Shows each GreetingModel's action name in a list row, reusing the country row layout and its
 * wrapper, and takes a recycled row's wrapper from the view tag.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.model.GreetingModel;
import com.ixvelix.swipe.wapper.CountryItemWrapper;

public class MessagesListAdapter extends ArrayAdapter<GreetingModel>
{

    protected Activity activity = null;

    public MessagesListAdapter(Activity activity)
    {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {

        // The variable named country holds the greeting's action name.
        String country = getItem(position).getActionName();
        final CountryItemWrapper viewWrapper;

        if (view == null)
        {
            // Inflated against the parent with attachToRoot false, so the row's XML layout params
            // apply without the row being added to the list twice.
            view = activity.getLayoutInflater().inflate(R.layout.list_item_country, viewGroup, false);

            viewWrapper = new CountryItemWrapper(view);
            view.setTag(viewWrapper);
        }
        else
        {
            viewWrapper = (CountryItemWrapper) view.getTag();
        }

        viewWrapper.getCountryName().setText(country);

        return view;
    }
}
