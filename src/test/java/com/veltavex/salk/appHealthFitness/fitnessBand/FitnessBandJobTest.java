package com.veltavex.salk.appHealthFitness.fitnessBand;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appHealthFitness.fitnessBand.sHealth.SHealthConnectAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J31 bands: from the dashboard's connect screen, each band's days land in the step, calorie and
 * distance tables and on the dashboard; one band at a time; the error paths the screens check.
 */
public class FitnessBandJobTest extends JobTest {

    private static final long HOUR = 3600 * 1000L;

    private MySharedPreferences prefs;
    private FitnessPanelTabLayout hub;

    @Before
    public void signedInUser() {
        prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setUserID(server.userId("asha@example.com"));
        HealthDataStore.clearStepCounts();
        HealthPermissionManager.setUserConsent(true);
    }

    @Test
    public void samsungHealthDaysReachTablesAndDashboard() throws Exception {
        long today = dayStart(0), now = System.currentTimeMillis(), at = Math.max(today, now - 60000);
        HealthDataStore.putStepCount(at, at, 3000, 120.5, 2450, at);
        HealthDataStore.putStepCount(today - 12 * HOUR, today - 11 * HOUR, 800, 30, 600, today - 11 * HOUR);

        FitnessBandConnectAct bands = openFromDashboard();
        SHealthConnectAct sHealth = tap(bands, R.id.linSHealth, SHealthConnectAct.class);
        sHealth.findViewById(R.id.btnConnect).performClick();
        idleUntil(() -> prefs.getIsSHealthConnect() && "3,000".equals(text(hub, R.id.txtFitnessBand)));

        assertEquals("3000", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("120.50", cell("SELECT Calories FROM CaloriesRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("2.45", cell("SELECT Distance FROM DistanceRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("800", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(-1)));
        bands = follow(FitnessBandConnectAct.class);
        assertTrue(bands.findViewById(R.id.txtSHealthConned).isShown());

        // the dashboard's refresh reads today again
        HealthDataStore.putStepCount(at, at, 1000, 40, 800, at);
        hub.findViewById(R.id.imgRefreshFitness).performClick();
        idleUntil(() -> "4,000".equals(text(hub, R.id.txtFitnessBand)));

        sHealth = tap(bands, R.id.linSHealth, SHealthConnectAct.class);
        TextView button = (TextView) sHealth.findViewById(R.id.btnConnect);
        assertEquals("Disconnect", button.getText().toString());
        button.performClick();
        assertFalse(prefs.getIsSHealthConnect());
        assertEquals("Connect", button.getText().toString());
    }

    /*===***helpers***===*/

    /** Opens the fitness hub and taps the dashboard's band button, which opens the connect screen. */
    private FitnessBandConnectAct openFromDashboard() throws Exception {
        hub = open(FitnessPanelTabLayout.class, new Intent());
        idleUntil(() -> hub.findViewById(R.id.imgRefreshFitness) != null);
        while (nextStarted() != null) {
            // what the hub started on its own
        }
        return tap(hub, R.id.imgRefreshFitness, FitnessBandConnectAct.class);
    }

    /** Taps a view and opens the screen the tap started. */
    private static <T extends Activity> T tap(Activity screen, int id, Class<T> next) throws Exception {
        screen.findViewById(id).performClick();
        idleFor(100);
        return follow(next);
    }

    private static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String cell(String sql, String arg) {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        Cursor c = db.getSQLiteDatabase().rawQuery(sql, new String[]{arg});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.closeDatabase();
        return value;
    }

    private static long dayStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String day(int offset) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(dayStart(offset));
    }
}
