/*
 * Dashboard tab of the bottom navigation. It leaves at once when no user is stored; otherwise it
 * wires four tiles to their screens and listens for local broadcasts from the message service. A
 * broadcast can restart the app through MainActivity or close this screen. Choosing another
 * bottom-navigation tab starts that tab's activity and finishes this one, and for every tab except
 * Settings it also records the type in preferences. The receiver registered in onCreate is removed
 * in onDestroy.
 */
package com.veltavex.salk.appDashboard;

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

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointListAct;
import com.veltavex.salk.appDashboard.bookAppoint.DocSpecialityListAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PromotinalOffersAct;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.preferences.MySharedPreferences;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Dashboard tab (bottom navigation index 0). It opens the premium plans, the offers, the booking
 * of an appointment and the list of the user's appointments.
 */
public class MainDashboardActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    private Context mContext = null;
    private MySharedPreferences appPref = null;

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
        setContentView(R.layout.main_dashboard_act);
        mContext = this;
        appPref = new MySharedPreferences(mContext);

        // close if no user is logged in
        if (appPref.getUserID() <= 0) {
            // Returning right after finish skips the action bar, navigation and receiver setup. A
            // UserID of 0, as ExpireLoginAct stores on logout, or any negative value ends here.
            finish();
            return;
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.app_name));
        } catch (Exception e) {
        }

        // onMenuItemSelect acts only when fromUser is true, so marking index 0 here cannot launch
        // another tab.
        initializeBottomNavigation(0);
        initObj();

        // listen for Broadcast from Service
        try {
            // Only broadcasts sent with this action through LocalBroadcastManager in the same
            // process reach messageReceiver; system-wide broadcasts do not.
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private void initObj() {
        findViewById(R.id.linPremiumPlans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PlanSelectionAct.class));
            }
        });
        findViewById(R.id.linOffers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PromotinalOffersAct.class));
            }
        });
        findViewById(R.id.linBookAppoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DocSpecialityListAct.class));
            }
        });
        findViewById(R.id.linMyAppoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BookAppointListAct.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // This removes the receiver registered in onCreate, so a late broadcast cannot call
            // finish or startActivity on a destroyed activity.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without resultCode defaults to RESULT_CANCELED (0), so only an explicit
            // 1 is acted on.
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            String udpateType = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                try {
                    // A missing udpateType makes equals throw; the catch then ignores the
                    // broadcast.
                    if (udpateType.equals("restartApp")) { // plan activated or bought
                        finish();
                        // MainActivity decides the route again from stored preferences, so a
                        // changed plan is picked up on the fresh start.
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
        bottomNavigation.setDefaultSelectedIndex(selectedIndex);
    }

    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
        // Each tab replaces this screen: the target is started and this activity finished, so the
        // back stack holds one tab screen at a time.
        if (fromUser) {
            if (itemId == R.id.bbn_item1) {
                startActivity(new Intent(mContext, FitnessPanelTabLayout.class));
                finish();
                // finish only schedules the close, so this preference write still runs after it.
                appPref.setLastDashboardTypeOpen("fitness");
            } else if (itemId == R.id.bbn_item2) {
                startActivity(new Intent(mContext, MainExpertActivity.class));
                finish();
                appPref.setLastDashboardTypeOpen("chat");
            } else if (itemId == R.id.bbn_item3) {
                // Settings leaves the stored last dashboard type unchanged.
                startActivity(new Intent(mContext, SettingActivity.class));
                finish();
            } else if (itemId == R.id.bbn_item4) {
                startActivity(new Intent(mContext, MainBlogActivity.class));
                finish();
                appPref.setLastDashboardTypeOpen("blog");
            }
        }
    }

    /**
     * Tapping the Dashboard item again while it is selected does nothing.
     */
    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {
    }
}
