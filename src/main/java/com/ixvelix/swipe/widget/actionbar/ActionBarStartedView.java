/*
 * Builds a centred title bar by inflating a layout into this LinearLayout and exposes its title
 * text view, which is looked up once and cached. Construction inflates the content, centres the
 * children and sets the bar's own size.
 */
package com.ixvelix.swipe.widget.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvelix.swipe.R;

public class ActionBarStartedView extends LinearLayout {

    private View rootView;
    private TextView txtTitle;
    private LinearLayout.LayoutParams rootParams;

    public ActionBarStartedView(Context context) {
        super(context);
        init();
    }

    public void init(){
        getRootView();
        // The width wraps the content and the height fills the parent; a parent that adds this
        // view with other params would replace these.
        rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setLayoutParams(rootParams);
    }

    /**
     * Returns this layout after a single inflation, not the top of the window's hierarchy.
     */
    @Override
    public View getRootView() {
        if (rootView==null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_started_activity, this, true);
        }
        return rootView;
    }

    public TextView getActionbarTitle(){
        if (txtTitle==null){
            txtTitle = (TextView) getRootView().findViewById(R.id.txtActionBarTitle);
        }
        return txtTitle;
    }
}
