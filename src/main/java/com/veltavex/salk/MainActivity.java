/*
 * Acts as the launch screen that decides where the app opens. It records the device's UTC offset
 * and zone ID and derives a status from stored preferences. It runs a one-time database upgrade
 * when the stored database version is not 12, then opens the onboarding, the build screen or the
 * last-used dashboard, finishing itself each time. The dashboard route also starts registration,
 * reminder and messaging work before leaving.
 */
package com.veltavex.salk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.BuildApplicationAct;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ReminderService;
import com.veltavex.salk.pushNotification.XmppUserRegistration;
import com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_start_act);
        // appPref must exist before setTimeZone and the status check, because both of them read or
        // write it.
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        setTimeZone();
        checkDatabase(checkingStatusOfApp());
        // Facebook event logs
        try{
            AppEventsLogger.activateApp(this);
        }catch (Exception e){

        }
    }

    private void checkDatabase(final int appStatus){
        try{
            // The upgrade runs once, because the stored version is written only after the database
            // opens without error.
            if(appPref.getPreviousDBVersion()!=12) {
                final ProgressDialog dialog = new ProgressDialog(mContext, "Loading, \nOne time upgrade. Don't go back. \nPlease wait..");
                dialog.show(mContext);
                // The Handler is bound to the main thread, so the delayed database work runs on
                // the UI thread 2000 ms later while the dialog is showing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try{
                            DBOperation db =new DBOperation(mContext);
                            db.openDatabase(true);
                            db.closeDatabase();
                            appPref.setPreviousDBVersion(12);
                            dialog.dismiss();
                            // After an upgrade, any status other than 0 goes to the build screen.
                            // For example, a signed-in user with status 1 is routed as status 3.
                            if(appStatus==0){
                                performApplicationOpr(0);
                            }else{
                                performApplicationOpr(3);
                            }
                        }catch (Exception ex){
                            dialog.dismiss();
                            performApplicationOpr(appStatus==0 ? 0 : 3);
                        }
                    }
                }, 2000);
            }else{
                performApplicationOpr(appStatus);
            }
        }catch (Exception e){

        }
    }

    /**
     * Status 0 opens the onboarding, 1 or 2 the dashboard and 3 the build screen; any other value
     * opens nothing.
     */
    private void performApplicationOpr(int appStatus){
        if(appStatus==0){
            openSplashScreen();
        }else if(appStatus==1||appStatus==2){
            openDashboard();
        }else if(appStatus==3){
            openBuildApplication();
        }
    }

    private void openDashboard() {
        if(new CheckInternetConnection().isOnline(mContext)){
            try{
                // Registration starts only while the preference says it has not finished, with the
                // stored mobile number as the user name.
                if(!appPref.getXMPPRegistrationDone()){
                    Intent serviceIntent = new Intent(mContext, XmppUserRegistration.class);
                    serviceIntent.putExtra("userName", appPref.getMobile());
                    startService(serviceIntent);
                }
            }catch (Exception e){
            }
            new ConnRequestManager().getRequestManager(mContext, getString(R.string.MethodSplashScreen), MainActivity.this);
        }
        // A static flag of the service keeps a running reminder loop from being started twice.
        if(!ReminderService.isLoopServiceRun){
            startService(new Intent(getApplicationContext(), ReminderService.class));
        }
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                try{
                    Intent intent = null;
                    // Opens the screen saved as last used; an empty or unrecognised value falls
                    // back to the main dashboard.
                    if(appPref.getLastDashboardTypeOpen().isEmpty()||appPref.getLastDashboardTypeOpen().equals("dashboard")){
                        intent = new Intent(mContext, MainDashboardActivity.class);
                    }else if(appPref.getLastDashboardTypeOpen().equals("fitness")){
                        intent = new Intent(mContext, FitnessPanelTabLayout.class);
                    }else if(appPref.getLastDashboardTypeOpen().equals("chat")){
                        intent = new Intent(mContext, MainExpertActivity.class);
                    }else if(appPref.getLastDashboardTypeOpen().equals("blog")){
                        intent = new Intent(mContext, MainBlogActivity.class);
                    }else{
                        intent = new Intent(mContext, MainDashboardActivity.class);
                    }
                    startActivity(intent);
                    // Starts the delayed background check of the messaging connection before this
                    // activity finishes.
                    new StartApplicationOpr(getBaseContext());
                    MainActivity.this.finish();
                }catch(Exception e){

                }
            }
        }, 1000);
    }

    private void openSplashScreen(){
        Intent intent = new Intent(mContext,SplashScreenAct.class);
        startActivity(intent);
        finish();
    }

    private void openBuildApplication(){
        Intent intent = new Intent(mContext, BuildApplicationAct.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns 0 when no user ID above 0 is stored, 1 when one is, and 3 when such a user still
     * needs the application built; 2 is never produced here.
     */
    private int checkingStatusOfApp(){
        int appStatus = 0;
        if(appPref.getUserID()>0){
            appStatus = 1;
            if(appPref.getIsNeedBuildApplication()){
                appStatus=3;
            }
        }
        return appStatus;
    }

    @SuppressLint("SimpleDateFormat")
    private void setTimeZone(){
        TimeZone tmZoneNow = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tmZoneNow, Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String tm = sdf.format(cal.getTime());
        // The Z pattern yields text such as +0530, which becomes +05:30 when a colon is inserted
        // after the sign and the hours.
        appPref.setTimeZone(tm.substring(0,3)+":"+tm.substring( 3, 5));
        appPref.setTimeZoneID(tmZoneNow.getID());
    }
}
