/*
 * Drives sign-up: the user picks a country, types a username and phone number, confirms the number
 * in a dialog, and is then sent to verification. onCreate wires the views and loads countries
 * either from the local CountryDAO or from a network request; both paths end in setDeviceCountry,
 * which fills the spinner and preselects a country. The Next button opens
 * FragmentDialogPhoneConfirmation, and that dialog calls back into dialogConfirmation, which saves
 * the inputs and calls createUser. createUser needs a stored GCM registration id; if there is none
 * it registers first and calls itself again from the registration callback.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.ThemeSpinnerAdapter;
import com.ixvelix.swipe.db.CountryDAO;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogPhoneConfirmation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.RegistrationGcmListener;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestGetCountries;
import com.ixvelix.swipe.webclient.request.RequestSignUp;
import com.ixvelix.swipe.webclient.task.RegisterDeviceGcmTask;
import com.ixvelix.swipe.widget.material.ButtonRectangle;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Locale;

public class SignUpActivity extends MainActivity implements View.OnClickListener, DialogSelectListener {
    public static final String TAG = "SignUpActivity";
    public static final String TAG_COUNTRY_MODEL = "CountryModel";

    private ButtonRectangle btnNextScreen;
    private TextView txtCountryCode;
    private TextView txtHeadTerms;
    private RelativeLayout layoutCountry;
    private EditText editPhoneNumber;
    private EditText editUserName;

    private Spinner spinnerCountry;
    private FragmentDialogPhoneConfirmation fdPhoneConfirmation;
    private ThemeSpinnerAdapter countryAdapter;

    private GoogleCloudMessaging gcm;

    private RegisterDeviceGcmTask registerGcmTask;

    /**
     * Single Bundle reused for the confirmation dialog's arguments; getPhoneConfirmationDialog
     * clears it before each use.
     */
    private Bundle bundle;

    /**
     * Mirror the emptiness of the two input fields; both start true so the Next button starts
     * disabled until both fields get text.
     */
    private boolean bUsernameEmpty = true;
    private boolean bPhoneEmpty = true;

    private CountryDAO countryDao;
    private ArrayList<CountryModel> aCountry;
    /**
     * Currently selected country, set by the spinner listener or by setDeviceCountry; it supplies
     * the dial code shown next to the phone field and the ISO code saved before confirmation.
     */
    private CountryModel mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.fsign_up_title);

        getNextScreenButton().setOnClickListener(this);
        getLayoutCountry().setOnClickListener(this);

        bundle = new Bundle();

        countryDao = new CountryDAO();

        // The adapter is attached while still empty; getCountriesCodes fills it later, possibly
        // after a network round trip.
        getSpinnerCountry().setAdapter(getCountryAdapter());                                    //Set content to spinner
        getCountriesCodes();
        getSpinnerCountry().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // aCountry and the adapter are filled from the same list in setDeviceCountry, so a
                // spinner position maps directly to an index in aCountry.
                mCountry = aCountry.get(position);
                getCountryCodeTextView().setText(mCountry.getDial_code());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        getTextViewHeadTerms().setMovementMethod(LinkMovementMethod.getInstance());            //Set movement method for textView

        getEditUserName().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, including spaces, so a username of "  " enables the
                // button; validateFields runs the stricter checks.
                bUsernameEmpty = s.toString().isEmpty();
                getNextScreenButton().setEnabled(!bUsernameEmpty && !bPhoneEmpty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getEditPhoneNumber().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bPhoneEmpty = s.toString().isEmpty();
                getNextScreenButton().setEnabled(!bUsernameEmpty && !bPhoneEmpty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both fields are empty when the screen opens, so the button stays disabled until both
        // watchers report text.
        getNextScreenButton().setEnabled(false);

        // The analytics event fires once per install; the boolean preference then blocks any
        // repeat.
        if (!SharedPreferencesUtil.getBooelanPreference("InstallFlowSignUp")) {
            GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Sign Up");
            SharedPreferencesUtil.setAppPreference("InstallFlowSignUp", true);
        }

    }

    /**
     * With an empty local table, countries come from the network and a cancellable loader is
     * shown; otherwise they are read from the DAO straight away.
     */
    private void getCountriesCodes() {
        if (countryDao.isEmpty()) {
            final WebClient.WebClientListener webClientListener = new WebClient.WebClientListener() {
                @Override
                public void onComplete(Object response) {
                    Application.getInstance().hideLoader();
                    // The response is cast without checking, so the request must deliver an
                    // ArrayList of CountryModel.
                    aCountry = (ArrayList<CountryModel>) response;
                    setDeviceCountry();
                }

                @Override
                public void onError(String error) {
                    Application.getInstance().hideLoader();
                    WidgetsUtils.createShortToast(R.string.error_webservices);
                }
            };

            Application.getInstance().dispatchFileRequest(new RequestGetCountries(webClientListener), "countries");

            // Dismissing the loader through its callback cancels every pending request, including
            // this country fetch.
            Application.getInstance().showLoader(this, new DialogSelectListener() {
                @Override
                public void dialogConfirmation(Object obj) {
                    Application.getInstance().cancelAllRequest();
                }
            });
        } else {
            aCountry = countryDao.getAllCountries();
            setDeviceCountry();
        }
    }

    /**
     * Adds the countries to the adapter, then preselects the country that matches the SIM's ISO
     * code and falls back to the first list entry when the DAO has no match.
     */
    private void setDeviceCountry() {
        getCountryAdapter().addAll(aCountry);
        String devCountry = AndroidUtil.getSimCountryIso(this);
        // Upper-cased because the lookup compares against codes in that form, for example a SIM
        // value of "mx" is looked up as "MX".
        devCountry = devCountry.toUpperCase(Locale.getDefault());
        mCountry = countryDao.getCountryByCode(devCountry);
        if (mCountry == null)
            mCountry = aCountry.get(0);
        getCountryCodeTextView().setText(mCountry.getDial_code());
        // Relies on each country's pk being its list index plus one, so a country with pk 1
        // selects position 0.
        getSpinnerCountry().setSelection(mCountry.getPk() - 1);
    }

    /**
     * Checks run in order and the first failure returns false: username empty, phone empty, phone
     * fails AndroidUtil.phoneVerification, or no country selected.
     */
    private boolean validateFields() {
        boolean result = true;
        if (getEditUserName().getText().toString().isEmpty()) {
            result = false;
        } else if (getEditPhoneNumber().getText().toString().isEmpty()) {
            result = false;
        }else if (!AndroidUtil.phoneVerification(getEditPhoneNumber().getText().toString())) {
            result = false;
        } else if (mCountry == null) {
            result = false;
        }
        return result;
    }


    /**
     * Sends the sign-up request only once a GCM id is stored; without one it calls registerInGcm,
     * whose callback calls back in here after saving the id.
     */
    private void createUser() {
        if (SharedPreferencesUtil.getStringPreference("registration_gcm_id").isEmpty())
            registerInGcm();
        else {
            WebClient.WebClientListener webClientListener = new WebClient.WebClientListener() {
                @Override
                public void onComplete(Object response) {
                    String numberResponse = (String) response;
                    // A body containing "User exists." means the username is taken, and the
                    // parsing below is skipped.
                    if (numberResponse.contains("User exists.")) {
                        WidgetsUtils.createShortToast(R.string.user_alrady_exists);
                    } else {
                        // Quotes are stripped because the body arrives as a JSON string; for
                        // example "\"4821\"" becomes "4821".
                        numberResponse = numberResponse.replace("\"", "");
                        try {
                            // A literal null body is read as a rejected phone number.
                            if (numberResponse.equals("null")) {
                                WidgetsUtils.createLongToast(R.string.error_invalid_phone_number);
                            } else {
                                if (!SharedPreferencesUtil.getBooelanPreference("InstallFlowNumberConfirmation")) {
                                    GoogleAnalyticsUtil.trackEvent("Install Flow", "Complete Flow", "Number Confirmation");
                                    SharedPreferencesUtil.setAppPreference("InstallFlowNumberConfirmation", true);
                                }
                                // The code must parse as an int; a body like "abc" throws
                                // NumberFormatException, which the catch below turns into the
                                // generic service-error toast.
                                SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", Integer.parseInt(numberResponse));
                                Intent verificationCodeAct = new Intent(SignUpActivity.this, VerificationCodeActivity.class);
                                startActivity(verificationCodeAct);
                            }
                        } catch (Exception ex) {
                            DebugUtils.logError(ex);
                            WidgetsUtils.createShortToast(R.string.error_webservices);
                        }
                    }
                    super.onComplete(null);
                }

                @Override
                public void onError(String error) {
                    super.onError(null);
                }

                @Override
                public void onFinished() {
                    // The loader is hidden here rather than in onComplete or onError, so it closes
                    // on both outcomes.
                    Application.getInstance().hideLoader();
                }
            };

            // Only the trimmed username goes into the request; dialogConfirmation has already
            // saved the phone number to preferences.
            Application.getInstance().dispatchPostRequest(new RequestSignUp(getEditUserName().getText().toString().trim(), webClientListener));

            Application.getInstance().showLoader(this, new DialogSelectListener() {
                @Override
                public void dialogConfirmation(Object obj) {
                    Application.getInstance().cancelAllRequest();
                }
            });
        }
    }

    /**
     * Runs RegisterDeviceGcmTask; a null id from it is ignored, so sign-up does not go on in that
     * case.
     */
    private void registerInGcm() {
        gcm = GoogleCloudMessaging.getInstance(SignUpActivity.this);
        registerGcmTask = new RegisterDeviceGcmTask(this, gcm, new RegistrationGcmListener() {
            @Override
            public void getResitrationId(String regId) {
                if (regId != null) {
                    SharedPreferencesUtil.setAppPreference("registration_gcm_id", regId);
                    SharedPreferencesUtil.setAppPreference("appVersion", AndroidUtil.getVersionCode(SignUpActivity.this));
                    // The id is saved before this call, so the re-entered createUser takes the
                    // request branch and does not register again.
                    createUser();
                }
            }
        });
        registerGcmTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The flags repeat the button's enabled state; validateFields then gates the
                // confirmation dialog, and any failure only shows an "incomplete" toast.
                if (!bUsernameEmpty && !bPhoneEmpty) {
                    if (validateFields())
                        getPhoneConfirmationDialog().show(getSupportFragmentManager(), "FragmentDialogPhoneConfirmation");
                    else {
                        WidgetsUtils.createShortToast(R.string.message_incomplete);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void dialogConfirmation(Object obj) {
        // The raw typed phone number is stored here; the E164 form is built only for the dialog's
        // display.
        SharedPreferencesUtil.setAppPreference("PhoneNumber", getEditPhoneNumber().getText().toString());
        SharedPreferencesUtil.setAppPreference("ProfileUserNameId", getEditUserName().getText().toString());
        createUser();
    }

    @Override
    protected void onDestroy() {
        btnNextScreen = null;
        txtCountryCode = null;
        txtHeadTerms = null;
        editPhoneNumber = null;
        editUserName = null;
        layoutCountry = null;
        spinnerCountry = null;
        fdPhoneConfirmation = null;
        countryAdapter = null;
        gcm = null;
        // Cancels any pending registration so its callback cannot run createUser after the
        // activity is gone.
        if (registerGcmTask != null)
            registerGcmTask.cancel(true);
        registerGcmTask = null;

        bundle = null;
        countryDao = null;
        aCountry = null;
        mCountry = null;

        DebugUtils.logDebug("Destroy", "SignUpActivity");
        super.onDestroy();
    }

    private ButtonRectangle getNextScreenButton() {
        if (btnNextScreen == null)
            btnNextScreen = (ButtonRectangle) findViewById(R.id.btn_next);

        return btnNextScreen;
    }

    private RelativeLayout getLayoutCountry() {
        if (layoutCountry == null)
            layoutCountry = (RelativeLayout) findViewById(R.id.layout_country);

        return layoutCountry;
    }

    private TextView getCountryCodeTextView() {
        if (txtCountryCode == null)
            txtCountryCode = (TextView) findViewById(R.id.txt_country_code);

        return txtCountryCode;
    }

    private TextView getTextViewHeadTerms() {
        if (txtHeadTerms == null)
            txtHeadTerms = (TextView) findViewById(R.id.txt_head_terms);

        return txtHeadTerms;
    }

    private EditText getEditPhoneNumber() {
        if (editPhoneNumber == null)
            editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);

        return editPhoneNumber;
    }

    private EditText getEditUserName() {
        if (editUserName == null)
            editUserName = (EditText) findViewById(R.id.edit_user_name);

        return editUserName;
    }

    private Spinner getSpinnerCountry() {
        if (spinnerCountry == null)
            spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);

        return spinnerCountry;
    }

    private ThemeSpinnerAdapter getCountryAdapter() {
        if (countryAdapter == null)
            countryAdapter = new ThemeSpinnerAdapter(this);

        return countryAdapter;
    }

    /**
     * Builds a new dialog on each call, with this activity as its listener so a confirmation
     * reaches dialogConfirmation. mCountry must be non-null, which validateFields checks before
     * this is called.
     */
    private FragmentDialogPhoneConfirmation getPhoneConfirmationDialog() {
        // Saving the ISO code here also marks the country as chosen for SplashActivity, which
        // fills the country table only while this preference is empty.
        SharedPreferencesUtil.setAppPreference("CountryCodeIso", mCountry.getCode());

        bundle.clear();
        fdPhoneConfirmation = new FragmentDialogPhoneConfirmation();
        fdPhoneConfirmation.setDialogInterface(this);
        bundle.putSerializable("OptionPhoneConfirmation", EnumUtil.optPhoneRegister.CONFIRMATION);
        // The dialog receives the number converted by SwipeUtil to E164, not the raw text the user
        // typed.
        bundle.putString("PhoneNumber", SwipeUtil.getPhoneNumber(getEditPhoneNumber().getText().toString(),EnumUtil.optPhoneNumber.E164));
        fdPhoneConfirmation.setArguments(bundle);

        return fdPhoneConfirmation;
    }
}
