/*
 * Shows the user's appointments as one-column rows and rebuilds them from the server whenever a
 * row's screen reports a change. onCreate sets up the list and calls loadAppointList. That method
 * sends the default request body through ConnRequestManager, with this activity as the receiver.
 * successResponse turns each record into an ArrAppointDetail and hands the list, with this
 * activity, to CustomAdapterBookAppointList. A result carrying "actions" runs loadAppointList
 * again, so the rows come from fresh server data rather than being edited in place.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnJsonCreator;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's appointments from the server (methodLoadAppointList, reply data[]{aptID, doctorID,
 * doctorName, specialityID, speciality, date "dd MMM, yyyy", appointTimeFrom, appointTimeTo
 * "hh:mm a", and optionally aptFor, reminderBy, details, aptType, name, email, mobileNo}), each
 * row with reschedule and cancel. The list is loaded again when either comes back done.
 */
public class BookAppointListAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; every dialog, string lookup and request below reads it, so
     * none of them may run before onCreate.
     */
    private Context mContext = null;
    private RecyclerView recyclerView = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // Plays the fade pair in reverse as the screen leaves, mirroring the pair set in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.book_appoint_list_act_layout);
        mContext = this;

        try {
            // If getSupportActionBar returns null, the exception is swallowed and the screen opens
            // with a plain bar.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My appointments");
        } catch (Exception e) {
        }

        recyclerView = (RecyclerView) findViewById(R.id.linMainPanel);
        // A span count of 1 gives one full-width row per appointment, so the grid acts as a
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        // First load; after this, loads come only from onActivityResult.
        loadAppointList();
    }

    private void loadAppointList() {
        // Offline, no request is sent and only a warning shows, so the rows stay as they were.
        if (new CheckInternetConnection().isOnline(mContext)) {
            JSONObject jsonBody = null;
            try {
                // If the default body cannot be built, jsonBody stays null and the request below
                // still goes out with it.
                jsonBody = new ConnJsonCreator().putJsonDefualt(mContext);
            } catch (Exception e) {
            }
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodLoadAppointList), BookAppointListAct.this, jsonBody);
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /**
     * Called by ConnHttpConnection with the methodLoadAppointList reply (code 200). The date comes
     * as "dd MMM, yyyy", the form the reschedule and cancel screens read, and timeDiff is the time
     * left to the start, with a "-" once it has passed.
     */
    public void successResponse(JSONObject jsonData) {
        // A new list on each call means a reload replaces the rows instead of appending to them.
        ArrayList<ArrAppointDetail> arrAppoints = new ArrayList<>();
        try {
            // A missing data array, or a record without a required key, throws out of the loop;
            // the records parsed before it are still shown.
            JSONArray data = jsonData.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject rec = data.getJSONObject(i);
                ArrAppointDetail arrAppoint = new ArrAppointDetail();
                arrAppoint.aptID = rec.getString("aptID");
                arrAppoint.doctorID = rec.getString("doctorID");
                arrAppoint.doctorName = rec.getString("doctorName");
                arrAppoint.specialityID = rec.getString("specialityID");
                arrAppoint.speciality = rec.getString("speciality");
                arrAppoint.appointTimeFrom = rec.getString("appointTimeFrom");
                arrAppoint.appointTimeTo = rec.getString("appointTimeTo");
                // optString returns "" for an absent key, so these optional fields never abort the
                // record.
                arrAppoint.aptFor = rec.optString("aptFor");
                arrAppoint.reminderBy = rec.optString("reminderBy");
                arrAppoint.details = rec.optString("details");
                arrAppoint.aptType = rec.optString("aptType");
                arrAppoint.name = rec.optString("name");
                arrAppoint.email = rec.optString("email");
                arrAppoint.mobileNo = rec.optString("mobileNo");

                arrAppoint.date = rec.getString("date");
                // The date and the start time are joined with one space, which matches the single
                // space between "yyyy" and "hh" in the pattern.
                long aptStart = DateTimeCasting.getLongDateFrmString(arrAppoint.date + " " + arrAppoint.appointTimeFrom, "dd MMM, yyyy hh:mm a");
                // Measured against the clock at parse time and not updated while the screen stays
                // open.
                arrAppoint.timeDiff = DateTimeCasting.getDiffFromCurrentDateInExactly(aptStart, System.currentTimeMillis(), false);
                arrAppoint.listLayoutIndex = 0;
                arrAppoints.add(arrAppoint);
            }
        } catch (Exception e) {
        }

        // A new adapter is made for each load, and this activity is passed to it along with the
        // context.
        recyclerView.setAdapter(new CustomAdapterBookAppointList(mContext, arrAppoints, BookAppointListAct.this));
        // Any empty result, including one cut short by a parse error at the first record, shows
        // txtNotAvail.
        findViewById(R.id.txtNotAvail).setVisibility(arrAppoints.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reschedule and cancel come back under 200 with "actions" set when done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here: any result on request 200 that carries "actions"
        // triggers a reload.
        if (requestCode == 200 && data != null && data.getStringExtra("actions") != null) {
            loadAppointList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only finishes this screen, returning to whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
