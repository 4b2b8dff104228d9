/*
 * Shows a fixed catalogue of health video entries in a shuffled single-column list, with a bottom
 * navigation bar that leads to the other main screens. onCreate turns away users without a
 * positive stored id, then builds the toolbar, the list and a local broadcast receiver.
 * onCreateView fills arrMainList with hard-coded titles and video ids and installs a fresh adapter
 * over it. A pull-to-refresh runs GetVideosInfo, which asks the YouTube Data API for statistics on
 * the first 100 listed ids in batches of 50 on a background thread, then copies view and like
 * counts into matching entries on the UI thread. Every rebuild of the list creates new entries, so
 * counts on screen come only from a refresh made after the latest rebuild.
 */
package com.veltavex.salk.appBlog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoStatistics;
import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.animation.pullRefresh.PullRefreshLayout;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own bottom navigation listener, so tab taps and the selection set in code
 * both arrive at onMenuItemSelect on this instance.
 */
public class MainBlogActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // The exit animation pair is the reverse of the one set in onCreate, so the screen fades
        // the opposite way when it leaves.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    private Context mContext = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager mLayoutManage = null;
    /**
     * Backing list for the adapter. onCreateView replaces it with a new object rather than
     * clearing it, so anything still holding the old reference, such as a running GetVideosInfo,
     * keeps the previous list.
     */
    private ArrayList<ArrBlogList> arrMainList = null;
    private CustomAdapterBlogList rcAdapter = null;
    /**
     * Assigned only after the user check in onCreate, so it stays null if the activity finished
     * early; stopProgessList catches that case.
     */
    private PullRefreshLayout layout_2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fragment_fitness_expert);
        mContext = this;
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        int userId = mySharedPreferences.getUserID();
        // A stored id of zero or below means no signed-in user, so the activity closes before any
        // view setup and none of the later fields are assigned.
        if (userId <= 0) {
            finish();
            return;
        }
        // Index 4 marks this screen's tab. onMenuItemSelect navigates only when byUser is true, so
        // this selection made in code never starts another activity.
        initializeBottomNavigation(4);
        manageToolbar();
        arrMainList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.linMainPanel);
        // A span count of 1 makes the grid a single vertical column.
        mLayoutManage = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLayoutManage);
        // This first adapter holds the still-empty list only briefly, because onCreateView
        // installs a new adapter over the filled list straight afterwards.
        rcAdapter = new CustomAdapterBlogList(mContext, arrMainList, this);
        recyclerView.setAdapter(rcAdapter);
        // Must run after recyclerView is assigned, because onCreateView calls setAdapter and
        // setVisibility on it.
        onCreateView();

        try {
            // Register messageReceiver to receive messages.
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            // Paired with the unregister call in onDestroy. A failure here is swallowed, so the
            // screen still works without broadcast updates.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
        }

        findViewById(R.id.swipeRefreshLayout).setVisibility(View.VISIBLE);
        // Overrides the not-found state chosen by onCreateView; with the fixed list non-empty,
        // both leave the panel hidden.
        findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);

        // Refresh listener
        layout_2 = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        layout_2.setRefreshStyle(0);
        layout_2.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
                // The offline branch has to stop the spinner itself, because no request is made.
                // The online path stops it when GetVideosInfo's reply has come.
                if (checkInternetConnection.isOnline(mContext)) {
                    performServerRequest(true);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_LONG).show();
                    layout_2.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Replaces the action bar's icon and title with an inflated custom layout whose option panel
     * is hidden.
     */
    private void manageToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false); // Hide icon
        actionBar.setDisplayShowTitleEnabled(false); // Hide title
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_action_bar_layout, null);
        v.findViewById(R.id.optionPanel).setVisibility(View.GONE);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        // After setCustomView the custom view sits inside the Toolbar, so its parent is the
        // Toolbar. Zeroing the content insets removes the default start gap, letting the custom
        // layout span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Rebuilds the catalogue from scratch on every call: a new list of new entries, each with only
     * a title and a video id. View and like counts from an earlier refresh are therefore dropped
     * until GetVideosInfo runs again. It is called from onCreate, the "library" broadcast,
     * onActivityResult with code 200, and refreshExpertList.
     */
    private void onCreateView() {

        // A new list object, not a cleared one, so a GetVideosInfo already running keeps the
        // reference it captured.
        arrMainList = new ArrayList<>();
        ArrBlogList imTemp = new ArrBlogList();
        imTemp.title = "Exercise options for Busy Executives";
        imTemp.videoLink = "PuRi7bIVENo";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Exercise for toned Thighs";
        imTemp.videoLink = "95FAHuVc19E";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Tips For Newbie Runners";
        imTemp.videoLink = "B4vaaPVvapU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Workout During Lunch Hours";
        imTemp.videoLink = "2rb7Xfz2p10";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Yoga poses During Pregnancy";
        imTemp.videoLink = "f8iaL2c8cUo";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Easy-To-Do Yoga Poses For Stress Relief";
        imTemp.videoLink = "5dGqdncoanc";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "How to Do a Calf Raise";
        imTemp.videoLink = "WhPG3jbFEG0";
        arrMainList.add(imTemp);

        imTemp = new ArrBlogList();
        imTemp.title = "Kick out the Stress";
        imTemp.videoLink = "0aPRcNOTliU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "The Blissful Sleep";
        imTemp.videoLink = "m-j8ntTltfk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "How To Deal with Stress";
        imTemp.videoLink = "Us9ZZmzqa1U";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "5 winter tips for healthy living";
        imTemp.videoLink = "h7fH6BYP5Uc";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Combating winter tiredness";
        imTemp.videoLink = "w51O47gvmlw";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "BREAST CANCER SYMPTOMS";
        imTemp.videoLink = "T8LxGA3Khsk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Diabetes symptoms in men";
        imTemp.videoLink = "CCDgl3mYOro";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "The ultimate Pre-Pregnancy to-do list.";
        imTemp.videoLink = "d2gMFT_wfp4";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Defeat Depression";
        imTemp.videoLink = "Pfer6obaOaY";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Make your Teeth and Gums Stronger";
        imTemp.videoLink = "e1lVS6FI3RU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Drinking Water at the Right Time";
        imTemp.videoLink = "urcqO0uscTQ";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Winter Skin Hazards";
        imTemp.videoLink = "xxP4q-5d8tA";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "How to Get Rid of Skin Pigmentation";
        imTemp.videoLink = "BnHLWIEbQ1U";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "How To Get Rid Of Blackheads";
        imTemp.videoLink = "BAFwstdJXiY";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Dandruff";
        imTemp.videoLink = "sE51MCW8TM8";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies for Dry Hair";
        imTemp.videoLink = "HCq0IfwgscA";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Boiled Water";
        imTemp.videoLink = "g7oYspQqzjk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Health benefits of Mushrooms";
        imTemp.videoLink = "es0T2EdzKqA";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits Of Waking Up Early";
        imTemp.videoLink = "lpU4DYd4jzo";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Egg";
        imTemp.videoLink = "wVE26iGm7p0";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Beetroot";
        imTemp.videoLink = "M98PC-WNaRE";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Carrot";
        imTemp.videoLink = "-V2V98303r0";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Good Food";
        imTemp.videoLink = "D3n9r26TxbM";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Sound Sleep";
        imTemp.videoLink = "B9GsP8QryE4";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Apple Cider Vinegar";
        imTemp.videoLink = "Zerzm-CWGc8";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of lemon detox diet";
        imTemp.videoLink = "T1Q1yI6HgJk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Pets makes you healthier and happier";
        imTemp.videoLink = "vCdp1Capc1o";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "The Benefits of Outdoor Play";
        imTemp.videoLink = "K1QFJSn1odk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "PAPAYA";
        imTemp.videoLink = "6ezmPCkondE";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Amazing Health Benefits of Cucumbers";
        imTemp.videoLink = "5F2MBqs9b60";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Powerful Health Benefits of Asparagus";
        imTemp.videoLink = "1DLBaxiUwU4";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Benefits of Almonds";
        imTemp.videoLink = "UG7Ckgh5yy4";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Peanuts - The World's Healthiest Food";
        imTemp.videoLink = "TXI51UhG3EM";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Amazing Benefits and Uses Of Cumin (Jeera)";
        imTemp.videoLink = "SLnxzxd1t2c";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Power Food You should eat this Winter";
        imTemp.videoLink = "CErDLYAwGWs";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Healthy diet during pregnancy";
        imTemp.videoLink = "CqEv2QKEJIk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Why I use Aloe Vera Daily";
        imTemp.videoLink = "voNm-oPmgtg";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Best foods for Cold and Cough";
        imTemp.videoLink = "IMn_eh67OnE";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Food options for changing weather";
        imTemp.videoLink = "hAMtd11r-OU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Why Protein Is Important";
        imTemp.videoLink = "9Okk25gAs1k";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Super Foods For Babies";
        imTemp.videoLink = "T8JtsrucHrU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "10 No Cook Dinner Ideas";
        imTemp.videoLink = "Hqiap39ZMII";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Healthy Fats: A guide to Oils, Butter and More";
        imTemp.videoLink = "2XRVHl6bdsU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Healthy Food Options For Ladies";
        imTemp.videoLink = "-6Y_c_bl0y0";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Best Food For the Belly";
        imTemp.videoLink = "uWNCgoP14uk";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Herbal Drinks to Detox your Kidney";
        imTemp.videoLink = "1KcDcWk2YDc";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Cancer Causing Foods You Should Avoid!";
        imTemp.videoLink = "AxtMC5loxO4";
        arrMainList.add(imTemp);
        // This entry repeats the title and id of an earlier one. The matching loop in
        // onPostExecute does not stop at the first hit, so both copies receive the same counts.
        imTemp = new ArrBlogList();
        imTemp.title = "Drinking Water at the Right Time";
        imTemp.videoLink = "urcqO0uscTQ";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Dry Cough";
        imTemp.videoLink = "DeXHvvUudDo";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Bad Breath";
        imTemp.videoLink = "mewYv_Lxn9c";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies How to Get Rid of a Hangover";
        imTemp.videoLink = "V8-3C4jUw04";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Dry Feet";
        imTemp.videoLink = "pXuZyjVDsK0";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies For Tooth Ache";
        imTemp.videoLink = "T9c9g7ANRq0";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "5 Teeth Whitening Remedies";
        imTemp.videoLink = "d3idUWUughM";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Ways to use lemon for super white skin";
        imTemp.videoLink = "JC8eU2Q3oQU";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Lighten up dark private skin naturally";
        imTemp.videoLink = "GHsxbqcIw5Y";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Herbal solution to Treat Ovarian Cysts";
        imTemp.videoLink = "HE4FlcypylE";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Home Remedies for Indigestion";
        imTemp.videoLink = "YxB_ZFRHk48";
        arrMainList.add(imTemp);
        imTemp = new ArrBlogList();
        imTemp.title = "Quick Tricks to Stop Hiccups";
        imTemp.videoLink = "-KujL1_f9wA";
        arrMainList.add(imTemp);

        // Shuffling gives a new random order on each rebuild. GetVideosInfo matches entries by id,
        // not by position, so the order does not affect which row receives which counts.
        Collections.shuffle(arrMainList);
        // A new adapter is needed because the previous one still references the list object that
        // was just replaced.
        rcAdapter = new CustomAdapterBlogList(mContext, arrMainList, this);
        recyclerView.setAdapter(rcAdapter);

        // With the fixed entries above the size is never zero, so the else branch runs and the
        // list is shown.
        if (arrMainList.size() == 0) {
            findViewById(R.id.linNotFoundPanel).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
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
        // The home arrow closes this screen instead of navigating up to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Custom message receiver
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        // Only a resultCode of exactly 1 triggers any action; a missing extra reads as 0 and is
        // ignored. "restartApp" closes this screen and opens MainActivity, "library" rebuilds and
        // reshuffles the list, and "forceClose" just finishes. A missing update type makes equals
        // throw, and the catch swallows it, so nothing happens.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The update type arrives under the key "udpateType".
            int resultCode = intent.getIntExtra("resultCode", 0);
            String messageText = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                try {
                    if (messageText.equals("restartApp")) {
                        finish();
                        Intent mIntent = new Intent(mContext, MainActivity.class);
                        startActivity(mIntent);
                    } else if (messageText.equals("library")) {
                        onCreateView();
                    } else if (messageText.equals("forceClose")) {
                        ((Activity) mContext).finish();
                    }
                } catch (Exception e) {
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because a failed unregister must not stop super.onDestroy from
            // running.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 rebuilds the list whatever the result code or data, which also resets
        // any fetched counts.
        if (requestCode == 200) {
            onCreateView();
        }
    }

    private void performServerRequest(final boolean isRefresh) {
        // Builds a new task on each call because an AsyncTask instance can execute only once. The
        // isRefresh flag is not passed on, and a second pull while one task is running starts
        // another.
        new GetVideosInfo().execute();
    }


    /**
     * Stops the spinner, calls clearCache on a new ImageLoader, and then rebuilds and reshuffles
     * the list. Counts stay empty until the next pull-to-refresh.
     */
    public void refreshExpertList() {
        stopProgessList();
        try {
            new ImageLoader(mContext).clearCache();
        } catch (Exception e) {
        }
        onCreateView();
    }

    private void initializeBottomNavigation(int selectedId) {
        BottomNavigation bottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnMenuItemClickListener(this);
        // The default index marks a tab without a user tap, so the listener receives byUser false
        // and does not navigate.
        bottomNavigation.setDefaultSelectedIndex(selectedId);
    }

    @Override
    public void onMenuItemSelect(@IdRes int i, int i1, boolean byUser) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        if (byUser) {
            if (i == R.id.bbn_item0) {
                Intent mIntent = new Intent(mContext, MainDashboardActivity.class);
                startActivity(mIntent);
                finish();
                mySharedPreferences.setLastDashboardTypeOpen("dashboard");
            } else if (i == R.id.bbn_item1) {
                Intent mIntent = new Intent(mContext, FitnessPanelTabLayout.class);
                startActivity(mIntent);
                finish();
                mySharedPreferences.setLastDashboardTypeOpen("fitness");
            } else if (i == R.id.bbn_item2) {
                Intent mIntent = new Intent(mContext, MainExpertActivity.class);
                startActivity(mIntent);
                finish();
                mySharedPreferences.setLastDashboardTypeOpen("chat");
            } else if (i == R.id.bbn_item3) {
                // The settings tab records no last dashboard type, unlike the three branches above
                // it.
                startActivity(new Intent(mContext, SettingActivity.class));
                finish();
            } else if (i == R.id.bbn_item4) {

            }
        }
    }

    @Override
    public void onMenuItemReselect(@IdRes int i, int i1, boolean byUser) {

    }

    public void stopProgessList() {
        try {
            // The try covers layout_2 still being null when the activity finished before the
            // refresh view was assigned.
            layout_2.setRefreshing(false);
        } catch (Exception es) {
        }
    }


    /**
     * Fetches statistics for the listed video ids off the UI thread and applies them on it. The
     * String type parameters and the null result carry no data; the outcome travels through
     * fetchedVideos.
     */
    private class GetVideosInfo extends AsyncTask<String, String, String> {

        /**
         * Set in onPreExecute and used only by doInBackground, so the ids sent are fixed when the
         * task starts.
         */
        private ArrayList<ArrBlogList> requestList;
        /**
         * Accumulates the items from both passes. It is filled on the worker thread and read in
         * onPostExecute, which AsyncTask runs after doInBackground has returned.
         */
        private final List<Video> fetchedVideos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread and captures the current list reference, so a rebuild during
            // the fetch does not change which ids are requested.
            requestList = arrMainList;
        }

        @Override
        protected String doInBackground(String... urlStrings) {
            try {
                // Two passes of up to 50 ids each. With the 66 fixed entries, pass 0 covers
                // indexes 0 to 49; pass 1 computes limit = min(100, 66) = 66 and covers 50 to 65.
                // Entries past index 99 are never requested. With 50 or fewer entries, pass 1
                // builds an empty id string and still sends a request.
                for (int k = 0; k < 2; k++) {
                    String strIds = "";
                    int limit = (k * 50 + 50);
                    if ((k * 50 + 50) > requestList.size())
                        limit = requestList.size();
                    for (int i = (k * 50); i < limit; i++) {
                        // Joins the ids with commas and no leading comma, the form the id filter
                        // takes for several videos.
                        strIds += strIds.isEmpty() ? requestList.get(i).videoLink : "," + requestList.get(i).videoLink;
                    }

                    // A new client is built on each pass. Its request initializer is empty, so
                    // requests get no added headers or settings, and the root URL comes from the
                    // project constants.
                    YouTube youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
                        public void initialize(HttpRequest request) throws IOException {
                        }
                    }).setRootUrl(natures_ProjConstants.ServerYouTubeApi).setApplicationName(mContext.getString(R.string.app_name)).build();

                    // Asks only for the statistics part, and the fields filter trims the response
                    // to its items list.
                    YouTube.Videos.List videoRequest = youtube.videos().list("statistics");
                    videoRequest.setId(strIds);
                    videoRequest.setFields("items");
                    videoRequest.setKey("YOUR_YOUTUBE_API_KEY");

                    // A blocking network call on the worker thread. Any exception here or later
                    // ends both passes at the catch, but videos already added by an earlier pass
                    // stay in fetchedVideos and are still applied.
                    VideoListResponse listResponse = videoRequest.execute();
                    List<Video> videoList = listResponse.getItems();
                    fetchedVideos.addAll(videoList);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            // Matches each returned video against the current arrMainList, not requestList. A
            // rebuild recreates the same ids, so counts still land on the right rows after a
            // reshuffle. The comparison ignores case, and the inner loop has no break, so every
            // entry with that id is updated. With 66 entries this is at most 66 × 66 comparisons.
            for (Video video : fetchedVideos) {
                VideoStatistics statistics = video.getStatistics();
                for (int i = 0; i < arrMainList.size(); i++) {
                    if (arrMainList.get(i).videoLink.equalsIgnoreCase(video.getId())) {
                        arrMainList.get(i).totalViews = statistics.getViewCount();
                        arrMainList.get(i).totalLikes = statistics.getLikeCount();
                    }
                }
            }
            // The spinner is stopped even when nothing was fetched, so a failed request does not
            // leave it running. The notify then redraws the rows with the new counts.
            stopProgessList();
            rcAdapter.notifyDataSetChanged();
        }
    }
}
