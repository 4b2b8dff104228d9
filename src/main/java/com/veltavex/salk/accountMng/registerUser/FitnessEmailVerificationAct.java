package com.veltavex.salk.accountMng.registerUser;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Email code entry, started for result 300 once MethodVerifyEmail answered 200 (the code is in
 * pref VerifyOTP). A matching code sends MethodVerifyEmailCmpt with this screen; on 200 the
 * storer sets IsEmailVerifiCmpt and ConnHttpConnection finishes this screen.
 */
public class FitnessEmailVerificationAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private EditText editCode = null;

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
        setContentView(R.layout.fitness_email_verification_layout);
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.emailVerifyTitle));
        } catch (Exception e) {
        }
        initObj();
    }

    /*===***initObj***===*/
    private void initObj() {
        ((TextView) findViewById(R.id.sendedEmail)).setText(appPref.getEmailID());
        editCode = (EditText) findViewById(R.id.edit_code);
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVerification();
            }
        });
    }

    private void performVerification() {
        String code = editCode.getText().toString().trim();
        if (code.isEmpty()) {
            showWarning(mContext.getString(R.string.blankVerificationCode));
        } else if (!code.equals(appPref.getVerifyOTP().trim())) {
            showWarning(mContext.getString(R.string.invalidVerificationCode));
        } else if (new CheckInternetConnection().isOnline(mContext)) {
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodVerifyEmailCmpt), this);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
