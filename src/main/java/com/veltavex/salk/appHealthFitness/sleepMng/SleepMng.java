/*
 * Shows and edits one day's sleep record. A circular range slider sets the sleep and wake-up
 * times, its centre shows the minutes slept, and a dialog sets the quality. Thumb angles become
 * 12-hour clock text, with AM/PM flipped when a thumb passes 12, and each move recomputes the
 * duration from the shared hour and minute fields. Changing day or leaving the screen first saves
 * the shown record to SleepTrackListTlb under the current day key and sends two local broadcasts;
 * then the new day's row is read back into the slider. The day key is a millisecond time held as
 * text, with "0" standing for today until the first date step replaces it.
 */
package com.veltavex.salk.appHealthFitness.sleepMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SleepMng extends AppCompatActivity {
    private Context mContext = null;

    // XML Component Reference
    private TextView txtDateHead, txtWakeUpAt, txtSleepAt, btnSleepQuality;
    private CircularSliderRange sliderRange;
    private ImageView imgBackDate, imgNextDate;

    // Local Dat Reference
    private int currentValue = 0;
    /**
     * Sleep and wake-up times as a 24-hour hour (0 to 23) and a minute. performModifySleep
     * computes the duration from these, not from the text fields.
     */
    private int startHour = 0, startMinute = 0;
    private int endHour = 0, endMinute = 0;
    /**
     * Holds the millisecond time of 00:00:01 am of the shown day as text, or "0" for today before
     * the first date step.
     */
    private String currentDayDate = "0";
    /**
     * The half of the day currently applied to each thumb; getSleepTime flips it when a thumb
     * passes 12.
     */
    private String startAMPM = "AM", endAMPM = "AM";
    /**
     * The last 12-hour reading (0 to 11) of each thumb, compared with the next reading to detect a
     * pass through 12.
     */
    private double prevValueStart = 0.0;
    private double prevValueEnd = 0.0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the activity's inflated views get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_tracking_activity_layout);
        try {
            // A missing extras bundle throws here and is caught below. That case, a null value and
            // the text "null" all fall back to "0", meaning today.
            currentDayDate = getIntent().getExtras().getString("currentDayDate");
            if (currentDayDate == null || currentDayDate.equalsIgnoreCase("null")) {
                currentDayDate = "0";
            }
        } catch (Exception ex) {
            currentDayDate = "0";
        }
        mContext = SleepMng.this;
        // mContext has to be set before init, because the first findDateNLoadRecord call inside
        // init opens the database and sends broadcasts with it.
        init();
    }

    /**
     * Init to XML Component.
     */
    private void init() {
        imgNextDate = (ImageView) findViewById(R.id.imgNextDate);
        imgBackDate = (ImageView) findViewById(R.id.imgBackDate);
        txtWakeUpAt = (TextView) findViewById(R.id.txtWakeUpAt);
        txtSleepAt = (TextView) findViewById(R.id.txtSleepAt);
        txtDateHead = (TextView) findViewById(R.id.txtDateHead);
        btnSleepQuality = (TextView) findViewById(R.id.btnSleepQuality);

        // This button, the action-bar home item and the system back key all go through
        // performBackOpr, so the record is saved before the activity finishes.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackOpr();
            }
        });

        imgBackDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one day earlier; the next arrow steps one day later. Each first saves the
                // day being left.
                findDateNLoadRecord(false);
            }
        });

        imgNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findDateNLoadRecord(true);
            }
        });

        sliderRange = (CircularSliderRange) findViewById(R.id.circular);

        sliderRange.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

            @Override
            public void onStartSliderMoved(double value) {
                // Each move rewrites the matching time text; getSleepTime also refreshes the
                // duration on the way.
                txtSleepAt.setText(getSleepTime(value, true));
            }

            @Override
            public void onEndSliderMoved(double value) {
                txtWakeUpAt.setText(getSleepTime(value, false));
            }

            @Override
            public void onStartSliderEvent(ThumbEvent event) {
            }

            @Override
            public void onEndSliderEvent(ThumbEvent event) {
            }
        });

        // Runs the save step while both time fields are still empty, so nothing is written, but
        // the update broadcasts are still sent. A day passed in the intent is moved one day later
        // first, so that this call's step back shows the day itself.
        if (!currentDayDate.equals("0")) currentDayDate = String.valueOf(addDays(Long.parseLong(currentDayDate), 1));
        findDateNLoadRecord(false);

        btnSleepQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performChangeSleepQaulity();
            }
        });

    }

    /**
     * Get the time when slider is moved
     *
     * @param value     is current position in circle.
     * @param isSleepAt is Slider Type 1. SleepAt TimePopUp 2. WakeUpAt TimePopUp
     */
    private String getSleepTime(double value, boolean isSleepAt) {
        // Adding 90 degrees turns the slider angle into a clock position, where 30 degrees make an
        // hour and each degree two minutes. For example, value 135 gives 225, which is hour 7 and
        // minute (225 % 30 = 15) * 2 = 30, shown as 7:30 with the thumb's AM/PM.
        String time = "";
        double startAngle = 90;
        value = (value + startAngle) % 360;

        // Hours run 0 to 11. Minutes go in steps of 2 from 0 to 58, because the remainder is
        // truncated before it is doubled.
        int hours = ((int) (value / 30)) % 12;
        int minutes = ((int) (value % 30) * 2);
        if (isSleepAt) {

            // A jump of more than two hours between readings counts as a pass through 12. For
            // example, a reading of 11 followed by 0 differs by 11 and flips AM to PM.
            if (Math.abs(prevValueStart - hours) > 2) {
                startAMPM = startAMPM.equals("AM") ? "PM" : "AM";
            }
            prevValueStart = hours;
            // Stored as a 24-hour hour, so 0 PM becomes 12 and 11 PM becomes 23.
            startHour = hours + (startAMPM.equals("AM") ? 0 : 12);
            startMinute = minutes;
        } else {

            if (Math.abs(prevValueEnd - hours) > 2) {
                endAMPM = endAMPM.equals("AM") ? "PM" : "AM";
            }
            prevValueEnd = hours;
            endHour = hours + (endAMPM.equals("AM") ? 0 : 12);
            endMinute = minutes;
        }

        // Hour 0 is shown as 12 and minutes are not zero-padded, for example "4:6 PM".
        // loadCurrentRecord parses this form back by splitting at the colon and the space.
        time = (hours == 0 ? 12 : hours) + ":" + minutes + " " + (isSleepAt ? startAMPM : endAMPM);
        // This runs before the caller puts the new text in place. The duration uses the hour and
        // minute fields just updated, but the empty-text check still sees the previous text.
        performModifySleep();
        return time;
    }

    /**
     * Find and load record based of Date.
     */
    private void findDateNLoadRecord(boolean isNextShow) {

        // Saving comes before the date changes, so the shown edits are stored under the day being
        // left, not the one about to load.
        performSaveSleep();

        if (currentDayDate.equals("0")) {
            // "0" becomes today's key: today's date is formatted and parsed back at 00:00:01 am,
            // the same form the branch below produces.
            currentDayDate = DateTimeCasting.getDateLongFrm(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),
                    "yyyy-MM-dd") + " 00:00:01 am");
        } else {
            long time = Long.parseLong(currentDayDate);
            // Moves one calendar day, then reformats to 00:00:01 am of that date, so the key
            // lands on the same time of day even across shorter or longer days.
            currentDayDate = DateTimeCasting.getDateLongFrm(DateTimeCasting.getDateStringFrmLong(addDays(time, isNextShow ? 1 : -1),
                    "yyyy-MM-dd") + " 00:00:01 am");
        }

        String resultDate = DateTimeCasting.getDateStringFrmLong(Long.parseLong(currentDayDate), "dd MMM");
        // Only the header for today becomes "Today". On that day the next-day arrow is disabled
        // and greyed, so that arrow cannot step past today.
        if (resultDate.equals(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "dd MMM"))) {
            resultDate = "Today";
            imgNextDate.setEnabled(false);
            imgNextDate.setColorFilter(Color.GRAY);
        } else {
            imgNextDate.setEnabled(true);
            imgNextDate.setColorFilter(Color.BLACK);
        }

        txtDateHead.setText(resultDate);
        loadCurrentRecord();
    }

    /**
     * Moves a time by whole calendar days in the default time zone.
     */
    private static long addDays(long time, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Adding to DAY_OF_MONTH rolls over month and year ends; for example, 31 Jan plus 1 gives
        // 1 Feb.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * Load record in Local variable
     */
    private void loadCurrentRecord() {
        try {
            // These defaults apply when no row exists: both times empty and quality "3", which is
            // shown as Good.
            String sleepAt = "", wakeUpAt = "";
            String quality = "3";
            DBOperation dbMng = new DBOperation(mContext);
            dbMng.openDatabase(false);
            // Columns as read here: column 0 is the duration in minutes, column 1 is the
            // "sleepAt,wakeUpAt" text and column 4 is the quality code.
            Cursor cursor = dbMng.getReadData("SELECT * from SleepTrackListTlb WHERE DateTime = '" + currentDayDate + "' ");
            if (cursor.moveToNext()) {
                currentValue = cursor.getInt(0);
                String txt = cursor.getString(1);
                quality = cursor.getString(4);
                // Without a comma both times stay empty, so the slider falls back to the default
                // positions below.
                if (txt.contains(",")) {
                    String temp[] = txt.split(",", -1);
                    sleepAt = temp[0];
                    wakeUpAt = temp[1];
                }
            } else {
                currentValue = 0;
            }
            cursor.close();
            dbMng.closeDatabase();

            sliderRange.setCenterText(DateTimeCasting.getDateParsingFrmMinute(currentValue));
            txtWakeUpAt.setText(wakeUpAt);
            txtSleepAt.setText(sleepAt);
            if (!wakeUpAt.isEmpty()) {
                // Reverses getSleepTime: the hour mod 12 times 30, plus half the minutes, plus 270
                // (which cancels the 90 added there). For example, "7:30 AM" gives 210 + 15 + 270
                // = 495, and 495 mod 360 = 135, which getSleepTime reads back as 7:30.
                endHour = Integer.parseInt(wakeUpAt.substring(0, wakeUpAt.indexOf(":"))) % 12;
                endMinute = Integer.parseInt(wakeUpAt.substring(wakeUpAt.indexOf(":") + 1, wakeUpAt.indexOf(" ")));
                double endPos = (((endHour == 12 ? 0 : endHour) * 30 + (endMinute / 2) + 270.0) % 360.0);
                sliderRange.setEndAngle(endPos);
                // AM/PM is the text after the space. prevValueEnd takes the 12-hour reading, so
                // the next drag is compared against it before endHour becomes a 24-hour value.
                endAMPM = wakeUpAt.substring(wakeUpAt.indexOf(" ") + 1);
                prevValueEnd = endHour;
                endHour = endHour + (endAMPM.equals("AM") ? 0 : 12);
            } else {
                sliderRange.setEndAngle(90);
                // The thumb now shows hour 6: a first drag from there passes no 12 o'clock, so the
                // wake-up time stays AM.
                prevValueEnd = 6;
                endAMPM = "AM";
            }

            if (!sleepAt.isEmpty()) {
                startHour = Integer.parseInt(sleepAt.substring(0, sleepAt.indexOf(":"))) % 12;
                startMinute = Integer.parseInt(sleepAt.substring(sleepAt.indexOf(":") + 1, sleepAt.indexOf(" ")));
                double startPos = ((270.0 + ((startHour == 12 ? 0 : startHour) * 30 + (startMinute / 2))) % 360.0);
                sliderRange.setStartAngle(startPos);
                startAMPM = sleepAt.substring(sleepAt.indexOf(" ") + 1);
                prevValueStart = startHour;
                startHour = startHour + (startAMPM.equals("AM") ? 0 : 12);
            } else {
                // 210 degrees reads as hour 10. With prevValueStart at 0, the first drag that
                // reads near hour 10 differs by more than 2 and flips startAMPM to PM.
                sliderRange.setStartAngle(210);
                prevValueStart = 0;
                startAMPM = "AM";
            }


            // A code other than 1, 2 or 3 leaves the button showing the text from the previous
            // day.
            if (quality.equals("1")) {
                btnSleepQuality.setText("Poor");
            } else if (quality.equals("2")) {
                btnSleepQuality.setText("Moderate");
            } else if (quality.equals("3")) {
                btnSleepQuality.setText("Good");
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Update Sleeping Time When time is changed by user.
     */
    private void performModifySleep() {
        String wakeUpAt = "", sleepAt = "";

        sleepAt = txtSleepAt.getText().toString();
        wakeUpAt = txtWakeUpAt.getText().toString();
        if (sleepAt.isEmpty() || wakeUpAt.isEmpty()) {
            return;
        }

        int count = 0, hd = startHour;

        // Counts whole hours forward from start to end, wrapping from 23 to 0. endHour must lie in
        // 0 to 23 for the loop to reach it. For example, 22 to 7 counts 9 hours.
        while (hd != endHour) {
            count++;
            if (hd >= 23) {
                hd = 0;
            } else {
                hd++;
            }
        }
        count = count * 60;

        // The minute difference adjusts the hour count: 10:00 PM to 7:30 AM gives 540 + 30 = 570.
        int diff = (endMinute - startMinute);
        count = count + diff;

        currentValue = count;
        // A negative total can only come from equal hours with an earlier end minute. For example,
        // 7:30 to 7:10 gives -20, which is stored as 1420, almost a full day.
        if (currentValue < 0) {
            currentValue = 1440 + currentValue;
        }

        sliderRange.setCenterText(DateTimeCasting.getDateParsingFrmMinute(currentValue));
    }

    /**
     * Update Sleeping Time
     */
    private void performSaveSleep() {
        try {
            String sleepAt = "", wakeUpAt = "";

            sleepAt = txtSleepAt.getText().toString();
            wakeUpAt = txtWakeUpAt.getText().toString();

            // Nothing is written until both times are set. The quality text maps back to codes 1
            // to 3, and any other text keeps 3.
            if (!sleepAt.isEmpty() && !wakeUpAt.isEmpty()) {
                String quality = "3";
                if (btnSleepQuality.getText().equals("Poor")) {
                    quality = "1";
                } else if (btnSleepQuality.getText().equals("Moderate")) {
                    quality = "2";
                } else if (btnSleepQuality.getText().equals("Good")) {
                    quality = "3";
                }

                DBOperation dbMng = new DBOperation(mContext);
                dbMng.openDatabase(true);
                // The row is stored under currentDayDate, so this call must run before the day key
                // changes.
                dbMng.InsertSleepTrackList(currentValue, sleepAt + "," + wakeUpAt, currentDayDate, quality, "0");
                dbMng.closeDatabase();
            }
        } catch (Exception ex) {
        }

        // Both broadcasts are sent whether or not a row was written, including during the load
        // made from init.
        Intent returnIntent = new Intent("com.veltavex.five.GCMIntentService");
        returnIntent.putExtra("resultCode", 1);
        returnIntent.putExtra("udpateType", "sleepRef");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(returnIntent);

        returnIntent = new Intent("com.veltavex.five.GCMIntentService");
        returnIntent.putExtra("resultCode", 1);
        returnIntent.putExtra("udpateType", "sendPendingData");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(returnIntent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpr();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    /**
     * Perform back operation when user click on any back button.
     **/
    private void performBackOpr() {
        // Saves before finishing, so leaving the screen keeps the current edits.
        performSaveSleep();
        finish();
    }

    /**
     * Function is used to Change Sleep Quality.
     */
    private void performChangeSleepQaulity() {
        // The shared popup_activity_lifestyle layout has five options. The last two are hidden and
        // the first three are relabelled as the quality levels.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            RadioGroup rdgActivity = null;
            RadioButton active1, active2, active3, active4, active5;

            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);

                rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
                active1 = (RadioButton) dialog.findViewById(R.id.active1);
                active2 = (RadioButton) dialog.findViewById(R.id.active2);
                active3 = (RadioButton) dialog.findViewById(R.id.active3);
                active4 = (RadioButton) dialog.findViewById(R.id.active4);
                active5 = (RadioButton) dialog.findViewById(R.id.active5);

                active4.setVisibility(View.GONE);
                active5.setVisibility(View.GONE);
                active1.setText("Poor");
                active2.setText("Moderate");
                active3.setText("Good");


                // Preselects the option whose label matches the quality currently shown on the
                // button.
                if (btnSleepQuality.getText().equals(active1.getText())) {
                    rdgActivity.check(R.id.active1);
                } else if (btnSleepQuality.getText().equals(active2.getText())) {
                    rdgActivity.check(R.id.active2);
                } else if (btnSleepQuality.getText().equals(active3.getText())) {
                    rdgActivity.check(R.id.active3);
                }

                rdgActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The id is read again from the group. An id outside the five options,
                        // such as when none is checked, shows an alert and leaves the dialog open.
                        checkedId = rdgActivity.getCheckedRadioButtonId();
                        if (checkedId != R.id.active1 && checkedId != R.id.active2 && checkedId != R.id.active3
                                && checkedId != R.id.active4 && checkedId != R.id.active5) {
                            showSweetDialog(mContext.getString(R.string.popupAlert), "Select any option");
                        } else {
                            String strData = "";
                            if (checkedId == R.id.active1) {
                                strData = active1.getText().toString();
                            } else if (checkedId == R.id.active2) {
                                strData = active2.getText().toString();
                            } else if (checkedId == R.id.active3) {
                                strData = active3.getText().toString();
                            } else if (checkedId == R.id.active4) {
                                strData = active4.getText().toString();
                            } else {
                                strData = active5.getText().toString();
                            }

                            // Only the button text changes here. The quality reaches the database
                            // at the next save, when the day changes or the screen closes.
                            btnSleepQuality.setText(strData);

                            try {
                                // The duration is recomputed here, although the quality does not
                                // enter into it.
                                performModifySleep();
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }
                    }

                });
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("Quality of sleep").negativeAction(mContext.getString(R.string.cancelBnt))
                .contentView(R.layout.popup_activity_lifestyle);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The cast holds because AppCompatActivity extends FragmentActivity.
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }

    /**
     * Sweet alert dialog custom msg.
     */
    private void showSweetDialog(String title, String msg) {
        // Shows a warning-style alert, used here when no quality option is selected.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .show();
    }

}
