/*
 * Lists the subscription records stored for one day in the timeline. onCreateView reads the "type"
 * and "date" extras and calls onLoad. onLoad turns each matching timeline row into an
 * ArrSubscription shown in the layout's listDrawer list. If none are found, the host
 * SingleDayDetailsAct is asked to fetch records from the server.
 */
package com.veltavex.salk.appTimeline.singleTimelineElement;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.mySubscription.ArrSubscription;
import com.veltavex.salk.appSetting.mySubscription.CustomAdapterSubscription;
import com.veltavex.salk.dbmanagment.DBOperation;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentLicence extends Fragment {
    public static final String FRAGMENT_TAG = "fragment";

    private View rootView = null;
    private Context mContext = null;

    private String type = "", date = "";

    public FragmentLicence() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.navigation_drawer_wnd, container, false);
        mContext = getActivity();
        try {
            Bundle bnd = getActivity().getIntent().getExtras();
            type = bnd.getString("type");
            date = bnd.getString("date");
        } catch (Exception e) {

        }
        // onLoad returns the number of subscriptions shown; zero triggers the server request.
        int noOfData = onLoad();

        if (noOfData <= 0) {
            ((SingleDayDetailsAct) mContext).getRecordFromServer();
        }
        return rootView;
    }

    // Doubles single quotes so the value can be used inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public int onLoad() {

        ArrayList<ArrSubscription> subscriptions = new ArrayList<>();
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);

            String sqlQuery = "SELECT * FROM TimelineSingleListTlb WHERE DateStr = '" + escapeSql(date)
                    + "'  AND RecType = '" + escapeSql(type) + "' ";

            Cursor cursor = dbOperation.getReadData(sqlQuery);
            try {
                while (cursor.moveToNext()) {
                    // Column 2 holds the subscription as JSON with status, plan_name,
                    // plan_duration and details.
                    JSONObject liObj = new JSONObject(cursor.getString(2));
                    cursor.getString(1);

                    ArrSubscription arrSubscription = new ArrSubscription();
                    // Only a status of "Active", in any letter case, counts as active; every other
                    // value gives false.
                    arrSubscription.status = liObj.getString("status").equalsIgnoreCase("Active");
                    arrSubscription.plan_name = liObj.getString("plan_name");
                    arrSubscription.plan_duration = liObj.getString("plan_duration");
                    arrSubscription.details = liObj.getString("details");
                    arrSubscription.voucherKey = "";

                    // The start comes from column 1 read as a long. The end is the moment this
                    // list was loaded, not a stored value.
                    arrSubscription.fromDate = cursor.getLong(1);
                    arrSubscription.toDate = System.currentTimeMillis();
                    subscriptions.add(arrSubscription);
                }
            } finally {
                // The finally block releases the cursor and database even if a row's JSON is
                // malformed. The catch below then keeps the rows added before the failure.
                cursor.close();
                dbOperation.closeDatabase();
            }
        } catch (Exception e) {
        }
        // The adapter, which also receives this fragment, is attached only when at least one
        // record exists.
        if (subscriptions.size() > 0) {
            ListView listView = (ListView) rootView.findViewById(R.id.listDrawer);
            CustomAdapterSubscription adapterDrawer = new CustomAdapterSubscription(mContext, subscriptions, this);
            listView.setAdapter(adapterDrawer);
        }
        return subscriptions.size();
    }
}
