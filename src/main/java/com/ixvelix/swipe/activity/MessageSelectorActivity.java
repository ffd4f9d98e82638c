/*
 * Shows one message selector chosen by the chat screen. The optMainChatEvent passed in the intent
 * under TAG_SELECTOR picks the greeting, picture, emoticon or location fragment. The chosen
 * fragment goes into layout_fragment_container, and the activity sets a matching action bar title
 * and records an analytics event. Home in the action bar acts as Back.
 */
package com.ixvelix.swipe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.fragment.SelectorEmoticonFragment;
import com.ixvelix.swipe.fragment.SelectorGreetingFragment;
import com.ixvelix.swipe.fragment.SelectorLocationFragment;
import com.ixvelix.swipe.fragment.SelectorPictureFragment;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;

public class MessageSelectorActivity extends MainActivity {

    public static final String TAG = "MessageSelectorActivity";
    /**
     * Intent extra key under which callers put the optMainChatEvent that chooses the selector.
     */
    public static final String TAG_SELECTOR = "Type Selector To Open";

    public EnumUtil.optMainChatEvent optSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_selector);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present, because switching on a null enum throws NullPointerException.
        optSelector = (EnumUtil.optMainChatEvent) getIntent().getSerializableExtra(TAG_SELECTOR);

        // The switch runs on every creation, so the title and analytics event are also set on
        // recreation, even when the transaction is not committed.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        /**
         * Change Fragment Depending on the click from the frame chat
         */

        switch (optSelector) {
            case HI:
                SelectorGreetingFragment greetingFrag = new SelectorGreetingFragment();
                ft.add(R.id.layout_fragment_container, greetingFrag, "SelectorGreetingFragment");
                getSupportActionBar().setTitle("Blurb");
                GoogleAnalyticsUtil.trackEvent("Chat", "Tap on Action","Greeting");

                break;
            case PICTURE:
                SelectorPictureFragment pictureFrag = new SelectorPictureFragment();
                ft.add(R.id.layout_fragment_container, pictureFrag, "SelectorPictureFragment");
                getSupportActionBar().setTitle("Pic");
                GoogleAnalyticsUtil.trackEvent("Chat", "Tap on Action","Pic");

                break;
            case SMILE:
                SelectorEmoticonFragment smileFrag = new SelectorEmoticonFragment();
                ft.add(R.id.layout_fragment_container, smileFrag, "SelectorEmoticonFragment");
                getSupportActionBar().setTitle("Face");
                GoogleAnalyticsUtil.trackEvent("Chat", "Tap on Action","Emojis");

                break;
            case GEO:
                SelectorLocationFragment geoFrag = new SelectorLocationFragment();
                ft.add(R.id.layout_fragment_container, geoFrag, "SelectorLocationFragment");
                GoogleAnalyticsUtil.trackEvent("Chat", "Tap on Action","Geo");
                getSupportActionBar().setTitle("Geo");
                
                break;
            // Other values add no fragment and leave the default title.
            default:
                break;
        }

        // After a rotation the fragment manager has already restored the selector.
        if (savedInstanceState == null)
            ft.commit();

    }

    /** ACTIONBAR */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home in the action bar behaves like Back, and any other item goes to the base handler.
        switch (item.getItemId()) {
            // Back Button
            case android.R.id.home:

                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
