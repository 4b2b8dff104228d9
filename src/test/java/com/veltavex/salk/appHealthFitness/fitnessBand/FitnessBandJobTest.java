/*
 * Links each of three band sources to the app from the dashboard and checks where their data
 * lands. The sources are Samsung Health, Google Fit and Fitbit. Each test seeds per-day totals
 * through static setters on the SDK classes or through server.putFitbitDay, then connects. It
 * waits until the dashboard shows today's steps and reads the step, calorie and distance tables by
 * yyyy-MM-dd date. Three further tests cover the one-linked-band rule, refused consent and being
 * offline. The helpers walk from screen to screen by opening whichever activity the last tap
 * started. The prefs and hub fields are shared between the setup, the tests and openFromDashboard.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInConsentActivity;
import com.google.android.gms.fitness.HistoryClient;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appHealthFitness.fitnessBand.fitbit.FitbitConnectAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.fitbit.FitbitConnectLoginAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.googleFit.GoogleFitConnectAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.sHealth.SHealthConnectAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bands: from the dashboard's connect screen, each band's days land in the step, calorie and
 * distance tables and on the dashboard; one band at a time; the error paths the screens check.
 */
public class FitnessBandJobTest extends JobTest {

    /**
     * One hour in ms, used to place a record on the previous day.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * Read inside wait conditions to see the per-band connected flags.
     */
    private MySharedPreferences prefs;
    /**
     * Set by openFromDashboard; tests read the dashboard's step text from it after the band
     * screens have run.
     */
    private FitnessPanelTabLayout hub;

    @Before
    public void signedInUser() {
        prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // The user is looked up on the server by email so uploaded rows can later be matched by
        // patientID.
        prefs.setUserID(server.userId("asha@example.com"));
        // These SDK classes keep their data in static state that outlives a test, so each test
        // starts from empty.
        HealthDataStore.clearStepCounts();
        HealthPermissionManager.setUserConsent(true);
        HistoryClient.clearDayTotals();
        GoogleSignIn.setUserConsent(false); // takes back an earlier test's grant
        // Granted again so every test begins with consent; tests that need a refusal turn it off
        // themselves.
        GoogleSignIn.setUserConsent(true);
    }

    @Test
    public void samsungHealthDaysReachTablesAndDashboard() throws Exception {
        // The record is placed one minute ago but no earlier than today's midnight. At 00:00:30,
        // now − 60000 would be 23:59:30 yesterday, so Math.max keeps it at 00:00 today.
        long today = dayStart(0), now = System.currentTimeMillis(), at = Math.max(today, now - 60000);
        // 3000 steps, 120.5 calories and a distance of 2450. The tables below hold "120.50" and
        // "2.45", so distance is stored as 2450 / 1000 with two decimals.
        HealthDataStore.putStepCount(at, at, 3000, 120.5, 2450, at);
        // From 12 to 11 hours before today's midnight, which falls on yesterday and is expected
        // under day(-1).
        HealthDataStore.putStepCount(today - 12 * HOUR, today - 11 * HOUR, 800, 30, 600, today - 11 * HOUR);

        FitnessBandConnectAct bands = openFromDashboard();
        SHealthConnectAct sHealth = tap(bands, R.id.linSHealth, SHealthConnectAct.class);
        sHealth.findViewById(R.id.btnConnect).performClick();
        // The dashboard shows steps with a thousands separator: 3000 reads "3,000".
        idleUntil(() -> prefs.getIsSHealthConnect() && "3,000".equals(text(hub, R.id.txtFitnessBand)));

        assertEquals("3000", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("120.50", cell("SELECT Calories FROM CaloriesRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("2.45", cell("SELECT Distance FROM DistanceRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("800", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(-1)));
        // Connecting returns to the connect screen, which now marks Samsung Health as linked.
        bands = follow(FitnessBandConnectAct.class);
        assertTrue(bands.findViewById(R.id.txtSHealthConned).isShown());

        // the dashboard's refresh reads today again
        HealthDataStore.putStepCount(at, at, 1000, 40, 800, at);
        hub.findViewById(R.id.imgRefreshFitness).performClick();
        idleUntil(() -> "4,000".equals(text(hub, R.id.txtFitnessBand)));

        sHealth = tap(bands, R.id.linSHealth, SHealthConnectAct.class);
        // While linked, the same button disconnects, and the flag clears with no idling.
        assertEquals("Disconnect", text(sHealth, R.id.btnConnect));
        sHealth.findViewById(R.id.btnConnect).performClick();
        assertFalse(prefs.getIsSHealthConnect());
        assertEquals("Connect", text(sHealth, R.id.btnConnect));
    }

    @Test
    public void googleFitDaysReachTablesAndDashboard() throws Exception {
        // Expected as "210.40" and 3900 as "3.90", the same two-decimal and /1000 rules as Samsung
        // Health.
        HistoryClient.putDayTotals(dayStart(0), 5000, 210.4f, 3900);
        HistoryClient.putDayTotals(dayStart(-2), 7000, 300, 5000);

        FitnessBandConnectAct bands = openFromDashboard();
        GoogleFitConnectAct googleFit = tap(bands, R.id.linGoogleFit, GoogleFitConnectAct.class);
        googleFit.findViewById(R.id.btnConnect).performClick();
        // Connecting asks for sign-in consent through a started activity; the link completes only
        // after its answer comes back.
        answerConsent(googleFit);
        idleUntil(() -> prefs.getIsGoogleFitConnect() && "5,000".equals(text(hub, R.id.txtFitnessBand)));

        assertEquals("5000", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("210.40", cell("SELECT Calories FROM CaloriesRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("3.90", cell("SELECT Distance FROM DistanceRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("7000", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(-2)));
        bands = follow(FitnessBandConnectAct.class);
        assertTrue(bands.findViewById(R.id.txtGoogleFitConned).isShown());

        // Replaces today's totals: the dashboard shows 6,500, not 5000 + 6500.
        HistoryClient.putDayTotals(dayStart(0), 6500, 260, 5100);
        hub.findViewById(R.id.imgRefreshFitness).performClick();
        idleUntil(() -> "6,500".equals(text(hub, R.id.txtFitnessBand)));

        googleFit = tap(bands, R.id.linGoogleFit, GoogleFitConnectAct.class);
        googleFit.findViewById(R.id.btnConnect).performClick();
        assertFalse(prefs.getIsGoogleFitConnect());
        assertEquals("Connect", text(googleFit, R.id.btnConnect));
    }

    @Test
    public void fitbitSignInReadsDaysAndTheSleepRowIsUploaded() throws Exception {
        server.putFitbitDay("steps", day(0), "4200");
        server.putFitbitDay("calories", day(0), "1890");
        // Stored as "3.3" below, so Fitbit distance keeps one decimal.
        server.putFitbitDay("distance", day(0), "3.26");
        server.putFitbitDay("steps", day(-3), "9100");
        // 412 minutes of sleep three days back, expected both in SleepTrackListTlb and in the
        // server's sleep rows.
        server.putFitbitDay("sleep", day(-3), "412");

        FitnessBandConnectAct bands = openFromDashboard();
        FitbitConnectAct fitbit = tap(bands, R.id.linFitBit, FitbitConnectAct.class);
        FitbitConnectLoginAct login = tap(fitbit, R.id.btnConnect, FitbitConnectLoginAct.class);
        signInOnPage((WebView) login.findViewById(R.id.webview1));
        // The wait needs both the dashboard text and the local sleep row, since they can arrive at
        // different times.
        idleUntil(() -> "4,200".equals(text(hub, R.id.txtFitnessBand))
                && cell("SELECT SleepMinutes FROM SleepTrackListTlb WHERE SleepMinutes = ?", "412") != null);

        assertTrue(prefs.getIsFitbitConnect());
        assertEquals("1890", cell("SELECT Calories FROM CaloriesRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("3.3", cell("SELECT Distance FROM DistanceRecordLogListTlb WHERE DateTime = ?", day(0)));
        assertEquals("9100", cell("SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = ?", day(-3)));
        bands = follow(FitnessBandConnectAct.class);
        assertTrue(bands.findViewById(R.id.txtFitbitConned).isShown());

        // the refresh the dashboard started uploads the new rows, the sleep row among them
        String sleepDay = day(-3);
        // Each poll first runs any sync service started so far, then looks for this user's sleep
        // row for that day. It succeeds only when that row's qty is 412.
        idleUntil(() -> {
            runStartedSync();
            JSONArray sleep = server.stored("sleep");
            for (int i = 0; i < sleep.length(); i++) {
                JSONObject r = sleep.getJSONObject(i);
                if (r.getInt("patientID") == prefs.getUserID() && r.getString("date").startsWith(sleepDay))
                    return "412".equals(r.getString("qty"));
            }
            return false;
        });

        // Fitbit's refresh reads the server again, so changing the server value is enough.
        server.putFitbitDay("steps", day(0), "5300");
        hub.findViewById(R.id.imgRefreshFitness).performClick();
        idleUntil(() -> "5,300".equals(text(hub, R.id.txtFitnessBand)));

        fitbit = tap(bands, R.id.linFitBit, FitbitConnectAct.class);
        fitbit.findViewById(R.id.btnConnect).performClick();
        assertFalse(prefs.getIsFitbitConnect());
        assertEquals("Connect", text(fitbit, R.id.btnConnect));
    }

    @Test
    public void oneBandAtATime() throws Exception {
        // With Fitbit marked linked, both other bands must refuse to connect with the same
        // warning.
        prefs.setIsFitbitConnect(true);
        GoogleFitConnectAct googleFit = open(GoogleFitConnectAct.class, new Intent());
        googleFit.findViewById(R.id.btnConnect).performClick();
        assertWarning("Existing device connection");
        SHealthConnectAct sHealth = open(SHealthConnectAct.class, new Intent());
        sHealth.findViewById(R.id.btnConnect).performClick();
        assertWarning("Existing device connection");
        // The pause gives any delayed consent screen time to be started before asserting that none
        // was.
        idleFor(200);
        assertNull("no consent asked", nextStarted());
        assertFalse(prefs.getIsGoogleFitConnect() || prefs.getIsSHealthConnect());

        // The reverse case: a linked Google Fit blocks Fitbit, and its sign-in screen is never
        // started.
        prefs.setIsFitbitConnect(false);
        prefs.setIsGoogleFitConnect(true);
        FitbitConnectAct fitbit = open(FitbitConnectAct.class, new Intent());
        fitbit.findViewById(R.id.btnConnect).performClick();
        assertWarning("Existing device connection");
        assertNull(nextStarted());
        assertFalse(prefs.getIsFitbitConnect());
    }

    @Test
    public void refusedConsentLeavesTheBandUnlinked() throws Exception {
        HealthPermissionManager.setUserConsent(false);
        SHealthConnectAct sHealth = open(SHealthConnectAct.class, new Intent());
        sHealth.findViewById(R.id.btnConnect).performClick();
        // Samsung's refusal is shown asynchronously, so the test waits for a dialog before reading
        // it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Allow reading your steps in Samsung Health to connect.", assertWarning("Oops...").getContentText());
        assertFalse(prefs.getIsSHealthConnect());

        GoogleSignIn.setUserConsent(false);
        GoogleFitConnectAct googleFit = open(GoogleFitConnectAct.class, new Intent());
        googleFit.findViewById(R.id.btnConnect).performClick();
        // The consent screen is built with consent now off, so its result code carries the refusal
        // back.
        answerConsent(googleFit);
        assertEquals("Allow reading your activity in Google Fit to connect.", assertWarning("Oops...").getContentText());
        assertFalse(prefs.getIsGoogleFitConnect());
        // A refusal starts no further screen.
        assertNull(nextStarted());
    }

    @Test
    public void offlineTheConnectScreenStaysWithAWarning() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network puts the connectivity check into its offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        FitnessBandConnectAct bands = open(FitnessBandConnectAct.class, new Intent());
        for (int id : new int[]{R.id.linGoogleFit, R.id.linFitBit, R.id.linSHealth}) {
            bands.findViewById(id).performClick();
            SweetAlertDialog alert = assertWarning("Oops...");
            assertEquals(bands.getString(R.string.noInternet), alert.getContentText());
            // Dismissed so that the latest dialog read for the next row is that row's own alert.
            alert.dismiss();
        }
        assertNull(nextStarted());
        // Offline, the connect screen does not close itself.
        assertFalse(bands.isFinishing());
    }

    /*===***helpers***===*/

    /** Opens the fitness hub and taps the dashboard's band button, which opens the connect screen. */
    private FitnessBandConnectAct openFromDashboard() throws Exception {
        // Stored in the field so the tests can read the dashboard after band screens have
        // finished.
        hub = open(FitnessPanelTabLayout.class, new Intent());
        // The dashboard is built asynchronously; its refresh button appears only once it exists.
        idleUntil(() -> hub.findViewById(R.id.imgRefreshFitness) != null);
        assertNull("no band linked: the dashboard's own read opens nothing", nextStarted());
        // With no band linked, the refresh button opens the connect screen instead of reading
        // data.
        FitnessBandConnectAct bands = tap(hub, R.id.imgRefreshFitness, FitnessBandConnectAct.class);
        for (int id : new int[]{R.id.txtGoogleFitConned, R.id.txtFitbitConned, R.id.txtSHealthConned})
            assertFalse(bands.findViewById(id).isShown());
        return bands;
    }

    /** Taps a view and opens the screen the tap started. */
    private static <T extends Activity> T tap(Activity screen, int id, Class<T> next) throws Exception {
        // Idling lets the tap's posted work start its activity before follow takes the intent.
        screen.findViewById(id).performClick();
        idleFor(100);
        return follow(next);
    }

    private static <T extends Activity> T follow(Class<T> type) {
        // Takes the most recent activity start. It fails unless that start was the expected class,
        // then opens it with that same intent so its extras are kept.
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Plays the consent screen the sign-in opened and hands its answer back, as Android does. */
    private static void answerConsent(Activity asking) throws Exception {
        Intent request = nextStarted();
        assertEquals(SignInConsentActivity.class.getName(), request.getComponent().getClassName());
        // The consent activity is created from the request so its result code reflects the current
        // GoogleSignIn consent setting.
        SignInConsentActivity consent = Robolectric.buildActivity(SignInConsentActivity.class, request).create().get();
        // Delivers that code to the asking screen with null data, as a result from an activity
        // that was started for a result.
        shadowOf(asking).receiveResult(request, shadowOf(consent).getResultCode(), null);
        idleFor(100);
    }

    /** Plays the web view: opens the sign-in page it loaded and follows the redirect it answers with. */
    private static void signInOnPage(WebView page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String redirect = c.getHeaderField("Location");
        c.disconnect();
        // Fires the page-load callbacks for the sign-in page before the redirect target is loaded
        // into the web view.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // Loading the redirect lets the web view's client see the address the server answered
        // with.
        page.loadUrl(redirect);
    }

    /** Runs the pending-log sync runs the app started so far. */
    private static void runStartedSync() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // getNextStartedService removes each intent from the queue, so every started service is
        // looked at once. Services other than PendingLogSyncService are dropped without running.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PendingLogSyncService.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildService(PendingLogSyncService.class, started).create().startCommand(0, 1);
        }
    }

    private static SweetAlertDialog assertWarning(String title) {
        // The cast fails if the latest dialog is not a SweetAlertDialog.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no message shown", alert);
        assertTrue(alert.isShowing());
        assertEquals(title, alert.getTitleText());
        return alert;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first column of the first row, or null when no row matches, which the Fitbit
     * wait uses as "not yet stored".
     */
    private static String cell(String sql, String arg) {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        Cursor c = db.getSQLiteDatabase().rawQuery(sql, new String[]{arg});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.closeDatabase();
        return value;
    }

    /**
     * Local midnight offset by whole days. Calendar.add crosses month ends: offset −1 on the 1st
     * gives the previous month's last day.
     */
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
        // Locale.US keeps the digits plain, and the tables are queried with equality on this
        // yyyy-MM-dd form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dayStart(offset));
    }
}
