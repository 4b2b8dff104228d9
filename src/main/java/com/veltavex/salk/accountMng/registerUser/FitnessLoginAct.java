package com.veltavex.salk.accountMng.registerUser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.countrySelection.CountryCodeAct;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.MakeProperNumber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login by mobile (with the country picked in CountryCodeAct) or by email, with an optional
 * referral code. Sends MethodLogin; the account ConnHttpConnection opens FinalVerifiCodeAct and
 * finishes this screen on server code 200/202/203, else shows the server's message.
 */
public class FitnessLoginAct extends AppCompatActivity {

    private static final int REQUEST_COUNTRY = 101;

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private RadioGroup rdgLoginType = null;
    private LinearLayout linMobilePanel = null, linEmailPanel = null;
    private TextView txtCountryCode = null;
    private EditText editMobile = null, editEmail = null, editRefCode = null;

    /** Picked country: "Name (+code)", "+code" and the lower-case ISO code. */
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
        setContentView(R.layout.fitness_login_layout);
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.loginTitle));
        } catch (Exception e) {
        }
        initObj();
    }

    /*===***initObj***===*/
    private void initObj() {
        rdgLoginType = (RadioGroup) findViewById(R.id.rdgLoginType);
        linMobilePanel = (LinearLayout) findViewById(R.id.linMobilePanel);
        linEmailPanel = (LinearLayout) findViewById(R.id.linEmailPanel);
        txtCountryCode = (TextView) findViewById(R.id.txtCountryCode);
        editMobile = (EditText) findViewById(R.id.editMobile);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editRefCode = (EditText) findViewById(R.id.editRefCode);

        // What an earlier attempt stored comes back when the user returns from the code screen.
        countryPhoneCode = appPref.getMobileCountryCodeNumber();
        countryIso = appPref.getMobileCountryCode();
        if (!countryPhoneCode.isEmpty()) txtCountryCode.setText(countryPhoneCode);
        editEmail.setText(appPref.getEmailID());
        editRefCode.setText(appPref.getTempDrRefCode());

        rdgLoginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoginPanel();
            }
        });
        if (appPref.getLoginType().equalsIgnoreCase("email")) rdgLoginType.check(R.id.rdEmail);
        showLoginPanel();

        txtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CountryCodeAct.class);
                intent.putExtra("type", "countryPhone");
                intent.putExtra("name", countryName);
                startActivityForResult(intent, REQUEST_COUNTRY);
            }
        });

        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });
    }

    private void showLoginPanel() {
        boolean isMobile = rdgLoginType.getCheckedRadioButtonId() == R.id.rdMobile;
        linMobilePanel.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        linEmailPanel.setVisibility(isMobile ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            countryName = data.getStringExtra("name");
            countryPhoneCode = data.getStringExtra("code");
            countryIso = getIsoOfPhoneCode(mContext, countryPhoneCode);
            txtCountryCode.setText(countryName);
        }
    }

    /**
     * ISO code (lower case, as the flag URLs use it) of the first R.array.CountryCodes entry
     * ("91,IN") whose calling code matches "+91"; "" when none does.
     */
    public static String getIsoOfPhoneCode(Context context, String phoneCode) {
        String code = phoneCode.replace("+", "");
        for (String entry : context.getResources().getStringArray(R.array.CountryCodes)) {
            if (entry.substring(0, entry.indexOf(",")).equals(code))
                return entry.substring(entry.indexOf(",") + 1).toLowerCase();
        }
        return "";
    }

    /*===***performLogin***===*/
    private void performLogin() {
        boolean isMobile = rdgLoginType.getCheckedRadioButtonId() == R.id.rdMobile;
        String mobile = editMobile.getText().toString().trim();
        String email = editEmail.getText().toString().trim();

        if (isMobile) {
            if (countryPhoneCode.isEmpty()) {
                showWarning(mContext.getString(R.string.missCountryCode));
                return;
            }
            if (mobile.isEmpty() || !Patterns.PHONE.matcher(mobile).matches()) {
                showWarning(mContext.getString(R.string.invalidMobile));
                return;
            }
            // getProperMobileNum reads the region from MobileCountryCode, so it is stored first.
            appPref.setMobileCountryCode(countryIso);
            appPref.setMobileCountryCodeNumber(countryPhoneCode);
            appPref.setCountryCode(countryPhoneCode);
            String properMobile = MakeProperNumber.getProperMobileNum(mContext, countryPhoneCode, mobile);
            if (properMobile.isEmpty()) {
                showWarning(mContext.getString(R.string.invalidMobile));
                return;
            }
            appPref.setLoginType("mobile");
            appPref.setMobile(properMobile);
            appPref.setEmailID("");
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showWarning(mContext.getString(R.string.invalidEmail));
                return;
            }
            appPref.setLoginType("email");
            appPref.setEmailID(email);
            appPref.setMobile("");
        }
        // The login code proves the channel it was sent to; FinalVerifiCodeAct reads this flag.
        appPref.setIsMobileVerifiCmpt(isMobile);
        appPref.setTempDrRefCode(editRefCode.getText().toString().trim());

        if (new CheckInternetConnection().isOnline(mContext)) {
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodLogin), this);
        } else {
            showWarning(mContext.getString(R.string.noInternet));
        }
    }

    private void showWarning(String msg) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.popupAlert))
                .setContentText(msg)
                .show();
    }
}
