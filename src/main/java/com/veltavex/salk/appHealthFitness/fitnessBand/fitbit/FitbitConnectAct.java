/*
 * Shows one button that switches the stored Fitbit link flag in MySharedPreferences. When linked,
 * a tap only clears the flag and relabels the button. When not linked, a tap either warns that a
 * Google Fit or SHealth link is already on or hands off to FitbitConnectLoginAct for sign-in. Back
 * and the action bar's home arrow both go to FitnessBandConnectAct through performBackOpr.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.fitbit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FitbitConnectAct extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Starts FitnessBandConnectAct and then finishes this activity, so going back opens a new
     * FitnessBandConnectAct instead of returning to whatever is below on the stack.
     */
    private void performBackOpr() {
        Intent intent = new Intent(FitbitConnectAct.this, FitnessBandConnectAct.class);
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
        setContentView(R.layout.fitnessband_connect_fitbit);

        // getSupportActionBar can return null, and any failure while styling the bar is swallowed,
        // so the screen still opens without the styling.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Fitbit");
        }
        catch (Exception e) {
        }

        final MySharedPreferences appPref = new MySharedPreferences(this);

        final Button btnConnect = (Button) findViewById(R.id.btnConnect);
        final FitbitConnectAct mContext = this;
        btnConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disconnecting only clears the flag; the stored token and verifier preferences
                // are not touched here.
                if (appPref.getIsFitbitConnect()) {
                    appPref.setIsFitbitConnect(false);
                    btnConnect.setText("Connect");
                }
                else {
                    // Only one band source may be linked at a time, so the user has to disconnect
                    // the other one first; the dialog does not navigate anywhere.
                    if (appPref.getIsGoogleFitConnect() || appPref.getIsSHealthConnect()) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Existing device connection")
                                .setContentText("You have an existing connection.\nDisconnect that before trying to connect here.")
                                .show();
                    }
                    else {
                        Intent i = new Intent(FitbitConnectAct.this, FitbitConnectLoginAct.class);
                        startActivity(i);
                        // This screen finishes here, so the login screen's own back handling
                        // returns to FitnessBandConnectAct rather than to this screen.
                        finish();
                    }
                }
            }
        });

        // The first label comes from the stored flag; after that, only the disconnect branch
        // relabels the button, because connecting leaves this screen.
        if (appPref.getIsFitbitConnect()) {
            btnConnect.setText("Disconnect");
        } else {
            btnConnect.setText("Connect");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; every other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpr();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
