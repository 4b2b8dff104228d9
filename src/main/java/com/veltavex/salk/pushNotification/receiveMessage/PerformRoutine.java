/*
 * Applies a routine push to local dashboard data, but only while a premium plan is active. For
 * each schedule row it reads the payload object keyed by that schedule's name and inserts a
 * recent-dashboard record. When the insert returns a usable key, it rebuilds that record's
 * sub-list from the option and combo entries and keeps earlier checked options checked. Food
 * routines also update a reminder time in preferences and the schedule table. Afterwards one
 * notification entry is stored, and a notification is shown when diet and activity notifications
 * are both on.
 */
package com.veltavex.salk.pushNotification.receiveMessage;

import android.content.Context;
import android.database.Cursor;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ShowNotification;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformRoutine {

    /**
     * expertName and dateTime keep the values from the last schedule that got past its field
     * reads; if none did they stay empty and the entry reads just "By ".
     */
    public void performRoutineOpr(Context BroadCastContext, JSONObject jsonData) throws Exception {
        MySharedPreferences pref = new MySharedPreferences(BroadCastContext);
        if (!pref.getIsPremiumPlanActive()) {
            return;
        }

        String expertName = "";
        String dateTime = "";
        DBOperation dbOperation = new DBOperation(BroadCastContext);
        try {
            dbOperation.openDatabase(true);

            ArrayList<String> scheduleNames = new ArrayList<>();
            ArrayList<String> routineList = new ArrayList<>();
            //Table ScheduleListTlb
            String query = "Select * from " + dbOperation.ScheduleList_tlb;
            // Column 0 is kept as the routine type checked against "food" and column 2 as the
            // schedule name used as the payload key; both lists stay parallel by index.
            Cursor cursor = dbOperation.getReadData(query);
            while (cursor.moveToNext()) {
                routineList.add(cursor.getString(0));
                scheduleNames.add(cursor.getString(2));
            }
            cursor.close();

            JSONArray jsonArray;
            int jsonArraySize;
            for (int i = 0; i < scheduleNames.size(); i++) {
                /* ---------------------------------------------------------*/
                /* ------------Start RecentDaily list---------------*/
                /* ---------------------------------------------------------*/
                try {
                    String scheduleName = scheduleNames.get(i);
                    String routine = routineList.get(i);

                    // A schedule whose name is not a key in the payload throws here into the
                    // per-schedule catch, so only that schedule is skipped.
                    JSONObject rObj = jsonData.getJSONObject(scheduleName);
                    String recType = rObj.getString("type");
                    String title = rObj.getString("title");
                    String note = rObj.getString("note");
                    expertName = rObj.getString("expertName");
                    dateTime = rObj.getString("dateTime");
                    dateTime = DateTimeCasting.getDateLongFrm(dateTime);

                    jsonArray = rObj.getJSONArray("list");
                    jsonArraySize = jsonArray.length();

                    String recDashboardPK = "";
                    // An empty list means no insert, so recDashboardPK stays "" and nothing else
                    // runs for this schedule, not even the food reminder update.
                    if (jsonArraySize > 0) {
                        recDashboardPK = dbOperation.InsertRecentDashboardList(title, note, recType, dateTime);
                    }

                    if (!recDashboardPK.isEmpty()) {
                        // A returned key of "0" is handled the same as an empty one and skips the
                        // schedule.
                        if (!recDashboardPK.equalsIgnoreCase("0")) {

                            if (routine.equalsIgnoreCase("food")) {
                                // The time is read from the top-level payload, not from rObj, so
                                // every food schedule gets the same time; a value of "12:00 AM"
                                // leaves reminders and schedule time untouched.
                                String foodDatetime = jsonData.getString("time");
                                if (!foodDatetime.equalsIgnoreCase("12:00 AM")) {
                                    // Names and values are paired by index; if the value list is
                                    // shorter than the name list, writing foodRemValues[fa] throws
                                    // and the rest of this schedule is skipped.
                                    String arrFoodRemoName[] = pref.getFoodRemName().split(",");
                                    String foodRemValues[] = pref.getFoodRemValue().split(",");
                                    for (int fa = 0; fa < arrFoodRemoName.length; fa++) {
                                        String mapName = arrFoodRemoName[fa];
                                        if (mapName.equalsIgnoreCase(scheduleName)) {
                                            foodRemValues[fa] = foodDatetime;
                                            break;
                                        }
                                    }
                                    StringBuilder stbFoodRemValue = new StringBuilder();
                                    StringBuilder stbFoodRemKey = new StringBuilder();

                                    // Rebuilds both lists in order. Example: names "a,b", values
                                    // "08:00 AM,01:00 PM", scheduleName "b", time "02:00 PM" gives values
                                    // "08:00 AM,02:00 PM".
                                    for (int fb = 0; fb < arrFoodRemoName.length; fb++) {
                                        stbFoodRemValue.append((stbFoodRemValue.length() == 0) ? foodRemValues[fb] : "," + foodRemValues[fb]);
                                        stbFoodRemKey.append((stbFoodRemKey.length() == 0) ? arrFoodRemoName[fb] : "," + arrFoodRemoName[fb]);
                                    }
                                    // Both lists are written back even when no name matched, in
                                    // which case they come back unchanged.
                                    pref.setFoodRemValue(stbFoodRemValue.toString());
                                    pref.setFoodRemName(stbFoodRemKey.toString());

                                    // The schedule's stored time is set from the "hh:mm a" text
                                    // converted by DateTimeCasting.
                                    dbOperation.UpdateScheduleTimeList(DateTimeCasting.getDateLongFrm(foodDatetime, "hh:mm a"), scheduleName);
                                }
                            }

                            //preserve if checked data
                            String checkedOptionIds = "";
                            String keyID = "OptionID";
                            // Checked option IDs are read before the sub-list is cleared below,
                            // because clearing removes those rows; recDashboardPK goes into the
                            // SQL unquoted.
                            Cursor checkedCursor = dbOperation.getReadData("SELECT " + keyID + " " + "FROM " + dbOperation.recDashboardSubList_tlb + " " + "WHERE " + "RecID" + " = " + recDashboardPK + " AND " + "IsChecked" + " = '1' ");
                            while (checkedCursor.moveToNext()) {
                                // Builds a quoted, comma-separated list, e.g. checked options 4
                                // and 7 give "'4','7'".
                                checkedOptionIds = (checkedOptionIds.isEmpty()) ? "'" + checkedCursor.getString(0) + "'" : checkedOptionIds + "," + "'" + checkedCursor.getString(0) + "'";
                            }
                            checkedCursor.close();
                            /* ---------------------------------------------------------*/
                            /* ------------Start RecentDashboardSub View list---------------*/
                            /* ---------------------------------------------------------*/
                            if (jsonArraySize > 0) {
                                JSONObject oObjJson;
                                String optionName;
                                String optionID;
                                String strDays;
                                JSONArray jsArray, comboArray;

                                JSONObject combObj;
                                String food;
                                String quantity;
                                String desc;
                                String video;
                                String contain;
                                String channelID;

                                // Clears this record's existing sub rows before the fresh inserts,
                                // which is why the checked IDs had to be saved first.
                                dbOperation.TruncateRecentDashboardSubList(recDashboardPK);
                                for (int j = 0; j < jsonArraySize; j++) {
                                    oObjJson = jsonArray.getJSONObject(j);
                                    optionID = oObjJson.getString("optionID");
                                    optionName = oObjJson.getString("optionName");

                                    strDays = "";
                                    // Days are optional: a missing array leaves strDays empty;
                                    // ["Mon","Tue"] gives "Mon, Tue".
                                    jsArray = new JSONArray(); //Days
                                    try {
                                        jsArray = oObjJson.getJSONArray("days");
                                        for (int d = 0; d < jsArray.length(); d++) {
                                            strDays += (strDays.isEmpty()) ? jsArray.getString(d) : ", " + jsArray.getString(d);
                                        }
                                    } catch (Exception e) {
                                    }

                                    // "combo" is required; if it is missing the exception lands in
                                    // the per-schedule catch after the sub-list was cleared,
                                    // leaving it partly rebuilt and the checked state not
                                    // restored.
                                    comboArray = oObjJson.getJSONArray("combo");


                                    // Each combo entry becomes one sub row, so an option with an
                                    // empty combo array adds no rows.
                                    for (int k = 0; k < comboArray.length(); k++) {
                                        combObj = comboArray.getJSONObject(k);
                                        food = combObj.getString("foodName");
                                        quantity = combObj.getString("quanti");
                                        desc = "";
                                        try {
                                            desc = combObj.getString("desc");
                                        } catch (Exception e) {

                                        }
                                        video = "";
                                        try {
                                            video = combObj.getString("videoLink");
                                            // Text values "null" and "NA", in any case, become an
                                            // empty link, as does a missing key.
                                            if (video == null || video.equalsIgnoreCase("null") || video.equalsIgnoreCase("NA")) {
                                                video = "";
                                            }
                                        } catch (Exception e) {
                                            video = "";
                                        }

                                        contain = "";
                                        try {
                                            contain = combObj.getString("contain");
                                        } catch (Exception e) {
                                        }
                                        // channelID is always stored empty from this path.
                                        channelID = "";
                                        dbOperation.InsertRecentDashboardSubList(food, recDashboardPK, quantity, contain, desc, optionID, optionName, video, channelID, strDays);

                                    }
                                }

                                if (!checkedOptionIds.isEmpty()) {
                                    // Sets the checked flag "1" again for options that were
                                    // checked before; IDs no longer present in the payload have no
                                    // rows left to update.
                                    dbOperation.UpdateRecentDashboardSubMultipleList("1", checkedOptionIds, recDashboardPK);
                                }
                            }
                            /* ---------------------------------------------------------*/
                            /* ------------End RecentDashboardSub View list---------------*/
                            /* ---------------------------------------------------------*/
                        }
                    }
                } catch (Exception e) {
                }
                /* ---------------------------------------------------------*/
                /* ------------End RecentDaily list---------------*/
                /* ---------------------------------------------------------*/
            }

            /* ---------------------------------------------------------*/
            /* ------------Start RecentDaily list notification---------------*/
            /* ---------------------------------------------------------*/
            try {
                // Only one entry is stored, however many schedules were processed, and it is
                // stored even when none were.
                dbOperation.InsertNotificationList(String.valueOf(System.currentTimeMillis()), "By " + expertName, "New Routine allotted", dateTime, "");
            } catch (Exception e) {
            }
            /* ---------------------------------------------------------*/
            /* ------------End RecentDaily list notification---------------*/
            /* ---------------------------------------------------------*/
        } catch (Exception e) {
        }
        // The database is closed here, after the whole import, including after a failure caught by
        // the outer block.
        dbOperation.closeDatabase();

        try {
            /* ---------------------------------------------------------*/
            /* ------------Start Display notification---------------*/
            /* ---------------------------------------------------------*/
            if (pref.getIsNotifyDiet() && pref.getIsNotifyActivity()) {
                ShowNotification showNotification = new ShowNotification();
                showNotification.viewNotification(BroadCastContext, "dailyGoal", "New Routine allotted", "By " + expertName, 1);
            }
            /* ---------------------------------------------------------*/
            /* ------------End Display notification---------------*/
            /* ---------------------------------------------------------*/
        } catch (Exception e) {
        }

    }


}
