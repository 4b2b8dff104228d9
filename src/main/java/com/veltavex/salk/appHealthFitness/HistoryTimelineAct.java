package com.veltavex.salk.appHealthFitness;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Common part of the history screens (steps, calories, distance, sleep, water, food): one row per
 * day with the day's total against the daily goal, newest first. On opening, the server's last
 * 90 days are fetched with the screen's MethodSyncTL... request; ConnHttpConnection answers with
 * refreshProgessList() or stopProgessList().
 */
public abstract class HistoryTimelineAct extends AppCompatActivity {

    protected Context mContext = null;
    private ProgressBar prgLoading;

    /** Title of the screen. */
    protected abstract String getScreenTitle();

    /** The R.string.MethodSyncTL... request that fetches older days. */
    protected abstract int getSyncMethod();

    /** The daily goal, in the unit of the totals. */
    protected abstract double getDailyGoal(MySharedPreferences appPref);

    /**
     * SQL giving column 0 the day ("yyyy-MM-dd", or epoch ms as text), column 1 an amount and an
     * optional column 2 flag; a non-zero flag subtracts the amount.
     */
    protected abstract String getQuery();

    /** A total (or the goal) with its unit. */
    protected abstract String formatValue(double value);

    /** Opens a day ("yyyy-MM-dd") when its row is tapped; nothing by default. */
    protected void openDay(String day) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.history_timeline_layout);
        mContext = this;

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        } catch (Exception ex) {
        }

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        ((TextView) findViewById(R.id.txtGoal)).setText("Daily goal: " + formatValue(getDailyGoal(new MySharedPreferences(mContext))));
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDay(((ArrDailyTotal) parent.getItemAtPosition(position)).day);
            }
        });
        loadDailyTotals();

        new MySharedPreferences(mContext).setTimelinePosition(0);
        boolean isSent = new ConnRequestManager().getRequestManager(mContext, getString(getSyncMethod()), this);
        prgLoading.setVisibility(isSent ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the days from the database after the server's days were stored.
     */
    public void refreshProgessList() {
        loadDailyTotals();
        stopProgessList();
    }

    public void stopProgessList() {
        prgLoading.setVisibility(View.GONE);
    }

    private void loadDailyTotals() {
        TreeMap<String, Double> dayTotals = new TreeMap<>(Collections.<String>reverseOrder());
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            Cursor cursor = dbOperation.getReadData(getQuery());
            while (cursor.moveToNext()) {
                String day = cursor.getString(0);
                if (day == null) continue;
                if (!day.contains("-")) {
                    day = DateTimeCasting.getDateStringFrmLong(Long.parseLong(day), "yyyy-MM-dd");
                }
                double amount = cursor.getDouble(1);
                if (cursor.getColumnCount() > 2 && cursor.getInt(2) != 0) amount = -amount;
                Double total = dayTotals.get(day);
                dayTotals.put(day, (total == null ? 0 : total) + amount);
            }
            cursor.close();
            dbOperation.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        double goal = getDailyGoal(new MySharedPreferences(mContext));
        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        ArrayList<ArrDailyTotal> arrList = new ArrayList<>();
        for (Map.Entry<String, Double> entry : dayTotals.entrySet()) {
            ArrDailyTotal row = new ArrDailyTotal();
            double value = Math.max(entry.getValue(), 0);
            row.day = entry.getKey();
            row.dayText = row.day.equals(today) ? "Today" : DateTimeCasting.getDateStringFrmLong(
                    DateTimeCasting.getLongDateFrmString(row.day + " 12:00:10 am"), "dd MMM, yyyy");
            row.valueText = formatValue(value);
            row.percent = goal > 0 ? (int) Math.min(100, value * 100 / goal) : 0;
            arrList.add(row);
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new CustomAdapterDailyTotal(mContext, arrList));
        findViewById(R.id.txtNoData).setVisibility(arrList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads a goal preference; a non-number counts as no goal. */
    protected static double parseGoal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
