/*
 * Tests exercise the food log, opened from the hub's "+" sheet after login and the first-run
 * build. Foods are added through the search screen, the voice-search match list or the
 * frequent-food checkboxes, and are sized in FoodSelectorPopup. The log refreshes when the test
 * hands back a result. Edits and deletes go through row actions. Each entry is followed to the
 * day's rows, the dashboard's food bar, FoodRecordLogListTlb and the JSON the server stored,
 * including a delete that is refused while offline.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.foodMng.FoodLogActivityMng;
import com.veltavex.salk.appHealthFitness.foodMng.FoodSearchResultAct;
import com.veltavex.salk.appHealthFitness.foodMng.FoodSelectorPopup;
import com.veltavex.salk.appHealthFitness.foodMng.ServingContainerAct;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's food log: add through search or voice, edit, delete. */
public class FoodLogTest extends HealthJobBase {

    /**
     * Takes the hub rather than opening it, so a caller can later read the hub's dashboard
     * fragment.
     */
    private FoodLogActivityMng openFoodLog(FitnessPanelTabLayout hub) {
        hub.findViewById(R.id.fab_sheet_item_food).performClick();
        return open(FoodLogActivityMng.class, nextStarted());
    }

    private static ListView dayList(Activity log) {
        return log.findViewById(R.id.listView);
    }

    /** Turns the popup's size picker to a whole number of servings (its rows: 0.25, 0.5, 0.75, 1, 2...) and submits. */
    private static void submitSize(FoodSelectorPopup popup, int servings) {
        // The picker is the first child of the layout behind numPickSize.
        NumberPicker picker = (NumberPicker) ((RelativeLayout) popup.findViewById(R.id.numPickSize)).getChildAt(0);
        // The picker values index the rows from 0, so 1 serving maps to 3 (the row "1") and 2
        // servings map to 4 (the row "2"). Zero would land on 0.75, so only whole numbers from 1
        // fit.
        picker.setValue(servings + 2);
        popup.findViewById(R.id.btnSubmit).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void foodAddedThroughSearchShowsInTheDayAndGoesToTheServer() throws Exception {
        login();
        buildApp();
        FitnessPanelTabLayout hub = openHub();
        FoodLogActivityMng log = openFoodLog(hub);
        assertTrue(texts(log.findViewById(R.id.txtDateHead)).contains("Today"));

        clickText(listRow(dayList(log), "Breakfast"), "Add food");
        ShadowActivity.IntentForResult search = shadowOf(log).getNextStartedActivityForResult();
        // Adding food starts the search for result with request code 100.
        assertEquals(100, search.requestCode);
        FoodSearchResultAct searchAct = open(FoodSearchResultAct.class, search.intent);
        ListView results = searchAct.findViewById(R.id.listview);
        // The test waits until the search lists six foods before picking one.
        runUntil(() -> results.getAdapter().getCount() == 6);
        clickListItem(results, "Oats");

        FoodSelectorPopup popup = open(FoodSelectorPopup.class, nextStarted());
        assertEquals("Oats", texts(popup.findViewById(R.id.txtTitle)).trim());
        popup.findViewById(R.id.imgDishInfo).performClick();
        ServingContainerAct serving = open(ServingContainerAct.class, nextStarted());
        // The serving info screen must list "Bowl : 200 gm"; it is finished again before sizing.
        assertTrue(texts(serving.findViewById(R.id.listView)).contains("Bowl : 200 gm"));
        serving.finish();
        submitSize(popup, 2);
        assertEquals("Record Added", ShadowToast.getTextOfLatestToast());

        // The search is left with back, and the log gets a cancelled result so that it refreshes.
        searchAct.onBackPressed();
        shadowOf(log).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        View breakfast = listRow(dayList(log), "Breakfast");
        String row = texts(breakfast);
        // Two bowls of oats give 300.0 cal, 150 per bowl, and the breakfast section total also
        // shows 300.
        assertTrue(row, row.contains("Oats") && row.contains("2 Bowl") && row.contains("300.0 cal") && row.contains("300"));

        ProgressBar foodBar = hub.mPagerAdapter.getItem(1).getView().findViewById(R.id.prgFoodIntake);
        idleFor(100);
        // After a short idle, the dashboard's food bar in the same hub must show the 300 calories
        // just logged.
        assertEquals(300, foodBar.getProgress());

        // Syncing is complete once the row's ServerID is no longer "0".
        syncUntil(() -> !"0".equals(dbValue("SELECT ServerID FROM FoodRecordLogListTlb")));
        JSONObject sent = stored("food").getJSONObject(0);
        assertEquals("1", sent.getString("foodID"));
        assertEquals("2", sent.getString("qty"));
        assertEquals("1", sent.getString("containID"));
        assertEquals("Breakfast", sent.getString("schedule"));
        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // The food is sent with the breakfast time of 08:00:00 AM today, not the time it was
        // added.
        assertEquals(today + " 08:00:00 AM", sent.getString("date"));
    }

    @Test
    public void foodFoundByVoiceGoesUnderTheDueScheduleOfTheDay() throws Exception {
        login();
        buildApp();
        FoodLogActivityMng log = openFoodLog(openHub());
        log.findViewById(R.id.imgSearch).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(log).getNextStartedActivityForResult();
        // Voice search starts speech recognition for result, and the test answers with the single
        // match "rice".
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        shadowOf(log).receiveResult(speech.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("rice"))));
        idleFor(200);
        clickListItem((ListView) latestDialog().findViewById(R.id.listview), "Rice");

        ShadowActivity.IntentForResult add = shadowOf(log).getNextStartedActivityForResult();
        String schedule = add.intent.getStringExtra("scheduleName");
        // The schedule the log chooses depends on the time of day, so any of the four is accepted,
        // and the chosen one is used below.
        assertTrue(schedule, Arrays.asList("Breakfast", "Lunch", "Evening Snacks", "Dinner").contains(schedule));
        FoodSelectorPopup popup = open(FoodSelectorPopup.class, add.intent);
        submitSize(popup, 1);
        shadowOf(log).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertTrue(texts(listRow(dayList(log), schedule)).contains("Rice"));
        // DateTime is stored as epoch milliseconds; it is formatted to check that the entry falls
        // on today.
        String day = DateTimeCasting.getDateStringFrmLong(Long.parseLong(dbValue("SELECT DateTime FROM FoodRecordLogListTlb")), "yyyy-MM-dd");
        assertEquals(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd"), day);
    }

    @Test
    public void foodsTickedInTheFrequentListAreLoggedTogether() throws Exception {
        login();
        buildApp();
        FoodLogActivityMng log = openFoodLog(openHub());
        clickText(listRow(dayList(log), "Lunch"), "Add food");
        FoodSearchResultAct searchAct = open(FoodSearchResultAct.class, shadowOf(log).getNextStartedActivityForResult().intent);
        ListView frequent = searchAct.findViewById(R.id.freqlistview);
        for (int i = 0; i < frequent.getAdapter().getCount(); i++) {
            // getView builds a fresh row, and ticking its first child, the checkbox, must update
            // the selection count asserted below.
            CheckBox box = (CheckBox) ((ViewGroup) frequent.getAdapter().getView(i, null, frequent)).getChildAt(0);
            if (Arrays.asList("Oats", "Rice").contains(box.getText().toString())) box.setChecked(true);
        }
        assertEquals("2 foods selected", texts(searchAct.findViewById(R.id.txtTotalSel)).trim());
        searchAct.findViewById(R.id.btnSubmit).performClick();
        assertTrue(searchAct.isFinishing());
        // Submitting logs both ticked foods under Lunch in one go.
        assertEquals("2", dbValue("SELECT count(*) FROM FoodRecordLogListTlb WHERE RouteName = ?", "Lunch"));
    }

    /** A breakfast of oats logged on another device, downloaded by the first-run build. */
    private void oatsLoggedElsewhere() throws Exception {
        login();
        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // One serving of oats is posted as Breakfast at 08:00 today, so the first-run build
        // downloads it already synced.
        post("api/syncPendingFoodLog", new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("foodID", "1").put("qty", "1").put("date", today + " 08:00:00 AM").put("containID", "1")
                .put("schedule", "Breakfast").put("uniqueID", "1").put("eatID", "0"))));
        buildApp();
    }

    @Test
    public void editedAndDeletedEntriesReachTheServer() throws Exception {
        oatsLoggedElsewhere();
        FoodLogActivityMng log = openFoodLog(openHub());
        chooseRowAction(dayList(log), "Oats", 0);
        ShadowActivity.IntentForResult edit = shadowOf(log).getNextStartedActivityForResult();
        FoodSelectorPopup popup = open(FoodSelectorPopup.class, edit.intent);
        submitSize(popup, 3);
        shadowOf(log).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertTrue(texts(listRow(dayList(log), "Oats")).contains("3 Bowl"));
        // The edit reaches the server as qty "3" on its first stored food entry.
        syncUntil(() -> stored("food").getJSONObject(0).getString("qty").equals("3"));

        chooseRowAction(dayList(log), "Oats", 1);
        // The delete must remove the entry from the server, and after that the local row goes too.
        syncUntil(() -> stored("food").length() == 0);
        idleUntil(() -> "0".equals(dbValue("SELECT count(*) FROM FoodRecordLogListTlb")));
        assertFalse(texts(dayList(log)).contains("Oats"));
    }

    @Test
    public void deletingASyncedEntryOfflineIsRefused() throws Exception {
        oatsLoggedElsewhere();
        FoodLogActivityMng log = openFoodLog(openHub());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is dropped after the log opens, so only the delete runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        chooseRowAction(dayList(log), "Oats", 1);
        // The refusal appears as a dialog whose text includes the no-internet string.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(app().getString(R.string.noInternet)));
        assertEquals("1", dbValue("SELECT count(*) FROM FoodRecordLogListTlb"));
        assertEquals(1, stored("food").length());
        // The row, the server's copy and the row's non-zero ServerID must all remain.
        assertNotEquals("0", dbValue("SELECT ServerID FROM FoodRecordLogListTlb"));
    }
}
