package com.veltavex.salk.appHealthFitness.sleepMng;

import android.content.Intent;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.HistoryTimelineAct;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

/**
 * Sleep per night in minutes (SleepTrackListTlb) against the daily sleep goal; a row opens SleepMng
 * on that day.
 */
public class SleepTimelineAct extends HistoryTimelineAct {

    @Override
    protected String getScreenTitle() {
        return "Sleep";
    }

    @Override
    protected int getSyncMethod() {
        return R.string.MethodSyncTLSleep;
    }

    @Override
    protected double getDailyGoal(MySharedPreferences appPref) {
        // The goal is kept in hours, the rows in minutes.
        return parseGoal(appPref.getDailySleep()) * 60;
    }

    @Override
    protected String getQuery() {
        return "SELECT DateTime, SleepMinutes FROM SleepTrackListTlb";
    }

    @Override
    protected String formatValue(double value) {
        return DateTimeCasting.getDateParsingFrmMinute((int) value);
    }

    @Override
    protected void openDay(String day) {
        // SleepMng keys a day by the epoch ms of its 00:00:01 am.
        Intent intent = new Intent(mContext, SleepMng.class);
        intent.putExtra("currentDayDate", DateTimeCasting.getDateLongFrm(day + " 00:00:01 am"));
        startActivity(intent);
    }
}
