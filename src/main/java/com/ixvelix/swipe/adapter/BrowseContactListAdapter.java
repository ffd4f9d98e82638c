/*
 * Renders each UserModel as a row of a browse-contacts list, reusing rows through a wrapper kept
 * in the view tag. getView fills in the name, the friend icon, the avatar and a badge for the user
 * type, and wires two click handlers. The add button marks the contact as a friend and hands it to
 * the listener set by setBrowseListener. Tapping the row itself opens UserDetailActivity for every
 * type except ROBOT. Login is checked on each add tap, and a logged-out user gets the sign-up
 * dialog instead.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.activity.UserDetailActivity;
import com.ixvelix.swipe.listener.SendHiBrowseInterface;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.wapper.BrowseContactItemWrapper;

public class BrowseContactListAdapter extends ArrayAdapter<UserModel>
{

    private Activity mActivity = null;
    /**
     * Receives contacts added through the add button; it stays null until setBrowseListener is
     * called.
     */
    private SendHiBrowseInterface shbListener =null;

    public BrowseContactListAdapter(Activity activity)
    {
        // The resource id is 0 because getView inflates its own layout instead of using
        // ArrayAdapter's default text row.
        super(activity, 0);
        mActivity =activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final UserModel mContact =getItem(position);
        final BrowseContactItemWrapper wrapper;

        // A recycled row already carries its wrapper in the tag, so only a new row is inflated and
        // gets a wrapper.
        if (convertView == null)
        {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_browse_contact, parent, false);
            wrapper = new BrowseContactItemWrapper(convertView);
            convertView.setTag(wrapper);
        }
        else
        {
            wrapper = (BrowseContactItemWrapper) convertView.getTag();
        }

        // Shows the contact's name, falling back to the user name when that name is null or empty.
        if(mContact.getContactName()!=null && !mContact.getContactName().isEmpty())
            wrapper.getTxtViewUser().setText(mContact.getContactName());
        else
            wrapper.getTxtViewUser().setText(mContact.getUserName());

        // The icon is set on every bind because a recycled row still shows the previous contact's
        // state.
        if(mContact.getIsFriend()==1)
            wrapper.getButtonHi().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_checked));
        else
            wrapper.getButtonHi().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_content_add_circle));


        // The listener is replaced on each bind so that the closure captures this row's contact
        // and wrapper, not those of an earlier item shown in a recycled row.
        wrapper.getButtonHi().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(SwipeUtil.isUserLogged())
                {
                    // The first-add event is sent only once, because the preference flag is set
                    // right after it.
                    if(!SharedPreferencesUtil.getBooelanPreference("IsFirstContactAdded"))
                    {
                        GoogleAnalyticsUtil.trackEvent("Install Flow", "Sign Up", "Added First Contacts");
                        SharedPreferencesUtil.setAppPreference("IsFirstContactAdded", true);
                    }

                    // The icon switches to checked at once, even when the contact was already a
                    // friend.
                    wrapper.getButtonHi().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_checked));
                    // isFriend is set to 1 before the listener is told, so a repeated tap on the
                    // same contact does not send a second request.
                    if(shbListener!=null && mContact.getIsFriend()!=1)
                    {
                        GoogleAnalyticsUtil.trackEvent("Contacts", "Action", "Add User");
                        mContact.setIsFriend(1);
                        shbListener.sendHiToUser(mContact);
                    }
                }
                else
                {
                    SwipeUtil.showSignUpDialog(mActivity);
                }
            }
        });

        wrapper.getLayoutBrowseContact().setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				
				// getTypeUser is used as an ordinal of optBrowseContacts, so it must lie between 0
				// and the enum size minus one, or values() indexing throws.
				switch (EnumUtil.optBrowseContacts.values()[mContact.getTypeUser()]) 
		    	{
				case ROBOT: 
					break;
				default: 
					Intent udActivity = new Intent(mActivity, UserDetailActivity.class);
	        		udActivity.putExtra(UserModel.TAG, mContact);
	        		mActivity.startActivity(udActivity);
					break;
				} 
				
				
			}
		});
        
        
        //Set image
        wrapper.getImageContact().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.monin));
        // The placeholder drawable set just above replaces any avatar left in a recycled row while
        // this SMALL thumbnail loads.
        ImageUtils.setThumbIntoImageView(mActivity, mContact.getProfilePicURL(), wrapper.getImageContact(), EnumUtil.optPictureSize.SMALL, ImageUtils.imgBrowseContactOptions());

        //set badge
        switch (EnumUtil.optBrowseContacts.values()[mContact.getTypeUser()]) 
    	{
	        // ROBOT and SWIPE share the same badge.
	        case ROBOT:
	        	wrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_badge));
	        	break;
	        case SWIPE:
	        	wrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_badge));
	        	break;
	        case PHONE:
	        	wrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.sms_badge));
	        	break;
	        case EMAIL:
	        	wrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mail_badge));
	        	break;
    	}
        
        
        return convertView;
    }
    
    
    /**
     * Replaces any earlier listener; with null, an add tap still shows the checked icon but leaves
     * the model unchanged and calls nothing.
     */
    public void setBrowseListener(SendHiBrowseInterface shbListener)
    {
    	this.shbListener=shbListener;
    }
}
