/*
 * Builds the per-date breakdown of one routine for the details screen. onCreateView reads the
 * "routName" and "time" extras from the host activity's intent and calls onLoad. onLoad finds the
 * matching timeline row in the local database, expands each option across the days it lists, and
 * merges options on the same calendar date into one HTML text. It hands the list to a one-column
 * RecyclerView. If no row holds the routine, the host activity is closed instead.
 */
package com.veltavex.salk.appTimeline.singleElementDetails;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.foodMng.FoodScheduleType;
import com.veltavex.salk.appHealthFitness.myDiary.ArrFitnessTypeData;
import com.veltavex.salk.appHealthFitness.myDiary.ArrMyDiary;
import com.veltavex.salk.appHealthFitness.myDiary.CustomeAdpaterMyDiary;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDetailRoutine extends Fragment {

    /**
     * Tag the host activity checks to avoid attaching a second instance.
     */
    public static final String FRAGMENT_TAG = "fragment";
    private View rootView = null;
    private Context mContext = null;

    /**
     * Filled from the intent extras: routName is used as a JSON key and time as the exact DateTime
     * column value.
     */
    private String routName = "", time = "";

    public FragmentDetailRoutine() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mydiary, container, false);
        mContext = getActivity();

        try {
            Bundle bnd = getActivity().getIntent().getExtras();
            // A missing bundle throws and is swallowed, leaving both fields empty.
            routName = bnd.getString("routName");
            time = bnd.getString("time");
        } catch (Exception e) {
        }

        onLoad();

        return rootView;
    }

    // Doubles single quotes so the value can be used inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void onLoad() {

        ArrayList<ArrMyDiary> arrMyDiaryList = new ArrayList<>();
        try {
            JSONObject liObj = null;
            String dateTime = "";
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String sqlQuery = "SELECT * FROM TimelineSingleListTlb WHERE DateTime = '" + escapeSql(time) + "' ";

            Cursor cursor = dbOperation.getReadData(sqlQuery);
            try {
                // Column 1 of each row is a start time in milliseconds stored as text, and column
                // 2 is a JSON object keyed by routine name.
                while (cursor.moveToNext()) {
                    JSONObject rowObj = new JSONObject(cursor.getString(2));
                    dateTime = cursor.getString(1);
                    try {
                        // Rows lacking the routName key throw here and are skipped. The break
                        // keeps dateTime paired with the first row that matched.
                        liObj = rowObj.getJSONObject(routName);
                        break;
                    } catch (Exception e) {
                    }
                }
            } finally {
                // The finally block closes the cursor and database even when a row's JSON fails to
                // parse.
                cursor.close();
                dbOperation.closeDatabase();
            }
            // No row held the routine, so there is nothing to show and the screen is closed.
            if (liObj == null) {
                getActivity().finish();
                return;
            }
            String type = liObj.getString("type");
            JSONArray arrList = liObj.getJSONArray("list");
            Log.e("Test", "Data : " + arrList);
            for (int z = 0; z < arrList.length(); z++) {
                JSONObject dayObj = arrList.getJSONObject(z);
                String optName = dayObj.getString("optionName");
                JSONArray days = dayObj.getJSONArray("days");
                JSONArray combo = dayObj.getJSONArray("combo");
                for (int x = 0; x < days.length(); x++) {
                    // Day numbers are 1-based offsets from the stored start: day "3" gives
                    // dateTime + 2 × 86,400,000 ms, two days later.
                    long actTime = Long.parseLong(dateTime) +
                            (Integer.parseInt(days.getString(x)) - 1) * 24L * 60 * 60 * 1000;
                    String dateFormat = "yyyy-MM-dd";
                    String date = DateTimeCasting.getDateStringFrmLong(actTime, dateFormat);
                    ArrMyDiary arrMyDiary = new ArrMyDiary();
                    boolean found = false;
                    int indx = -1;
                    // Entries are keyed by the yyyy-MM-dd string alone, so options of this routine
                    // landing on the same date share one entry.
                    for (int t = 0; t < arrMyDiaryList.size(); t++) {
                        if (arrMyDiaryList.get(t).day.equalsIgnoreCase(date)) {
                            arrMyDiary = arrMyDiaryList.get(t);
                            indx = t;
                            found = true;
                            break;
                        }
                    }

                    ArrayList<ArrFitnessTypeData> arrFitnessTypeData = new ArrayList<>();
                    ArrFitnessTypeData data = new ArrFitnessTypeData();
                    data.type = type;
                    data.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext, type);
                    String actData = "";
                    if (!found) {
                        arrMyDiary.day = date;
                        arrMyDiary.dayStr = DateTimeCasting.getDateStringFrmLong(actTime, "dd MMM, yyyy");
                    } else {
                        // An existing entry holds one data item. Its text is taken, the list
                        // cleared and the same item re-added below, so the list stays at one
                        // element.
                        arrFitnessTypeData = arrMyDiary.typeDataList;
                        data = arrFitnessTypeData.get(0);
                        actData = data.typeData;
                        arrMyDiary.typeDataList.clear();
                    }
                    // The text is HTML. The first option opens with its bold name, and later
                    // options on the same date are set off by two line breaks.
                    if (!found)
                        actData = "<b>" + optName + "</b> <br>";
                    else
                        actData += "<br><br> <b>" + optName + "</b> <br>";

                    for (int i = 0; i < combo.length(); i++) {
                        JSONObject liData = combo.getJSONObject(i);
                        // Each combo item reads "foodName - quanti contain", with "min" in place
                        // of the unit for workouts. For example, {Oats, 1, bowl} becomes "Oats - 1
                        // bowl", and items are joined with commas.
                        String fName = liData.getString("foodName") + " - "
                                + liData.getString("quanti") + " "
                                + (type.equalsIgnoreCase("workout") ? "min" : liData.getString("contain"));
                        actData += (i == 0 ? "" : ", ") + fName;
                    }
                    if (!actData.isEmpty()) {
                        data.typeData = actData;
                        arrFitnessTypeData.add(data);
                    }

                    arrMyDiary.typeDataList = arrFitnessTypeData;

                    if (found)
                        arrMyDiaryList.set(indx, arrMyDiary);
                    else
                        arrMyDiaryList.add(arrMyDiary);
                }
            }
        } catch (Exception e) {
            // A parse error stops building, but the dates collected so far are still displayed
            // below.
            e.printStackTrace();
        }

        GridLayoutManager gridLayManger = new GridLayoutManager(mContext, 1);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.linMainPanel);
        recyclerView.setLayoutManager(gridLayManger);

        CustomeAdpaterMyDiary adapter = new CustomeAdpaterMyDiary(mContext, arrMyDiaryList, this);
        recyclerView.setAdapter(adapter);
    }
}
