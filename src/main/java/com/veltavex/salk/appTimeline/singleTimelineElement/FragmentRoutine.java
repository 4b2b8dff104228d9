/*
 * Shows one day's routine plan, one card per schedule type and date. onCreateView reads the "type"
 * and "date" extras and calls onLoad; an empty result asks the host SingleDayDetailsAct to fetch
 * records from the server. onLoad first loads all schedule names. For each timeline row it then
 * looks up each name as a key in the row's JSON, placing the first listed day of every option on
 * its calendar date. openElementDetails hands a chosen card to DetailsAct, whose fragment reads
 * the same table by the stored time.
 */
package com.veltavex.salk.appTimeline.singleTimelineElement;

import android.content.Context;
import android.content.Intent;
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
import com.veltavex.salk.appTimeline.singleElementDetails.DetailsAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRoutine extends Fragment {

    public static final String FRAGMENT_TAG = "fragment";

    private View rootView = null;
    private Context mContext = null;

    /**
     * These hold the record type and date from the intent. Inside onLoad's inner loop both names
     * are shadowed by locals holding the schedule's own type and the computed day.
     */
    private String type = "", date = "";


    public FragmentRoutine() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mydiary, container, false);
        mContext = getActivity();

        try {
            Bundle bnd = getActivity().getIntent().getExtras();
            type = bnd.getString("type");
            date = bnd.getString("date");
        } catch (Exception e) {
        }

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

        ArrayList<ArrMyDiary> arrMyDiaryList = new ArrayList<>();
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);

            ArrayList<String> arrSchedule = new ArrayList<>();
            // Column 2 of ScheduleListTlb holds the schedule names, used below as JSON keys into
            // each timeline row.
            Cursor cursor = dbOperation.getReadData("Select * from ScheduleListTlb");
            while (cursor.moveToNext()) {
                arrSchedule.add(cursor.getString(2));
            }
            cursor.close();

            String sqlQuery = "SELECT * FROM TimelineSingleListTlb WHERE DateStr = '" + escapeSql(date)
                    + "'  AND RecType = '" + escapeSql(type) + "' ";

            cursor = dbOperation.getReadData(sqlQuery);
            while (cursor.moveToNext()) {
                JSONObject liObj = new JSONObject(cursor.getString(2));
                // Column 1 is the row's start as a millisecond count in text. It is kept on each
                // card so the details screen can query the same row.
                String dateTime = cursor.getString(1);
                for (int k = 0; k < arrSchedule.size(); k++) {
                    try {
                        // A schedule absent from this row throws here, and the catch below skips
                        // just that schedule; the others are still read.
                        JSONObject liObjSchedule = liObj.getJSONObject(arrSchedule.get(k));
                        String type = liObjSchedule.getString("type");
                        JSONArray arrList = liObjSchedule.getJSONArray("list");
                        for (int z = 0; z < arrList.length(); z++) {
                            JSONObject dayObj = arrList.getJSONObject(z);
                            String optName = dayObj.getString("optionName");
                            JSONArray days = dayObj.getJSONArray("days");
                            JSONArray combo = dayObj.getJSONArray("combo");
                            // only the first listed day of each option is shown in the timeline
                            for (int x = 0; x < (days.length() > 0 ? 1 : 0); x++) {
                                // Day numbers are 1-based. A days list of ["2","5"] uses only "2",
                                // so the card falls one day, 86,400,000 ms, after the start.
                                long actTime = Long.parseLong(dateTime) +
                                        (Integer.parseInt(days.getString(x)) - 1) * 24L * 60 * 60 * 1000;
                                String dateFormat = "yyyy-MM-dd";
                                String date = DateTimeCasting.getDateStringFrmLong(actTime, dateFormat);
                                ArrMyDiary arrMyDiary = new ArrMyDiary();
                                boolean found = false;
                                int indx = -1;
                                for (int t = 0; t < arrMyDiaryList.size(); t++) {
                                    // Unlike the details screen, cards are matched on both type
                                    // and date, so two schedule types on one day stay separate.
                                    if (arrMyDiaryList.get(t).type.equalsIgnoreCase(type)) {
                                        if (arrMyDiaryList.get(t).day.equalsIgnoreCase(date)) {
                                            arrMyDiary = arrMyDiaryList.get(t);
                                            indx = t;
                                            found = true;
                                            break;
                                        }
                                    }
                                }

                                ArrayList<ArrFitnessTypeData> arrFitnessTypeData = new ArrayList<>();
                                ArrFitnessTypeData data = new ArrFitnessTypeData();
                                data.type = type;
                                data.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext, type);
                                String actData = "";
                                if (!found) {
                                    arrMyDiary.type = type;
                                    arrMyDiary.dateTime = dateTime;
                                    arrMyDiary.day = date;
                                    arrMyDiary.dayStr = DateTimeCasting.getDateStringFrmLong(actTime, "dd MMM, yyyy");
                                } else {
                                    // An existing card keeps a single data item. Its text is
                                    // taken, the list cleared, and the same item added back with
                                    // the new option appended.
                                    arrFitnessTypeData = arrMyDiary.typeDataList;
                                    data = arrFitnessTypeData.get(0);
                                    actData = data.typeData;
                                    arrMyDiary.typeDataList.clear();
                                }
                                // The text is HTML: the bold option name, then its items. A second
                                // option on the same card is preceded by two line breaks.
                                if (!found)
                                    actData = "<b>" + optName + "</b> <br>";
                                else
                                    actData += "<br><br> <b>" + optName + "</b> <br>";

                                for (int i = 0; i < combo.length(); i++) {
                                    JSONObject liData = combo.getJSONObject(i);
                                    // Items read "foodName - quanti unit", with "min" as the unit
                                    // when the type is workout, for example "Running - 30 min".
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
                    } catch (Exception ex) {
                    }
                }
            }
            cursor.close();

            dbOperation.closeDatabase();
        } catch (Exception e) {
            // A failure outside the per-schedule catch stops reading, but the cards built so far
            // are still shown.
            e.printStackTrace();
        }
        if (arrMyDiaryList.size() > 0) {
            GridLayoutManager gridLayManger = new GridLayoutManager(mContext, 1);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.linMainPanel);
            recyclerView.setLayoutManager(gridLayManger);

            CustomeAdpaterMyDiary adapter = new CustomeAdpaterMyDiary(mContext, arrMyDiaryList, this);
            recyclerView.setAdapter(adapter);
        }
        // Returns the number of cards, which decides the server fetch in onCreateView.
        return arrMyDiaryList.size();
    }

    /**
     * The card's type becomes "routName", which FragmentDetailRoutine uses as a key into the row's
     * JSON. Its dateTime becomes "time", matched exactly against the DateTime column. The lookup
     * succeeds only when a schedule's key equals its type value.
     */
    public void openElementDetails(ArrMyDiary arrMyDiary) {
        Intent intent = new Intent(mContext, DetailsAct.class);
        intent.putExtra("routName", arrMyDiary.type);
        intent.putExtra("time", arrMyDiary.dateTime);
        startActivity(intent);
    }
}
