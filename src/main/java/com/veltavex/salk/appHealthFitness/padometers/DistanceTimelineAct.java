/*
 * Gives HistoryTimelineAct distance rows from DistanceRecordLogListTlb, the distance goal through
 * parseGoal, and the pedometer sync method it shares with the steps and calorie timelines.
 */
package com.veltavex.salk.appHealthFitness.padometers;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.Locale;

/**
 * Distance per day in km (DistanceRecordLogListTlb) against the daily distance goal.
 */
public class DistanceTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Distance";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLPedometer;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        return parseGoal(appPref.getDailyDistance());
    }

    @Override
    protected String getQuery() {
        return "SELECT DateTime, Distance FROM DistanceRecordLogListTlb";
    }

    @Override
    protected String formatValue(double value) {
        // Locale.US forces a dot as the decimal separator, and %.1f rounds to one place, so 3.456
        // shows as "3.5 km".
        return String.format(Locale.US, "%.1f km", value);
    }
}
