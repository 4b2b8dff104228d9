/*
 * Plugs the burned-calorie figures into HistoryTimelineAct. Rows come straight from
 * CaloriesRecordLogListTlb with no join, the goal is the burn target run through parseGoal, and
 * values print with grouping and a cal suffix. It shares the pedometer sync method with the steps
 * and distance timelines.
 */
package com.veltavex.salk.appHealthFitness.padometers;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.text.DecimalFormat;

/**
 * Calories burned per day (CaloriesRecordLogListTlb) against the daily burn goal.
 */
public class CaloriesTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Calories burned";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLPedometer;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        return parseGoal(appPref.getDailyCalBurn());
    }

    @Override
    protected String getQuery() {
        return "SELECT DateTime, Calories FROM CaloriesRecordLogListTlb";
    }

    @Override
    protected String formatValue(double value) {
        return new DecimalFormat("##,##,###").format(value) + " cal";
    }
}
