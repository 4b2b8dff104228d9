/*
 * Supplies HistoryTimelineAct with water rows. Unlike the other timelines, its query adds
 * IsDeleteFlag as a third column next to each row's WaterGlass amount. The goal comes from the
 * water target through parseGoal, values print as grouped ml, and the screen uses its own water
 * sync method.
 */
package com.veltavex.salk.appHealthFitness.waterMng;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.text.DecimalFormat;

/**
 * Water per day in ml (WaterTrackListTlb, glasses taken away subtracted) against the daily water goal.
 */
public class WaterTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Water";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLWater;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        return parseGoal(appPref.getDailyWater());
    }

    @Override
    protected String getQuery() {
        return "SELECT DateTime, WaterGlass, IsDeleteFlag FROM WaterTrackListTlb";
    }

    @Override
    protected String formatValue(double value) {
        return new DecimalFormat("##,##,###").format(value) + " ml";
    }
}
