package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one day's activity log with day stepping. Activities are added through
 * ActivitySearchResultAct and edited or deleted from each row.
 * currentDayDate holds "yyyy-MM-dd", or "0" until a date is resolved.
 */
public class CaloriesBurnActivityMng extends AppCompatActivity {

    private Context mContext = null;

    private TextView txtDateHead;
    private ImageView imgBackDate, imgNextDate;

    private String currentDayDate = "0";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.calories_burn_activity_layout);
        mContext = CaloriesBurnActivityMng.this;

        init();
        downloadActivityList();
    }

    private void init() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        imgNextDate = (ImageView) findViewById(R.id.imgNextDate);
        imgBackDate = (ImageView) findViewById(R.id.imgBackDate);
        txtDateHead = (TextView) findViewById(R.id.txtDateHead);

        imgBackDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findDateNLoadRecord(false);
            }
        });

        imgNextDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findDateNLoadRecord(true);
            }
        });

        // The search screen saves the chosen activity and closes; request code 100 reloads the day.
        findViewById(R.id.btnAddActivity).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, ActivitySearchResultAct.class), 100);
            }
        });

        // With "0" this resolves to today.
        findDateNLoadRecord(false);
    }

    /**
     * Steps the shown day back or forward and loads its records; the first call resolves today.
     */
    private void findDateNLoadRecord(boolean isNext) {
        String dateNow;
        if (currentDayDate.equals("0")) {
            currentDayDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        } else {
            long dateLong = Long.parseLong(DateTimeCasting.getDateLongFrm(currentDayDate + " 12:00:10 PM"));
            long oneDayMillis = 24 * 60 * 60 * 1000L;
            dateLong = isNext ? dateLong + oneDayMillis : dateLong - oneDayMillis;
            currentDayDate = DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd");
        }

        // Next is disabled on today, so the buttons never reach a future day.
        if (currentDayDate.equals(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd"))) {
            dateNow = "Today";
            imgNextDate.setEnabled(false);
            imgNextDate.setColorFilter(Color.GRAY);
        } else {
            String timeNow = DateTimeCasting.getDateLongFrm(currentDayDate + " 12:00:10 AM");
            dateNow = DateTimeCasting.getDateStringFrmLong(Long.parseLong(timeNow), "dd MMMM");
            imgNextDate.setEnabled(true);
            imgNextDate.setColorFilter(Color.BLACK);
        }
        txtDateHead.setText(dateNow);

        loadCurrentRecord();
    }

    /**
     * Reads the shown day's activity records with their names and binds them to the list.
     */
    public void loadCurrentRecord() {
        ArrayList<ArrActivity> arrActivityList = new ArrayList<ArrActivity>();
        try {
            DBOperation dbop = new DBOperation(mContext);
            dbop.openDatabase(false);

            // Records are stamped at 00:00:01 am of their day, so the window covers the whole day.
            String strFrmDate = DateTimeCasting.getDateLongFrm(currentDayDate + " 12:00:00 AM");
            String strToDate = DateTimeCasting.getDateLongFrm(currentDayDate + " 11:59:59 PM");
            Cursor cursor = dbop.getSQLiteDatabase().rawQuery("SELECT SAR.RecID, SAR.ActID, SA.ActName,"
                    + " SAR.Duration, SAR.ActDoType, SA.Calories"
                    + " FROM SportActivityRecordListTlb SAR, SportActivityListTlb SA"
                    + " WHERE SAR.ActID = SA.ActID"
                    + " AND CAST(SAR.DateTime as INTEGER) >= ? AND CAST(SAR.DateTime as INTEGER) <= ?"
                    + " ORDER BY SAR.RecID", new String[]{strFrmDate, strToDate});
            while (cursor.moveToNext()) {
                ArrActivity act = new ArrActivity();
                act.recID = cursor.getString(0);
                act.actID = cursor.getString(1);
                act.actName = cursor.getString(2);
                act.duration = cursor.getString(3);
                act.actDoType = cursor.getString(4);
                // Calories holds the calories per minute for Easy, Moderate and Intense.
                act.actCaloriesPerMin = cursor.getString(5).split(",")[Arrays.asList("Easy", "Moderate", "Intense").indexOf(act.actDoType)];
                act.actCaloriesTotal = act.actCaloriesPerMin;
                try {
                    // Total = calories per minute × minutes; the raw value stays if either fails to parse.
                    act.actCaloriesTotal = String.format(Locale.US, "%.1f",
                            Double.parseDouble(act.actCaloriesPerMin) * Double.parseDouble(act.duration));
                } catch (Exception e) {}
                arrActivityList.add(act);
            }
            cursor.close();
            dbop.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new CustomAdapterActivityLog(mContext, arrActivityList));
        findViewById(R.id.txtNoData).setVisibility(arrActivityList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 comes from ActivitySearchResultAct and reloads on any result code.
        if (requestCode == 100) {
            loadCurrentRecord();
        }
    }

    /**
     * Refreshes the activity list from the server at most hourly.
     */
    private void downloadActivityList() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            MySharedPreferences myPref = new MySharedPreferences(mContext);
            long diffMinutes = (System.currentTimeMillis() - myPref.getLastActivityLogListSycnTime()) / (60 * 1000);
            if (diffMinutes > 60) {
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadActivityLog), CaloriesBurnActivityMng.this);
            }
        }
    }
}
