package com.veltavex.salk.appHealthFitness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.veltavex.salk.MainActivity;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.caloriesBurActivityMng.CaloriesBurnActivityMng;
import com.veltavex.salk.appHealthFitness.foodMng.FoodLogActivityMng;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepMng;
import com.veltavex.salk.appHealthFitness.waterMng.WaterIntakeMng;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.appTimeline.TimelineAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.notification.MainNotificationActivity;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.rey.material.app.ToolbarManager;

import it.sephiroth.android.library.bottomnavigation.BadgeProvider;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FitnessPanelTabLayout extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener, BottomNavigation.OnMenuItemSelectionListener {
    public PagerAdapter mPagerAdapter;
    public ViewPager vp;
    public TabLayout tabLayout;
    private Context mContext = null;
    private TextView txtUnread = null;
    public MaterialSheetFab materialSheetFab;
    private int statusBarColor;
    private BadgeProvider badgeProvider = null;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onPause() {
        overridePendingTransition(com.veltavex.salk.R.anim.activity_fadeout, com.veltavex.salk.R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.veltavex.salk.R.anim.activity_fadein, com.veltavex.salk.R.anim.activity_fadeout);
        setContentView(com.veltavex.salk.R.layout.fragment_tab_layout);

        mContext = this;
        MySharedPreferences sharedpreferences=new MySharedPreferences(mContext);
        int UserID = sharedpreferences.getUserID();
        if(UserID<=0){
            finish();
        }else{

            initializeBottomNavigation(1);
            onCreateView();
            performOprFab();
        }


    }
    public void onCreateView() {
        Toolbar toolbar = (Toolbar) findViewById(com.veltavex.salk.R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Drawable bgBar =getResources().getDrawable(com.veltavex.salk.R.drawable.title_bar_background);
        actionBar.setBackgroundDrawable(bgBar);

        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(com.veltavex.salk.R.layout.custom_action_bar_layout, null);
        View panel = v.findViewById(com.veltavex.salk.R.id.optionPanel);
        panel.setVisibility(View.GONE);
        View panel0 = v.findViewById(com.veltavex.salk.R.id.optionPanel0);
        panel0.setVisibility(View.VISIBLE);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        Toolbar parent =(Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0,0);
        //************Popup Menu************************************************************
        txtUnread=(TextView)v.findViewById(com.veltavex.salk.R.id.txtUnread);
        txtUnread.setVisibility(View.GONE);

        RelativeLayout notiPanel = (RelativeLayout)v.findViewById(com.veltavex.salk.R.id.notiPanel);
        notiPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(mContext, MainNotificationActivity.class);
                    startActivityForResult(intent, 500);
            }
        });
        RelativeLayout myDiaryPanel = (RelativeLayout)v.findViewById(com.veltavex.salk.R.id.myDiaryPanel);
        myDiaryPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDiaryPanelTabLayout.class);
                startActivity(intent);
            }
        });
        RelativeLayout timeline = (RelativeLayout)v.findViewById(com.veltavex.salk.R.id.timeline);
        timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimelineAct.class);

                startActivity(intent);
            }
        });
        //************End Popup Menu****************************************************************

        vp = (ViewPager) findViewById(com.veltavex.salk.R.id.viewpager);
        mPagerAdapter = new PagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager());
        vp.setAdapter(mPagerAdapter);
        vp.setCurrentItem(0);
        tabLayout = (TabLayout) findViewById(com.veltavex.salk.R.id.tabs);
        tabLayout.setupWithViewPager(vp);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab =tabLayout.getTabAt(i);
            tab.setCustomView(mPagerAdapter.getTabView(i, mContext));
        }
        TabLayout.Tab tab=tabLayout.getTabAt(vp.getCurrentItem());
        View tabChild=tab.getCustomView();
        tabChild.setSelected(true);
        //*************Message Listener************************
        try {
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five" + ".GCMIntentService");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        }catch(Exception err){}
        //****** Send pending data if any *****************************************
            if (new CheckInternetConnection().isOnline(mContext)==true) {
                MySharedPreferences sharedpreferences = new MySharedPreferences(mContext);
                long timeDiff = System.currentTimeMillis() - sharedpreferences.getLastLogDataSycnTime();
                long mins = timeDiff/60000;
                if (mins > 1) {
                    Intent msgIntent = new Intent(mContext, com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService.class);
                    mContext.startService(msgIntent);
                }
            }
        findExpertChatCounter();
        findNotificationCounter();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==100){
            String actionString="";
            try {
                actionString = data.getStringExtra("actions");
            }catch(Exception err){}
            if(actionString.equalsIgnoreCase("openPremium")){
                Intent intent = new Intent(mContext,MainExpertActivity.class);
                startActivity(intent);
                finish();
            }
        }if(requestCode==500){
            findNotificationCounter();
        }else if (requestCode == 200){

            FitnessDashboardFragment f1 = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
            f1.checkIsFitnessInfoFill();
        }else if (requestCode == 300){
            FitnessDashboardFragment f1 = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
            f1.checkIsVerifyEmailPending();
        }
    }

    public void refreshDiatFragment(){
        FitnessDiatFragment df = (FitnessDiatFragment) mPagerAdapter.getItem(0);
        df.onLoad(false);
    }
    public class PagerAdapter extends FragmentStatePagerAdapter {
        Fragment[] mFragments;
        ArrayList<String> mTabs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            Field fragmentMgrField = null;
            try {
                fragmentMgrField = Class.forName("android.support.v4.app.FragmentManagerImpl")
                        .getDeclaredField("mActive");
                fragmentMgrField.setAccessible(true);
            }catch(Exception err){}
            mTabs = new ArrayList<>();
            mTabs.add(mContext.getString(com.veltavex.salk.R.string.naviRoute));
            mTabs.add(mContext.getString(com.veltavex.salk.R.string.tabDashboard));

            mFragments = new Fragment[mTabs.size()];
            try {
                ArrayList<Fragment> fragments = (ArrayList<Fragment>) fragmentMgrField.get(fm);
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof FitnessDiatFragment) {
                            setFragment(mTabs.get(0), f);
                        }else  if (f instanceof FitnessDashboardFragment) {
                            setFragment(mTabs.get(1), f);
                        }
                    }
                }
            }catch(Exception e){}
        }
        private void setFragment(String title, Fragment f) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i).equals(title)) {
                    mFragments[i] = f;
                    break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments[position] == null) {
                if (mTabs.get(position).equals(mTabs.get(0))) {
                    FitnessDiatFragment f = new FitnessDiatFragment();
                    mFragments[position] = f;
                }else if (mTabs.get(position).equals(mTabs.get(1))) {
                    FitnessDashboardFragment f = new FitnessDashboardFragment();
                    mFragments[position] = f;
                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
        public View getTabView(int position, Context cont) {
            View v = LayoutInflater.from(cont).inflate(com.veltavex.salk.R.layout.custom_tab_tablayout, null);
            TextView txtTitle = (TextView) v.findViewById(com.veltavex.salk.R.id.txtTabTitle);

            txtTitle.setText(mTabs.get(position));

            return v;
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", 0);
            String udpateType = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                try {
                    //********************************************************************************
                    if(udpateType.equals("restartApp")){
                        Activity activity = (Activity)mContext;
                        activity.finish();
                        Intent mainIntent = new Intent(mContext, MainActivity.class);
                        startActivity(mainIntent);
                    }else   if(udpateType.equals("forceClose")){
                        Activity activity = (Activity)mContext;
                        activity.finish();
                    }else   if(udpateType.equals("dailyGoal")){
                        refreshDiatFragment();
                        findNotificationCounter();
                    }else   if(udpateType.equals("padometerUpdate")){
                        FitnessDashboardFragment dfrag = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
                        dfrag.showGoogleFitData();
                        dfrag.loadSleepInformation();
                        CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
                        if (checkInternetConnection.isOnline(mContext) == true) {
                            Intent msgIntent = new Intent(mContext, com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService.class);
                            mContext.startService(msgIntent);
                        }
                    }else   if(udpateType.equals("sendPendingData")){
                        CheckInternetConnection chkConn = new CheckInternetConnection();
                        if (chkConn.isOnline(mContext) == true) {
                            Intent msgIntent = new Intent(mContext, com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService.class);
                            mContext.startService(msgIntent);
                        }
                    }else if(udpateType.equals("library")){
                        findExpertChatCounter();
                    }else if(udpateType.equals("newsLetter") || udpateType.equals("promoCode") || udpateType.equalsIgnoreCase(mContext.getString(com.veltavex.salk.R.string.gcmNTypeCommunication)) || udpateType.equalsIgnoreCase(mContext.getString(com.veltavex.salk.R.string.gcmNTypePlanAllot)) ){
                        findNotificationCounter();
                    }else if(udpateType.equals("waterRef")){

                        FitnessDashboardFragment dfrag = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
                        dfrag.loadWaterInformation();
                    }else if(udpateType.equals("sleepRef")){

                        FitnessDashboardFragment dfrag = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
                        dfrag.loadSleepInformation();
                    }else if(udpateType.equals("foodRef")){

                        FitnessDashboardFragment dfrag = (FitnessDashboardFragment) mPagerAdapter.getItem(1);
                        dfrag.loadFoodInformation();
                    }
                    //*******************************************************************************************
                }catch(Exception err){}
            }
        }
    };

    @Override
    public void onToolbarGroupChanged(int prevGroup, int currentGroup) {

    }


    private void performOprFab(){
        //************************************************************************************
        com.veltavex.salk.appDashboard.Fab fab = (com.veltavex.salk.appDashboard.Fab)findViewById(com.veltavex.salk.R.id.fab);
        View sheetView = findViewById(com.veltavex.salk.R.id.fab_sheet);
        View overlay = findViewById(com.veltavex.salk.R.id.overlay);
        int sheetColor = getResources().getColor(com.veltavex.salk.R.color.background_card);
        int fabColor  = getResources().getColor(com.veltavex.salk.R.color.colorPrimary);
        // Create material sheet FAB
        materialSheetFab = new MaterialSheetFab<>(fab, sheetView, overlay,
                sheetColor, fabColor);
        // Set material sheet event listener
        materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onShowSheet() {
                // Save current status bar color
                statusBarColor = getStatusBarColor();
                // Set darker status bar color while the sheet is shown
                setStatusBarColor(getResources().getColor(com.veltavex.salk.R.color.colorPrimaryDark));
                try {

                    com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(FitnessPanelTabLayout.this);
                    logger.logEvent("+ Button");
                }catch (Exception err){}
            }
            @Override
            public void onHideSheet() {
                // Restore status bar color
                setStatusBarColor(statusBarColor);
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {

            materialSheetFab.showFab(-getResources().getDimensionPixelSize(com.veltavex.salk.R.dimen.snackbar_spacing_15),-getResources().getDimensionPixelSize(com.veltavex.salk.R.dimen.snackbar_spacing_15));
        }else{

            materialSheetFab.showFab();
        }

        findViewById(com.veltavex.salk.R.id.fab_sheet_item_calories).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialSheetFab.hideSheet();
                        Intent intent = new Intent(mContext, CaloriesBurnActivityMng.class);
                        mContext.startActivity(intent);

                    }
                }
        );

        findViewById(com.veltavex.salk.R.id.fab_sheet_item_food).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialSheetFab.hideSheet();
                        Intent intent = new Intent(mContext, FoodLogActivityMng.class);
                        mContext.startActivity(intent);
                    }
                }
        );
        findViewById(com.veltavex.salk.R.id.fab_sheet_item_sleep).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialSheetFab.hideSheet();
                        Intent intent = new Intent(mContext, SleepMng.class);
                        mContext.startActivity(intent);

                    }
                }
        );
        findViewById(com.veltavex.salk.R.id.fab_sheet_item_water).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialSheetFab.hideSheet();
                        Intent intent = new Intent(mContext, WaterIntakeMng.class);
                        mContext.startActivity(intent);

                    }
                }
        );

        //************************************************************************************
    }
    private int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((AppCompatActivity) mContext).getWindow().getStatusBarColor();
        } else {
            return 0;
        }
    }

    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            ((AppCompatActivity) mContext).getWindow().setStatusBarColor(statusBarColor);
        }
    }
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        }catch(Exception err){}
        super.onDestroy();
    }
    /************************************************************************************************************/
    //*******************************Find counter**********************************************************************
    public void findExpertChatCounter() {
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String orderByQuery = "Select  sum(CASE WHEN " + "IsRead" + " = '0' THEN 1 ELSE 0 END)  from " + "ExpertCommMsgListTlb" + " as CM  GROUP BY CM." + "ExpertID";
            Cursor result = dbOperation.getReadData(orderByQuery);
            int totalUnRead=0;
            while (result.moveToNext()) {
                totalUnRead = totalUnRead+result.getInt(0);
            }
            result.close();
            dbOperation.closeDatabase();
            MySharedPreferences sharedpreferences = new MySharedPreferences(mContext);
            boolean ifPremium=sharedpreferences.getIsPremiumPlanActive();
            if(ifPremium==true){

                if (totalUnRead > 0) {


                    badgeProvider.show(com.veltavex.salk.R.id.bbn_item2);
                } else {

                    badgeProvider.remove(com.veltavex.salk.R.id.bbn_item2);
                }

            }
        }catch(Exception err){}
    }
    public void findNotificationCounter(){
        try{
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String orderByQuery="Select  sum(CASE WHEN " + "IsRead" + " = '0' THEN 1 ELSE 0 END)  from " + "NotificationListTlb" +" as CM ";
            Cursor result = dbOperation.getReadData(orderByQuery);
            int totalUnRead=0;


            while (result.moveToNext()) {
                totalUnRead = totalUnRead+result.getInt(0);
            }
            result.close();
            dbOperation.closeDatabase();
            if (totalUnRead > 0) {
                txtUnread.setVisibility(View.VISIBLE);
                txtUnread.setText(totalUnRead+"");
            } else {
                txtUnread.setVisibility(View.GONE);
            }
        }catch(Exception err){}
    }
    //**********************************************************************************************************************
    private void initializeBottomNavigation(int SelIndex) {
        BottomNavigation bottomNavigation = (BottomNavigation) findViewById(com.veltavex.salk.R.id.BottomNavigation);
        bottomNavigation.setOnMenuItemClickListener(this);

        // default selected index
        bottomNavigation.setDefaultSelectedIndex(SelIndex);
        badgeProvider = bottomNavigation.getBadgeProvider();

    }
    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
        MySharedPreferences sharedpreferences = new MySharedPreferences(mContext);
        if(fromUser==true) {
            if (itemId == com.veltavex.salk.R.id.bbn_item0) {
                Intent intent = new Intent(mContext, MainDashboardActivity.class);
                startActivity(intent);
                finish();
                sharedpreferences.setLastDashboardTypeOpen("dashboard");
            } else if (itemId == com.veltavex.salk.R.id.bbn_item1) {

            } else if (itemId == com.veltavex.salk.R.id.bbn_item2) {

                Intent intent = new Intent(mContext, MainExpertActivity.class);
                startActivity(intent);
                finish();
                sharedpreferences.setLastDashboardTypeOpen("chat");
            } else if (itemId == com.veltavex.salk.R.id.bbn_item3) {

                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                finish();
            } else if (itemId == com.veltavex.salk.R.id.bbn_item4) {
                Intent intent = new Intent(mContext, MainBlogActivity.class);
                startActivity(intent);
                finish();
                sharedpreferences.setLastDashboardTypeOpen("blog");
            }
        }
    }

    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {

    }
}
