/*
 * Lets the user connect or disconnect Samsung Health from one button whose label follows the
 * stored connect flag. Connecting is refused while a Google Fit or Fitbit connection is stored.
 * Otherwise connectSHealth opens a HealthDataStore whose onConnected callback requests read access
 * to step counts, and a full grant leads to readHistory, which sets the flag and starts a
 * StepCountReporter over the last month. The store is kept in mStore so onDestroy can disconnect
 * it, and back, the home arrow and performBackOpr all lead to FitnessBandConnectAct.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.sHealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Connects or disconnects Samsung Health. On connect it asks for reading step counts and reads
 * the last month into the step, calorie and distance tables (StepCountReporter), which then
 * calls {@link #performBackOpr()}.
 */
public class SHealthConnectAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    /**
     * Null until the first Connect tap builds a store, which is why onDestroy checks it before
     * disconnecting; each tap replaces it with a new store.
     */
    private HealthDataStore mStore = null;

    /**
     * Wrapping the base context lets the Calligraphy library apply its fonts to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Package-private, so other classes in this package can call it; it finishes this activity
     * after starting FitnessBandConnectAct, so this screen leaves the back stack.
     */
    void performBackOpr() {
        Intent intent = new Intent(SHealthConnectAct.this, FitnessBandConnectAct.class);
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
        setContentView(R.layout.fitnessband_connect_shealth);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

        // A failure while styling the action bar, such as a NullPointerException when
        // getSupportActionBar returns null, is swallowed so the screen still opens.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Samsung Health");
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
                // Disconnecting only clears the flag and relabels the button; this branch does not
                // touch mStore.
                if (appPref.getIsSHealthConnect()) {
                    appPref.setIsSHealthConnect(false);
                    btnConnect.setText("Connect");
                } else if (appPref.getIsGoogleFitConnect() || appPref.getIsFitbitConnect()) {
                    // Only one band source may be connected at a time, so a stored Google Fit or
                    // Fitbit flag blocks connecting here.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Existing device connection")
                            .setContentText("You have an existing connection.\nDisconnect that before trying to connect here.")
                            .show();
                } else {
                    connectSHealth();
                }
            }
        });

        // The first label mirrors the stored flag, so reopening the screen while connected shows
        // Disconnect.
        if (appPref.getIsSHealthConnect()) {
            btnConnect.setText("Disconnect");
        } else {
            btnConnect.setText("Connect");
        }
    }

    /*===***Samsung Health connection***===*/

    private void connectSHealth() {
        // The permission request waits for onConnected, because the permission manager is built on
        // this store.
        mStore = new HealthDataStore(mContext, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                requestStepPermission();
            }

            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) {
                showWarning("Samsung Health is not available on this device.");
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The outcome of connecting arrives through the listener above, not as a return value.
        mStore.connectService();
    }

    private void requestStepPermission() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        // Exactly one key is requested: read access to the step count data type.
        Set<HealthPermissionManager.PermissionKey> keys = Collections.singleton(
                new HealthPermissionManager.PermissionKey(HealthConstants.StepCount.HEALTH_DATA_TYPE,
                        HealthPermissionManager.PermissionType.READ));
        try {
            pmsManager.requestPermissions(keys, SHealthConnectAct.this).setResultListener(
                    new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                        @Override
                        public void onResult(HealthPermissionManager.PermissionResult result) {
                            // Any FALSE value in the result map counts as a refusal; with a single
                            // key, that means step reading was denied.
                            if (result.getResultMap().containsValue(Boolean.FALSE)) {
                                showWarning("Allow reading your steps in Samsung Health to connect.");
                            } else {
                                readHistory();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception while requesting permissions gets the same unavailability warning as a
            // failed connection.
            showWarning("Samsung Health is not available on this device.");
        }
    }

    /**
     * Marks Samsung Health connected and reads the last month, today included.
     */
    private void readHistory() {
        // The flag is set before the history read starts, so the connection counts even while the
        // reporter is still reading.
        appPref.setIsSHealthConnect(true);
        Calendar start = Calendar.getInstance();
        // The start is one calendar month back at local midnight: called at 15:42 on the 20th, it
        // becomes 00:00:00.000 on the 20th of the previous month. The end is now, so today's
        // partial day is included.
        start.add(Calendar.MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        new StepCountReporter(SHealthConnectAct.this, mStore, start.getTimeInMillis(), System.currentTimeMillis()).start();
        // The toast shows right away; it does not wait for the reporter to finish.
        Toast.makeText(mContext, "Awesome, Connected to Samsung Health", Toast.LENGTH_LONG).show();
    }

    private void showWarning(String message) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .show();
    }

    @Override
    protected void onDestroy() {
        // mStore stays null if Connect was never tapped in this session.
        if (mStore != null) {
            mStore.disconnectService();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home arrow is handled, and it acts like back.
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpr();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
