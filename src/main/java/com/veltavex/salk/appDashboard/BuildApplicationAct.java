package com.veltavex.salk.appDashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * First-run build after login. Downloads the user's data one request after another: each
 * ConnHttpConnection answers with refreshLoadNextData() to go on or failGettingInfo() to stop
 * with a retry. When the last step is done, IsNeedBuildApplication is cleared and the launcher is
 * opened again, which now routes to the dashboard.
 */
public class BuildApplicationAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private ProgressBar prBarBuild = null;
    private TextView txtBuildStatus = null;

    /**
     * The requests in the order they are sent. The schedule list comes before the reminders,
     * because the reminder storer rebuilds the food reminders from the DIET schedule rows.
     */
    private final int[] buildSteps = new int[]{
            R.string.MethodDownloadFoodLog,
            R.string.MethodDownloadFoodContainer,
            R.string.MethodDownloadActivityLog,
            R.string.MethodScheduleList,
            R.string.MethodSyncReminder,
            R.string.MethodSyncTargetValue,
            R.string.MethodSyncTLPedometer,
            R.string.MethodSyncTLSleep,
            R.string.MethodSyncTLWater,
            R.string.MethodSyncTLFood,
            R.string.methodLoadPatientLicList
    };
    /** Index in buildSteps of the request now running. */
    private int currentStep = 0;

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
        setContentView(R.layout.build_application_act);
        mContext = this;
        appPref = new MySharedPreferences(mContext);

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.app_name));
        } catch (Exception e) {
        }

        initObj();
        loadStep();
    }

    private void initObj() {
        prBarBuild = (ProgressBar) findViewById(R.id.prBarBuild);
        txtBuildStatus = (TextView) findViewById(R.id.txtBuildStatus);
        prBarBuild.setMax(buildSteps.length);
    }

    /**
     * Sends the current step, or ends the build after the last one. Offline, nothing is sent and
     * the step fails at once.
     */
    private void loadStep() {
        if (currentStep >= buildSteps.length) {
            finishBuild();
            return;
        }
        prBarBuild.setProgress(currentStep);
        txtBuildStatus.setText(mContext.getString(R.string.buildAppProgress, currentStep + 1, buildSteps.length));

        String method = mContext.getString(buildSteps[currentStep]);
        boolean isSent;
        if (buildSteps[currentStep] == R.string.methodLoadPatientLicList) {
            isSent = new com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager()
                    .getRequestManager(mContext, method, BuildApplicationAct.this);
        } else {
            isSent = new ConnRequestManager().getRequestManager(mContext, method, BuildApplicationAct.this);
        }
        if (!isSent) {
            failGettingInfo();
        }
    }

    /** Called by both ConnHttpConnections when the current step is stored: sends the next one. */
    public void refreshLoadNextData() {
        currentStep++;
        loadStep();
    }

    /** Called when the current step failed: tells the user and sends the same step again on retry. */
    public void failGettingInfo() {
        SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.oops))
                .setContentText(mContext.getString(R.string.buildAppFail))
                .setConfirmText(mContext.getString(R.string.retry))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        loadStep();
                    }
                });
        sDialog.setCancelable(false);
        sDialog.show();
    }

    /** Clears the build flag and hands over to the launcher, which opens the dashboard and its services. */
    private void finishBuild() {
        prBarBuild.setProgress(buildSteps.length);
        appPref.setIsNeedBuildApplication(false);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}
