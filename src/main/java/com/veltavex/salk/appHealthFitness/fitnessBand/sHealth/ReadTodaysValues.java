/*
 * Connects to Samsung Health and, once connected, runs one StepCountReporter over the span from
 * local midnight to now.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.sHealth;

import android.content.Context;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Calendar;

/**
 * Reads today's steps, calories and distance from Samsung Health for the dashboard's refresh.
 * StepCountReporter stores them and sends the padometerUpdate broadcast.
 */
public class ReadTodaysValues {

    /**
     * Assigned before connectService runs; onConnected reads it to hand the store to
     * StepCountReporter.
     */
    private HealthDataStore mStore = null;

    public void connectBand(final Context context) {
        mStore = new HealthDataStore(context, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                Calendar start = Calendar.getInstance();
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                new StepCountReporter(context, mStore, start.getTimeInMillis(), System.currentTimeMillis()).start();
            }

            // A failed connection or a disconnect does nothing, so in those cases no
            // StepCountReporter runs.
            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) {
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The connection is asynchronous, and its outcome arrives through the listener above.
        mStore.connectService();
    }
}
