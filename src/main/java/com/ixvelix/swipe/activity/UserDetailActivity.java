/*
 * Shows the profile of the user passed in the launching intent, with the title taken from the user
 * name or, when that is the text "null", from the phone-book name for the user's phone. onCreate
 * fills the screen once from the intent's UserModel through updateProfileData. For Swipe users it
 * then asks the server for fresh data, stores the result through UserDAO and runs
 * updateProfileData again on the UI thread. Views are found lazily and cached in fields by the
 * getters, so they only work after setContentView. onBackPressed cancels outstanding requests and
 * onDestroy drops the cached references.
 */
package com.ixvelix.swipe.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestUserById;
import com.ixvelix.swipe.widget.HeaderListBrowse;
import com.ixvelix.swipe.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * The only click the screen reacts to is on the e-mail row, which composes a message to the shown
 * address.
 */
public class UserDetailActivity extends MainActivity implements View.OnClickListener {
    public static final String TAG = "UserDetailActivity";
    /**
     * Replaced in place when the server refresh returns, so later clicks use the refreshed e-mail.
     */
    private UserModel mUser;
    private UserDAO uDao;
    private HeaderListBrowse mHeader;

    private TextView txtName;
    private TextView txtEmail;
    private TextView txtPhoneNumber;
    private TextView txtBdayDate;
    private TextView txtBio;
    private TextView txtDetailAbout;
    private RoundedImageView imgProfilePic;
    private LinearLayout layoutDetailEmail;
    private LinearLayout layoutDetailPhone;
    private LinearLayout layoutDetailBday;
    private LinearLayout layoutDetailAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(R.string.fuer_detail_title);
        // The caller must put a UserModel under UserModel.TAG; every later step reads from it.
        mUser = getIntent().getParcelableExtra(UserModel.TAG);
        // If no contact matches the phone the name comes back empty and falls back to the user
        // name. For example, an unknown number with user name "ana" gives "ana".
        String strContactName = ContactUtils.getNameByPhone(mUser.getPhone());
        if(strContactName.isEmpty()) {
            strContactName = mUser.getUserName();
        }
        if(!mUser.getUserName().equals("null")) {
            getSupportActionBar().setTitle(mUser.getUserName());
        } else {
            getSupportActionBar().setTitle(strContactName);
        }

        // Fills the screen from intent data before any server reply, so the profile shows at once.
        updateProfileData();

        // Only a Swipe user's id is known to the server; phone and e-mail contacts keep their phone-book ids.
        if (mUser.getTypeUser() == EnumUtil.optBrowseContacts.SWIPE.ordinal())
            getUserCurrentUserInformation();

    }

    /**
     * Safe to run more than once: each optional row is either filled and shown or set GONE, so a
     * second pass after the refresh fully overwrites the first.
     */
    private void updateProfileData() {
        //USER NAME
        getTxtViewName().setText(mUser.getUserName());

        //MESSAGE ABOUT
        getTxtDetailAbout().setText(String.format(getString(R.string.act_user_detail_about), mUser.getUserName()));

        //MAIL
        if(mUser.getEmail() == null || mUser.getEmail().equals("null") || mUser.getEmail().isEmpty()) {
            getLayoutEmail().setVisibility(View.GONE);
        } else {
            getTxtViewEmail().setText(mUser.getEmail());
            // Rows are clickable only while they have a value; a hidden row keeps no listener use.
            getLayoutEmail().setOnClickListener(this);
            getLayoutEmail().setVisibility(View.VISIBLE);
        }

        //PHONE
        if(mUser.getPhone() == null || mUser.getPhone().equals("null") || mUser.getPhone().isEmpty()) {
            getLayoutPhone().setVisibility(View.GONE);
        } else {
            getTxtViewPhone().setText(mUser.getPhone());
            getLayoutPhone().setOnClickListener(this);
            getLayoutPhone().setVisibility(View.VISIBLE);
        }

        //BIRTHDAY
        if(mUser.getBirthday() == null || mUser.getBirthday().equals("null") || mUser.getBirthday().isEmpty()) {
            getLayoutBday().setVisibility(View.GONE);
        } else {
            // The stored birthday string is reformatted with the USER_DETAIL pattern rather than
            // shown raw.
            getTxtViewBdayDate().setText(DateTimeUtils.getDateFromString(EnumUtil.optDateTime.USER_DETAIL, mUser.getBirthday()));
            getLayoutBday().setVisibility(View.VISIBLE);
        }

        //BIO
        if(mUser.getBio() == null || mUser.getBio().equals("null") || mUser.getBio().isEmpty()) {
            getLayoutAbout().setVisibility(View.GONE);
        } else {
            getTxtViewBio().setText(mUser.getBio());
            getLayoutAbout().setVisibility(View.VISIBLE);
        }


        // The header built by getHeaderListBrowse has its name cleared, since the name already
        // shows in the title and body.
        getHeaderListBrowse().getProfileName().setText("");

        //PROFILE PICTURE
        ImageUtils.initImageloader(this).displayImage(mUser.getProfilePicURL(), getImgProfilePic(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded image is cut to a MEDIUM thumbnail, then cropped to its center. The
                // view's bitmap is replaced only if both steps return a bitmap. Otherwise whatever
                // the loader put in the view stays.
                Bitmap bitmapThumbnail = ImageUtils.getBitmapThumbnail(loadedImage, EnumUtil.optPictureSize.MEDIUM);
                if (bitmapThumbnail != null) {
                    bitmapThumbnail = ImageUtils.cropCenterBitmap(bitmapThumbnail);
                }
                if (bitmapThumbnail != null) {
                    getImgProfilePic().setImageBitmap(bitmapThumbnail);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void getUserCurrentUserInformation() {
        Application.getInstance().dispatchPostRequest(new RequestUserById(mUser.getUserId(), new WebClient.WebClientListener() {
            @Override
            public void onComplete(Object response) {
                // A null response changes nothing, so the intent data stays on screen.
                final UserModel mUserUpdate = (UserModel)response;
                if(mUserUpdate != null) {
                    // The DAO copy used by chat screens is updated before mUser is swapped and the
                    // UI is refreshed.
                    getUserDao().updateUserInChat(mUserUpdate);
                    mUser = mUserUpdate;
                    // The listener may run off the main thread, and views must only be touched on
                    // the UI thread.
                    UserDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProfileData();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // "RestartUser" is a server signal that the account must be set up again. Any
                // other error only shows a toast.
                if(error != null && error.equals("RestartUser")) {
                    WidgetsUtils.showRestartAccountWidget(UserDetailActivity.this);
                } else {
                    WidgetsUtils.createShortToast(R.string.error_webservices);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_detail_email:
                ArrayList<String> sArray = new ArrayList<>();
                sArray.add(mUser.getEmail());
                // The message has a single recipient, the shown address, plus the stored
                // "ProfileUserNameId" value and a fixed line of text.
                AndroidUtil.sendEmail(this, sArray, SharedPreferencesUtil.getStringPreference("ProfileUserNameId"), "Wanna swipe you something");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Cancels queued requests before leaving, so the profile refresh does not complete for a
        // closing screen.
        Application.getInstance().cancelAllRequest();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cached views and the user are dropped here. A getter called later would look its view up
        // again with findViewById.
        txtName = null;
        txtEmail = null;
        txtPhoneNumber = null;
        txtBdayDate = null;
        txtBio = null;
        mUser = null;
        DebugUtils.logDebug("Destroy", "UserDetailActivity");
        super.onDestroy();
    }

    /**
     * Created on first use and reused for every later DAO call from this screen.
     */
    public UserDAO getUserDao() {
        if(uDao == null) {
            uDao = new UserDAO();
        }
        return  uDao;
    }

    public TextView getTxtViewName() {
        if(txtName == null) {
            txtName = (TextView) findViewById(R.id.txt_name);
        }
        return  txtName;
    }

    public TextView getTxtViewEmail() {
        if(txtEmail == null) {
            txtEmail = (TextView) findViewById(R.id.txt_email);
        }
        return  txtEmail;
    }

    public TextView getTxtViewPhone() {
        if(txtPhoneNumber == null) {
            txtPhoneNumber = (TextView) findViewById(R.id.txt_phone_number);
        }
        return txtPhoneNumber;
    }

    public TextView getTxtViewBdayDate() {
        if(txtBdayDate == null) {
            txtBdayDate = (TextView) findViewById(R.id.txt_view_bday_date);
        }
        return txtBdayDate;
    }

    public TextView getTxtViewBio() {
        if(txtBio == null) {
            txtBio = (TextView) findViewById(R.id.txt_bio);
        }
        return txtBio;
    }

    public TextView getTxtDetailAbout() {
        if(txtDetailAbout == null) {
            txtDetailAbout = (TextView) findViewById(R.id.txtDetailAbout);
        }
        return txtDetailAbout;
    }

    public RoundedImageView getImgProfilePic() {
        if(imgProfilePic == null) {
            imgProfilePic = (RoundedImageView) findViewById(R.id.imgProfilePic);
        }
        return imgProfilePic;
    }

    public LinearLayout getLayoutEmail() {
        if(layoutDetailEmail == null) {
            layoutDetailEmail = (LinearLayout) findViewById(R.id.layout_detail_email);
        }
        return layoutDetailEmail;
    }

    public LinearLayout getLayoutBday() {
        if(layoutDetailBday == null) {
            layoutDetailBday = (LinearLayout) findViewById(R.id.layout_detail_bday);
        }
        return layoutDetailBday;
    }

    public LinearLayout getLayoutAbout() {
        if(layoutDetailAbout == null) {
            layoutDetailAbout = (LinearLayout) findViewById(R.id.layout_detail_about);
        }
        return layoutDetailAbout;
    }

    public LinearLayout getLayoutPhone() {
        if(layoutDetailPhone == null) {
            layoutDetailPhone = (LinearLayout) findViewById(R.id.layout_detail_phone);
        }
        return layoutDetailPhone;
    }

    private HeaderListBrowse getHeaderListBrowse() {
        if(mHeader == null) {
            // Built against this activity the first time it is needed, then cached in mHeader.
            mHeader = new HeaderListBrowse(this);
        } return mHeader;
    }
}
