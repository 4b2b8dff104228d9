/*
 * Builds one aggregated Google Fit history request for steps, calories and distance, bucketed by
 * day from local midnight until now. The start is today, or one month back on the first read. When
 * the task completes, storeBuckets writes each day's values through DBOperation, and a local
 * broadcast is sent whatever the outcome. The same FitnessOptions serve the permission check in
 * GoogleFitConnectAct and the account lookup here, so the types requested and the types read stay
 * in step.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.googleFit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Reads the daily steps, calories and distance from Google Fit into the step, calorie and
 * distance tables, then sends the padometerUpdate broadcast (also when the read fails, so the
 * dashboard stops its refresh).
 */
public class ReadGoogleFitDataService {
    /**
     * Set on each onReceiveData call and read later by the completion callback and by
     * storeBuckets; a second call on the same instance replaces it.
     */
    private Context mContext = null;

    /** The data types the app reads from Google Fit. */
    static FitnessOptions getFitnessOptions() {
        // Read-only access to the three types aggregated in onReceiveData; a type added there also
        // needs to be added here so the permission check covers it.
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .build();
    }

    /** Reads today. */
    public void onReceiveData(Context context) {
        onReceiveData(context, false);
    }

    /**
     * Reads today, or the last month when isFirstReq (right after connecting).
     */
    public void onReceiveData(Context context, boolean isFirstReq) {
        mContext = context;

        Calendar start = Calendar.getInstance();
        if (isFirstReq) {
            // Calendar clamps the day; for example, a call on 31 March steps back to 28 or 29
            // February before being truncated to midnight.
            start.add(Calendar.MONTH, -1);
        }
        // Truncating to 00:00:00.000 makes each daily bucket start at a midnight, which matches
        // the yyyy-MM-dd day keys that are stored.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // Aggregating with one-day buckets yields one Bucket per day in the range, each holding
        // one aggregate data set per type.
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(start.getTimeInMillis(), System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();

        Fitness.getHistoryClient(context, GoogleSignIn.getAccountForExtension(context, getFitnessOptions()))
                .readData(request)
                .addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(Task<DataReadResponse> task) {
                        try {
                            // On failure or on any exception nothing is stored, but the broadcast
                            // below still goes out.
                            if (task.isSuccessful()) {
                                storeBuckets(task.getResult().getBuckets());
                            }
                        } catch (Exception ex) {
                        }

                        // send local broadcast
                        Intent _intent = new Intent("com.veltavex.five.GCMIntentService");
                        _intent.putExtra("resultCode", 1);
                        // Receivers must match the key spelled udpateType and the value
                        // padometerUpdate exactly as written.
                        _intent.putExtra("udpateType", "padometerUpdate");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(_intent);
                    }
                });
    }

    /**
     * One row per day and table; distance from metres to kilometres, e.g. 2450.0 becomes "2.45".
     */
    private void storeBuckets(List<Bucket> buckets) {
        DBOperation dbop = new DBOperation(mContext);
        dbop.openDatabase(true);
        for (Bucket bucket : buckets) {
            // The bucket's start time, as yyyy-MM-dd, is the day key for all three writes.
            String storeDateTime = DateTimeCasting.getDateStringFrmLong(bucket.getStartTime(TimeUnit.MILLISECONDS), "yyyy-MM-dd");

            List<DataPoint> points = bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).getDataPoints();
            // A day with no data for a type has an empty data set, so that table gets no row for
            // that day.
            if (!points.isEmpty()) {
                dbop.UpdatePedometerRecordLogList(String.valueOf(points.get(0).getValue(Field.FIELD_STEPS).asInt()), storeDateTime, "0");
            }
            points = bucket.getDataSet(DataType.AGGREGATE_CALORIES_EXPENDED).getDataPoints();
            if (!points.isEmpty()) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale; for
                // example, 1834.567 becomes "1834.57".
                dbop.UpdateCaloriesRecordLogList(String.format(Locale.US, "%.2f", points.get(0).getValue(Field.FIELD_CALORIES).asFloat()), storeDateTime, "0");
            }
            points = bucket.getDataSet(DataType.AGGREGATE_DISTANCE_DELTA).getDataPoints();
            if (!points.isEmpty()) {
                dbop.UpdateDistanceRecordLogList(String.format(Locale.US, "%.2f", points.get(0).getValue(Field.FIELD_DISTANCE).asFloat() / 1000), storeDateTime, "0");
            }
        }
        dbop.closeDatabase();
    }
}
