/*
 * Hosts the My Diary screen: a toolbar with back and sync buttons above a ViewPager with a diet
 * tab and an activity tab. onCreate sets up the layout and tabs, and one second later it checks
 * whether the dashboard table is empty; if so, it starts a sync the same way the sync button does.
 * The sync request receives this activity. refreshMyDiaryList reloads both tab fragments through
 * the pager adapter, which keeps one fragment per tab and reuses fragments the fragment manager
 * already holds.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.appevents.AppEventsLogger;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.rey.material.app.ToolbarManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyDiaryPanelTabLayout extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    public ViewPager vp;
    public TabLayout tabLayout;
    public PagerAdapter mPagerAdapter;
    private Context mContext = null;


    /**
     * Wraps the base context with Calligraphy so its font handling applies to views inflated in
     * this activity.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onPause() {

        // Sets a fade transition on leaving, using the same two animations as onCreate in swapped
        // order.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);



        setContentView(R.layout.fragment_tab_simple_layout);
        mContext = this;
        // Builds the toolbar and pager; the content view must already be set because this looks up
        // views by ID.
        onCreateView();

        try {
            Handler handle = new Handler();
            // Posted with a 1000 ms delay on a Handler created on the main thread, so the empty
            // check and any sync start after setup has finished.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                  checkIsEmptyDiary();
                }
            },1000);
        }catch (Exception e){}

        try {
            // Logs a My-Diary event with the Facebook app events logger; any failure is ignored,
            // so logging cannot stop the screen from opening.
            AppEventsLogger logger= AppEventsLogger.newLogger(MyDiaryPanelTabLayout.this);
            logger.logEvent("My-Diary");
            logger=null;
        }catch (Exception e){}
    }


    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }

    public void onCreateView() {



        android.support.v7.widget.Toolbar mActionBar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        ((AppCompatActivity) mContext).setSupportActionBar(mActionBar);


        // The default title and home icon are hidden because the custom view supplies the title
        // and back button.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.custom_action_bar_back_layout, null);

        TextView title = (TextView) mCustomView.findViewById(R.id.title);
        title.setText("My Diary");

        // Of the custom bar's optional panels, only the sync button stays visible.
        mCustomView.findViewById(R.id.optionPanel0).setVisibility(View.GONE);
        mCustomView.findViewById(R.id.optionPanel).setVisibility(View.VISIBLE);
        mCustomView.findViewById(R.id.search_icon).setVisibility(View.GONE);
        mCustomView.findViewById(R.id.relFilter).setVisibility(View.GONE);
        mCustomView.findViewById(R.id.relSaveArticle).setVisibility(View.GONE);
        RelativeLayout rLayout=(RelativeLayout) mCustomView.findViewById(R.id.relSync);
        rLayout.setVisibility(View.VISIBLE);

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performSyncMyDiary();
            }
        });


        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
        android.support.v7.widget.Toolbar parent = (android.support.v7.widget.Toolbar) mCustomView.getParent();
        // Removing the toolbar's content insets lets the custom view span the full width.
        parent.setContentInsetsAbsolute(0, 0);

        ((ImageView) mCustomView.findViewById(R.id.drawer_indicator_left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });



        vp = (ViewPager) findViewById(R.id.viewpager);

         mPagerAdapter = new PagerAdapter (((AppCompatActivity) mContext).getSupportFragmentManager());
        vp.setAdapter(mPagerAdapter);
        vp.setCurrentItem(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per page from getPageTitle; the loop below replaces
        // each tab's view with the custom layout.
        tabLayout.setupWithViewPager(vp);


        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mPagerAdapter.getTabView(i, mContext));
        }
        // The first tab's custom view is marked selected by hand so the initial page's tab shows
        // as selected.
        tabLayout.getTabAt(0).getCustomView().setSelected( true );


    }

    /**
     * Counts the rows in the dashboard list table and syncs only when it holds none. Any exception
     * is ignored, and then nothing is synced.
     */
    private  void checkIsEmptyDiary()
    {
        try {
            DBOperation dbOperation=new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String query="SELECT Count(*) as totalRec from "+dbOperation.recDashboardList_tlb;
            int i=0;
            Cursor cursor=dbOperation.getReadData(query);
            if(cursor.moveToNext())
            {
                i=cursor.getInt(0);
            }
            cursor.close();

            dbOperation.closeDatabase();

            if(i==0)
            {
                performSyncMyDiary();
            }
        }catch (Exception e){}
    }

    private void  performSyncMyDiary()
    {
        if (new CheckInternetConnection().isOnline(mContext)) {
            MySharedPreferences msf = new MySharedPreferences(mContext);
            // Stores the diet prescription type as the temporary record ID before the sync request
            // is handed to the request manager with this activity.
            msf.setTempRecordID(mContext.getString(R.string.prescriTypeDiet));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string
                    .MethodSyncMyDiary), MyDiaryPanelTabLayout.this);

        } else {
            // When offline, only a warning dialog is shown and no request is sent.
            SweetAlertDialog alertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    public void refreshMyDiaryList()
    {

        try {
            // getItem returns the cached fragment, so onLoad reloads the instance already in the
            // pager. Each tab has its own try, so a failure on the first tab does not skip the
            // second; that includes a fragment with no view yet failing on its null root view.
            MyDiaryDiatFragment fr0 = (MyDiaryDiatFragment) mPagerAdapter.getItem(0);
            fr0.onLoad();
            fr0=null;
        }catch (Exception e){}

        try {

            MyDiaryActivityFragment fr1 = (MyDiaryActivityFragment) mPagerAdapter.getItem(1);
            fr1.onLoad();
            fr1 = null;
        }catch (Exception e){}
    }

    /**
     * Keeps one fragment per tab in mFragments, indexed like mTabs. getCount is the array length,
     * which is two here.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> mTabs;

        Fragment[] mFragments;

        public PagerAdapter(FragmentManager fm) {

            super(fm);


            // Active fragments are read by reflection so restored instances are reused
            Field fragmentField = null;
            try {
                fragmentField = Class.forName("android.support.v4.app.FragmentManagerImpl").getDeclaredField("mActive");
                fragmentField.setAccessible(true);
            } catch (Exception ex) {
            }

            mTabs = new ArrayList<>();
            MySharedPreferences mSharedPreferences=new MySharedPreferences(mContext);


            mTabs.add(mContext.getString(R.string.tabDiat));
            mTabs.add(mContext.getString(R.string.tabActivity));

            mFragments = new Fragment[mTabs.size()];
            try {
                // If the field lookup failed or the read throws, the exception is swallowed and
                // every slot stays null for getItem to fill.
                ArrayList<Fragment> activeFragments = (ArrayList<Fragment>) fragmentField.get(fm);
                if (activeFragments != null) {
                    // Restored fragments are placed by type: the diet fragment goes to the first
                    // tab's slot and the activity fragment to the second.
                    for (Fragment f : activeFragments) {
                        if (f instanceof MyDiaryDiatFragment) {

                            setFragment(mTabs.get(0), f);
                            continue;

                        } else if (f instanceof MyDiaryActivityFragment) {
                            setFragment(mTabs.get(1), f);
                            continue;

                        }
                    }
                }
            } catch (Exception ex) {
            }

        }



        /**
         * Finds the slot by tab title; a title not in mTabs leaves the array unchanged.
         */
        private void setFragment(String strTabName, Fragment fr) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i).equals(strTabName)) {
                    mFragments[i] = fr;
                    break;
                }
            }
        }



        @Override
        public Fragment getItem(int position) {



            // Creates the fragment on first request; later calls return the same instance.
            if (mFragments[position] == null) {
                if (mTabs.get(position).equals(mTabs.get(0))) {
                    mFragments[position] = new MyDiaryDiatFragment();

                } else if (mTabs.get(position).equals(mTabs.get(1))) {
                    mFragments[position] = new MyDiaryActivityFragment();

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

        public View getTabView(int position,Context context) {
            // Inflates a new, parentless tab view on each call and shows the tab's title in it.
            View v = LayoutInflater.from(context).inflate(R.layout.custom_tab_tablayout, null);
            TextView tv = (TextView) v.findViewById(R.id.txtTabTitle);
            tv.setText(mTabs.get(position));
            return v;
        }
    }

}
