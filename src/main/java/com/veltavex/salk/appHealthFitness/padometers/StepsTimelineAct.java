/*
 * Supplies HistoryTimelineAct with step rows from PedometerRecordLogListTlb, the step goal through
 * parseGoal, and the pedometer sync method shared with the calorie and distance timelines.
 */
package com.veltavex.salk.appHealthFitness.padometers;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.text.DecimalFormat;

/**
 * Steps per day (PedometerRecordLogListTlb) against the daily step goal.
 */
public class StepsTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Steps";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLPedometer;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        return parseGoal(appPref.getDailySteps());
    }

    @Override
    protected String getQuery() {
        return "SELECT DateTime, Steps FROM PedometerRecordLogListTlb";
    }

    @Override
    protected String formatValue(double value) {
        // The pattern groups by threes and keeps no decimals, so 12345.0 prints as "12,345 steps".
        return new DecimalFormat("##,##,###").format(value) + " steps";
    }
}
