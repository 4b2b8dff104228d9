/*
 * Stand-in for the Samsung Health Data SDK's connection to the device's health data service.
 * The service holds only the step-count rows a test or the start puts in with
 * putStepCount; nothing else is in it.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataStore {

    /** Told when the connection to the health data service is made or fails. */
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    /** The device service's step-count rows, property name to value. */
    static final List<Map<String, Object>> stepRows = new ArrayList<>();

    private final ConnectionListener listener;
    boolean connected = false;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    /** Connects; the listener hears of it later on the main thread. */
    public void connectService() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void disconnectService() {
        connected = false;
    }

    /**
     * For tests and the start: the device records one step-count row (times in ms, distance
     * in metres, calories in kcal).
     */
    public static synchronized void putStepCount(long startTime, long endTime, int count,
            double calorie, double distance, long updateTime) {
        Map<String, Object> row = new HashMap<>();
        row.put(HealthConstants.StepCount.START_TIME, startTime);
        row.put(HealthConstants.StepCount.END_TIME, endTime);
        row.put(HealthConstants.StepCount.COUNT, count);
        row.put(HealthConstants.StepCount.CALORIE, calorie);
        row.put(HealthConstants.StepCount.DISTANCE, distance);
        row.put(HealthConstants.StepCount.UPDATE_TIME, updateTime);
        stepRows.add(row);
    }

    /** For tests and the start: the device forgets every step-count row. */
    public static synchronized void clearStepCounts() {
        stepRows.clear();
    }
}
