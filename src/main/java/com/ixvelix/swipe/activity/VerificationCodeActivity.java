/*
 * Finishes phone sign-up by checking the code the user types against the code stored in
 * preferences under "CodeNumberForVerification". Only a local match sends the verify request. The
 * server then returns either "0" or the new user id. On success the id and flags are saved and
 * BrowseActivity replaces the whole task. The "not received" link opens
 * FragmentDialogPhoneConfirmation. Its confirmation comes back through dialogConfirmation, which
 * starts resendVerificationCode and stores the newly issued code.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogPhoneConfirmation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestResendCode;
import com.ixvelix.swipe.webclient.request.RequestVerifyUser;
import com.ixvelix.swipe.widget.material.ButtonRectangle;

public class VerificationCodeActivity extends MainActivity implements View.OnClickListener, DialogSelectListener {
    public static final String TAG = "VerificationCodeActivity";
    private ButtonRectangle btnFinish;
    private EditText editVerificationCode;
    private TextView txtNotReceive;
    private FragmentDialogPhoneConfirmation fdPhoneConfirmation;
    /**
     * One Bundle is kept for the life of the screen and cleared before it is refilled for each new
     * dialog.
     */
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up before setContentView here. The order works for title and up
        // button alike.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_verification_code);
        setContentView(R.layout.activity_verification_code);
        getFinishButton().setOnClickListener(this);
        getNotRecieveTextView().setOnClickListener(this);
        bundle = new Bundle();
    }

    public boolean confirmCode() {
        // The stored int is turned into text and compared exactly. For example, stored 4821
        // matches "4821" but not " 4821" or "04821".
        return String.valueOf(SharedPreferencesUtil.getIntPreference("CodeNumberForVerification")).equals(getCodeEditText().getText().toString());
    }

    private void verifyUserCode() {
        Application.getInstance().dispatchPostRequest(new RequestVerifyUser(new WebClient.WebClientListener() {
            @Override
            public void onComplete(Object response) {
                // The reply is a quoted JSON string, so quotes are stripped. For example, "\"57\""
                // becomes "57", and "0" means the server refused the code.
                String numberResponse = ((String) response).replace("\"", "");

                if(numberResponse.equals("0")) {
                    WidgetsUtils.createShortToast(R.string.fdpc_verify_problem);
                } else {
                    Application.getInstance().hideLoader();
                    SharedPreferencesUtil.setAppPreference("SingUpToFriendNotification", true);
                    SharedPreferencesUtil.setAppPreference("isUserVerifiedByCode", true);
                    // The server's non-zero reply is the user's id. The stored code is reset to 0
                    // once it has been used.
                    SharedPreferencesUtil.setAppPreference("UserId", Integer.parseInt(numberResponse));
                    SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", 0);

                    // The analytics event is sent only on the first completed verification on this
                    // install, guarded by its own flag.
                    if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowVerificationCode")) {
                        GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Verification Code");
                        SharedPreferencesUtil.setAppPreference("InstallFlowVerificationCode", true);
                    }

                    openBrowseActivity();
                }

                // The base listener is called with null rather than the raw response.
                super.onComplete(null);
            }

            @Override
            public void onFinished() {
                // The loader is hidden here on every finish, not only on success.
                Application.getInstance().hideLoader();
                super.onFinished();
            }
        }));

        // The loader is shown only after the request is dispatched.
        Application.getInstance().showLoader(this);
    }

    public void resendVerificationCode() {
        Application.getInstance().dispatchPostRequest(new RequestResendCode(new WebClient.WebClientListener() {
            @Override
            public void onComplete(Object response) {
                Application.getInstance().hideLoader();
                // A valid reply is the new numeric code, which replaces the stored one so
                // confirmCode checks against it.
                String numberResponse = ((String) response).replace("\"", "");
                try {
                    SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", Integer.parseInt(numberResponse));
                    WidgetsUtils.createShortToast(R.string.code_resend);
                }catch(Exception e) {
                    DebugUtils.logError(e);
                    // A reply that is not a number goes to onError as the error text, so a
                    // "RestartUser" reply still opens the restart widget.
                    onError(numberResponse);
                }
            }

            @Override
            public void onError(String error) {
                if(error.equals("RestartUser")) {
                    WidgetsUtils.showRestartAccountWidget(VerificationCodeActivity.this);
                } else {
                    WidgetsUtils.createShortToast(R.string.no_code_verification);
                }
                super.onError(null);
            }

            @Override
            public void onFinished() {
                Application.getInstance().hideLoader();
                super.onFinished();
            }
        }, SharedPreferencesUtil.getStringPreference("PhoneNumber")));

        // The loader's cancel action cancels the pending resend.
        Application.getInstance().showLoader(this, new DialogSelectListener() {
            @Override
            public void dialogConfirmation(Object obj) {
                Application.getInstance().cancelAllRequest();
            }
        });
    }

    private void openBrowseActivity() {
        Intent browseActivity = new Intent(this, BrowseActivity.class);
        browseActivity.putExtra("BackBrowse", EnumUtil.optBackBrowse.MAINCHAT);
        // Clearing the task means Back from the browse screen cannot return to sign-up screens.
        browseActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(browseActivity);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_finish:
                // An empty field gets its own toast, and no code check or request follows.
                if(getCodeEditText().getText().toString().isEmpty()) {
                    WidgetsUtils.createShortToast(R.string.fsu_enter_phone);
                } else if(confirmCode()){
                    verifyUserCode();
                }else {
                    WidgetsUtils.createShortToast(R.string.no_code_verification);
                }
                break;
            case R.id.txt_not_receive:
                getPhoneConfirmationDialog().show(getSupportFragmentManager(), "FragmentDialogPhoneConfirmation");
                break;
        }
    }

    @Override
    public void dialogConfirmation(Object obj) {
        // fdPhoneConfirmation is only set once the dialog has been opened from the "not received"
        // link. Without it, the call does nothing.
        if(fdPhoneConfirmation != null){
            fdPhoneConfirmation.dismissDialog();
            resendVerificationCode();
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
    protected void onDestroy() {
        btnFinish = null;
        editVerificationCode = null;
        txtNotReceive = null;
        fdPhoneConfirmation = null;
        bundle = null;
        DebugUtils.logDebug("Destroy", "VerificationCodeActivity");
        super.onDestroy();
    }

    private FragmentDialogPhoneConfirmation getPhoneConfirmationDialog(){
        bundle.clear();
        // A new dialog is made on each open, with this activity as its listener. The phone is sent
        // in E.164 form and the mode is RECOVER.
        fdPhoneConfirmation = new FragmentDialogPhoneConfirmation();
        fdPhoneConfirmation.setDialogInterface(this);
        bundle.putString("PhoneNumber", SwipeUtil.getPhoneNumber(SharedPreferencesUtil.getStringPreference("PhoneNumber"), EnumUtil.optPhoneNumber.E164));
        bundle.putSerializable("OptionPhoneConfirmation", EnumUtil.optPhoneRegister.RECOVER);
        fdPhoneConfirmation.setArguments(bundle);
        return fdPhoneConfirmation;
    }

    private ButtonRectangle getFinishButton() {
        if(btnFinish == null) {
            btnFinish = (ButtonRectangle) findViewById(R.id.btn_finish);
        }
        return btnFinish;
    }

    private EditText getCodeEditText() {
        if(editVerificationCode == null) {
            editVerificationCode = (EditText) findViewById(R.id.edit_verification_code);
        }
        return editVerificationCode;
    }

    private TextView getNotRecieveTextView() {
        if(txtNotReceive == null) {
            txtNotReceive = (TextView) findViewById(R.id.txt_not_receive);
        }
        return  txtNotReceive;
    }
}
