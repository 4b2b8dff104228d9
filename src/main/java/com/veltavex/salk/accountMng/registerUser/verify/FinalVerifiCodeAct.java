/*
 * An Android screen where the user types a one-time code sent to their phone or email. It checks
 * the code against the one held in shared preferences and then, depending on the "method" intent
 * extra, either sends the next server request or opens another screen. A 60-second countdown runs
 * on a java.util.Timer whose ticks are posted to the main thread through a Handler; each tick
 * moves the arc, pulls in an SMS-delivered code from preferences if one appeared, and stops at
 * zero. The activity passes itself to ConnRequestManager, and its public methods successResendOTP,
 * successUpdateInfo and mErrDialogue restart the countdown, complete the login or stop the
 * countdown display.
 */
package com.veltavex.salk.accountMng.registerUser.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.accountMng.registerUser.FitnessRegisterAct;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.Log;
import com.veltavex.salk.util.MakeProperNumber;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;
import com.rey.material.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FinalVerifiCodeAct extends AppCompatActivity {
    private static final String TAG = "FinalVerifiCodeAct";

    private Context mContext = null;
    private MySharedPreferences appPrefs;
    private TextView txt_sendedNumber = null;
    /**
     * totalSecValue is both the countdown length and the arc maximum; currentSecValue drops by one
     * per tick, so from 60 it reaches 0 after 60 ticks, about a minute.
     */
    private int totalSecValue = 60, currentSecValue = 0;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * where views may be touched; onDestroy empties its queue.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced each time refreshRemainingSec runs, so cancelling it stops only the most recent
     * countdown.
     */
    private Timer timer = null;
    private int _waitTime = 1000; //every one Second
    /**
     * Kept so the back path and the tick itself can cancel the running task.
     */
    private refreshRemainingSec refNotiObj = null;
    private LinearLayout linInputBox = null, linVeriCodePanel = null;
    private Button button_submit = null;
    private EditText edit_code = null;
    private ArcProgress arc_progress = null;
    private TextView txtResendOTP = null;

    /**
     * Stays empty if the extra is missing, and then no branch in performManualVerification matches
     * a valid code.
     */
    private String method = "";
    /**
     * Copied from preferences in onCreate; 200 leads to a profile update and 202 or 203 to
     * registration.
     */
    private int loginResponseCode = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get its
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A positive user ID is what successUpdateInfo stores after login completes, so
            // returning to this screen after that closes it at once.
            if (appPrefs.getUserID() > 0) {
                finish();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Back always leads to the login screen through performBackPress instead of the default
        // pop.
        performBackPress();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks, and clearing the handler drops ticks already
        // posted that would otherwise touch views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Clears any SMS code and the open flag so a later visit does not pick up a stale code.
        appPrefs.setVerificationSMSComeCode("");
        appPrefs.setISPhoneVeriActOpen(false);
        super.onDestroy();
    }

    private void performBackPress() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);

        try {
            // timer is assigned on the background thread and may still be null here; the empty
            // catch absorbs that case.
            timer.cancel();
            refNotiObj.cancel(true);
        } catch (Exception ere) {
        }
        appPrefs.setVerificationSMSComeCode("");
        appPrefs.setISPhoneVeriActOpen(false);
        // The temporary referral code is cleared only when the package name matches "com.salk".
        if (getApplicationContext().getPackageName().equalsIgnoreCase("com.salk")) {
            appPrefs.setTempDrRefCode("");
        }
        startActivity(new Intent().setClass(mContext, FitnessLoginAct.class));
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

        setContentView(R.layout.final_verify_code_layout);
        mContext = this;
        appPrefs = new MySharedPreferences(mContext);

        // Locks the orientation the screen started in, so a later rotation does not recreate the
        // activity and restart the countdown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            // If there are no extras, the exception is caught and method stays empty.
            method = getIntent().getExtras().getString("method");
        } catch (Exception ere) {
        }

        // Marks the screen as open; onDestroy, performBackPress, successUpdateInfo and
        // mErrDialogue set it back to false.
        appPrefs.setISPhoneVeriActOpen(true);
        // Must run before the code below, which uses txt_sendedNumber and button_submit bound
        // there.
        initObJ();
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Verification");

        } catch (Exception e) {
        }


        if (appPrefs.getLoginType().equalsIgnoreCase("mobile")) {
            txt_sendedNumber.setText(MakeProperNumber.showPhoneNumber(appPrefs.getMobile()));
        } else {
            txt_sendedNumber.setText(appPrefs.getEmailID());
        }

        // Sets the counter to the full 60 before the countdown task starts reading it.
        currentSecValue = totalSecValue;
        refNotiObj = new refreshRemainingSec();
        refNotiObj.execute();
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performManualVerification();

            }
        });

        loginResponseCode = appPrefs.getErrorCode();
    }

    private void initObJ() {

        txt_sendedNumber = (TextView) findViewById(R.id.sendedNumber);
        edit_code = (EditText) findViewById(R.id.edit_code);
        txtResendOTP = (TextView) findViewById(R.id.txtResendOTP);

        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits automatically once the trimmed text equals the stored code. This also
                // fires when a tick writes an SMS-delivered code into the field with setText.
                if (appPrefs.getVerificationCode().trim().equals(edit_code.getText().toString().trim())) {
                    performManualVerification();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if (appPrefs.getLoginType().equalsIgnoreCase("mobile")) {
            txtTitle.setText(mContext.getString(R.string.verifySmsStr));
            // The flag image is fetched only when a country code is stored. Its URL is the server
            // flag path, then the code, then the PNG extension; any failure leaves the image as it
            // is.
            if (!appPrefs.getMobileCountryCode().isEmpty()) {
                try {
                    ImageView cntImage = (ImageView) findViewById(R.id.cntImage);
                    String img_path_smallTemp = natures_ProjConstants.ServerCountryFlagImage + appPrefs.getMobileCountryCode() + mContext.getString(R.string.imageExtensionPNG);
                    ImageLoader imageLoader = new ImageLoader(mContext, R.drawable.not_available);
                    imageLoader.DisplayImage(img_path_smallTemp, cntImage, false);
                } catch (Exception ere) {
                }
            }
        } else {
            txtTitle.setText(mContext.getString(R.string.verifyEmailStr));
            ((ImageView) findViewById(R.id.cntImage)).setVisibility(View.GONE);
        }

        arc_progress = (ArcProgress) findViewById(R.id.arc_progress);
        // The arc maximum equals the total seconds, so each tick moves the arc by one unit.
        arc_progress.setMax(totalSecValue);

        linInputBox = (LinearLayout) findViewById(R.id.inputBox);
        linVeriCodePanel = (LinearLayout) findViewById(R.id.linCodeInsert);
        linInputBox.setVisibility(View.VISIBLE);
        linVeriCodePanel.setVisibility(View.VISIBLE);
        button_submit = (Button) findViewById(R.id.btnSubmit);

        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend is sent only while online; the activity passes itself so the request
                // manager can call back into it.
                if (new CheckInternetConnection().isOnline(mContext)) {
                    ConnRequestManager connRequestManager = new ConnRequestManager();
                    connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodResendOTP),FinalVerifiCodeAct.this);

                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(mContext.getString(R.string.noInternet))
                            .show();
                }
            }
        });
    }

    public void successResendOTP() {
        // At 1 second or less the countdown is treated as stopped: the old timer is cancelled and
        // a fresh task starts. Otherwise only the counter is reset and the running timer keeps
        // ticking. For example, with 25 seconds left, a resend sets the counter back to 60 without
        // starting a second timer.
        if (currentSecValue <= 1) {
            if (timer != null) {
                timer.cancel();
            }
            currentSecValue = totalSecValue;
            refNotiObj = new refreshRemainingSec();
            refNotiObj.execute();
        }else{
            currentSecValue = totalSecValue;
        }
        arc_progress.setVisibility(View.VISIBLE);
        txtResendOTP.setVisibility(View.GONE);
    }

    private void performManualVerification() {
        // A blank entry only shows a warning; nothing is sent.
        String getValue = edit_code.getText().toString().trim();
        if (getValue.isEmpty()) {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.blankVerificationCode))
                    .show();
        } else {
            // The stored code and the entry are compared after trimming, so surrounding spaces do
            // not cause a mismatch.
            String oldValue = appPrefs.getVerificationCode();
            Log.e(TAG, oldValue.equals(edit_code.getText().toString()) + "");
            System.out.print(oldValue.trim().equals(edit_code.getText().toString().trim()));
            if (oldValue.trim().equals(edit_code.getText().toString().trim())) {
                if (new CheckInternetConnection().isOnline(mContext)) {


                    // Login path: 200 sets the update type to "primaryInfo" and requests a profile
                    // update; 202 or 203 opens registration; any other code does nothing.
                    if (method.equalsIgnoreCase(mContext.getString(R.string.MethodLogin))) {
                        if (loginResponseCode == 200) {
                            appPrefs.setUpdateReqType("primaryInfo");
                            ConnRequestManager connRequestManager = new ConnRequestManager();
                            connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile),FinalVerifiCodeAct.this);
                        } else if (loginResponseCode == 202 || loginResponseCode == 203) {
                            startActivity(new Intent(mContext, FitnessRegisterAct.class));
                            finish();
                        }
                    } else if (method.equalsIgnoreCase(mContext.getString(R.string.MethodVerifyCorpEmail))) {
                        if (!appPrefs.getIsMobileVerifiCmpt()) {
                            appPrefs.setLoginType("MOBILE");

                            ConnRequestManager connRequestManager = new ConnRequestManager();
                            connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodVerifyMobile),FinalVerifiCodeAct.this);
                        } else {
                            ConnRequestManager connRequestManager = new ConnRequestManager();
                            connRequestManager.getRequestManager(mContext, appPrefs.getUpdateReqType(),FinalVerifiCodeAct.this);
                        }
                    } else if (method.equalsIgnoreCase(mContext.getString(R.string.MethodVerifyMobile))) {
                        ConnRequestManager connRequestManager = new ConnRequestManager();
                        connRequestManager.getRequestManager(mContext, appPrefs.getUpdateReqType(),FinalVerifiCodeAct.this);
                    }
                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(mContext.getString(R.string.noInternet))
                            .show();
                }
            } else {
                // Shown when the trimmed entry differs from the stored code.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Invalid verification code !")
                        .show();
            }
        }
    }

    /**
     * Promotes the temporary user ID to the real one, which also makes onResume close this screen
     * if it returns. It then opens the main screen.
     */
    public void successUpdateInfo() {
        appPrefs.setISPhoneVeriActOpen(false);
        appPrefs.setVerificationSMSComeCode("");

        appPrefs.setUserID(appPrefs.getTempUserID());
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * Also called by a tick when the countdown ends or an SMS code arrives; it hides the arc and
     * clears the open flag.
     */
    public void mErrDialogue() {
        appPrefs.setISPhoneVeriActOpen(false);
        arc_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow behaves exactly like back.
        if (id == android.R.id.home) {
            performBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The AsyncTask only creates and schedules the Timer off the main thread. doInBackground
     * returns at once, and ticks continue on the Timer thread, so stopping the countdown relies on
     * timer.cancel as well as cancelling the task.
     */
    private class refreshRemainingSec extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Stores the new Timer in the shared field that the main thread later cancels.
            timer = new Timer();
            TimerTask doAsyncTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks run on the Timer thread, so each one posts its work to the main-thread
                    // handler.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // A code saved to preferences from an SMS is copied into the
                                // field, where the TextWatcher may submit it. It is then cleared
                                // so it applies only once, and the countdown stops.
                                if (!appPrefs.getVerificationSMSComeCode().isEmpty()) {
                                    edit_code.setText(appPrefs.getVerificationSMSComeCode());
                                    appPrefs.setVerificationSMSComeCode("");
                                    appPrefs.setISPhoneVeriActOpen(false);
                                    try {
                                        timer.cancel();
                                        refNotiObj.cancel(true);
                                        mErrDialogue();
                                    } catch (Exception ere) {
                                    }
                                }


                                // Progress shows the value before the decrement, so the first tick
                                // shows 60 and the 61st shows 0 and stops the countdown.
                                arc_progress.setProgress(currentSecValue);

                                if (currentSecValue <= 0) {
                                    try {
                                        timer.cancel();
                                        refNotiObj.cancel(true);
                                    } catch (Exception ere) {
                                    }
                                    mErrDialogue();
                                } else {
                                    currentSecValue--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // A delay of 0 runs the first tick at once, then every _waitTime milliseconds at a
            // fixed rate.
            timer.scheduleAtFixedRate(doAsyncTask, 0, _waitTime);
            return null;
        }
    }
}
