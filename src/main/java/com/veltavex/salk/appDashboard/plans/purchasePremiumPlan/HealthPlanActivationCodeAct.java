/*
 * Runs the screen where a user confirms a mobile number and enters a premium activation code, then
 * proves the number with a one-time code before the activation request is sent. Pressing proceed
 * checks both fields, stores the mobile in MySharedPreferences and sends a verify-mobile request
 * through ConnRequestManager. showVerficationWnd opens a dialog that cannot be cancelled; the code
 * can be typed into it, or it can arrive through the local broadcast that messageReceiver handles.
 * Both paths compare it with the stored OTP, clear the verification state in preferences and send
 * the activation request. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.appevents.AppEventsLogger;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;
import com.rey.material.widget.MaskedEditText;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HealthPlanActivationCodeAct extends AppCompatActivity{
    /**
     * Null until onCreate assigns it, and the click listener, dialog builder and receiver all read
     * it, so none of them may run before onCreate.
     */
    private Context mContext = null;
    /**
     * Holds the open verification dialog so that messageReceiver can dismiss it; it stays null
     * until showVerficationWnd has run.
     */
    private DialogFragment fragment = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that the custom fonts apply to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back does not return to whatever screen came before; it always goes to the plan
        // selection screen.
        performBackOpreation();
    }

    /**
     * Starts PlanSelectionAct and finishes this activity, so this screen does not stay on the back
     * stack. Any exception is swallowed, and back then does nothing.
     */
    private void performBackOpreation() {
        try {
            Intent planSelectionAct = new Intent(mContext, PlanSelectionAct.class);
            startActivity(planSelectionAct);
            finish();
        } catch (Exception e) {}
    }

    @Override
    protected void onPause() {
        // Sets the fade animation used when this activity leaves the screen; onCreate sets the one
        // used on entry.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.premium_plan_act_code);
        // Has to be assigned before the preference reads and listeners below, because they all use
        // mContext.
        mContext = this;

        try {
            // Setting Title Bar Color
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            // The up arrow this enables is handled in onOptionsItemSelected the same way as back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Premium Activation Code");
        } catch (Exception e) {}

        //Email id
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtEmail.setText(mySharedPreferences.getEmailID());

        //Set Mobile
        final EditText edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_mobile.setText(mySharedPreferences.getMobile());

         /*Current Activation Code*/
        final MaskedEditText edit_act_code = (MaskedEditText) findViewById(R.id.edit_act_code);

        //Button proceed starts mobile number verification
        Button button_proceed = (Button) findViewById(R.id.button_proceed);
        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The code is upper-cased and its spaces are stripped before the length check,
                    // so the mask's spacing does not count toward it. For example, "ab12 cd34 ef"
                    // becomes "AB12CD34EF", which has 10 characters and passes.
                    String currentActCode = edit_act_code.getText().toString().toUpperCase();
                    String mobile = edit_mobile.getText().toString();
                    currentActCode = currentActCode.replaceAll(" ", "");

                    // The mobile is checked first, so when both fields are bad only the
                    // blank-mobile message is shown. The mobile needs at least 5 characters and
                    // the code at least 10.
                    if(!mobile.isEmpty() && (mobile.length() >=5)){
                        if(!currentActCode.isEmpty() && (currentActCode.length() >=10)){
                            //Store mobile number and request its verification
                            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                            // Only a mobile of exactly 10 characters gets "+91" in front, so
                            // "0123456789" is stored as "+910123456789". Any other length is
                            // stored exactly as typed.
                            if(mobile.length() == 10) mobile = "+91" + mobile;
                            mySharedPreferences.setMobile(mobile);
                            performMobileVerifyRequest();

                        }else Toast.makeText(mContext, mContext.getString(R.string.blankActCode), Toast.LENGTH_LONG).show();
                    }else Toast.makeText(mContext, mContext.getString(R.string.blankMobNo), Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });

        try{
            // Only local broadcasts inside this app whose action exactly matches this string reach
            // messageReceiver.
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {}

        try{
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            // Records a named Facebook app event each time this screen is created; logging
            // failures are ignored.
            logger.logEvent("Activation Premium Plan Code");
        }catch(Exception e){}
    }

    //Options items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button takes the same route as the hardware back key.
            case android.R.id.home:
                performBackOpreation();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void performMobileVerifyRequest() {
        CheckInternetConnection connectionCheck = new CheckInternetConnection();
        // The request is sent only when a connection is available; otherwise a warning dialog
        // appears, but the mobile stored just before stays saved.
        if (connectionCheck.isOnline(mContext)) {
            ConnRequestManager connRequestManager = new ConnRequestManager();
            // Passes this activity, along with the method name taken from resources, as the
            // request's arguments.
            connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodVerifyMobile), HealthPlanActivationCodeAct.this);
        } else {
            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            mSweetAlertDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
        }
    }

    public void showVerficationWnd() {
        Dialog.Builder builder = null;

        // An anonymous subclass of the builder, so the dialog's setup and button handlers can
        // reach this activity's context and preferences.
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            EditText edit_tripNote = null;

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //Set On Screen Keyboard Mode
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // Together with the key listener, this means the dialog can close only through its
                // two buttons or through messageReceiver.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                //Consume the back key so the dialog stays open
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for the back key consumes it; all other keys pass
                        // through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });

                //EditViews
                edit_tripNote = (EditText) dialog.findViewById(R.id.edit_buzzMsg);

                //Set Mobile No
                MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                // Setting this flag true lets messageReceiver act on an incoming code while this
                // dialog is open; both buttons and a successful match reset it.
                mySharedPreferences.setISVerificationCode(true);
                TextView txtMobile = (TextView) dialog.findViewById(R.id.txtMobile);
                txtMobile.setText(mySharedPreferences.getMobile());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String veriCode = edit_tripNote.getText().toString().trim();
                if(!veriCode.isEmpty()){
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    // The typed code is compared with the stored OTP without regard to case.
                    if( ((mySharedPreferences.getVerifyOTP()).equalsIgnoreCase(veriCode))) {
                        // The OTP, the received code and the flag are cleared before the request
                        // is sent, so a later broadcast finds the flag false and does not send a
                        // second activation.
                        mySharedPreferences.setVerifyOTP("");
                        mySharedPreferences.setVerificationSMSComeCode("");
                        mySharedPreferences.setISVerificationCode(false);
                        CheckInternetConnection connCheck = new CheckInternetConnection();
                        if (connCheck.isOnline(mContext)) {
                            //method act code activation
                            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodActCodeActivation) , HealthPlanActivationCodeAct.this);
                        } else {
                            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                            mSweetAlertDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
                        }
                        // The base handler is called only on a match, so after a wrong or blank
                        // entry the dialog stays open for another try.
                        super.onPositiveActionClicked(fragment);
                    }else Toast.makeText(mContext, mContext.getString(R.string.invalidVerifiCode), Toast.LENGTH_LONG).show();
                }else Toast.makeText(mContext, mContext.getString(R.string.blankVerificationCode), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                // Clearing the flag on cancel makes messageReceiver ignore any code that arrives
                // later.
                mySharedPreferences.setISVerificationCode(false);
                super.onNegativeActionClicked(fragment);
            }
        };

        //set Title
        builder.title("Verify Mobile Number!");
        //set Positive Button
        builder.positiveAction("Submit");
        //set Negative Button
        builder.negativeAction("Cancel");
        builder.contentView(R.layout.popup_premium_mobile_verify);

        fragment = DialogFragment.newInstance(builder);
        // This cast needs mContext to be a FragmentActivity, which holds because this class
        // extends AppCompatActivity.
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing resultCode defaults to 0, and only 1 is acted on.
            int resultCode = intent.getIntExtra("resultCode", 0);
            String udpateType = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                try{
                    // Only the "veriSMSRec" type is handled. A missing type throws inside the try
                    // block, and the catch ignores it.
                    if(udpateType.equals("veriSMSRec")){

                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        boolean isVerifyCode = mySharedPreferences.getISVerificationCode();
                        // Acts only while the verification dialog has the flag set, so codes that
                        // arrive at other times are ignored.
                        if(isVerifyCode == true) {

                            String validVerifyCode = mySharedPreferences.getVerifyOTP();
                            String comeVerifycode = mySharedPreferences.getVerificationSMSComeCode();

                            // Compares the expected OTP with the received code, both read from
                            // preferences rather than from the intent, and ignores case. On a
                            // match the same clear-then-activate steps run as in the dialog's
                            // submit handler.
                            if(validVerifyCode.equalsIgnoreCase(comeVerifycode)){
                                mySharedPreferences.setVerifyOTP("");
                                mySharedPreferences.setVerificationSMSComeCode("");
                                mySharedPreferences.setISVerificationCode(false);

                                CheckInternetConnection connCheck = new CheckInternetConnection();
                                if (connCheck.isOnline(mContext)) {
                                     //method act code activation
                                    new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodActCodeActivation) , HealthPlanActivationCodeAct.this);
                                } else {
                                    SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                    mSweetAlertDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
                                }
                                //dismiss verification window
                                fragment.dismiss();
                            }else Toast.makeText(mContext, mContext.getString(R.string.invalidVerifiCode), Toast.LENGTH_LONG).show();
                        }
                    }
                }catch(Exception e){}
            }
        }
    };

    @Override
    public void onDestroy() {
        try{
            // Undoes the registration made in onCreate, so the receiver stops holding this
            // destroyed activity.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        }catch (Exception e){}
        super.onDestroy();
    }
}
