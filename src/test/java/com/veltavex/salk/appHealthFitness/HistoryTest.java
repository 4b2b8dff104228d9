/*
 * Checks that the history screens show days held by the server rather than days logged on this
 * phone. After the first-run build, the test posts step, sleep, water and food logs for yesterday
 * and the day before, as another device would, then opens the hub. openPanel clicks one dashboard
 * panel, opens the activity that the click started and polls until its loading indicator is
 * hidden. The sleep and food histories are also tapped through to their day screens. The offline
 * test cuts the network without building and expects the steps timeline to show its no-data notice
 * at once.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.foodMng.FoodLogActivityMng;
import com.veltavex.salk.appHealthFitness.padometers.StepsTimelineAct;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepMng;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screens show the days stored on the server. */
public class HistoryTest extends HealthJobBase {

    /**
     * One day is 86,400,000 ms, and the L suffix makes daysAgo * DAY a long multiplication.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String day(int daysAgo, String format) {
        // Subtracts whole days from now, so day(1, "yyyy-MM-dd") is yesterday's date in the form
        // the server rows use.
        return DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis() - daysAgo * DAY, format);
    }

    private static JSONObject data(JSONObject... rows) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) list.put(row);
        // Wraps the rows as {"data":[...]}, and post adds this user's patientID to the body before
        // sending it.
        return new JSONObject().put("data", list);
    }

    /** Opens the history screen behind a dashboard panel and waits for the server's days. */
    private static Activity openPanel(FitnessPanelTabLayout hub, int panel) throws Exception {
        // The panel ids are views on the pager's second page, and each click starts that panel's
        // history activity.
        hub.mPagerAdapter.getItem(1).getView().findViewById(panel).performClick();
        Intent intent = nextStarted();
        @SuppressWarnings("unchecked")
        Activity screen = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // runUntil advances the looper clock 100 ms per poll so delayed work runs; a hidden
        // prgLoading means the server's reply has been shown.
        runUntil(() -> screen.findViewById(R.id.prgLoading).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void historyScreensShowTheServersDays() throws Exception {
        login();
        buildApp();
        // Logged on another device after this one was set up.
        post("api/syncPendingPadometerLog", data(
                new JSONObject().put("steps", "7000").put("cal", "300").put("dist", "5.1").put("date", day(2, "yyyy-MM-dd") + " 12:00:01 AM"),
                new JSONObject().put("steps", "9000").put("cal", "420").put("dist", "6.4").put("date", day(1, "yyyy-MM-dd") + " 12:00:01 AM")));
        // The sleep times use the unpadded minute form "11:0 PM" that the sleep screen itself
        // displays.
        post("api/syncPendingSleepLog", data(new JSONObject().put("qty", "450").put("date", day(1, "yyyy-MM-dd") + " 12:00:01 AM")
                .put("sleepTime", "11:0 PM").put("wakeUpTime", "6:30 AM").put("quality", "2")));
        post("api/syncPendingWaterLog", data(new JSONObject().put("qty", "1500").put("flag", "0").put("date", day(1, "yyyy-MM-dd") + " 12:00:10 AM")));
        post("api/syncPendingFoodLog", data(new JSONObject().put("foodID", "3").put("qty", "2").put("date", day(1, "yyyy-MM-dd") + " 01:00:00 PM")
                .put("containID", "2").put("schedule", "Lunch").put("uniqueID", "1").put("eatID", "0")));
        // openHub also runs the sync service starts that the hub makes.
        FitnessPanelTabLayout hub = openHub();
        // History rows head each day with its date in the "dd MMM, yyyy" form.
        String yesterday = day(1, "dd MMM, yyyy");

        String steps = texts(openPanel(hub, R.id.linStepsPanel).findViewById(R.id.listView));
        // Each day shows its own count with grouping, so 9000 appears as "9,000 steps".
        assertTrue(steps, steps.contains(yesterday + "\n9,000 steps") && steps.contains(day(2, "dd MMM, yyyy") + "\n7,000 steps"));
        String calories = texts(openPanel(hub, R.id.linCaloriesPanel).findViewById(R.id.listView));
        assertTrue(calories, calories.contains(yesterday + "\n420 cal"));
        String distance = texts(openPanel(hub, R.id.linDistancePanel).findViewById(R.id.listView));
        assertTrue(distance, distance.contains(yesterday + "\n6.4 km"));
        String water = texts(openPanel(hub, R.id.linWaterPanel).findViewById(R.id.listView));
        assertTrue(water, water.contains(yesterday + "\n1,500 ml"));

        Activity sleepHistory = openPanel(hub, R.id.linSleepPanel);
        String sleep = texts(sleepHistory.findViewById(R.id.listView));
        // The duration text is built with the app's own minute formatter, so the expected text for
        // 450 minutes follows whatever that formatter produces.
        assertTrue(sleep, sleep.contains(yesterday + "\n" + DateTimeCasting.getDateParsingFrmMinute(450)));
        clickListItem(sleepHistory.findViewById(R.id.listView), yesterday);
        SleepMng sleepDay = open(SleepMng.class, nextStarted());
        // The sleep day screen heads the date as "dd MMM", while the food day screen at 379 uses
        // "dd MMMM".
        assertEquals(day(1, "dd MMM"), texts(sleepDay.findViewById(R.id.txtDateHead)).trim());
        assertEquals("6:30 AM", texts(sleepDay.findViewById(R.id.txtWakeUpAt)).trim());

        Activity foodHistory = openPanel(hub, R.id.linFoodPanel);
        // The food history row for yesterday is expected to total 400 cal from the single posted
        // food entry.
        assertTrue(texts(foodHistory.findViewById(R.id.listView)).contains(yesterday + "\n400 cal"));
        clickListItem(foodHistory.findViewById(R.id.listView), yesterday);
        FoodLogActivityMng foodDay = open(FoodLogActivityMng.class, nextStarted());
        assertEquals(day(1, "dd MMMM"), texts(foodDay.findViewById(R.id.txtDateHead)).trim());
        assertTrue(texts(listRow((ListView) foodDay.findViewById(R.id.listView), "Lunch")).contains("Rice"));
    }

    @Test
    public void offlineTheHistoryShowsOnlyTheDaysOnThePhone() throws Exception {
        login();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        StepsTimelineAct steps = open(StepsTimelineAct.class, new Intent(app(), StepsTimelineAct.class));
        // The spinner is already hidden and the no-data notice is shown, so the screen does not
        // wait on the server.
        assertEquals(View.GONE, steps.findViewById(R.id.prgLoading).getVisibility());
        assertEquals(View.VISIBLE, steps.findViewById(R.id.txtNoData).getVisibility());
    }
}
