/*
 * Reads step-count records from a Samsung Health data store for a fixed time window, adds them up
 * per calendar day and saves the daily steps, distance and calories to the local database. start()
 * sends an asynchronous read request, and the totals are built later in mListener when the result
 * arrives. After saving, the listener sends a local broadcast and calls performBackOpr, so the
 * context passed in must be an SHealthConnectAct.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.sHealth;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.Locale;

public class StepCountReporter
{
    /**
     * Bounds of the read window, compared against each record's start_time and end_time; they are
     * fixed in the constructor and cannot change between reads.
     */
    private long startTime=0;
    private long endTime=0;
    private final HealthDataStore mStore;
    private Context mContext = null;

    /**
     * Reads step count records between startTime and endTime.
     *
     * @param context
     * @param store
     * @param startTime
     * @param endTime
     */
    public StepCountReporter(Context context, HealthDataStore store, long startTime, long endTime)
    {
        mContext = context;
        mStore = store;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void start(){ readTodayStepCount(); }

    /**
     * Only records that lie fully inside the window match, because start_time must be at or after
     * startTime and end_time at or before endTime. Only count, calorie, distance and update time
     * are requested, which are the only columns the listener reads.
     */
    private void readTodayStepCount()
    {
        HealthDataResolver healthResolver = new HealthDataResolver(mStore, null);

        HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(HealthDataResolver.Filter.greaterThanEquals("start_time", startTime),
        HealthDataResolver.Filter.lessThanEquals("end_time",endTime));
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder().setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE).setProperties(new String[]{HealthConstants.StepCount.COUNT, HealthConstants.StepCount.CALORIE, HealthConstants.StepCount.DISTANCE, HealthConstants.StepCount.UPDATE_TIME}).setFilter(filter).build();
        try
        {
            // The read runs asynchronously, so this catch only covers failures while submitting
            // the request; errors while handling the result are dealt with inside mListener.
            healthResolver.read(request).setResultListener(mListener);
        }
        catch (Exception e)
        {
            Log.e("Test", e.getClass().getName() + " - " + e.getMessage());
            Log.e("Test", "Getting step count fails.");
        }
    }

    /**
     * Groups the rows into one record per day and saves them; data flows only through this
     * callback, and nothing is returned to the caller of start().
     */
    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>()
    {

        @Override
        public void onResult(HealthDataResolver.ReadResult result)
        {
            Cursor c = null;
            // Daily totals collect here first, so the cursor is closed before any database work
            // starts.
            ArrayList<ArrRecord> arrList = new ArrayList<>();
            try
            {
                c = result.getResultCursor();
                if (null != c)
                {
                    String strDate="", strCurrDate="";
                    int totalCount=0;
                    double totalCalories=0, totalDistance=0;
                    while (c.moveToNext())
                    {
                        // Rows are grouped by the local date of their update time, not by when the
                        // steps were taken.
                        strCurrDate = DateTimeCasting.getDateStringFrmLong(c.getLong(c.getColumnIndex(HealthConstants.StepCount.UPDATE_TIME)), "yyyy-MM-dd");
                        // The first row seeds the current day, so it is not treated as a change of
                        // day.
                        if (strDate.isEmpty())
                            strDate = strCurrDate;
                        // A change of date flushes the running totals before the new row is added.
                        // Only consecutive rows merge: for rows dated A(100 steps), A(50), B(30),
                        // the output is A=150, then B=30 from the final flush. A date that shows
                        // up again later gets a second record.
                        if (!strDate.equals(strCurrDate))
                        {
                            ArrRecord arrRecord = new ArrRecord();
                            arrRecord.calories = totalCalories;
                            arrRecord.count = totalCount;
                            arrRecord.distance = totalDistance/1000;
                            arrRecord.currDate = strDate;
                            arrList.add(arrRecord);

                            strDate = strCurrDate;
                            totalCount=0;
                            totalCalories=0;
                            totalDistance=0;
                        }

                        totalCount += c.getInt(c.getColumnIndex(HealthConstants.StepCount.COUNT));
                        totalCalories += c.getDouble(c.getColumnIndex(HealthConstants.StepCount.CALORIE));
                        totalDistance += c.getDouble(c.getColumnIndex(HealthConstants.StepCount.DISTANCE));
                    }

                    // strCurrDate stays empty only when the cursor had no rows, so an empty result
                    // adds no record. The last day is never flushed inside the loop, so it is
                    // added here.
                    if (!strCurrDate.isEmpty())
                    {
                        ArrRecord arrRecord = new ArrRecord();
                        arrRecord.calories = totalCalories;
                        arrRecord.count = totalCount;
                        arrRecord.distance = totalDistance/1000;
                        arrRecord.currDate = strCurrDate;
                        arrList.add(arrRecord);
                    }
                }
            }
            finally
            {
                if (c != null)
                    c.close();
            }

            // Any failure from here on is logged and skips the broadcast and the return to the
            // previous screen.
            try
            {
                DBOperation dbOpr = new DBOperation(mContext);
                dbOpr.openDatabase(true);
                try
                {

                for (int i = 0; i < arrList.size(); i++)
                {
                    ArrRecord arrRecord = arrList.get(i);

                    //get Total count, calories, distance and insert by current date
                    dbOpr.UpdatePedometerRecordLogList(String.valueOf(arrRecord.count),arrRecord.currDate,"0");
                    // Locale.US keeps a dot as the decimal separator on every device, and the
                    // format rounds to two places. A summed distance of 1234.567 divided by 1000
                    // is stored as "1.23".
                    dbOpr.UpdateDistanceRecordLogList(String.format(Locale.US, "%.2f", arrRecord.distance),arrRecord.currDate,"0");
                    dbOpr.UpdateCaloriesRecordLogList(String.format(Locale.US, "%.2f",arrRecord.calories),arrRecord.currDate,"0");
                }
                }
                finally
                {
                    dbOpr.closeDatabase();
                }

                //Notify that pedometer data was updated
                Intent intent = new Intent("com.veltavex.five.GCMIntentService");
                intent.putExtra("resultCode", 1);
                intent.putExtra("udpateType", "padometerUpdate");
                // The database is updated and closed before this broadcast, so receivers that
                // reload data see the new totals. It also runs when no days were found.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                //back to previous activity
                ((SHealthConnectAct)mContext).performBackOpr();
            }
            catch(Exception e)
            {
                Log.e("Test", e.getClass().getName() + " - " + e.getMessage());
            }
        }
    };
}
