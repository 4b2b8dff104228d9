/*
 * Drives the sleep screen's circular slider with synthetic touches. The first test moves bedtime
 * to 11 PM and wake-up to 6:30 AM and picks Poor quality. Leaving the screen saves 450 minutes
 * under today's day key, which the hub's sleep bar then shows, and sync sends the times with
 * quality "1". The second test seeds a 12:30 AM to 7:00 AM night of 390 minutes and checks that
 * saving again keeps 390, so a bedtime in the twelve o'clock hour is counted from midnight.
 */
package com.veltavex.salk.appHealthFitness;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepMng;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sleep and wake-up times and the sleep quality of a day. */
public class SleepTest extends HealthJobBase {

    /** Drags a thumb of the circular slider through the given angles (degrees, 0 at three o'clock). */
    private static void drag(View slider, double... angles) {
        // The 14 dp thumb is converted to pixels so that r is the radius of the thumb track; for a
        // 300 px view at density 1, r = 150 - 14 = 136.
        float thumb = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, slider.getResources().getDisplayMetrics());
        float r = Math.min(slider.getWidth(), slider.getHeight()) / 2f - thumb;
        for (int i = 0; i < angles.length; i++) {
            // The first angle presses the thumb and later angles move it, and an ACTION_UP at the
            // last point ends the drag.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = slider.getWidth() / 2f + r * (float) Math.cos(Math.toRadians(angles[i]));
            // Screen y grows downward, so angles run clockwise: 90 is six o'clock and 240 is
            // eleven o'clock.
            float y = slider.getHeight() / 2f + r * (float) Math.sin(Math.toRadians(angles[i]));
            long now = SystemClock.uptimeMillis();
            // Metastate 0 means no modifier keys, and down time equals event time because each
            // event is built fresh.
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == angles.length - 1)
                slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void sleepTimesAndQualityAreKeptShownAndSent() throws Exception {
        login();
        buildApp();
        FitnessPanelTabLayout hub = openHub();
        hub.findViewById(R.id.fab_sheet_item_sleep).performClick();
        SleepMng sleep = open(SleepMng.class, nextStarted());
        idleFor(100);
        assertEquals("Today", texts(sleep.findViewById(R.id.txtDateHead)).trim());

        View slider = sleep.findViewById(R.id.circular);
        drag(slider, 210, 225, 240);   // bedtime thumb from 10 to 11 o'clock
        drag(slider, 90, 97, 105.5);   // wake-up thumb from 6 to half past 6
        assertEquals("11:0 PM", texts(sleep.findViewById(R.id.txtSleepAt)).trim());
        // Minutes are shown unpadded, as in "11:0 PM".
        assertEquals("6:30 AM", texts(sleep.findViewById(R.id.txtWakeUpAt)).trim());

        sleep.findViewById(R.id.btnSleepQuality).performClick();
        idleFor(200);
        ((RadioGroup) latestDialog().findViewById(R.id.rdgActivity)).check(R.id.active1);
        // Choosing the first radio button shows "Poor" and is sent as quality "1" at 731.
        assertEquals("Poor", texts(sleep.findViewById(R.id.btnSleepQuality)).trim());

        sleep.findViewById(R.id.imgBack).performClick();
        assertTrue(sleep.isFinishing());
        // Sleep rows are keyed by today's "00:00:01 am" moment as a string.
        String day = DateTimeCasting.getDateLongFrm(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:01 am");
        // 11:00 PM to 6:30 AM is 60 + 390 = 450 minutes.
        assertEquals("450", dbValue("SELECT SleepMinutes FROM SleepTrackListTlb WHERE DateTime = ?", day));
        idleFor(100);
        ProgressBar bar = hub.mPagerAdapter.getItem(1).getView().findViewById(R.id.prgSleepIntake);
        // The hub's sleep bar holds minutes, so its progress equals the saved 450.
        assertEquals(450, bar.getProgress());

        syncUntil(() -> stored("sleep").length() == 1);
        JSONObject sent = stored("sleep").getJSONObject(0);
        assertEquals("450", sent.getString("qty"));
        assertEquals("11:0 PM", sent.getString("sleepTime"));
        assertEquals("6:30 AM", sent.getString("wakeUpTime"));
        assertEquals("1", sent.getString("quality"));
    }

    @Test
    public void aBedtimeInTheTwelveOClockHourCountsFromMidnight() throws Exception {
        login();
        buildApp();
        String day = DateTimeCasting.getDateLongFrm(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:01 am");
        DBOperation db = new DBOperation(app());
        db.openDatabase(true);
        // The seeded night, 12:30 AM to 7:00 AM, is 390 minutes; measured from noon instead of
        // midnight it would be a different figure.
        db.InsertSleepTrackList(390, "12:30 AM,7:0 AM", day, "3", "0");
        db.closeDatabase();
        FitnessPanelTabLayout hub = openHub();
        hub.findViewById(R.id.fab_sheet_item_sleep).performClick();
        SleepMng sleep = open(SleepMng.class, nextStarted());
        idleFor(100);
        assertEquals("12:30 AM", texts(sleep.findViewById(R.id.txtSleepAt)).trim());

        sleep.findViewById(R.id.btnSleepQuality).performClick();
        idleFor(200);
        ((RadioGroup) latestDialog().findViewById(R.id.rdgActivity)).check(R.id.active1);
        sleep.findViewById(R.id.imgBack).performClick();
        // Saving without moving the slider must keep the seeded 390 minutes.
        assertEquals("390", dbValue("SELECT SleepMinutes FROM SleepTrackListTlb WHERE DateTime = ?", day));
    }
}
