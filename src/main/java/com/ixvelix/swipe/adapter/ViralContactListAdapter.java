/*
 * Lists FriendInfoModel contacts for invitations; each row shows a name, either a phone number or
 * an email, an avatar and a check toggle. The toggle flips the item's isSelected flag between 0
 * and 1, then notifies the listener set by setGenericListener so the owner can react. setOptSeach
 * must be called before the list is drawn, because getView switches on optSearch and a switch on a
 * null enum throws NullPointerException.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.GenericNotificationListener;
import com.ixvelix.swipe.model.FriendInfoModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.wapper.ViralContactItemWrapper;

public class ViralContactListAdapter extends ArrayAdapter<FriendInfoModel>
{

    private Activity mActivity = null;
    /**
     * Chooses whether the second line shows the phone number or the email; it must be set before
     * the first getView.
     */
    private EnumUtil.optSearchContacts optSearch;
    private GenericNotificationListener mListener;

    public ViralContactListAdapter(Activity mActivity)
    {
        super(mActivity, 0);
        this.mActivity =mActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FriendInfoModel mContact =getItem(position);
        final ViralContactItemWrapper wrapper;

        if (convertView == null)
        {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_viral_contact, parent, false);
            wrapper = new ViralContactItemWrapper(convertView);
            convertView.setTag(wrapper);
        }
        else
        {
            wrapper = (ViralContactItemWrapper) convertView.getTag();
        }

        wrapper.getTxtUser().setText(mContact.getDisplayName());

        // Only PHONE and EMAIL are handled here.
        switch (optSearch) 
		{
			case PHONE:
				wrapper.getTxtPhoneEmail().setText(mContact.getPhoneNumber());
				break;
	
			case EMAIL:
				wrapper.getTxtPhoneEmail().setText(mContact.getEmail());
				break;
		}
        
        // The listener is set on every bind so that it captures this row's contact; selection is
        // kept in the model, so a recycled row can redraw it below.
        wrapper.getImgSendInvite().setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				
				// An isSelected of 0 means unselected; any other value counts as selected, and a
				// tap resets it to 0.
				if(mContact.getIsSelected()==0)
				{
					wrapper.getImgSendInvite().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_btn_check_on_holo_light));
					mContact.setIsSelected(1);
				}
				else
				{
					wrapper.getImgSendInvite().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_btn_check_off_holo_light));
					mContact.setIsSelected(0);
				}
				
				// Called after every toggle, whether it selected or cleared the contact.
				if(mListener!=null)
					mListener.onEventSuccess();
			}
		});
        
        // The check icon is redrawn from the model on every bind, since a recycled row's icon
        // belongs to the previous contact.
        if(mContact.getIsSelected()==0)
        	wrapper.getImgSendInvite().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_btn_check_off_holo_light));
        else
        	wrapper.getImgSendInvite().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_btn_check_on_holo_light));
        
		//Set image
	    ImageUtils.setThumbIntoImageView(mActivity, mContact.getUrl(), 
	    													wrapper.getImageContact(), 
	    													EnumUtil.optPictureSize.SMALL, 
	    													ImageUtils.imgBrowseContactOptions());
        
        return convertView;
    }

    /**
     * Replaces the mode used by later getView calls; rows already drawn keep their text until they
     * are bound again.
     */
    public void setOptSeach(EnumUtil.optSearchContacts optSearch)
    {
    	this.optSearch=optSearch;
    }
    
    /**
     * Sets the listener notified when a contact's selection changes.
     * 
     * @param mListener listener to notify
     */
    public void setGenericListener(GenericNotificationListener mListener)
    {
        // With null, toggles still change the selection but notify no one.
        this.mListener = mListener;
    }
}
