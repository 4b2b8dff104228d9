/*
 * Toggles the Google Fit link stored in MySharedPreferences. Connecting is refused while Fitbit or
 * Samsung Health is marked connected. Otherwise it checks the read permissions built by
 * ReadGoogleFitDataService.getFitnessOptions and asks for them if they are absent. On success it
 * sets the flag, starts a month-long read and returns to FitnessBandConnectAct. Disconnecting only
 * clears the flag. The back button, the home arrow and a successful connect all leave through
 * performBackOpr.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.googleFit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Connects or disconnects Google Fit. On connect it asks the user's Google account for reading
 * steps, calories and distance, then reads the last month like FitbitConnectLoginAct does.
 */
public class GoogleFitConnectAct extends AppCompatActivity {

    /**
     * Links the permission request in connectGoogleFit to its result in onActivityResult.
     */
    private static final int REQUEST_FIT_PERMISSIONS = 100;

    private Context mContext = null;
    private MySharedPreferences appPref = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Starts the band list explicitly and finishes, instead of only popping this screen.
     */
    private void performBackOpr() {
        Intent intent = new Intent(GoogleFitConnectAct.this, FitnessBandConnectAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitnessband_connect_googlefit);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

        try {
            // Action bar setup sits in a try, so an exception there, such as a theme without an
            // action bar, does not stop initObj from running.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Google Fit");
        } catch (Exception e) {
        }

        initObj();
    }

    private void initObj() {
        mContext = this;
        appPref = new MySharedPreferences(this);

        final Button btnConnect = (Button) findViewById(R.id.btnConnect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disconnect only clears the flag and relabels the button; this code does not
                // revoke Google Fit access.
                if (appPref.getIsGoogleFitConnect()) {
                    appPref.setIsGoogleFitConnect(false);
                    btnConnect.setText("Connect");
                } else if (appPref.getIsFitbitConnect() || appPref.getIsSHealthConnect()) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Existing device connection")
                            .setContentText("You have an existing connection.\nDisconnect that before trying to connect here.")
                            .show();
                } else {
                    connectGoogleFit();
                }
            }
        });

        if (appPref.getIsGoogleFitConnect()) {
            btnConnect.setText("Disconnect");
        } else {
            btnConnect.setText("Connect");
        }
    }

    /*===***Google Fit connection***===*/

    private void connectGoogleFit() {
        // Uses the same options as the reader, so the permission check covers exactly the types
        // that will be read.
        FitnessOptions fitnessOptions = ReadGoogleFitDataService.getFitnessOptions();
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(mContext, fitnessOptions);
        if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            performConnected();
        } else {
            // The outcome of the consent screen comes back in onActivityResult with
            // REQUEST_FIT_PERMISSIONS.
            GoogleSignIn.requestPermissions(GoogleFitConnectAct.this, REQUEST_FIT_PERMISSIONS, account, fitnessOptions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIT_PERMISSIONS) {
            if (resultCode == Activity.RESULT_OK) {
                performConnected();
            } else {
                // Any result other than RESULT_OK, including a cancel, leaves the flag false and
                // only shows a warning.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Allow reading your activity in Google Fit to connect.")
                        .show();
            }
        }
    }

    /**
     * Marks Google Fit connected, reads the last month and goes back to the list.
     */
    private void performConnected() {
        // The flag is set first; the read below is asynchronous, so this screen finishes before
        // any data are stored.
        appPref.setIsGoogleFitConnect(true);

        ReadGoogleFitDataService googleFit = new ReadGoogleFitDataService();
        googleFit.onReceiveData(mContext, true);

        performBackOpr();

        Toast.makeText(mContext, "Awesome, Connected to Google Fit", Toast.LENGTH_LONG).show();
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
}
