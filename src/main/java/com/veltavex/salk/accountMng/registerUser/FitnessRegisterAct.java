package com.veltavex.salk.accountMng.registerUser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.countrySelection.CountryCodeAct;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.MakeProperNumber;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * New user's form, reached from FinalVerifiCodeAct after a login answered 202 (new user) or 203
 * (user known to a company, prefilled from the login reply). Stores the profile preferences the
 * request builders read, then verifies what the login did not (corporate email, mobile) or sends
 * the pending registration method kept in UpdateReqType; ConnHttpConnection moves on.
 */
public class FitnessRegisterAct extends AppCompatActivity {

    private static final int REQUEST_COUNTRY = 101;

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private EditText editFName = null, editLName = null, editEmail = null, editMobile = null;
    private TextView txtCountryCode = null, btnDOB = null;
    private RadioGroup rdgGender = null;
    private boolean isMobileLogin = false;
    /** Birth date in the stored form "yyyy-MM-dd hh:mm:ss a". */
    private String dob = "";
    private String countryName = "", countryPhoneCode = "", countryIso = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fitness_register_layout);
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.registerTitle));
        } catch (Exception e) {
        }
        initObj();
    }

    /*===***initObj***===*/
    private void initObj() {
        editFName = (EditText) findViewById(R.id.editFName);
        editLName = (EditText) findViewById(R.id.editLName);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editMobile = (EditText) findViewById(R.id.editMobile);
        txtCountryCode = (TextView) findViewById(R.id.txtCountryCode);
        btnDOB = (TextView) findViewById(R.id.btnDOB);
        rdgGender = (RadioGroup) findViewById(R.id.rdgGender);

        // Prefilled from the login reply (code 203) and from what the login screen stored.
        editFName.setText(appPref.getFirstName());
        editLName.setText(appPref.getLastName());
        editEmail.setText(appPref.getEmailID());
        countryPhoneCode = appPref.getMobileCountryCodeNumber();
        countryIso = appPref.getMobileCountryCode();
        if (!countryPhoneCode.isEmpty()) txtCountryCode.setText(countryPhoneCode);
        if (!appPref.getMobile().isEmpty())
            editMobile.setText(MakeProperNumber.getPhoneNumberWithoutCountry(appPref.getMobile(), countryIso.toUpperCase()));
        if (appPref.getGender().equalsIgnoreCase("Male")) rdgGender.check(R.id.rdMale);
        else if (appPref.getGender().equalsIgnoreCase("Female")) rdgGender.check(R.id.rdFemale);
        long dobLong = DateTimeCasting.getLongDateFrmString(appPref.getDOB());
        if (dobLong != 0) setDOB(dobLong);

        // The channel the login code went to is already verified and stays as it is.
        isMobileLogin = appPref.getLoginType().equalsIgnoreCase("mobile");
        if (isMobileLogin) {
            editMobile.setEnabled(false);
            txtCountryCode.setEnabled(false);
        } else {
            editEmail.setEnabled(false);
        }

        txtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CountryCodeAct.class);
                intent.putExtra("type", "countryPhone");
                intent.putExtra("name", countryName);
                startActivityForResult(intent, REQUEST_COUNTRY);
            }
        });
        btnDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDOBPicker();
            }
        });
        ((Button) findViewById(R.id.btnRegister)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRegister();
            }
        });
    }

    private void setDOB(long dobLong) {
        dob = DateTimeCasting.getDateStringFrmLong(dobLong);
        btnDOB.setText(DateTimeCasting.getDateStringFrmLong(dobLong, "dd MMM yyyy"));
    }

    private void openDOBPicker() {
        long initial = dob.isEmpty() ? System.currentTimeMillis() : DateTimeCasting.getLongDateFrmString(dob);
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        setDOB(date.getTime());
                    }
                })
                .setInitialDate(new Date(initial))
                .setIsDateOnly(true).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            countryName = data.getStringExtra("name");
            countryPhoneCode = data.getStringExtra("code");
            countryIso = FitnessLoginAct.getIsoOfPhoneCode(mContext, countryPhoneCode);
            txtCountryCode.setText(countryName);
        }
    }

    /*===***performRegister***===*/
    private void performRegister() {
        String fName = editFName.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String mobile = editMobile.getText().toString().trim();

        if (fName.isEmpty()) {
            showWarning(mContext.getString(R.string.missFirstName));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showWarning(mContext.getString(R.string.invalidEmail));
        } else if (countryPhoneCode.isEmpty()) {
            showWarning(mContext.getString(R.string.missCountryCode));
        } else if (mobile.isEmpty() || !Patterns.PHONE.matcher(mobile).matches()) {
            showWarning(mContext.getString(R.string.invalidMobile));
        } else if (rdgGender.getCheckedRadioButtonId() == -1) {
            showWarning(mContext.getString(R.string.missGender));
        } else if (dob.isEmpty()) {
            showWarning(mContext.getString(R.string.missDOB));
        } else {
            appPref.setMobileCountryCode(countryIso);
            appPref.setMobileCountryCodeNumber(countryPhoneCode);
            appPref.setCountryCode(countryPhoneCode);
            String properMobile = MakeProperNumber.getProperMobileNum(mContext, countryPhoneCode, mobile);
            if (properMobile.isEmpty()) {
                showWarning(mContext.getString(R.string.invalidMobile));
                return;
            }
            appPref.setFirstName(fName);
            appPref.setLastName(editLName.getText().toString().trim());
            appPref.setEmailID(email);
            appPref.setMobile(properMobile);
            appPref.setGender(((RadioButton) findViewById(rdgGender.getCheckedRadioButtonId())).getText().toString());
            appPref.setDOB(dob);

            if (!new CheckInternetConnection().isOnline(mContext)) {
                showWarning(mContext.getString(R.string.noInternet));
            } else if (isMobileLogin && appPref.getRegUserType().equalsIgnoreCase("Corporate")) {
                // A company user's email is checked first; FinalVerifiCodeAct then sends the
                // registration (the mobile is already verified by the login).
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodVerifyCorpEmail), this);
            } else if (!appPref.getIsMobileVerifiCmpt()) {
                // Logged in by email: the mobile gets its own code before the registration.
                appPref.setLoginType("mobile");
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodVerifyMobile), this);
            } else {
                // MethodRegister (202) or MethodRegisterInCompany (203), stored by the login reply.
                new ConnRequestManager().getRequestManager(mContext, appPref.getUpdateReqType(), this);
            }
        }
    }

    private void showWarning(String msg) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.popupAlert))
                .setContentText(msg)
                .show();
    }
}
