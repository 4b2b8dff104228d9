/*
 * Lists the experts a user can chat with by merging per-expert conversation summaries from the
 * local message table with every row of the local expert table. onCreate sets up the bottom
 * navigation and toolbar and closes the screen when no user ID is stored. Premium users also get a
 * throttled server sync. onCreate then builds the list through onCreateView. onCreateView runs
 * again on a chat-type local broadcast, on any result for request code 200, and from the public
 * refreshExpertList. Pull-to-refresh forces a sync that skips the five-minute throttle in
 * performServerRequest.
 */
package com.veltavex.salk.appExpertChat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.animation.pullRefresh.PullRefreshLayout;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;

import it.sephiroth.android.library.bottomnavigation.BadgeProvider;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainExpertActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    private Context mContext = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager mLayoutManage = null;
    /**
     * Replaced by a fresh list on each onCreateView call, together with a new rcAdapter.
     */
    private ArrayList<ArrExpertChat> arrMainList = null;
    private CustomAdapterExpertList rcAdapter = null;
    private PullRefreshLayout layout_2 = null;
    private BadgeProvider badgeProvider = null;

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
        setContentView(R.layout.fragment_fitness_expert);
        mContext = this;

        // initialize bottom menu
        initializeBottomNavigation(2);

        // initialize Toolbar
        manageToolbar();

        // close if no user is logged in
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        int userID =  mySharedPreferences.getUserID();
        // A stored ID of zero or less counts as "not logged in". The return skips all later setup,
        // including registering the receiver; the unregister in onDestroy is wrapped in try/catch.
        if (userID <= 0) {
            finish();
            return;
        }

        // These visibility settings are provisional: onCreateView, called below, sets both panels
        // again based on whether the merged list is empty.
        if(mySharedPreferences.getIsPremiumPlanActive()){ // if user is premium member
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
            // Runs before recyclerView and layout_2 are assigned. Without forceLoad, a request is
            // sent only if the last sync was long enough ago.
            performServerRequest(false);
        }else{ // if user is not premium member
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.GONE);
            findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
        }

        // initialize viewlist
        arrMainList = new ArrayList<ArrExpertChat>();
        recyclerView = (RecyclerView) findViewById(R.id.linMainPanel);
        mLayoutManage = new GridLayoutManager(mContext, 1);
        // A span count of 1 makes the grid behave as a single-column vertical list.
        recyclerView.setLayoutManager(mLayoutManage);

        // set list
        rcAdapter = new CustomAdapterExpertList(mContext, arrMainList, MainExpertActivity.this); // load data & layout
        // Attaches an adapter over an empty list first; onCreateView then fills a new list and
        // swaps in a new adapter.
        recyclerView.setAdapter(rcAdapter);
        onCreateView();

        // listen for Broadcast from Service
        try {
            IntentFilter intentFilter = new IntentFilter(
                    "com.veltavex.five.GCMIntentService");
            // Only local broadcasts with exactly this action string reach messageReceiver.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception ex) {
        }

        // onRefreshLayout
        layout_2 = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        layout_2.setRefreshStyle(0);
        layout_2.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped immediately. When online, it keeps spinning
                // until stopProgessList is called, for example through refreshExpertList.
                boolean isOnline = new CheckInternetConnection().isOnline(mContext);
                if (isOnline) { // check onInternet
                    performServerRequest(true);
                }else{ // if no internet
                    Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_LONG).show();
                    layout_2.setRefreshing(false);
                }
            }
        });

    }

    private void manageToolbar(){
        // Find our toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        // getSupportActionBar returns the action bar backed by the toolbar just installed, so the
        // calls below style that toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));

        // custom action bar view with the option panel hidden
        LayoutInflater mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customNav = mInflator.inflate(R.layout.custom_action_bar_layout, null);

        // The shared custom action-bar layout has an options panel, which this screen hides.
        customNav.findViewById(R.id.optionPanel).setVisibility(View.GONE);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view has a parent only after setCustomView with custom display enabled, so
        // this lookup must come after those two calls. Zero insets let the view span the full
        // toolbar width.
        Toolbar parent =(Toolbar) customNav.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    /**
     * Rebuilds the whole list from the database each time it is called. Experts with chat history
     * come first, in the SQL order; experts without history follow, in expert-table order.
     */
    private void onCreateView() {
        arrMainList = new ArrayList<ArrExpertChat>();
        ArrExpertChat arrExpertChat;

        // Get data from local DB
        DBOperation dbOperation = null;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try{
            // Show List of Expert
            dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);


            // Produces one row per expert with an unread count of rows whose read flag is '0'.
            // The max on the numeric message time makes SQLite fill the bare CM columns from the
            // newest row of each group (unsent messages all have ID '0'). The cast in the
            // ORDER BY makes the order numeric, so ID 10 sorts above 9, where text order would
            // put "9" first.
            String sqlQuery = "Select "+dbOperation.dbExpertID + ", "+dbOperation.dbExpertName + ", CM."+dbOperation.dbDateTime + ", " +
                    "sum(CASE WHEN "+dbOperation.dbIsRead + " = '0' THEN 1 ELSE 0 END) , CM."+dbOperation.dbIsInbox +", CM."+dbOperation.dbMessage+", CM."+dbOperation.dbMsgType+", max(CAST(CM."+dbOperation.dbDateTime+" as INTEGER)) from "+
                    dbOperation.ExpertCommMsgList_tlb + " as CM "+
                    " GROUP BY CM." + dbOperation.dbExpertID +
                    " ORDER BY CAST(CM."+dbOperation.dbMsgID+" as INTEGER) DESC ";

            cursor = dbOperation.getReadData(sqlQuery);
            while (cursor.moveToNext()) {
                arrExpertChat = new ArrExpertChat();
                arrExpertChat.expertName = cursor.getString(1);
                arrExpertChat.expertID = cursor.getString(0);

                String msgType = cursor.getString(6);
                // "text" must match exactly, ignoring case. Other types match by substring, so a
                // type such as "image/jpeg" shows as "Image", and an unknown type is shown as its
                // raw type string.
                if(msgType.equalsIgnoreCase("text")){
                    arrExpertChat.message = cursor.getString(5);
                }else if(msgType.contains("image")){
                    arrExpertChat.message = "Image";
                }else if(msgType.contains("video")){
                    arrExpertChat.message = "Video";
                }else if(msgType.contains("audio")){
                    arrExpertChat.message = "Audio";
                }else{
                    arrExpertChat.message = msgType;
                }

                try{
                     // Column 2 is read as a long and formatted as, for example, "05-03-2020 04:07
                     // PM". If conversion fails, dateTime is left unset and the row is still
                     // added.
                     String DateTime =  DateTimeCasting.getDateStringFrmLong(cursor.getLong(2), "dd-MM-yyyy hh:mm a");
                     arrExpertChat.dateTime = DateTime;
                }catch(Exception ex){}
                // Column 3 is the summed count of unread rows, kept as a string, for example "3".
                arrExpertChat.totalUnread = cursor.getString(3);
                arrMainList.add(arrExpertChat);
            }
            cursor.close();

            boolean IsDuplicate = false;
            // Get All User List (Those user have no chatHistory);
            ArrExpertChat chatUserArr;
            String sqlGetUserList = "SELECT * FROM "+dbOperation.ExpertUserList_tlb;
            cursor2 = dbOperation.getReadData(sqlGetUserList);
            // Matches expert rows against the list by ID with a linear scan, so the cost is the
            // number of experts times the list size.
            while (cursor2.moveToNext()) {
                    chatUserArr =  new ArrExpertChat();
                    chatUserArr.expertName = cursor2.getString(1);
                    chatUserArr.expertID = cursor2.getString(0);
                    chatUserArr.subMsg = cursor2.getString(2);
                    chatUserArr.qualification = cursor2.getString(4);

                    IsDuplicate = false;
                        for(int i=0; i<arrMainList.size(); i++ ){
                            // A match means the expert already has a chat entry, so only its
                            // profile fields are refreshed; the message, time and unread count are
                            // kept.
                            if(arrMainList.get(i).expertID.equals(chatUserArr.expertID)){
                                IsDuplicate = true;
                                arrMainList.get(i).subMsg = cursor2.getString(2);
                                arrMainList.get(i).expertName = cursor2.getString(1);
                                arrMainList.get(i).qualification = cursor2.getString(4);
                                break;
                            }
                        }
                    if(IsDuplicate == false){
                        arrMainList.add(chatUserArr);
                    }
            }
            cursor2.close();
        }catch (Exception ex){
        }finally{
            // The finally block releases the cursors and database even when an exception ends the
            // loading partway through, leaving a partial list.
            if(cursor != null) cursor.close();
            if(cursor2 != null) cursor2.close();
            if(dbOperation != null){
                try{ dbOperation.closeDatabase(); }catch(Exception ex){}
            }
        }

        // Load data
        rcAdapter = new CustomAdapterExpertList(mContext, arrMainList, MainExpertActivity.this); // load data & layout
        recyclerView.setAdapter(rcAdapter);

        // Load message if No result
        if(arrMainList.size() == 0){ // if Data is Empty
            findViewById(R.id.linNotFoundPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }else{
            findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.VISIBLE);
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

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        }catch(Exception ex) {}
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 200 reloads the list, whatever the resultCode.
        if(requestCode == 200){
            onCreateView();
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a resultCode extra of exactly 1 is handled. A missing extra defaults to
            // RESULT_CANCELED and the broadcast is ignored.
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            String udpateType = intent.getStringExtra("udpateType"); // get Update type from broadcast
            if (resultCode == 1) { // if result is true
                try{
                    // A missing udpateType extra throws here; the surrounding catch swallows it
                    // and the broadcast does nothing.
                    if(udpateType.equals("restartApp")){ // if App is updated
                        finish();
                        // For "restartApp", this screen finishes and MainActivity starts again.
                        Intent intent2 =  new Intent (mContext, MainActivity.class);
                        startActivity(intent2);
                    }else if(udpateType.equals(context.getString(R.string.gcmNTypeChat))){ // if Text/Video msg received
                        onCreateView();
                    }else if(udpateType.equals("forceClose")){ // if Logout or Account deleted
                        ((Activity)mContext).finish();
                    }
                }catch(Exception ex){}
            }
        }
    };

    /**
     * Sends the sync request only when online, and then only if forceLoad is true or more than
     * five whole minutes have passed since the stored last-sync time.
     */
    private void performServerRequest(boolean forceLoad) {
        boolean isOnline = new CheckInternetConnection().isOnline(mContext);
        if (isOnline) {

            // check time lapse
            long timeLapesFrmLastSync = 0;
            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            timeLapesFrmLastSync = System.currentTimeMillis() - mySharedPreferences.getLastExpertListSycnTime();
            long second = (timeLapesFrmLastSync / 1000);
            // Integer division truncates. For example, 359000 ms gives 359 s and 5 minutes, which
            // does not pass the check; 360000 ms gives 6 minutes, which does. A stored time of 0
            // gives a very large gap, so a sync is sent.
            long minutes = second / 60;

            //  define constants for consecutive server request
            final int minutesLimit = 5; // In 5 minutes
            if (minutes > minutesLimit || forceLoad) {
                // This activity is passed to the request manager along with the sync method name
                // from resources.
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncExpertUser), MainExpertActivity.this);
            }
        }
    }

    public void refreshExpertList(){
        // Stops the pull-to-refresh spinner first, then clears the lazy-list image cache so expert
        // images are fetched again, then reloads from the database.
        stopProgessList();

        // clear Cache
        try {
            new ImageLoader(mContext).clearCache();
        } catch (Exception ex) {
        }

        // Load Expert frm DB
        onCreateView();
    }

    // Manage Bottom Layout ------------------------------------------------------------------------------------------

    private void initializeBottomNavigation(int dashboardTypeID) {
        // Index 2 preselects the tab for this screen, which is the bbn_item2 branch that does
        // nothing in onMenuItemSelect.
        BottomNavigation bottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnMenuItemClickListener(this);
        bottomNavigation.setDefaultSelectedIndex(dashboardTypeID);
        badgeProvider = bottomNavigation.getBadgeProvider();
    }

    @Override
    public void onMenuItemSelect(@IdRes int i, int i1, boolean b) {

        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        // Acts only when the flag is true. Each other tab starts its activity and finishes this
        // one. Dashboard, fitness and blog also record which dashboard type was last opened;
        // settings does not.
        if(b){
            if(i == R.id.bbn_item0){
                startActivity(new Intent(mContext, MainDashboardActivity.class));
                finish();

                mySharedPreferences.setLastDashboardTypeOpen("dashboard");
            }else if(i == R.id.bbn_item1){
                startActivity(new Intent(mContext, FitnessPanelTabLayout.class));
                finish();

                mySharedPreferences.setLastDashboardTypeOpen("fitness");
            }else if(i == R.id.bbn_item2){

            }else if(i == R.id.bbn_item3){
                startActivity(new Intent(mContext, SettingActivity.class));
                finish();
            }else if(i == R.id.bbn_item4){
                startActivity(new Intent(mContext, MainBlogActivity.class));
                finish();

                mySharedPreferences.setLastDashboardTypeOpen("blog");
            }
        }
    }

    @Override
    public void onMenuItemReselect(@IdRes int i, int i1, boolean b) {

    }

    // End manage Bottom Layout ---------------------------------------------------------------------------------------

    public void stopProgessList(){
        // layout_2 is assigned late in onCreate, so a call before that point throws a
        // NullPointerException, which is swallowed here.
        try{
            layout_2.setRefreshing(false);
        }catch(Exception ex){}
    }

}
