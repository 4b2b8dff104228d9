/*
 * Tests check the dashboard tab of the fitness hub, the pager adapter's item 1, whose figures and
 * progress bars are compared against daily goals. The main test posts water, sleep and food
 * entries to the server before the first-run build, so they arrive as logs from another device. It
 * also seeds Google Fit day totals and consent through HistoryClient and GoogleSignIn before the
 * hub opens. The remaining tests check the update banner, driven by a stored server version code,
 * and the prompt to connect a band.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInConsentActivity;
import com.google.android.gms.fitness.HistoryClient;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fitness dashboard shows today's values against the daily goals. */
public class DashboardTest extends HealthJobBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks the bar's max first, then its progress, so a failure shows which of the two differs.
     */
    private static void assertBar(View root, int id, int progress, int max) {
        ProgressBar bar = root.findViewById(id);
        assertEquals(max, bar.getMax());
        assertEquals(progress, bar.getProgress());
    }

    /**
     * Index 1 matches the tab order Routine, Dashboard; the fragment's view exists only once the
     * hub has created it.
     */
    private static View dashboard(FitnessPanelTabLayout hub) {
        return hub.mPagerAdapter.getItem(1).getView();
    }

    @Test
    public void todaysBandStepsAndLoggedWaterSleepFoodShowAgainstTheGoals() throws Exception {
        login();
        // Dates are built from today's yyyy-MM-dd, so the posted entries count towards today's
        // totals.
        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // Logged today on another device: the first-run build downloads them.
        post("api/syncPendingWaterLog", new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("qty", "750").put("flag", "0").put("date", today + " 10:00:00 AM"))));
        // A qty of 420 minutes is 7 hours: the dashboard shows "7" and fills the sleep bar to 420
        // of 480.
        post("api/syncPendingSleepLog", new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("qty", "420").put("date", today + " 12:00:01 AM").put("sleepTime", "11:0 PM")
                .put("wakeUpTime", "6:0 AM").put("quality", "3"))));
        // Two servings of food 1 in container 1 come to 300 calories on the dashboard, the same
        // figure the food log tests show for 2 bowls of oats.
        post("api/syncPendingFoodLog", new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("foodID", "1").put("qty", "2").put("date", today + " 08:00:00 AM").put("containID", "1")
                .put("schedule", "Breakfast").put("uniqueID", "1").put("eatID", "0"))));
        buildApp();
        // Google Fit, linked earlier, holds today's totals.
        HistoryClient.clearDayTotals();
        // Today's totals are 6000 steps, 350 calories and 4200 distance.
        HistoryClient.putDayTotals(System.currentTimeMillis(), 6000, 350f, 4200f);
        GoogleSignIn.setUserConsent(true);
        Robolectric.buildActivity(SignInConsentActivity.class).create();
        // The preference marks Google Fit as connected, so the dashboard reads the day totals
        // seeded above.
        appPref.setIsGoogleFitConnect(true);

        FitnessPanelTabLayout hub = openHub();
        View dash = dashboard(hub);
        try {
            // The test waits for the band step figure "6,000" before asserting the other values.
            // The finally block restores the shared state even if the wait fails.
            runUntil(() -> text(dash, R.id.txtFitnessBand).equals("6,000"));
        } finally {
            // Google Fit's stand-in keeps its days and consent for the whole run: leave them as found.
            HistoryClient.clearDayTotals();
            GoogleSignIn.setUserConsent(false);
            GoogleSignIn.setUserConsent(true);
        }
        // Steps are shown as 6000 against the goal of 8000.
        assertBar(dash, R.id.pgbPadometer, 6000, 8000);
        assertEquals("8,000", text(dash, R.id.txtDailySteps));
        assertEquals("350", text(dash, R.id.txtCalories));
        assertBar(dash, R.id.pgbCalories, 350, 500);
        assertEquals("500", text(dash, R.id.txtDailyCalories));
        // A distance of 4200 shows as "4.2", while the integer bar holds 4 of 5, the fraction
        // dropped.
        assertEquals("4.2", text(dash, R.id.txtDistance));
        assertBar(dash, R.id.pgbDistance, 4, 5);
        assertEquals("750", text(dash, R.id.txtWaterHead));
        assertBar(dash, R.id.prgWaterIntake, 750, 3000);
        assertEquals("3,000", text(dash, R.id.txtDailyWater));
        assertEquals("7", text(dash, R.id.txtSleepHead));
        assertBar(dash, R.id.prgSleepIntake, 420, 480);
        // Food shows 300 calories against the goal of 2200.
        assertEquals("300", text(dash, R.id.txtFood));
        assertBar(dash, R.id.prgFoodIntake, 300, 2200);
        assertEquals("2,200", text(dash, R.id.txtDailyFood));
    }

    @Test
    public void aNewerAppVersionOnTheServerOffersTheUpdate() throws Exception {
        login();
        appPref.setServerCurrentVersionCode(2);   // as the splash screen request stores the server's version
        FitnessPanelTabLayout hub = openHub();
        View dash = dashboard(hub);
        // With a stored server version code of 2, the update panel must be visible as soon as the
        // hub opens.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.linUpdateApp).getVisibility());
        dash.findViewById(R.id.updateButton).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page for the app's package through a market: URI, and
        // the hub finishes.
        assertEquals("market://details?id=com.veltavex.salk", store.getData().toString());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void withoutABandTheDashboardAsksToConnectOne() throws Exception {
        login();
        FitnessPanelTabLayout hub = openHub();
        View dash = dashboard(hub);
        // Without a connected band, the message asks for a link, and water starts at "0" because
        // nothing was built or logged.
        assertTrue(text(dash, R.id.txtMessage).contains("Please connect your Google Fit/Fitbit/SHealth account"));
        assertEquals("0", text(dash, R.id.txtWaterHead));

        dash.findViewById(R.id.imgRefreshFitness).performClick();
        assertEquals(FitnessBandConnectAct.class.getName(), nextStarted().getComponent().getClassName());
        dash.findViewById(R.id.linMessagePanel).performClick();
        assertEquals(FitnessBandConnectAct.class.getName(), nextStarted().getComponent().getClassName());

        // Closing the message hides its panel and clears the welcome-shown preference.
        dash.findViewById(R.id.imgClose).performClick();
        assertEquals(View.GONE, dash.findViewById(R.id.linMessagePanel).getVisibility());
        assertFalse(appPref.getIsFitnessWelcomShow());
    }
}
