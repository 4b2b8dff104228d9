/*
 * Shows the user's licences from the local MySubscriptionListTlb table. onCreate fills the list
 * from the table at once, then sends the licence list request through ConnRequestManager with this
 * activity as the callback. When the response has been stored, successResponse reloads the same
 * table, so the screen draws only from the database and never from the response itself.
 */
package com.veltavex.salk.appSetting.mySubscription;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's plan licences. Shows MySubscriptionListTlb at once, then asks the server again
 * (methodLoadPatientLicList, stored by ConnJsonCreator.storeJsonLoadLicence) and shows the table
 * anew in successResponse().
 */
public class MySubscriptionAct extends AppCompatActivity {

    private Context mContext = null;
    private ListView listview = null;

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
        setContentView(R.layout.my_subscription_act_layout);
        mContext = this;

        try {
            // If the theme has no action bar, getSupportActionBar() returns null; the swallowed
            // exception lets the screen open without the styled title.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviMySubscription));
        } catch (Exception e) {
        }

        listview = (ListView) findViewById(R.id.listview);
        // onLoad runs before the request, so stored licences are on screen while the server is
        // asked.
        onLoad();
        // Offline nothing is sent and the stored list stays.
        new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodLoadPatientLicList), MySubscriptionAct.this);
    }

    /**
     * Reads MySubscriptionListTlb (PlanName, PlanDura, Key, FromDate, ToDate, Measure, CompanyID,
     * GroupName, Features, LicStatus). Dates are the server's text, "yyyy-MM-dd hh:mm:ss a".
     */
    private void onLoad() {
        ArrayList<ArrSubscription> arrSubscriptions = new ArrayList<>();
        // A failure while reading skips the closes but keeps the rows read so far, and the list
        // below is still set from them.
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            // SELECT * relies on column order: 0 PlanName, 1 PlanDura, 2 Key, 3 FromDate, 4
            // ToDate, 5 Measure, 8 Features, 9 LicStatus. CompanyID and GroupName are not read, so
            // companyName stays empty and the adapter hides it.
            Cursor cursor = dbOperation.getReadData("SELECT * FROM MySubscriptionListTlb");
            while (cursor.moveToNext()) {
                ArrSubscription arrSubscription = new ArrSubscription();
                arrSubscription.plan_name = cursor.getString(0);
                // The unit is joined here and measure is left empty, so the adapter's own join
                // adds nothing: "12" and "Months" give "12 Months".
                arrSubscription.plan_duration = (cursor.getString(1) + " " + cursor.getString(5)).trim();
                arrSubscription.voucherKey = cursor.getString(2);
                arrSubscription.fromDate = DateTimeCasting.getLongDateFrmString(cursor.getString(3));
                arrSubscription.toDate = DateTimeCasting.getLongDateFrmString(cursor.getString(4));
                arrSubscription.details = cursor.getString(8);
                // "1".equals is null-safe, so any other LicStatus, null included, shows as
                // expired.
                arrSubscription.status = "1".equals(cursor.getString(9));
                arrSubscriptions.add(arrSubscription);
            }
            cursor.close();
            dbOperation.closeDatabase();
        } catch (Exception e) {
        }

        // A new adapter on every load replaces the previous list outright.
        listview.setAdapter(new CustomAdapterSubscription(mContext, arrSubscriptions, MySubscriptionAct.this));
        // The "not available" text appears whenever no row was read, which includes a failed read.
        findViewById(R.id.txtNotAvail).setVisibility(arrSubscriptions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Called by ConnHttpConnection when the licence list is stored (code 200). */
    public void successResponse() {
        // Reloading from the table picks up whatever the response stored.
        onLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
