/*
 * Builds a chat action bar by inflating a layout into this RelativeLayout, then hands out its
 * user-name text, round user thumbnail and add-contact icon. Each getter finds its child once
 * through getRootView and caches it, so after construction the views can be fetched in any order.
 */
package com.ixvelix.swipe.widget.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.widget.RoundedImageView;

public class ActionBarChatView extends RelativeLayout {

    private View rootView;
    private TextView txtUserName;
    private RoundedImageView imgThumbUser;
    private ImageView imgAddContact;

    public ActionBarChatView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating here, at construction, means the child views exist before any getter searches for
     * them.
     */
    private void init() {
        getRootView();
    }

    /**
     * Unlike View.getRootView, this returns the inflated content; because attachToRoot is true,
     * inflate returns this layout, and the null check prevents a second inflation.
     */
    @Override
    public View getRootView() {
        if (rootView==null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_chat_activity, this, true);
        }
        return rootView;
    }

    /**
     * Returns null if the layout has no view with this id.
     */
    public RoundedImageView getImgRoundedThumbUser() {
        if(imgThumbUser==null){
            imgThumbUser = (RoundedImageView) getRootView().findViewById(R.id.imgThumbUser);
        }
        return imgThumbUser;
    }

    public ImageView getImgAddContact() {
        if(imgAddContact==null){
            imgAddContact = (ImageView) getRootView().findViewById(R.id.imgAddContact);
        }

        return imgAddContact;
    }

    public TextView getTxtUserName() {
        if(txtUserName==null){
            txtUserName = (TextView) getRootView().findViewById(R.id.txtUserName);
        }
        return txtUserName;
    }
}
