/*
 * Lists CrossPromoItem entries in the main chat drawer, one row per item with its name, icon and a
 * count badge. Rows are reused through the wrapper kept in the view tag. The icon is loaded at
 * MEDIUM size from the item's icon URI.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.wapper.DrawerMainChatWrapper;

public class DrawerMainChatListAdapter extends ArrayAdapter<CrossPromoItem>
{

    private Activity activity =null;

    public DrawerMainChatListAdapter(Activity activity)
    {
        // The resource id is 0 because getView inflates list_item_drawer_mainchat itself.
        super(activity, 0);
        this.activity=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final CrossPromoItem mContact =getItem(position);
        final DrawerMainChatWrapper wrapper;

        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_drawer_mainchat, parent, false);
            wrapper = new DrawerMainChatWrapper(convertView);
            convertView.setTag(wrapper);
        }
        else
        {
            wrapper = (DrawerMainChatWrapper) convertView.getTag();
        }

        wrapper.getTxtAppName().setText(mContact.getName());

        // For a zero or negative count the badge is INVISIBLE rather than GONE, so it keeps its
        // space and the rows stay aligned; its text is still set below.
        if(mContact.getBadgeValue()>0)
            wrapper.getTxtAppNumber().setVisibility(View.VISIBLE);
        else
            wrapper.getTxtAppNumber().setVisibility(View.INVISIBLE);

        wrapper.getTxtAppNumber().setText(String.valueOf(mContact.getBadgeValue()));

        // getIconUri must not return null, since toString is called on it directly.
        ImageUtils.setThumbIntoImageView(activity, mContact.getIconUri().toString(), wrapper.getImageLogo(), EnumUtil.optPictureSize.MEDIUM, ImageUtils.imgBrowseContactOptions());

        return convertView;
    }
}
