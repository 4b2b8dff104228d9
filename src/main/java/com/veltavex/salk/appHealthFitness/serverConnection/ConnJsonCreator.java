/*
 * Builds JSON request bodies from the local SQLite tables and shared preferences, and writes
 * server JSON replies back into them, for food, activity, water, pedometer, sleep, chat, diary,
 * timeline, reminder, schedule and document data. The methods mostly come in pairs. A putJson
 * method gathers unsynced rows or preference values into an object, usually with a "data" array.
 * The matching store method records the reply's "code" through MySharedPreferences.setErrorCode
 * and, only when it is 200, updates tables through DBOperation and stamps sync times. Several
 * pairs share preference values that must be set before the request is built and must still hold
 * when the reply is stored, such as the last sync type, TempRecordID, DocUploadData and the
 * timeline dates.
 */
package com.veltavex.salk.appHealthFitness.serverConnection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Each method builds its own MySharedPreferences, and any DBOperation it needs,
 * from the given Context, so an instance carries no state between calls.
 */
public class ConnJsonCreator {
    /**
     * Replaces the food catalogue from "foodDetails" in two passes. The first pass parses each
     * record into insCV and drops any record that lacks a required field. The second pass inserts
     * the kept records inside one transaction. The table and the sync time change only when the
     * code is 200 and the array is non-empty, so an empty array leaves the existing catalogue
     * untouched.
     */
    public void storeFoodDetailsLogJson(Context context, JSONObject jsonObj) throws Exception {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        // The zero is written first so that, if "code" is missing and getInt throws a
        // JSONException, the stored error code is 0 rather than a value left from an earlier call.
        // The exception then leaves the method. Every store method in the class follows this
        // pattern.
        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            // Fill List Data
            JSONArray foodListArray = jsonObj.getJSONArray("foodDetails");
            int foodArraySize = foodListArray.length();
            if (foodArraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                // TruncateFoodRecordList is called before any record is parsed, so whatever it
                // does stands even if every record is later skipped and no row is inserted.
                dbOp.TruncateFoodRecordList();
                // The InsertHelper is bound to FoodRecordListTlb. The column indexes it reports
                // are used in two ways: as bind positions, and, turned into text, as keys in the
                // ContentValues staging array.
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbOp.getSQLiteDatabase(), "FoodRecordListTlb");
                final int foodID = ih.getColumnIndex("FoodID");
                final int foodName = ih.getColumnIndex("FoodName");
                final int foodCal = ih.getColumnIndex("Calories");
                final int foodProtin = ih.getColumnIndex("Protein");
                final int foodFat = ih.getColumnIndex("Fat");
                final int foodCarb = ih.getColumnIndex("Carbs");
                final int foodFiber = ih.getColumnIndex("Fiber");
                final int foodContainID = ih.getColumnIndex("ContainID");
                // insCV is sized for every record, but only the first dataAvIndex entries are
                // filled. dataAvIndex advances only after a full record is stored, so skipped
                // records leave no gaps. Example: with 5 records where record 2 lacks "fiber",
                // dataAvIndex ends at 4 and entries 0 to 3 hold records 0, 1, 3 and 4.
                ContentValues[] insCV = new ContentValues[foodArraySize];
                int dataAvIndex = 0;
                for (int ii = 0; ii < foodArraySize; ii++) {
                    JSONObject jsolRec;
                    String sfoodID, sfoodName;
                    String sProtein, sFiber, sFat, sCarbohydrate, sFoodCalories, sContID;
                    // Each try block reads one group of required fields. A missing key makes
                    // getString throw, and continue drops the whole record, so one bad record
                    // never stops the others.
                    try {
                        jsolRec = foodListArray.getJSONObject(ii);
                        sfoodID = jsolRec.getString("foodID");
                        sfoodName = jsolRec.getString("name");

                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        sProtein = jsolRec.getString("protein");
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        sFiber = jsolRec.getString("fiber");
                        sFat = jsolRec.getString("fat");
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        sCarbohydrate = jsolRec.getString("carbohydrate");
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        // The value read from "total_gram" is the one staged for the Calories
                        // column.
                        sFoodCalories = jsolRec.getString("total_gram");
                    } catch (Exception e) {
                        continue;
                    }

                    try {
                        // "contain_map" is also required: it is read first in this block, so if it
                        // is absent the record is skipped before any default is applied. Unlike
                        // the nutrient fields, it is stored as received, with no "0" default.
                        sContID = jsolRec.getString("contain_map");

                        // A JSON null read through getString comes back as the text "null". Both
                        // that text and an empty string become "0" for each nutrient and for the
                        // calorie value, so the bound columns never get an empty value.
                        if (sProtein.equalsIgnoreCase("null") || sProtein.isEmpty())
                            sProtein = "0";
                        if (sFiber.equalsIgnoreCase("null") || sFiber.isEmpty())
                            sFiber = "0";
                        if (sFat.equalsIgnoreCase("null") || sFat.isEmpty())
                            sFat = "0";
                        if (sCarbohydrate.equalsIgnoreCase("null") || sCarbohydrate.isEmpty())
                            sCarbohydrate = "0";
                        if (sFoodCalories.equalsIgnoreCase("null") || sFoodCalories.isEmpty())
                            sFoodCalories = "0";

                        insCV[dataAvIndex] = new ContentValues();
                        // Only the ID and the name are trimmed; the nutrient strings are staged
                        // exactly as received or defaulted.
                        insCV[dataAvIndex].put("" + foodID, sfoodID.trim());
                        insCV[dataAvIndex].put("" + foodName, sfoodName.trim());
                        insCV[dataAvIndex].put("" + foodProtin, sProtein);
                        insCV[dataAvIndex].put("" + foodFiber, sFiber);
                        insCV[dataAvIndex].put("" + foodFat, sFat);
                        insCV[dataAvIndex].put("" + foodCarb, sCarbohydrate);
                        insCV[dataAvIndex].put("" + foodCal, sFoodCalories);
                        insCV[dataAvIndex].put("" + foodContainID, sContID);
                        dataAvIndex += 1;
                    } catch (Exception ler) {
                        continue;
                    }
                }
                try {
                    // All inserts run in one transaction. setTransactionSuccessful is reached only
                    // if every execute returns. endTransaction in the finally block then commits,
                    // or else rolls back every row of this batch, and the helper is closed in
                    // either case.
                    dbOp.getSQLiteDatabase().beginTransaction();
                    for (int ii = 0; ii < dataAvIndex; ii++) {
                        // prepareForInsert starts a fresh row for each record. Each value bound
                        // after it is read back out of insCV under the same index-text key used
                        // when staging.
                        ih.prepareForInsert();
                        String tCalVal = (String) insCV[ii].get("" + foodID);
                        ih.bind(foodID, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodName);
                        ih.bind(foodName, tCalVal);

                        tCalVal = (String) insCV[ii].get("" + foodProtin);
                        ih.bind(foodProtin, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodFiber);
                        ih.bind(foodFiber, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodFat);
                        ih.bind(foodFat, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodCarb);
                        ih.bind(foodCarb, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodCal);
                        ih.bind(foodCal, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + foodContainID);
                        ih.bind(foodContainID, tCalVal);

                        ih.execute();
                    }
                    dbOp.getSQLiteDatabase().setTransactionSuccessful();
                } finally {
                    dbOp.getSQLiteDatabase().endTransaction();
                    ih.close();
                }
                // The close call and the sync timestamp are reached only if the transaction block
                // completes. An exception thrown from that block propagates out of the method and
                // skips both.
                dbOp.closeDatabase();
                sharedPref.setLastFoodLogListSycnTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Rebuilds the container list from "containDetails" one record at a time through
     * InsertFoodContainerList. It does not use the staging array or the single transaction that
     * the food catalogue uses.
     */
    public void storeFoodContainerLogJson(Context context, JSONObject jsonObj) throws Exception {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            // Fill List Data
            JSONArray foodListArray = jsonObj.getJSONArray("containDetails");
            int foodArraySize = foodListArray.length();
            if (foodArraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateFoodContainerList();
                for (int ii = 0; ii < foodArraySize; ii++) {
                    JSONObject jsolRec;

                    String containID, name, valuep, u;
                    try {
                        jsolRec = foodListArray.getJSONObject(ii);
                        containID = jsolRec.getString("containID");
                        name = jsolRec.getString("name");
                        valuep = jsolRec.getString("value");
                        u = jsolRec.getString("unit");

                        // A null or empty containID becomes "0", and the check below then leaves
                        // that record out. Value, unit and name are blanked to "" instead, and the
                        // record is still inserted. Example: {"containID":"null","name":"Cup"} is
                        // dropped, while {"containID":"4","unit":"null"} is kept with unit "".
                        if (containID.equalsIgnoreCase("null") || containID.isEmpty())
                            containID = "0";

                        if (valuep.equalsIgnoreCase("null") || valuep.isEmpty())
                            valuep = "";
                        if (u.equalsIgnoreCase("null") || u.isEmpty())
                            u = "";
                        if (name.equalsIgnoreCase("null") || name.isEmpty())
                            name = "";

                        if (!containID.equals("0"))
                            dbOp.InsertFoodContainerList(containID.trim(), name.trim(), valuep, u);
                    } catch (Exception e) {
                        continue;
                    }
                }
                dbOp.closeDatabase();
            }
        }
    }

    /**
     * Loads the activity catalogue in the same two passes as the food catalogue, into the three
     * columns of SportActivityListTlb. The Calories column holds three per-minute rates derived
     * from each record.
     */
    public void storeActivityDetailsLogJson(Context context, JSONObject jsonObj) throws Exception {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            // Fill List Data
            JSONArray foodListArray = jsonObj.getJSONArray("activityDetails");
            int foodArraySize = foodListArray.length();
            if (foodArraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateSportActivityList();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbOp.getSQLiteDatabase(), "SportActivityListTlb");
                final int actID = ih.getColumnIndex("ActID");
                final int actName = ih.getColumnIndex("ActName");
                final int actCal = ih.getColumnIndex("Calories");
                ContentValues[] insCV = new ContentValues[foodArraySize];
                int dataAvIndex = 0;
                for (int ii = 0; ii < foodArraySize; ii++) {
                    JSONObject jsolRec;
                    String sActID, sActName;
                    String sCalories;
                    try {
                        jsolRec = foodListArray.getJSONObject(ii);
                        sActID = jsolRec.getString("id");
                        sActName = jsolRec.getString("activity");
                        // The calories burned in perUnit minutes at each intensity, stored as
                        // the calories per minute for Easy, Moderate and Intense, comma separated.
                        double sPerUnit = Double.parseDouble(jsolRec.getString("perUnit"));
                        // Example: perUnit "30" with casualCal "90", moderateCal "150" and
                        // intenseCal "240" gives "3.0,5.0,8.0". A non-numeric field throws
                        // NumberFormatException and drops the record. A perUnit of "0" throws
                        // nothing, because double division by zero gives Infinity or NaN, so that
                        // record is kept.
                        sCalories = Double.parseDouble(jsolRec.getString("casualCal")) / sPerUnit
                                + "," + Double.parseDouble(jsolRec.getString("moderateCal")) / sPerUnit
                                + "," + Double.parseDouble(jsolRec.getString("intenseCal")) / sPerUnit;

                        insCV[dataAvIndex] = new ContentValues();
                        insCV[dataAvIndex].put("" + actID, (sActID.trim()));
                        insCV[dataAvIndex].put("" + actName, sActName.trim());
                        insCV[dataAvIndex].put("" + actCal, sCalories);
                        dataAvIndex += 1;
                    } catch (Exception ler) {
                        continue;
                    }
                }
                // The inserts follow the food catalogue: one transaction, which endTransaction
                // rolls back if any execute throws before setTransactionSuccessful.
                try {
                    dbOp.getSQLiteDatabase().beginTransaction();
                    for (int ii = 0; ii < dataAvIndex; ii++) {
                        ih.prepareForInsert();
                        String tCalVal = (String) insCV[ii].get("" + actID);
                        ih.bind(actID, tCalVal);
                        tCalVal = (String) insCV[ii].get("" + actName);
                        ih.bind(actName, tCalVal);

                        tCalVal = (String) insCV[ii].get("" + actCal);
                        ih.bind(actCal, tCalVal);
                        ih.execute();
                    }
                    dbOp.getSQLiteDatabase().setTransactionSuccessful();
                } finally {
                    dbOp.getSQLiteDatabase().endTransaction();
                    ih.close();
                }
                dbOp.closeDatabase();
                sharedPref.setLastActivityLogListSycnTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Collects food log rows still marked IsServerSync '0'. The stored last sync type chooses the
     * set. "food" selects rows whose ServerID is '0', and "editFood" selects rows whose ServerID
     * is anything else. Any other value runs no query and returns {"data":[]}.
     */
    public JSONObject putJsonFoodSyncLog(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);

        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";

        if (sharedPref.getLastLogDataSycnType().equals("food")) {
            sqlText = "SELECT * FROM " + "FoodRecordLogListTlb" + " WHERE " + "IsServerSync" + " = '0'  AND " + "ServerID" + " = '0' ";
        } else if (sharedPref.getLastLogDataSycnType().equals("editFood")) {
            sqlText = "SELECT * FROM " + "FoodRecordLogListTlb" + " WHERE " + "IsServerSync" + " = '0'  AND " + "ServerID" + " != '0' ";
        }

        if (!sqlText.isEmpty()) {
            cursor = dbOp.getReadData(sqlText);
            while (cursor.moveToNext()) {
                JSONObject foodRecordObject = new JSONObject();

                // Columns are read by position from SELECT *, so these indexes follow the column
                // order of FoodRecordLogListTlb: 0 food ID, 1 quantity, 2 date as a long for
                // DateTimeCasting, 4 container, 5 unique ID, 7 schedule, 8 eat ID. Adding or
                // reordering table columns changes what is sent.
                foodRecordObject.put("foodID", cursor.getString(0));
                foodRecordObject.put("qty", cursor.getString(1));
                foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(2)));
                foodRecordObject.put("containID", cursor.getString(4));
                foodRecordObject.put("schedule", cursor.getString(7));
                // The uniqueID sent here is what the reply pairs with a serverID, and
                // storeJsonFoodSyncLog uses it to find the local row to update.
                foodRecordObject.put("uniqueID", cursor.getString(5));
                foodRecordObject.put("eatID", cursor.getString(8));
                foodRecordArray.put(foodRecordObject);

            }
            cursor.close();
        }
        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * Handles the reply to a "food" upload. On 200 it clears the last sync type, so a later
     * putJsonFoodSyncLog sends an empty array until a type is set again. It then passes each
     * returned uniqueID and serverID pair to UpdateFoodRecordLogSyncList. A reply item missing
     * either key throws a JSONException out of the method, and the pairs after it are not applied.
     */
    public void storeJsonFoodSyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);

            JSONArray messageArrayLogSync = jsonObj.getJSONArray("data");

            for (int ii = 0; ii < messageArrayLogSync.length(); ii++) {
                JSONObject joLoginData = messageArrayLogSync.getJSONObject(ii);
                String sServerID = joLoginData.getString("serverID");
                String sUniqueID = joLoginData.getString("uniqueID");
                dbOp.UpdateFoodRecordLogSyncList(sUniqueID, sServerID);
            }
            dbOp.closeDatabase();
        }
    }

    /**
     * Handles the reply to an "editFood" upload. Unlike the handler for new records, it reads
     * nothing from the reply beyond "code" and calls UpdateEditFoodRecordLogSyncList once, with no
     * arguments.
     */
    public void storeJsonEditFoodSyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);

            dbOp.UpdateEditFoodRecordLogSyncList();


            dbOp.closeDatabase();
        }
    }

    /**
     * Sends TempRecordID as "serverID", so the caller must store the server ID of the record to
     * delete in that preference before calling.
     */
    public JSONObject putJsonDeleteFoodRec(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverID", sharedPref.getTempRecordID());
        return jsonObject;
    }

    /**
     * Sends every activity record with IsServerSync '0', taking activity ID, duration, date and
     * type from columns 0, 1, 2 and 4 of SportActivityRecordListTlb. The MySharedPreferences
     * object built on the first line is not kept.
     */
    public JSONObject putJsonActivitySyncLog(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);

        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";
        sqlText = "SELECT * " + " FROM " + "SportActivityRecordListTlb" + " WHERE " + "IsServerSync" + " = '0' ";
        cursor = dbOp.getReadData(sqlText);

        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("activityID", cursor.getString(0));
            foodRecordObject.put("duration", cursor.getString(1));
            foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(2)));
            foodRecordObject.put("type", cursor.getString(4));
            foodRecordArray.put(foodRecordObject);
        }

        cursor.close();

        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * On 200 it clears the sync type and calls UpdateActivityRecordLogSyncList, which takes no
     * IDs. Nothing in the reply beyond "code" is read.
     */
    public void storeJsonActivitySyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(false);
            dbOp.UpdateActivityRecordLogSyncList();
            dbOp.closeDatabase();
        }
    }

    /**
     * Sends unsynced water entries: quantity from column 0, date from column 1 and flag from
     * column 3. This column order differs from the activity and sleep tables, where the date is in
     * column 2.
     */
    public JSONObject putJsonWaterSyncLog(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);

        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";
        sqlText = "SELECT *  FROM " + "WaterTrackListTlb" + " WHERE " + "IsServerSync" + " = '0' ";
        cursor = dbOp.getReadData(sqlText);

        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("qty", cursor.getString(0));
            foodRecordObject.put("flag", cursor.getString(3));
            foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(1)));
            foodRecordArray.put(foodRecordObject);
        }

        cursor.close();

        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * Handles the water upload reply: clears the sync type and stamps the sync time, then calls
     * UpdateWaterTrackListSyncLog with no IDs from the reply.
     */
    public void storeJsonWaterSyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(false);
            dbOp.UpdateWaterTrackListSyncLog();
            dbOp.closeDatabase();
        }
    }

    /**
     * Steps, calories and distance are kept in three tables and joined on equal DateTime. A day is
     * sent only when all three tables have a row for it, and it is sent if any one of the three
     * rows is unsynced. Example: a day with synced steps and calories but unsynced distance still
     * sends all three values.
     */
    public JSONObject putJsonPedometerSyncLog(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);
        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";
        sqlText = "SELECT p." + "Steps" + ", p." + "DateTime" + ", c." +
                "Calories" +
                ", " + "d." + "Distance" + "" +
                "  FROM " + "PedometerRecordLogListTlb" + " p, " + "CaloriesRecordLogListTlb" +
                " c, " + "DistanceRecordLogListTlb" +
                " " + "d" +
                "  WHERE " + "(p." + "IsServerSync" + " = '0' OR c." + "IsServerSync" + " = '0' OR d." + "IsServerSync" + " = '0')  AND " + "(p." + "DateTime" + " = c." + "DateTime" +
                " AND " + "c." + "DateTime" + " = d." + "DateTime" + ") ";

        cursor = dbOp.getReadData(sqlText);
        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("steps", cursor.getString(0));
            // DateTime is read as text here, not converted from a long as in the other logs, and a
            // fixed time is appended to it. The pedometer branch of storeJsonSyncTimeLine passes a
            // "yyyy-MM-dd" string for these same records.
            foodRecordObject.put("date", cursor.getString(1) + " 12:00:01 AM");
            foodRecordObject.put("cal", cursor.getString(2));
            foodRecordObject.put("dist", cursor.getString(3));
            foodRecordArray.put(foodRecordObject);
        }
        cursor.close();
        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * On 200 it calls the update for each of the three tables, matching the three-way join that
     * built the upload.
     */
    public void storeJsonPedometerSyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(false);
            dbOp.UpdatePedometerRecordLogSyncList();
            dbOp.UpdateCaloriesRecordLogSyncList();
            dbOp.UpdateDistanceRecordLogSyncList();
            dbOp.closeDatabase();
        }
    }

    /**
     * Sends unsynced sleep entries. Column 1 holds the sleep and wake times joined by a comma, the
     * form storeJsonSyncTimeLine writes, and the code splits them back into two fields.
     */
    public JSONObject putJsonSleepSyncLog(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);

        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";
        sqlText = "SELECT *  FROM " + "SleepTrackListTlb" + " WHERE " + "IsServerSync" + " = '0' ";
        cursor = dbOp.getReadData(sqlText);

        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("qty", cursor.getString(0));
            foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(2)));
            String sleepTimes = cursor.getString(1);
            // The limit -1 keeps trailing empty strings. So "22:30," splits into "22:30" and "",
            // and wakeUpTime is sent as an empty value; a plain split would drop the second
            // element.
            String[] timeArr = sleepTimes.split(",", -1);
            foodRecordObject.put("sleepTime", timeArr[0]);
            foodRecordObject.put("wakeUpTime", timeArr[1]);
            foodRecordObject.put("quality", cursor.getString(4));
            foodRecordArray.put(foodRecordObject);
        }

        cursor.close();

        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * Handles the sleep upload reply the same way as the other log handlers: clears the sync type,
     * stamps the time and calls UpdateSleepTrackListSyncLog.
     */
    public void storeJsonSleepSyncLog(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnType("");
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(false);
            dbOp.UpdateSleepTrackListSyncLog();
            dbOp.closeDatabase();
        }
    }

    /**
     * Outgoing chat messages are the rows with IsInbox '0' and MsgID '0'. Column 6 supplies both
     * the date and phoneMsgID. That long value identifies each message when the reply is handled
     * by storeJsonExpertChatSync.
     */
    public JSONObject putJsonExpertChatSync(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);

        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText = "";
        sqlText = "SELECT *  FROM " + "ExpertCommMsgListTlb" + " WHERE " + "IsInbox" + " = '0'  AND " + "MsgID" + " = '0' ";
        cursor = dbOp.getReadData(sqlText);

        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("msg", cursor.getString(1));
            foodRecordObject.put("msgType", cursor.getString(8));
            foodRecordObject.put("fileName", cursor.getString(9));
            foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(6)));
            foodRecordObject.put("doctorID", cursor.getString(2));
            foodRecordObject.put("phoneMsgID", cursor.getLong(6));
            foodRecordArray.put(foodRecordObject);
        }

        cursor.close();
        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * On 200 it clears the pending flag before any database work. It then calls
     * UpdateExpertCommunicationListServerSync once and passes each returned chatID with its
     * phoneMsgID to UpdateExpertCommunicationListIDStatus. An item missing a key is skipped, and
     * any other failure inside the outer try is swallowed. An empty chatIDs array skips the
     * database entirely, but the flag is still cleared.
     */
    public void storeJsonExpertChatSync(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setIsPendingChatRec(false);

            JSONObject joLoginData = jsonObj.getJSONObject("data");
            JSONArray messageArrayLogSync = joLoginData.getJSONArray("chatIDs");
            int arraySize = messageArrayLogSync.length();
            if (arraySize > 0) {
                try {
                    DBOperation dbOp = new DBOperation(context);
                    dbOp.openDatabase(true);
                    dbOp.UpdateExpertCommunicationListServerSync();

                    for (int ii = 0; ii < arraySize; ii++) {
                        joLoginData = messageArrayLogSync.getJSONObject(ii);
                        try {
                            String chatID = joLoginData.getString("chatID");
                            String phoneMsgID = joLoginData.getString("phoneMsgID");
                            dbOp.UpdateExpertCommunicationListIDStatus(chatID, phoneMsgID);
                        } catch (Exception e) {
                        }
                    }
                    dbOp.closeDatabase();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Rebuilds the expert list from "data". The full name joins fname and lname with a space. Null
     * or empty text fields are blanked, while a missing doctor ID becomes "0" and, unlike in the
     * container list, is still inserted. Example: fname "null" and lname "null" give "null null",
     * which is neither "null" nor empty, so it is stored as is.
     */
    public void storeJsonExpertUserSync(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray expertArray = jsonObj.getJSONArray("data");
            int arraySize = expertArray.length();
            if (arraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateExpertUserList();

                for (int ii = 0; ii < arraySize; ii++) {
                    try {
                        JSONObject expertObject = expertArray.getJSONObject(ii);
                        String sExpertName, sDoctorID, sEducation, sAboutAuthor, sSpecialist, sAllotID, sDocMobile;
                        sDoctorID = expertObject.getString("doctorID");
                        sExpertName = expertObject.getString("fname") + " " + expertObject.getString("lname");
                        sEducation = expertObject.getString("education");
                        sAboutAuthor = expertObject.getString("about_author");
                        sSpecialist = expertObject.getString("specialist");
                        sAllotID = expertObject.getString("allot_group_id");
                        sDocMobile = expertObject.getString("mobile");

                        if (sDoctorID.equalsIgnoreCase("null") || sDoctorID.isEmpty())
                            sDoctorID = "0";
                        if (sExpertName.equalsIgnoreCase("null") || sExpertName.isEmpty())
                            sExpertName = "";
                        if (sEducation.equalsIgnoreCase("null") || sEducation.isEmpty())
                            sEducation = "";
                        if (sAboutAuthor.equalsIgnoreCase("null") || sAboutAuthor.isEmpty())
                            sAboutAuthor = "";
                        if (sSpecialist.equalsIgnoreCase("null") || sSpecialist.isEmpty())
                            sSpecialist = "";
                        if (sAllotID.equalsIgnoreCase("null") || sAllotID.isEmpty())
                            sAllotID = "";
                        if (sDocMobile.equalsIgnoreCase("null") || sDocMobile.isEmpty())
                            sDocMobile = "";

                        dbOp.InsertExpertUserList(sDoctorID, sExpertName, sEducation, sAboutAuthor, sSpecialist, sAllotID, sDocMobile);
                    } catch (Exception e) {
                    }
                }
                dbOp.closeDatabase();
            }
            // The expert sync time is stamped on every 200 reply, even when the list is empty and
            // the table was not touched. The food and activity catalogues stamp their times only
            // after loading rows.
            sharedPref.setLastExpertListSycnTime(System.currentTimeMillis());
        }
    }

    /**
     * Sends every row of RoutingTrackListTlb, with no sync filter: option ID, date and schedule
     * from columns 0, 1 and 2.
     */
    public JSONObject putJsonSyncRoutingTrack(Context context) throws Exception {

        new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        DBOperation dbOp = new DBOperation(context);
        dbOp.openDatabase(false);
        JSONArray foodRecordArray = new JSONArray();
        Cursor cursor;
        String sqlText;
        sqlText = "SELECT * FROM " + "RoutingTrackListTlb";
        cursor = dbOp.getReadData(sqlText);
        while (cursor.moveToNext()) {
            JSONObject foodRecordObject = new JSONObject();
            foodRecordObject.put("optionID", cursor.getString(0));
            foodRecordObject.put("date", DateTimeCasting.getDateStringFrmLong(cursor.getLong(1)));
            foodRecordObject.put("schedule", cursor.getString(2));
            foodRecordArray.put(foodRecordObject);
        }

        cursor.close();
        dbOp.closeDatabase();
        jsonObject.put("data", foodRecordArray);
        return jsonObject;
    }

    /**
     * On 200 it stamps LastLogDataSycnTime and calls TruncateRoutingList. Unlike the log handlers,
     * it leaves the last sync type unchanged.
     */
    public void storeJsonSyncRoutingTrack(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setLastLogDataSycnTime(System.currentTimeMillis());

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);
            dbOp.TruncateRoutingList();
            dbOp.closeDatabase();
        }
    }

    /**
     * TempRecordID is sent as the prescription type. performStoreDiaryData compares the same
     * preference with the prescriTypeDiet string, so it must still hold this value when the reply
     * is stored.
     */
    public JSONObject putJsonSyncMyDiary(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("prescriptionType", sharedPref.getTempRecordID());
        return jsonObject;
    }

    /**
     * Walks the local schedule list in DBTime order. For each GroupName that has a matching object
     * in "data", it passes that object and the row's RecType to performStoreDiaryData. A name with
     * no key makes getJSONObject throw, and that name is skipped. Without an active premium plan
     * the reply is ignored once the error code is saved, and no sync time is stamped.
     */
    public void storeJsonSyncMyDiary(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            if (!sharedPref.getIsPremiumPlanActive())
                return;

            JSONObject myDiaryObject = jsonObj.getJSONObject("data");
            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);

            // The two lists grow together, so index ii in each list refers to the same schedule
            // row.
            ArrayList<String> myDiaryNameList = new ArrayList<>();
            ArrayList<String> myDiaryReTypeList = new ArrayList<>();

            String sqlText = "SELECT "
                    + "GroupName" + "," + "RecType"
                    + " FROM " + "ScheduleListTlb" + " ORDER BY CAST("
                    + "DBTime"
                    +
                    " as INTEGER) "
            ;
            Cursor cursor = dbOp.getReadData(sqlText);
            while (cursor.moveToNext()) {
                myDiaryNameList.add(cursor.getString(0));
                myDiaryReTypeList.add(cursor.getString(1));
            }
            cursor.close();

            for (int ii = 0; ii < myDiaryNameList.size(); ii++) {
                try {
                    JSONObject myDiaryDataObject = myDiaryObject.getJSONObject(myDiaryNameList.get(ii));
                    performStoreDiaryData(context, myDiaryReTypeList.get(ii), myDiaryNameList.get(ii), myDiaryDataObject, dbOp, sharedPref);
                } catch (Exception e) {
                    continue;
                }
            }
            dbOp.closeDatabase();
            sharedPref.setLastMyDiaryDataSycnTime(System.currentTimeMillis());
        }
    }

    /**
     * Writes one diary group. It creates a dashboard record through InsertRecentDashboardList, may
     * move the matching food reminder time, then rebuilds the record's option rows while keeping
     * which options were checked. Every exception is caught and printed, so one bad group never
     * stops the caller's loop, but work done before the failure stays.
     */
    private void performStoreDiaryData(Context context, String recTypeStr, String diaryName, JSONObject myDiaryObject, DBOperation dbOp, MySharedPreferences sharedPref) {
        try {
            Log.e("Test", "MyDiary : " + myDiaryObject);
            String myDiaryName = diaryName;
            String descr = myDiaryObject.getString("descr");
            String groupName = myDiaryName;
            // getDateLongFrm returns the converted date as a String, which is passed on to the
            // insert as text.
            String date = DateTimeCasting.getDateLongFrm(myDiaryObject.getString("date"));
            JSONArray optionArray = myDiaryObject.getJSONArray("options");
            int optionArrayCount = optionArray.length();
            // A group with an empty options array writes nothing, not even the dashboard record.
            if (optionArrayCount > 0) {
                // Insert data in recent dashboard
                String recIDStr = dbOp.InsertRecentDashboardList(diaryName, descr, groupName, date);
                // If the insert returns an empty or "0" ID, the group stops here, so no reminder
                // change or option rows follow.
                if (!(recIDStr.isEmpty() || recIDStr.equalsIgnoreCase("0"))) {
                    if (sharedPref.getTempRecordID().equalsIgnoreCase(context.getString(R.string.prescriTypeDiet))) {
                        String time = myDiaryObject.getString("time");
                        // A time of "12:00 AM" is treated as no time set and leaves both the
                        // reminders and the schedule time unchanged.
                        if (!time.equalsIgnoreCase("12:00 AM")) {
                            // Reminder names and times are two comma-separated preference strings
                            // kept in step by position. Example: names "Breakfast,Lunch" with
                            // times "08:00 AM,01:00 PM", and a Lunch group at "02:00 PM", give
                            // times "08:00 AM,02:00 PM". The names are written back unchanged, and
                            // a diary name not found in the list changes no time.
                            String[] foodTimeNameList = sharedPref.getFoodRemName().split(",");
                            String[] foodTimeList = sharedPref.getFoodRemValue().split(",");
                            for (int ii = 0; ii < foodTimeNameList.length; ii++) {
                                if (foodTimeNameList[ii].equalsIgnoreCase(diaryName)) {
                                    foodTimeList[ii] = time;
                                    break;
                                }
                            }

                            StringBuilder remSchedule = new StringBuilder();
                            StringBuilder remScheduleName = new StringBuilder();

                            for (int ii = 0; ii < foodTimeNameList.length; ii++) {
                                remSchedule.append(remSchedule.length() == 0 ? foodTimeList[ii] : "," + foodTimeList[ii]);
                                remScheduleName.append(remScheduleName.length() == 0 ? foodTimeNameList[ii] : "," + foodTimeNameList[ii]);
                            }

                            sharedPref.setFoodRemValue(remSchedule.toString());
                            sharedPref.setFoodRemName(remScheduleName.toString());
                            // The schedule row named diaryName also gets the new time, converted
                            // with the same "hh:mm a" pattern storeJsonScheduleList uses for
                            // DBTime, so it keeps its place in the time ordering.
                            dbOp.UpdateScheduleTimeList(DateTimeCasting.getDateLongFrm(time, "hh:mm a"), diaryName);

                        }
                    }
                    // The option IDs marked IsChecked '1' are read before
                    // TruncateRecentDashboardSubList is called. They are collected as a quoted
                    // list such as "'3','7'", so the selection can be applied again to the rebuilt
                    // rows at the end.
                    String Qry = "SELECT " + "OptionID"
                            + " FROM " + "recDashboardSubListTlb" + " WHERE " + "RecID" +
                            " = " + recIDStr + " AND " + "IsChecked" + " = '"
                            + 1 + "' ";

                    Cursor cur = dbOp.getReadData(Qry);
                    String selectedList = "";
                    while (cur.moveToNext()) {
                        String data = cur.getString(0);
                        selectedList = selectedList + (selectedList.isEmpty() ? "'" + data + "'" : "," + "'" + data + "'");
                    }
                    cur.close();
                    dbOp.TruncateRecentDashboardSubList(recIDStr);
                    for (int ii = 0; ii < optionArrayCount; ii++) {
                        JSONObject optionObject = optionArray.getJSONObject(ii);
                        String optionID = optionObject.getString("optionID");
                        String optionName = optionObject.getString("optionName");
                        // Days come from an optional "days" array, joined with ", " as in "Mon,
                        // Wed". A missing "days" array leaves the text empty rather than skipping
                        // the option.
                        String daysFlagStr = "";
                        StringBuilder daysFlag = new StringBuilder();
                        try {
                            JSONArray daysArray = optionObject.getJSONArray("days");
                            for (int iday = 0; iday < daysArray.length(); iday++) {
                                JSONObject daysObj = daysArray.getJSONObject(iday);
                                String dayName = daysObj.getString("day");
                                daysFlag.append(daysFlag.length() == 0 ? dayName : ", " + dayName);
                            }
                        } catch (Exception e) {
                        }
                        daysFlagStr = daysFlag.toString();

                        JSONArray subOptionArray = optionObject.getJSONArray("subOption");
                        for (int jj = 0; jj < subOptionArray.length(); jj++) {
                            JSONObject subOptionObject = subOptionArray.getJSONObject(jj);
                            String name = "";
                            String qty = "";
                            String flag = "";
                            String value = "";
                            String videoURL = "";

                            // The fields that describe a sub-option depend on RecType. Food and
                            // Medicine carry a container name in flag. Activity and Therapy carry
                            // a description in value plus a video link, and a link of "null" or
                            // "NA" is stored as "". An unmatched RecType leaves name and qty
                            // empty, so nothing is inserted for it.
                            if (recTypeStr.equalsIgnoreCase("Food")) {
                                name = subOptionObject.getString("foodName");
                                qty = subOptionObject.getString("qty");
                                flag = subOptionObject.getString("containName");
                                value = "";
                                videoURL = "";
                            } else if (recTypeStr.equalsIgnoreCase("Activity")) {

                                qty = subOptionObject.getString("qty");
                                name = subOptionObject.getString("title");
                                flag = "";
                                value = subOptionObject.getString("description");
                                videoURL = subOptionObject.getString("videoURL");
                                if (videoURL == null || videoURL.equalsIgnoreCase("null") || videoURL.equalsIgnoreCase("NA")) {
                                    videoURL = "";
                                }
                            } else if (recTypeStr.equalsIgnoreCase("Therapy")) {

                                qty = subOptionObject.getString("qty");
                                name = subOptionObject.getString("therapyName");
                                flag = "";
                                value = subOptionObject.getString("description");
                                videoURL = subOptionObject.getString("videoURL");
                                if (videoURL == null || videoURL.equalsIgnoreCase("null") || videoURL.equalsIgnoreCase("NA")) {
                                    videoURL = "";
                                }
                            } else if (recTypeStr.equalsIgnoreCase("Medicine")) {
                                qty = subOptionObject.getString("qty");
                                flag = subOptionObject.getString("containName");
                                name = subOptionObject.getString("medicine");
                            }

                            // A sub-option is inserted only when both name and qty are non-empty.
                            // A missing key inside a matched branch throws instead, and the outer
                            // catch ends the whole group.
                            if (!(name.isEmpty() || qty.isEmpty())) {
                                dbOp.InsertRecentDashboardSubList(name, recIDStr, qty, flag, value, optionID, optionName, videoURL, "", daysFlagStr);
                            }
                        }

                    }
                    // Applies the checked state captured earlier, by option ID, to the rows just
                    // inserted. When nothing was checked, no update call is made.
                    if (!selectedList.isEmpty()) {
                        dbOp.UpdateRecentDashboardSubMultipleList("1", selectedList, recIDStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the messages for the stored expert chat ID, always from position "0".
     */
    public JSONObject putJsonSyncChatMessage(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("doctorID", sharedPref.getExpertChatID());
        jsonObject.put("position", "0");
        return jsonObject;
    }

    /**
     * Inserts each returned message. The expert chat ID from preferences is stored as msgID for
     * every message. A type of "user" maps to isInbox "0" and any other type to "1", and the date
     * is converted with getDateLongFrm. A message missing a key is skipped, and the last argument
     * "1" is passed for every row.
     */
    public void storeJsonSyncChatMessage(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray messageArray = jsonObj.getJSONArray("data");

            int arraySize = messageArray.length();
            try {
                if (arraySize > 0) {
                    JSONObject expertObject;
                    DBOperation dbOp = new DBOperation(context);
                    dbOp.openDatabase(true);
                    String temMsg, chatID, msgTime, readFlag, msgID, inbox, msgType, fileName;
                    for (int ii = 0; ii < arraySize; ii++) {
                        expertObject = messageArray.getJSONObject(ii);
                        try {
                            temMsg = expertObject.getString("msg");
                            msgID = sharedPref.getExpertChatID();
                            chatID = expertObject.getString("chatID");
                            readFlag = expertObject.getString("readFlag");
                            inbox = expertObject.getString("type");
                            String isInbox = "0";
                            if (inbox.equalsIgnoreCase("user"))
                                isInbox = "0";
                            else
                                isInbox = "1";
                            msgTime = DateTimeCasting.getDateLongFrm(expertObject.getString("date"));
                            msgType = expertObject.getString("msgType");
                            fileName = expertObject.getString("fileName");

                            dbOp.InsertExpertCommunicationList(chatID, temMsg, msgID, "", msgTime, isInbox, readFlag, fileName, msgType, "1");
                        } catch (Exception e) {

                        }

                    }
                    dbOp.closeDatabase();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the three pending chat-ID strings for delete, read and delivered exactly as stored.
     * storeJsonSyncChatStatus sets all three to "" when the reply is 200.
     */
    public JSONObject putJsonSyncChatStatus(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deleteIDs", sharedPref.getIsPendingDeleteChatRec());
        jsonObject.put("readIDs", sharedPref.getIsPendingReadChatRec());
        jsonObject.put("deliveryIDs", sharedPref.getIsPendingDeliveredChatRec());
        return jsonObject;
    }

    public void storeJsonSyncChatStatus(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setIsPendingDeleteChatRec("");
            sharedPref.setIsPendingDeliveredChatRec("");
            sharedPref.setIsPendingReadChatRec("");
        }
    }

    /**
     * The window ends at tomorrow and starts 90 days before that, so it covers today and the 89
     * days before it. Each bound is formatted as yyyy-MM-dd with " 12:00:01 am" appended, and the
     * stored timeline position is sent unchanged.
     */
    public JSONObject putJsonSyncTimeLine(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("position", sharedPref.getTimelinePosition());
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        jsonObject.put("toDate", DateTimeCasting.getDateStringFrmLong(cal.getTimeInMillis(), "yyyy-MM-dd") + " 12:00:01 am");

        // Adding -90 to the calendar that was already moved forward one day lands 89 days before
        // today. Calendar rolls months and years back as needed.
        cal.add(Calendar.DAY_OF_MONTH, -90);
        jsonObject.put("fromDate", DateTimeCasting.getDateStringFrmLong(cal.getTimeInMillis(), "yyyy-MM-dd") + " 12:00:01 am");
        return jsonObject;
    }

    /**
     * Writes each timeline record to the data type chosen by syckMethodName, which is compared
     * with four string resources; an unmatched name writes nothing. The database is opened and
     * closed once per record. A record that fails to parse or convert is printed and skipped, and
     * the loop continues.
     */
    public void storeJsonSyncTimeLine(Context context, JSONObject jsonObj, String syckMethodName) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray messageArray = jsonObj.getJSONArray("data");

            int arraySize = messageArray.length();

            if (arraySize > 0) {
                // Method Called From Sleep, Water, Pedometer, or Food

                JSONObject expertObject;

                for (int ii = 0; ii < arraySize; ii++) {
                    expertObject = messageArray.getJSONObject(ii);
                    DBOperation dbOp = new DBOperation(context);
                    dbOp.openDatabase(true);
                    try {


                        // Implementation For Sleep Details
                        if (syckMethodName.equals(context.getString(R.string.MethodSyncTLSleep))) {
                            String sleepDuration = expertObject.getString("qty");
                            String sleepDate = expertObject.getString("date");
                            String sleepFromTime = expertObject.getString("sleepTime");
                            String sleepToTime = expertObject.getString("wakeUpTime");
                            String quality = expertObject.getString("quality");
                            // The sleep and wake times are joined with a comma, the form
                            // putJsonSleepSyncLog splits back apart.
                            String timeString = sleepFromTime + "," + sleepToTime;
                            // The sleep date is moved to the start of its day. It is parsed to a
                            // long, formatted as yyyy-MM-dd, given " 00:00:01 am", then converted
                            // back by getDateLongFrm. So every sleep entry of a day gets the same
                            // stored date, whatever time the server sent.
                            sleepDate = DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString(sleepDate), "yyyy-MM-dd") + " 00:00:01 am";
                            sleepDate = DateTimeCasting.getDateLongFrm(sleepDate);
                            // Integer.parseInt rejects a non-integer qty such as "7.5", and the
                            // catch then drops the record.
                            dbOp.InsertSleepTrackList(Integer.parseInt(sleepDuration), timeString, sleepDate, quality, "1");
                        }
                        // Implementation For Water Details
                        else if (syckMethodName.equals(context.getString(R.string.MethodSyncTLWater))) {

                            String waterQty = expertObject.getString("quantity");
                            String waterFlag = expertObject.getString("flag");

                            String waterDate = expertObject.getString("date");
                            waterDate = DateTimeCasting.getDateLongFrm(waterDate);
                            dbOp.InsertWaterTrackList(Integer.parseInt(waterQty), waterDate, "1", waterFlag);
                        }
                        // Implementation For Pedometer Details
                        else if (syckMethodName.equals(context.getString(R.string.MethodSyncTLPedometer))) {
                            String stepsQty = expertObject.getString("steps");
                            String calQty = expertObject.getString("cal");
                            String distQty = expertObject.getString("dist");
                            String stepsDate = expertObject.getString("date");
                            // Pedometer dates are reduced to yyyy-MM-dd text. The three values are
                            // passed to update calls keyed by that day, not to inserts.
                            stepsDate = DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString(stepsDate), "yyyy-MM-dd");

                            dbOp.UpdatePedometerRecordLogList(stepsQty, stepsDate, "1");
                            dbOp.UpdateDistanceRecordLogList(distQty, stepsDate, "1");
                            dbOp.UpdateCaloriesRecordLogList(calQty, stepsDate, "1");
                        }
                        // Implementation For Food Details
                        else if (syckMethodName.equals(context.getString(R.string.MethodSyncTLFood))) {
                            String foodID = expertObject.getString("foodID");
                            String quantity = expertObject.getString("qty");
                            String date = expertObject.getString("date");
                            String containID = expertObject.getString("containID");
                            String sScheule = expertObject.getString("schedule");
                            String sEatID = expertObject.getString("eatID");
                            // flagData "1" is passed twice: once after containID and once after
                            // the schedule.
                            String flagData = "1";
                            date = DateTimeCasting.getDateLongFrm(date);
                            dbOp.InsertFoodRecordLogList(foodID, quantity, date, containID, flagData, sScheule, flagData, sEatID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbOp.closeDatabase();
                }
            }
        }
    }

    /**
     * Sends five reminders, each as pname, pvalue and an isActive of "1" or "0". The
     * Nutraceuticals reminder that storeJsonSyncReminder accepts is not among them.
     */
    public JSONObject putJsonSendReminder(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        // Reminder name [water, shortWalk, sleep, food, fitness] with its value and isActive (1 or 0)
        JSONArray optObject = new JSONArray();

        JSONObject jsonObjectRec = new JSONObject();
        jsonObjectRec.put("pname", "water");
        jsonObjectRec.put("pvalue", sharedPref.getWaterRemValue());
        jsonObjectRec.put("isActive", sharedPref.getIsWaterRemOn() ? "1" : "0");
        optObject.put(jsonObjectRec);

        jsonObjectRec = new JSONObject();
        jsonObjectRec.put("pname", "shortWalk");
        jsonObjectRec.put("pvalue", sharedPref.getWalkRemValue());
        jsonObjectRec.put("isActive", sharedPref.getIsWalkRemOn() ? "1" : "0");
        optObject.put(jsonObjectRec);

        jsonObjectRec = new JSONObject();
        jsonObjectRec.put("pname", "sleep");
        jsonObjectRec.put("pvalue", sharedPref.getSleepRemValue());
        jsonObjectRec.put("isActive", sharedPref.getIsSleepRemOn() ? "1" : "0");
        optObject.put(jsonObjectRec);

        jsonObjectRec = new JSONObject();
        jsonObjectRec.put("pname", "food");
        jsonObjectRec.put("pvalue", sharedPref.getFoodRemValue());
        jsonObjectRec.put("isActive", sharedPref.getIsFoodRemOn() ? "1" : "0");
        optObject.put(jsonObjectRec);

        jsonObjectRec = new JSONObject();
        jsonObjectRec.put("pname", "fitness");
        jsonObjectRec.put("pvalue", sharedPref.getFitnessRemValue());
        jsonObjectRec.put("isActive", sharedPref.getIsFitnessRemOn() ? "1" : "0");
        optObject.put(jsonObjectRec);

        jsonObject.put("data", optObject);
        return jsonObject;
    }

    public void storeJsonSendReminder(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            sharedPref.setIsPendingReminder(false);
        }
    }

    /**
     * Applies reminders from the server, then makes sure the food reminder lists match the local
     * DIET schedule. Entries with a missing name or value are skipped, unknown names are ignored,
     * and isActive is true only for exactly "1". Any parse failure silently stops the remaining
     * entries, but the schedule check below still runs.
     */
    public void storeJsonSyncReminder(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));

        if (jsonObj.getInt("code") == 200) {
            try {
                JSONArray remCurArray = jsonObj.getJSONArray("data");
                int remObjCount = remCurArray.length();
                JSONObject jsonObject;
                String pName, pValue, pIsActive;
                for (int ii = 0; ii < remObjCount; ii++) {
                    jsonObject = remCurArray.getJSONObject(ii);
                    pName = jsonObject.getString("pname");
                    pValue = jsonObject.getString("pvalue");
                    pIsActive = jsonObject.getString("isActive");
                    // Skip missing values from the server
                    if (pValue.equalsIgnoreCase("null") || pValue.equalsIgnoreCase("na") || pValue.isEmpty()) {
                        // Do Nothing
                        continue;
                    }
                    if (pName.equalsIgnoreCase("null") || pName.equalsIgnoreCase("na") || pName.isEmpty()) {
                        // Do Nothing
                        continue;
                    }
                    if (pName.equalsIgnoreCase("water")) {
                        sharedPref.setWaterRemValue(pValue);
                        sharedPref.setIsWaterRemOn((pIsActive.equals("1") ? true : false));
                    } else if (pName.equalsIgnoreCase("shortWalk")) {
                        sharedPref.setWalkRemValue(pValue);
                        sharedPref.setIsWalkRemOn((pIsActive.equals("1") ? true : false));
                    } else if (pName.equalsIgnoreCase("sleep")) {
                        sharedPref.setSleepRemValue(pValue);
                        sharedPref.setIsSleepRemOn((pIsActive.equals("1") ? true : false));
                    } else if (pName.equalsIgnoreCase("food")) {
                        sharedPref.setFoodRemValue(pValue);
                        sharedPref.setIsFoodRemOn((pIsActive.equals("1") ? true : false));
                    } else if (pName.equalsIgnoreCase("fitness")) {
                        sharedPref.setFitnessRemValue(pValue);
                        sharedPref.setIsFitnessRemOn((pIsActive.equals("1") ? true : false));
                    } else if (pName.equalsIgnoreCase("Nutraceuticals")) {
                        sharedPref.setNutraceuticalsRemValue(pValue);
                        sharedPref.setIsNutraceuticalsRemOn((pIsActive.equals("1") ? true : false));
                    }
                }
            } catch (Exception e) {
            }
            // If the food reminder count differs from the local diet schedule, rebuild it from the schedule list
            ArrayList<String> foodRemNameList = new ArrayList<>();
            ArrayList<String> foodRemTimeList = new ArrayList<>();
            try {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(false);
                Cursor cursor = dbOp.getReadData("SELECT * FROM " + "ScheduleListTlb" + " WHERE UPPER(" + "RouteName" + ") = 'DIET' "
                        + " ORDER BY CAST(" + "DBTime" + " as INTEGER) ");
                while (cursor.moveToNext()) {
                    // Column 2 gives the reminder name and column 1 the time, formatted with
                    // "hh:mm a", the pattern storeJsonScheduleList used to store it.
                    foodRemNameList.add(cursor.getString(2));
                    foodRemTimeList.add(DateTimeCasting.getDateStringFrmLong(cursor.getLong(1), "hh:mm a"));
                }
                cursor.close();
                dbOp.closeDatabase();

                // Example: a stored value of "08:00 AM,01:00 PM" gives a count of 2, so three DIET
                // rows trigger a rebuild. The separate "-" test is needed because "-".split(",")
                // also has length 1, and it would pass as matching when there is exactly one DIET
                // row.
                int remListSize = sharedPref.getFoodRemValue().split(",").length;
                // The food reminder lists are rebuilt from the diet schedule when none are stored
                // yet ("-") or the count of stored times differs from the count of DIET rows;
                // otherwise user-set times are kept.
                if (sharedPref.getFoodRemValue().equals("-") || remListSize != foodRemNameList.size()) {
                    StringBuilder remSchedule = new StringBuilder();
                    StringBuilder remScheduleName = new StringBuilder();

                    for (int ii = 0; ii < foodRemTimeList.size(); ii++) {
                        remSchedule.append(remSchedule.length() == 0 ? foodRemTimeList.get(ii) : "," + foodRemTimeList.get(ii));
                        // Commas inside a schedule name are replaced with spaces. The name list is
                        // itself comma-separated, and an inner comma would shift every later name
                        // out of step with its time.
                        remScheduleName.append(remScheduleName.length() == 0 ? foodRemNameList.get(ii).replace(",", " ") : "," + foodRemNameList.get(ii).replace(",", " "));
                    }
                    sharedPref.setFoodRemValue(remSchedule.toString());
                    sharedPref.setFoodRemName(remScheduleName.toString());
                }


            } catch (Exception e) {
            }
        }
    }


    /**
     * Sends the stored timeline date and type. The two-argument storeJsonSyncTimeLine reads the
     * same preferences again when it stores the reply.
     */
    public JSONObject putJsonSyncTimeLineSingle(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("date", sharedPref.getTimelineFromDate());
        jsonObject.put("type", sharedPref.getTimelineType());
        return jsonObject;
    }

    /**
     * Replaces the records for one day and type. TruncateTimelineSingleList receives the same
     * preference values used in the request, then each item is inserted with its date converted
     * using "yyyy-MM-dd kk:mm:ss". An empty reply leaves the existing rows untouched, and a bad
     * item is printed and skipped.
     */
    public void storeJsonSyncTimeLine(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray messageArray = jsonObj.getJSONArray("data");

            int arraySize = messageArray.length();

            if (arraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateTimelineSingleList(sharedPref.getTimelineFromDate(), sharedPref.getTimelineType());
                JSONObject expertObject;
                for (int ii = 0; ii < arraySize; ii++) {

                    try {
                        expertObject = messageArray.getJSONObject(ii);
                        String timeCaption = expertObject.getString("title");
                        String jsonDetails = expertObject.getString("json");
                        dbOp.InsertTimelineSingleList(expertObject.getString("type"), timeCaption,
                                DateTimeCasting.getDateLongFrm(expertObject.getString("date"), "yyyy-MM-dd kk:mm:ss"),
                                sharedPref.getTimelineFromDate(), jsonDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dbOp.closeDatabase();
            }
        }
    }


    /**
     * Turns the stored from and to dates into a full-day range by appending a time just after
     * midnight to the first and just before midnight to the second, and always asks from position
     * "0".
     */
    public JSONObject putJsonSyncSummeryTimeLineSingle(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromDate", sharedPref.getTimelineFromDate() + " 12:00:10 AM");
        jsonObject.put("toDate", sharedPref.getTimelineToDate() + " 11:59:50 PM");

        jsonObject.put("position", "0");
        return jsonObject;
    }

    /**
     * Here "data" is an object keyed by day. The method walks each day of the stored range and
     * looks up that day's key.
     */
    public void storeJsonSyncTimeLineSummery(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {


            JSONObject messageArray = jsonObj.getJSONObject("data");

            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);
            try {
                // The day numbers are the text after the last '-' of each stored date, and only
                // the from date's prefix is used to build keys, so the range is treated as lying
                // within one month. Example: from "…-05" to "…-07" looks up keys ending "-05",
                // "-06" and "-07". A to day lower than the from day gives no passes.
                int fromDay = Integer.parseInt(sharedPref.getTimelineFromDate().substring(sharedPref.getTimelineFromDate().lastIndexOf("-") + 1));
                int endDay = Integer.parseInt(sharedPref.getTimelineToDate().substring(sharedPref.getTimelineToDate().lastIndexOf("-") + 1));
                String fromDate = sharedPref.getTimelineFromDate().substring(0, sharedPref.getTimelineFromDate().lastIndexOf("-"));
                while (fromDay <= endDay) {
                    try {

                        // Days below 10 get a leading zero so the key has a two-digit day: 5
                        // becomes "05".
                        fromDate = fromDate + "-" + (fromDay < 10 ? "0" + fromDay : "" + fromDay);
                        // A day with no key in "data" throws here, before any truncate call, so
                        // its existing rows are kept. For a day that is present, both the summary
                        // list and the single list are cleared before its items are inserted.
                        JSONArray messageArraySummery = messageArray.getJSONArray(fromDate);
                        dbOp.TruncateTimelineSummeryList(fromDate);
                        dbOp.TruncateTimelineSingleList(fromDate);
                        for (int ii = 0; ii < messageArraySummery.length(); ii++) {
                            JSONObject timeLineObj = messageArraySummery.getJSONObject(ii);
                            Log.e("Test", "Timeline : " + timeLineObj.toString());
                            // Each item's date gets a fixed time of 10:30:00 before conversion
                            // with "yyyy-MM-dd kk:mm:ss". The item's "title" is passed as the last
                            // argument.
                            String timeCaption = DateTimeCasting.getDateLongFrm(timeLineObj.getString("date") + " 10:30:00", "yyyy-MM-dd kk:mm:ss");
                            String type = timeLineObj.getString("title");
                            dbOp.InsertTimelineSummeryList(timeLineObj.getString("type"), timeCaption, fromDate, timeLineObj.getString("ctr"), type);
                        }
                    } catch (Exception e) {

                    }
                    fromDay++;
                    // fromDate is reset to the month prefix on every pass, because the first line
                    // of the loop appends the day to it.
                    fromDate = sharedPref.getTimelineFromDate().substring(0, sharedPref.getTimelineFromDate().lastIndexOf("-"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbOp.closeDatabase();
        }
    }

    /**
     * Replaces the schedule list when "data" is non-empty. Unlike most loaders here, it has no
     * per-item catch: an item missing a key throws a JSONException out of the method, and later
     * items are not inserted.
     */
    public void storeJsonScheduleList(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray messageArray = jsonObj.getJSONArray("data");

            int arraySize = messageArray.length();

            if (arraySize > 0) {
                DBOperation dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateScheduleList();

                JSONObject expertObject;
                for (int ii = 0; ii < arraySize; ii++) {
                    expertObject = messageArray.getJSONObject(ii);
                    String schedule, serverID, type, time, routineOf, imageName, selectionType;
                    schedule = expertObject.getString("schedule");
                    // The server "id" is stored as ServerID; DBTime takes the time below, so queries
                    // ordering by CAST(DBTime as INTEGER) follow the time of day.
                    serverID = expertObject.getString("id");
                    type = expertObject.getString("type");
                    routineOf = expertObject.getString("routineOf");
                    imageName = expertObject.getString("imageName");
                    selectionType = expertObject.getString("selectionType");
                    time = expertObject.getString("time");

                    // The time is converted with "hh:mm a", so it must look like "07:30 AM". It
                    // becomes the DBTime value that other queries cast to INTEGER for ordering.
                    dbOp.InsertScheduleList(type, DateTimeCasting.getDateLongFrm(time, "hh:mm a"), schedule, routineOf, imageName, serverID, selectionType);

                }
                dbOp.closeDatabase();
            }
        }
    }

    /**
     * DocUploadData holds up to eight comma-separated fields in a fixed order, mapped to request
     * keys by position. Fields past the eighth are ignored, and missing ones simply leave their
     * keys out. Example: "Reports,scan.pdf,2048" sends only groupName, fileName and fileSize.
     * split also drops trailing empty fields. docID is the current time in milliseconds, as text.
     */
    public JSONObject putJsonSendDataVault(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();

        String[] dataCurr = sharedPref.getDocUploadData().split(",");
        for (int ii = 0; ii < dataCurr.length; ii++) {
            if (ii == 0)
                jsonObject.put("groupName", dataCurr[ii]);
            else if (ii == 1)
                jsonObject.put("fileName", dataCurr[ii]);
            else if (ii == 2)
                jsonObject.put("fileSize", dataCurr[ii]);
            else if (ii == 3)
                jsonObject.put("createOnDate", dataCurr[ii]);
            else if (ii == 4)
                jsonObject.put("recordType", dataCurr[ii]);
            else if (ii == 5)
                jsonObject.put("position", dataCurr[ii]);
            else if (ii == 6)
                jsonObject.put("modifiDate", dataCurr[ii]);
            else if (ii == 7)
                jsonObject.put("serverID", dataCurr[ii]);
        }
        jsonObject.put("docID", String.valueOf(System.currentTimeMillis()));
        return jsonObject;
    }

    /**
     * The whole DocUploadData value is sent as "serverID". For a delete, the preference must
     * therefore hold just the server ID, not the comma list used for an upload.
     * storeJsonDefaultDelete later passes the same value to DeleteDocFile.
     */
    public JSONObject putJsonSendDataVaultDelete(Context context) throws Exception {

        MySharedPreferences sharedPref = new MySharedPreferences(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverID", sharedPref.getDocUploadData());
        return jsonObject;
    }

    /**
     * Unlike the sync handlers, this one also stores the reply's "message". A reply without one
     * throws after the code is saved, so the delete is not run.
     */
    public void storeJsonDefaultDelete(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        sharedPref.setErrorMessage(jsonObj.getString("message"));
        if (jsonObj.getInt("code") == 200) {
            String docID = sharedPref.getDocUploadData();
            DBOperation dbOp = new DBOperation(context);
            dbOp.openDatabase(true);
            dbOp.DeleteDocFile(docID);
            dbOp.closeDatabase();
        }
    }

    /**
     * Saves only the reply's code and message, for requests whose reply carries nothing else to
     * store.
     */
    public void storeJsonDefault(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        sharedPref.setErrorMessage(jsonObj.getString("message"));
    }

    /**
     * Replaces the document list with the server's. An empty array returns early and leaves the
     * local list as it is. Both dates are converted with getDateLongFrm, and an item missing a key
     * throws out of the loop before the close call.
     */
    public void storeJsonSendDataVault(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        sharedPref.setErrorMessage(jsonObj.getString("message"));
        if (jsonObj.getInt("code") == 200) {
            JSONArray docArray = jsonObj.getJSONArray("data");
            DBOperation dbOp;
            if (docArray.length() > 0) {
                dbOp = new DBOperation(context);
                dbOp.openDatabase(true);
                dbOp.TruncateDocWalletFile();
            } else {
                return;
            }
            JSONObject doc;
            for (int ii = 0; ii < docArray.length(); ii++) {
                doc = docArray.getJSONObject(ii);
                String groupName, fileName, fileSize, position, createOnDate, recordType, modifiDate;
                groupName = doc.getString("groupName");
                fileName = doc.getString("fileName");
                fileSize = doc.getString("fileSize");
                createOnDate = doc.getString("createOnDate");
                recordType = doc.getString("recordType");
                position = doc.getString("position");
                modifiDate = doc.getString("modifiDate");
                String docID = doc.getString("serverID");
                dbOp.InsertDocWalletFile(fileName, fileSize, DateTimeCasting.getDateLongFrm(modifiDate), DateTimeCasting.getDateLongFrm(createOnDate), recordType, groupName, docID, position);
            }

            dbOp.closeDatabase();
        }
    }

    /**
     * Stores the daily targets from "data". An empty, "null" or "na" value falls back to a fixed
     * default: 2500 for both calorie targets, 10000 for steps, 8 for sleep, 5000 for water and 8
     * for distance. Each value is passed to its setter as text.
     */
    public void storeSyncTargetValues(Context context, JSONObject jsonObj) throws IOException, JSONException {
        MySharedPreferences sharedPref = new MySharedPreferences(context);

        sharedPref.setErrorCode(0);
        sharedPref.setErrorCode(jsonObj.getInt("code"));
        sharedPref.setErrorMessage(jsonObj.getString("message"));

        if (jsonObj.getInt("code") == 200) {
            JSONObject joLoginData = jsonObj.getJSONObject("data");

            String calEat = joLoginData.getString("cal_eat");
            String calOut = joLoginData.getString("cal_out");
            String steps = joLoginData.getString("padometer");

            String sleep = joLoginData.getString("sleep");
            String water = joLoginData.getString("water");
            String distance = joLoginData.getString("distance");

            if (calEat.isEmpty() || calEat.equalsIgnoreCase("null") || calEat.equalsIgnoreCase("na"))
                calEat = "2500";
            if (calOut.isEmpty() || calOut.equalsIgnoreCase("null") || calOut.equalsIgnoreCase("na"))
                calOut = "2500";
            if (steps.isEmpty() || steps.equalsIgnoreCase("null") || steps.equalsIgnoreCase("na"))
                steps = "10000";

            if (sleep.isEmpty() || sleep.equalsIgnoreCase("null") || sleep.equalsIgnoreCase("na"))
                sleep = "8";
            if (water.isEmpty() || water.equalsIgnoreCase("null") || water.equalsIgnoreCase("na"))
                water = "5000";
            if (distance.isEmpty() || distance.equalsIgnoreCase("null") || distance.equalsIgnoreCase("na"))
                distance = "8";

            // "cal_out" feeds the burn target and "cal_eat" the intake target; the steps target is
            // taken from the key "padometer".
            sharedPref.setDailyCalBurn(calOut);
            sharedPref.setDailyCalTake(calEat);
            sharedPref.setDailySteps(steps);
            sharedPref.setDailySleep(sleep);
            sharedPref.setDailyWater(water);
            sharedPref.setDailyDistance(distance);
        }
    }
}
