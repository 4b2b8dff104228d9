/*
 * Shows the settings tab: menu rows built in loadMenuOption and routed by their label text, a
 * bottom navigation bar with this tab preselected at index 3, and a local broadcast receiver
 * registered in onCreate and unregistered in onDestroy. The download entry chains three server
 * requests through ConnRequestManager, each passing this activity so the connection can call the
 * next public update method once its list is stored. The receiver closes the screen on forceClose
 * and restarts the app on restartApp. Without a logged-in user, the activity finishes before any
 * of this setup runs.
 */
package com.veltavex.salk.appSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.appSetting.docuWallet.RegisterVehicleDocumentAct;
import com.veltavex.salk.appSetting.help.ArrHelpMenu;
import com.veltavex.salk.appSetting.help.CustomAdapterHelpMenuList;
import com.veltavex.salk.appSetting.mySubscription.MySubscriptionAct;
import com.veltavex.salk.appSetting.reminders.ReminderAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Settings tab (bottom navigation index 3). Its menu opens the profile, notification settings,
 * reminders, document wallet, subscriptions and premium plans, and downloads the food, container
 * and activity lists again: MethodDownloadFoodLog -> updateFoodRecord() ->
 * MethodDownloadFoodContainer -> updateFoodContainerRecord() -> MethodDownloadActivityLog ->
 * updateActivityDone().
 */
public class SettingActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private ListView listview = null;
    /**
     * Kept as a field so the click listener can map a tapped position back to its row; separator
     * rows never set menuStr.
     */
    private ArrayList<ArrHelpMenu> arrMenuList = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Leaving this screen plays the fade pair in reverse order to the one set in onCreate.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_activity_layout);
        mContext = this;
        appPref = new MySharedPreferences(mContext);

        // close if no user is logged in
        if (appPref.getUserID() <= 0) {
            // The return skips all setup below, including the receiver registration, for a
            // finished activity.
            finish();
            return;
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.navSettings));
        } catch (Exception e) {
        }

        // Order matters: initObj finds the ListView that loadMenuOption later sets the adapter on.
        initializeBottomNavigation(3);
        initObj();
        loadMenuOption();

        try {
            // This is the same action the health screens broadcast on, but only resultCode 1 with
            // restartApp or forceClose is acted on here.
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private void initObj() {
        listview = (ListView) findViewById(R.id.listHelp);
        // Rows are routed by their label, like ProfileSettingAct; separators match nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrMenuList directly, which holds because the adapter is
                // built from that same list.
                String menuStr = arrMenuList.get(position).menuStr;
                if (menuStr == null) {
                    return;
                } else if (menuStr.equals(mContext.getString(R.string.naviProfile))) {
                    startActivity(new Intent(mContext, ProfileSettingAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviNotificationSetting))) {
                    startActivity(new Intent(mContext, NotificationSettingAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviReminders))) {
                    startActivity(new Intent(mContext, ReminderAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviDocWallet))) {
                    startActivity(new Intent(mContext, RegisterVehicleDocumentAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviMySubscription))) {
                    startActivity(new Intent(mContext, MySubscriptionAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviPremiumPlans))) {
                    startActivity(new Intent(mContext, PlanSelectionAct.class));
                } else if (menuStr.equals(mContext.getString(R.string.naviDownloadData))) {
                    // Only the first request starts here; the other two follow through the update
                    // callbacks.
                    downloadFoodRecord();
                }
            }
        });
    }

    /** Menu rows in display order; listItemLayout 0 is a row, 3 a separator. */
    private void loadMenuOption() {
        arrMenuList = new ArrayList<>();
        addMenu(R.string.naviProfile, R.drawable.primary_information);
        addMenu(R.string.naviNotificationSetting, R.drawable.settings_48);
        addMenu(R.string.naviReminders, R.drawable.ic_today);
        addMenu(R.string.naviDocWallet, R.drawable.medical_history);
        addSeparator();
        addMenu(R.string.naviMySubscription, R.drawable.my_subscription);
        addMenu(R.string.naviPremiumPlans, R.drawable.app_icon_black);
        addSeparator();
        addMenu(R.string.naviDownloadData, R.drawable.ic_refresh_black_36dp);

        listview.setAdapter(new CustomAdapterHelpMenuList(mContext, arrMenuList));
    }

    private void addMenu(int menuStrID, int menuIcon) {
        ArrHelpMenu arr = new ArrHelpMenu();
        arr.listItemLayout = 0;
        // The label is resolved to text now, and the click listener compares against the same
        // resolved string, so both sides stay in step as long as they use the same resource.
        arr.menuStr = mContext.getString(menuStrID);
        arr.menuIcon = menuIcon;
        arrMenuList.add(arr);
    }

    private void addSeparator() {
        ArrHelpMenu arr = new ArrHelpMenu();
        arr.listItemLayout = 3;
        arrMenuList.add(arr);
    }

    /*===***Download my data again***===*/

    private void downloadFoodRecord() {
        // A false result is reported as no internet; this is the only step of the chain that shows
        // such a warning.
        if (!new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadFoodLog), SettingActivity.this)) {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /** Called by the health ConnHttpConnection when the food list is stored. */
    public void updateFoodRecord() {
        // Its boolean result is not checked here, unlike the first step, so a request that is not
        // started ends the chain without a message.
        new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadFoodContainer), SettingActivity.this);
    }

    /** Called by the health ConnHttpConnection when the food containers are stored. */
    public void updateFoodContainerRecord() {
        new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadActivityLog), SettingActivity.this);
    }

    /** Called by the health ConnHttpConnection when the activity list is stored: the chain is done. */
    public void updateActivityDone() {
        // This is the last link, so it only reports success and starts no further request.
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText(mContext.getString(R.string.downloadDataDone))
                .show();
    }

    @Override
    public void onDestroy() {
        try {
            // This also runs after the no-user early finish, when nothing was registered; any
            // exception while unregistering is swallowed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing resultCode defaults to RESULT_CANCELED (0), so only intents that
            // explicitly carry 1 are handled.
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            String udpateType = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                // udpateType may be null on intents from other senders; the resulting
                // NullPointerException is swallowed by this catch.
                try {
                    if (udpateType.equals("restartApp")) { // plan activated or bought
                        finish();
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else if (udpateType.equals("forceClose")) { // logout or account deleted
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /*===***Bottom navigation***===*/

    private void initializeBottomNavigation(int selectedIndex) {
        BottomNavigation bottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnMenuItemClickListener(this);
        // Selecting index 3 marks this tab; onMenuItemSelect ignores selections whose fromUser is
        // false, so this default starts nothing.
        bottomNavigation.setDefaultSelectedIndex(selectedIndex);
    }

    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
        // Each user tap starts its target, finishes this screen and saves the choice as the last
        // dashboard type. Item 3, this screen's own tab, matches no branch.
        if (fromUser) {
            if (itemId == R.id.bbn_item0) {
                startActivity(new Intent(mContext, MainDashboardActivity.class));
                finish();
                appPref.setLastDashboardTypeOpen("dashboard");
            } else if (itemId == R.id.bbn_item1) {
                startActivity(new Intent(mContext, FitnessPanelTabLayout.class));
                finish();
                appPref.setLastDashboardTypeOpen("fitness");
            } else if (itemId == R.id.bbn_item2) {
                startActivity(new Intent(mContext, MainExpertActivity.class));
                finish();
                appPref.setLastDashboardTypeOpen("chat");
            } else if (itemId == R.id.bbn_item4) {
                startActivity(new Intent(mContext, MainBlogActivity.class));
                finish();
                appPref.setLastDashboardTypeOpen("blog");
            }
        }
    }

    /**
     * Reselecting a tab does nothing.
     */
    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {
    }
}
