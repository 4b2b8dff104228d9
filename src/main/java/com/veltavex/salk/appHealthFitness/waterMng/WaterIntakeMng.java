package com.veltavex.salk.appHealthFitness.waterMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.text.DecimalFormat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Adds or removes glasses of water for one day, with day stepping. The day's total is one
 * WaterTrackListTlb row, as the water reminder's "1 Glass" action keeps it.
 * currentDayDate holds "yyyy-MM-dd", or "0" until a date is resolved.
 */
public class WaterIntakeMng extends AppCompatActivity {

    /** Millilitres in one glass, as the water reminder's "1 Glass" action counts it. */
    private static final int GLASS_ML = 250;

    private Context mContext = null;

    private TextView txtDateHead, txtWaterTotal, txtWaterGlasses;
    private ImageView imgBackDate, imgNextDate;
    private ProgressBar prgWaterIntake;

    private String currentDayDate = "0";
    private int currentTotal = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.water_intake_layout);
        mContext = WaterIntakeMng.this;
        initObj();
    }

    private void initObj() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        imgNextDate = (ImageView) findViewById(R.id.imgNextDate);
        imgBackDate = (ImageView) findViewById(R.id.imgBackDate);
        txtDateHead = (TextView) findViewById(R.id.txtDateHead);
        txtWaterTotal = (TextView) findViewById(R.id.txtWaterTotal);
        txtWaterGlasses = (TextView) findViewById(R.id.txtWaterGlasses);
        prgWaterIntake = (ProgressBar) findViewById(R.id.prgWaterIntake);

        MySharedPreferences appPref = new MySharedPreferences(mContext);
        ((TextView) findViewById(R.id.txtWaterGoal)).setText("Goal " + appPref.getDailyWater() + " ml");
        try {
            prgWaterIntake.setMax(Integer.parseInt(appPref.getDailyWater()));
        } catch (Exception e) {}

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
        findViewById(R.id.btnAddGlass).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performChangeWater(true);
            }
        });
        findViewById(R.id.btnRemoveGlass).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performChangeWater(false);
            }
        });

        // With "0" this resolves to today.
        findDateNLoadRecord(false);
    }

    /**
     * Steps the shown day back or forward and loads its total; the first call resolves today.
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
     * Nets the shown day's entries from 12:00:10 am to 11:59:50 pm.
     */
    private void loadCurrentRecord() {
        currentTotal = 0;
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            Cursor cursor = dbOperation.getSQLiteDatabase().rawQuery("SELECT WaterGlass, IsDeleteFlag FROM WaterTrackListTlb"
                    + " WHERE CAST(DateTime as INTEGER) >= ? AND CAST(DateTime as INTEGER) <= ?",
                    new String[]{getDayBound(" 12:00:10 am"), getDayBound(" 11:59:50 pm")});
            while (cursor.moveToNext()) {
                if (cursor.getInt(1) == 0) currentTotal += cursor.getInt(0);
                else currentTotal -= cursor.getInt(0);
            }
            cursor.close();
            dbOperation.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int shown = Math.max(currentTotal, 0);
        txtWaterTotal.setText(new DecimalFormat("##,##,###").format(shown) + " ml");
        txtWaterGlasses.setText((shown / GLASS_ML) + (shown / GLASS_ML == 1 ? " glass" : " glasses"));
        prgWaterIntake.setProgress(shown);
    }

    private String getDayBound(String time) {
        return DateTimeCasting.getDateLongFrm(currentDayDate + time);
    }

    /**
     * Adds or takes away one glass on the shown day, then asks the dashboard to refresh its water
     * bar and the pending sync to upload the day. As the water reminder's "1 Glass" action does, a
     * day keeps one row with its total, at 12:00:10 am (inside the day the dashboard counts).
     */
    private void performChangeWater(boolean isAdd) {
        // Nothing to take away on a day with less than a glass.
        if (!isAdd && currentTotal < GLASS_ML) {
            return;
        }
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(true);
            dbOperation.InsertWaterTrackList(currentTotal + (isAdd ? GLASS_ML : -GLASS_ML), getDayBound(" 12:00:10 am"), "0", "0");
            dbOperation.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadCurrentRecord();

        Intent intent = new Intent("com.veltavex.five.GCMIntentService");
        intent.putExtra("resultCode", 1);
        intent.putExtra("udpateType", "waterRef");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        intent = new Intent("com.veltavex.five.GCMIntentService");
        intent.putExtra("resultCode", 1);
        intent.putExtra("udpateType", "sendPendingData");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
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
