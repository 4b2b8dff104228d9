/*
 * Shows the premium plans cached in the local database as a one-column RecyclerView, or a
 * not-found panel when there are none. onCreate styles the action bar, loads the list through
 * onCreateView, and wires the support-email and activation-code buttons and pull-to-refresh. It
 * then calls syncPlanList, which asks ConnRequestManager for a plan sync when the cache is older
 * than ten minutes, empty, or a refresh is forced. refreshPlanList stops the refresh spinner and
 * reloads from the database. arrMainList is shared by loading and the sync check, so onCreateView
 * must run before syncPlanList.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.pullRefresh.PullRefreshLayout;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlanSelectionAct extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate; listeners, the adapter and helpers use it as their
     * Context.
     */
    private Context mContext = null;
    private RecyclerView recyclerView = null;
    /**
     * Replaced by a new list on every onCreateView call; syncPlanList reads its size, so it is
     * null until the first load.
     */
    private ArrayList<ArrPlanList> arrMainList = null;
    private PullRefreshLayout swipeRefreshLayout = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the inflated views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        performBackOpreation();
    }

    /**
     * Both the Back key and the action bar home button end here; any error from finish is
     * swallowed.
     */
    private void performBackOpreation() {
        try {
            finish();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        // Sets the fade pair for the leaving transition, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.premium_plan_selection);

        mContext = this;

        // getSupportActionBar can return null when the theme has no action bar; the catch lets the
        // screen open without the custom styling.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Premium Plans");
        } catch (Exception ex) {
        }

        // Must be found before onCreateView, which sets its layout manager and adapter.
        recyclerView = (RecyclerView) findViewById(R.id.linMainPanel);
        
        onCreateView();

        LinearLayout linSendEmail = (LinearLayout) findViewById(R.id.linSupportEmail);
        linSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // ACTION_SENDTO with a mailto URI targets email apps, and the app name becomes
                    // the subject; any exception from building or starting it is ignored.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@plans-team.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (Exception ex) {

                }

            }
        });


        LinearLayout linActCode = (LinearLayout) findViewById(R.id.linActCode);
        linActCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the activation-code screen and finishes this one, so Back from there does
                // not come back here.
                Intent intent = new Intent(mContext, HealthPlanActivationCodeAct.class);
                startActivity(intent);
                finish();
            }
        });

        swipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshStyle(0);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline no request is sent, so the spinner is stopped here right away.
                if (new CheckInternetConnection().isOnline(mContext)) {
                    syncPlanList(true);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_LONG).show();
                    stopRefreshing();
                }
            }
        });

        // The first load is not forced, so the server is contacted only when the cache is stale or
        // empty.
        syncPlanList(false);

    }


    private void onCreateView() {
        // A fresh list each call makes a reload replace the rows rather than append to them.
        arrMainList = new ArrayList<>();

        try {
            DBOperation objDB = new DBOperation(mContext);
            objDB.openDatabase(false);

            // Rows are sorted by MsgTitle and read by column position 0 to 8, so the table's
            // column order must match these assignments.
            Cursor cursor1 = objDB.getReadData("Select * from " + "PurchasePlanListTlb" + " ORDER BY " + "MsgTitle" + " ;");
            while (cursor1.moveToNext()) {
                ArrPlanList arrListData = new ArrPlanList();
                arrListData.planID = cursor1.getString(0);
                arrListData.planName = cursor1.getString(1);
                arrListData.price = cursor1.getString(2);
                arrListData.comboPlan = cursor1.getString(3);
                arrListData.comboPrice = cursor1.getString(4);


                arrListData.planDetail = cursor1.getString(5);
                arrListData.features = cursor1.getString(6);
                arrListData.longDesc = cursor1.getString(7);
                arrListData.imageName = cursor1.getString(8);

                arrMainList.add(arrListData);
            }
            cursor1.close();
            objDB.closeDatabase();
        } catch (Exception ex) {

        }


        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);

        recyclerView.setLayoutManager(gridLayoutManager);
        CustomAdapterPlanList objAdapter = new CustomAdapterPlanList(mContext, arrMainList);
        recyclerView.setAdapter(objAdapter);

        // An empty list, including one left empty by a failed read, shows the not-found panel
        // instead of the refreshable list.
        if (arrMainList.size() > 0) {
            findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linNotFoundPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.swipeRefreshLayout).setVisibility(View.GONE);
        }
    }

    /**
     * isForced is true only from pull-to-refresh, which bypasses the age and empty checks.
     */
    private void syncPlanList(boolean isForced) {

        MySharedPreferences mySP = new MySharedPreferences(mContext);
        long diff = System.currentTimeMillis() - mySP.getLastPlanLogListSycnTime();
        // Integer division truncates: 11 minutes ago gives 660000 ms, so 11 and a sync; 10 minutes
        // 59 seconds gives 10, which is not above 10, so no sync.
        long diffMinutes = diff / (60 * 1000);

        // Sync when the last sync is older than 10 minutes, the list is empty or a refresh is forced
        if (diffMinutes > 10 || arrMainList.size() <= 0 || isForced) {
            // Online, the sync method name from resources and this activity are passed to
            // ConnRequestManager; offline, a warning dialog is shown instead.
            if (new CheckInternetConnection().isOnline(mContext))
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncPlan), PlanSelectionAct.this);
            else
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getString(R.string.noInternet))
                        .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and is treated like Back.
        if (id == android.R.id.home) {
            performBackOpreation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public so code outside this class can rebuild the list from the database; the pull spinner
     * is stopped first.
     */
    public void refreshPlanList() {
        stopRefreshing();
        onCreateView();
    }

    public void stopRefreshing() {
        // swipeRefreshLayout is assigned in onCreate, so this must not run before that.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 200, the screen closes only if the result carries a non-empty "actions"
        // extra; null data makes getStringExtra throw, the catch leaves str empty, and nothing
        // happens.
        if (requestCode == 200) {
            String str = "";
            try {
                str = data.getStringExtra("actions");
            } catch (Exception ex) {
            }
            if (str != null && !str.isEmpty()) {
                finish();
            }
        }
    }
}
