/*
 * Lets a logged-in user change their password on the layout shared with registration and
 * forgot-password, by hiding that layout's email-code and forgot-password parts and showing the
 * old- and new-password panels. The submit button triggers validationNewPassword, which checks the
 * three fields in a fixed order and shows a warning dialog for the first failure. Only when every
 * check passes and the device is online does it hand the request to ConnRequestManager along with
 * this activity. The back key and the action-bar home button both just finish the screen, with
 * fade transitions on entry and exit.
 */
package com.veltavex.salk.accountMng.editProfile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/** This activity is used to change account password from logged in */

public class ChangePasswordAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPrefs = null;

    /**
     * Bound in initObj. validationNewPassword can only be reached through the submit listener set
     * up there, so these fields are non-null whenever they are read.
     */
    private EditText edit_password = null;
    private EditText edit_repassword = null;
    private EditText edit_old_password = null;


    /**
     * Shared by the back key and the action-bar home button, so both leave the screen the same
     * way, with no confirmation and nothing saved.
     */
    private void performBackOpr(){
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    protected void onPause() {
        // Swaps the fade animations from onCreate so that leaving the screen fades in reverse.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.registraion_forgot_pass_fitness);

        mContext = this;
        appPrefs = new MySharedPreferences(mContext);

        //create the action bar
        try {
            // getSupportActionBar can return null under a theme without an action bar. The empty
            // catch lets the screen still load, just without the styled title bar.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviChangePass));

        } catch (Exception ex) {
        }

        initObj();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpr();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every validation and offline message goes through this warning dialog. It only informs the
     * user, and the screen stays open.
     */
    private void showSweetDialog(String title, String message){
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }

    private void initObj(){

        edit_old_password = (EditText)findViewById(R.id.edit_old_password);
        edit_password = (EditText)findViewById(R.id.edit_password);
        edit_repassword = (EditText)findViewById(R.id.edit_repassword);

        ((Button)findViewById(R.id.submitButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                validationNewPassword();
            }
        });

        // The layout also serves registration and forgot-password, so the email-code panel and
        // forgot button are hidden, and the new-password and old-password panels are made visible.
        findViewById(R.id.linEmailCode).setVisibility(View.GONE);
        findViewById(R.id.forgotPassButton).setVisibility(View.GONE);
        findViewById(R.id.linNewPassPanel).setVisibility(View.VISIBLE);
        findViewById(R.id.oldPasswordPanel).setVisibility(View.VISIBLE);
        findViewById(R.id.txtOldPassword).setVisibility(View.VISIBLE);
    }

    /**
     * Inputs are trimmed before checking, so a field of only spaces counts as empty. Checks run
     * old, new, repeat, then match, and only the first failure is shown.
     */
    private void validationNewPassword(){

        String str_old_password = edit_old_password.getText().toString().trim();
        String str_password = edit_password.getText().toString().trim();
        String str_repassword = edit_repassword.getText().toString().trim();
        if (str_old_password.isEmpty()) {
            showSweetDialog("Oops...", mContext.getString(R.string.missOldPassword));

        }else if (str_password.isEmpty()) {
            showSweetDialog("Oops...", mContext.getString(R.string.missPassword));

        } else if (str_repassword.isEmpty()){
            showSweetDialog("Oops...", mContext.getString(R.string.missRePassword));

        } else if (!str_repassword.equals(str_password)) {
            showSweetDialog("Oops...", mContext.getString(R.string.passNotMatch));

        } else {
            CheckInternetConnection connection = new CheckInternetConnection();

            // When offline, only a warning is shown and no request is made, so the user can simply
            // tap submit again.
            if (connection.isOnline(mContext)){
                ConnRequestManager mManager = new ConnRequestManager();
                // Passes the method-name string resource and this activity. Whatever happens after
                // submission is handled inside ConnRequestManager, not in this class.
                mManager.getRequestManager(mContext,
                        mContext.getString(R.string.MethodForgotPasswordNewSet),
                        ChangePasswordAct.this);


            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getString(R.string.noInternet))
                        .show();

            }

        }
    }

}
