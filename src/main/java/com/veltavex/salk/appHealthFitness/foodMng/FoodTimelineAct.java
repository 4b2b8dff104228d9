/*
 * Feeds HistoryTimelineAct the food figures. The query computes calories per log entry by joining
 * each log to its food and multiplying calories by quantity: a 120-calorie food logged with
 * quantity 2.5 yields 300. The goal text goes through parseGoal, values print grouped with a cal
 * suffix, and openDay hands the tapped day to FoodLogActivityMng as currentDayDate.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Intent;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.text.DecimalFormat;

/**
 * Calories eaten per day (calories × quantity of the food log) against the daily intake goal; a
 * row opens the food log on that day.
 */
public class FoodTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Calories eaten";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLFood;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        return parseGoal(appPref.getDailyCalTake());
    }

    @Override
    protected String getQuery() {
        // The implicit join is an inner join, so a log entry whose FoodID has no row in
        // FoodRecordListTlb contributes nothing.
        return "SELECT FL.DateTime, F.Calories * FL.Quantity FROM FoodRecordListTlb F, FoodRecordLogListTlb FL"
                + " WHERE F.FoodID = FL.FoodID";
    }

    @Override
    protected String formatValue(double value) {
        return new DecimalFormat("##,##,###").format(value) + " cal";
    }

    @Override
    protected void openDay(String day) {
        Intent intent = new Intent(mContext, FoodLogActivityMng.class);
        intent.putExtra("currentDayDate", day);
        startActivity(intent);
    }
}
