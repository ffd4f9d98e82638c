/*
 * Shows country names in a list built on GPlusListAdapter, which is given the same list and a
 * scroll listener. This class only supplies getRowView, which fills a new or recycled row with the
 * name of the country at index i. The list reference is also kept here, so rows read it directly
 * by index.
 */
package com.ixvelix.swipe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.google.GPlusListAdapter;
import com.ixvelix.swipe.listener.SpeedScrollListener;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.wapper.CountryItemWrapper;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CountriesListAdapter extends GPlusListAdapter
{

    protected Activity activity = null;
    /**
     * The same list reference passed to the super constructor, read by index in getRowView.
     */
    private ArrayList<CountryModel> lstCitys=null;

    public CountriesListAdapter(Activity activity, SpeedScrollListener scrollListener,ArrayList<CountryModel> lstCitys)
    {
        super(activity, scrollListener, lstCitys);
        this.activity = activity;
        this.lstCitys=lstCitys;
    }

    @Override
    public View getRowView(int i, View view, ViewGroup viewGroup)
    {

        String country = lstCitys.get(i).getName();

        final CountryItemWrapper viewWrapper;

        if (view == null)
        {
            // Inflated without a parent, hence the InflateParams suppression; layout params from
            // the row's root XML element are therefore not applied.
            view = activity.getLayoutInflater().inflate(R.layout.list_item_country, null);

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
