/*
 * Shows one day's food log grouped by meal schedule. onCreateView reads the "type" and "date"
 * extras, hides the cv view and calls onLoad. When onLoad finds nothing, it asks the host, which
 * must be a SingleDayDetailsAct, to fetch the records from the server. onLoad reads every timeline
 * row for that date and record type and builds one entry per schedule with calorie totals. It then
 * runs a second query to swap the stored food ids for food names before filling the list.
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
import com.veltavex.salk.appHealthFitness.foodMng.ArrFoodLog;
import com.veltavex.salk.appHealthFitness.foodMng.ArrFoodSchedule;
import com.veltavex.salk.appHealthFitness.foodMng.CustomAdapterFoodLog;
import com.veltavex.salk.dbmanagment.DBOperation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentFood extends Fragment {
    public static final String FRAGMENT_TAG = "fragment";

    private View rootView = null;
    private Context mContext = null;

    private String type = "", date = "";

    public FragmentFood() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.food_log_layout, container, false);
        mContext = getActivity();
        try {
            Bundle bnd = getActivity().getIntent().getExtras();
            type = bnd.getString("type");
            date = bnd.getString("date");
        } catch (Exception e) {
        }
        rootView.findViewById(R.id.cv).setVisibility(View.GONE);
        int noOfData = onLoad();

        // A zero count means nothing is stored locally for this day. The cast throws unless the
        // host activity is a SingleDayDetailsAct.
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

        ArrayList<ArrFoodSchedule> arrFoodScheduleList = new ArrayList<>();
        String foodIds = "";
        DBOperation dbOperation = null;
        Cursor cursor = null;
        try {
            dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);

            // Column 2 of each matching row is a JSON object for one logged food, with schedule,
            // food_id, contain, qty and containName.
            String sqlQuery = "SELECT * FROM TimelineSingleListTlb WHERE DateStr = '" + escapeSql(date)
                    + "'  AND RecType = '" + escapeSql(type) + "' ";

            cursor = dbOperation.getReadData(sqlQuery);
            while (cursor.moveToNext()) {
                JSONObject liObj = new JSONObject(cursor.getString(2));
                cursor.getString(1);

                ArrFoodSchedule arrFoodSchedule = new ArrFoodSchedule();
                boolean found = false;
                int indx = -1;
                // Schedules are matched case-insensitively by name, so rows of the same meal
                // accumulate into one entry, kept in first-seen order.
                for (int i = 0; i < arrFoodScheduleList.size(); i++) {
                    if (arrFoodScheduleList.get(i).scheduleName.equalsIgnoreCase(liObj.getString("schedule"))) {
                        indx = i;
                        found = true;
                        arrFoodSchedule = arrFoodScheduleList.get(indx);
                        break;
                    }
                }
                if (!found) {
                    arrFoodSchedule.scheduleName = liObj.getString("schedule");
                    arrFoodSchedule.arrFoodList = new ArrayList<>();
                    arrFoodSchedule.totalCal = 0;
                }

                ArrFoodLog arrFoodLog = new ArrFoodLog();
                // foodName holds the food id until the name lookup after this loop replaces it.
                arrFoodLog.foodName = liObj.getString("food_id");
                arrFoodLog.actCaloriesTotal = liObj.getString("contain");
                arrFoodLog.quantity = liObj.getString("qty");
                arrFoodLog.serveIn = liObj.getString("containName");
                if (arrFoodLog.serveIn.equalsIgnoreCase("null"))
                    arrFoodLog.serveIn = "--";
                // Ids are gathered as a comma list, e.g. "12,40,12", for the IN clause of the
                // second query.
                foodIds += (foodIds.isEmpty() ? arrFoodLog.foodName : ("," + arrFoodLog.foodName));
                // Missing or "na" calorie values count as zero so the multiplication below can
                // parse them.
                if (arrFoodLog.actCaloriesTotal.equalsIgnoreCase("null")
                        || arrFoodLog.actCaloriesTotal.equalsIgnoreCase("na"))
                    arrFoodLog.actCaloriesTotal = "0";

                try {
                    // Per-item calories are contain × qty with one decimal, so 52.7 × 2 gives
                    // "105.4". Locale.US keeps a dot separator so the total loop can parse it
                    // back. If either number fails to parse, the unmultiplied contain value stays,
                    // and the total loop skips it if it is still unreadable.
                    arrFoodLog.actCaloriesTotal = String.format(Locale.US, "%.1f",
                            Double.parseDouble(arrFoodLog.actCaloriesTotal)
                                    * Double.parseDouble(arrFoodLog.quantity));
                } catch (Exception e) {
                }
                arrFoodSchedule.arrFoodList.add(arrFoodLog);
                // The total is summed over all items of the schedule and cut to int once.
                // Adding 52.7 twice gives 105.
                double sumCal = 0;
                for (ArrFoodLog item : arrFoodSchedule.arrFoodList) {
                    try {
                        sumCal += Double.parseDouble(item.actCaloriesTotal);
                    } catch (Exception e) {
                    }
                }
                arrFoodSchedule.totalCal = (int) sumCal;
                if (!found)
                    arrFoodScheduleList.add(arrFoodSchedule);
                else
                    arrFoodScheduleList.set(indx, arrFoodSchedule);
            }
            cursor.close();

            // Looks up the names for all collected ids in one query.
            sqlQuery = "Select FoodName,FoodID FROM FoodRecordListTlb WHERE FoodID IN (" + foodIds + ")";

            cursor = dbOperation.getReadData(sqlQuery);
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String id = cursor.getString(1);
                for (int i = 0; i < arrFoodScheduleList.size(); i++) {
                    for (int k = 0; k < arrFoodScheduleList.get(i).arrFoodList.size(); k++) {
                        // Every entry carrying this id is renamed, so a food logged under several
                        // schedules gets its name in each.
                        if (arrFoodScheduleList.get(i).arrFoodList.get(k).foodName.equalsIgnoreCase(id)) {
                            arrFoodScheduleList.get(i).arrFoodList.get(k).foodName = name;
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike. After an exception midway, the schedules built so
            // far are still shown.
            if (cursor != null)
                cursor.close();
            if (dbOperation != null)
                dbOperation.closeDatabase();
        }
        // The adapter is set only when something was found; otherwise the list view is left
        // without one.
        if (arrFoodScheduleList.size() > 0) {
            ListView listView = (ListView) rootView.findViewById(R.id.listView);
            CustomAdapterFoodLog customAdapterFoodSchedule = new CustomAdapterFoodLog(mContext, arrFoodScheduleList, "");
            listView.setAdapter(customAdapterFoodSchedule);
        }
        // Returns the number of schedules, not the number of food items.
        return arrFoodScheduleList.size();
    }
}
