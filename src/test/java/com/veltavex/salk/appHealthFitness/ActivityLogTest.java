/*
 * Tests exercise the calories-burned activity log, reached from the fitness hub's "+" sheet after
 * login and the first-run build from HealthJobBase. An entry is added by starting the search
 * screen for result, picking an activity and filling the duration dialog, then handing a result
 * back so the log refreshes. Edits and deletes go through the row actions. Each change is checked
 * in three places: the row text, the JSON the server stored, and SportActivityRecordListTlb.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import com.rey.material.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.caloriesBurActivityMng.ActivitySearchResultAct;
import com.veltavex.salk.appHealthFitness.caloriesBurActivityMng.CaloriesBurnActivityMng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's activity log: add through the activity search, edit, delete. */
public class ActivityLogTest extends HealthJobBase {

    /**
     * The order matters: the user logs in and the app data is built before the hub opens, and the
     * hub's sheet item then starts the log screen.
     */
    private CaloriesBurnActivityMng openActivityLog() throws Exception {
        login();
        buildApp();
        FitnessPanelTabLayout hub = openHub();
        hub.findViewById(R.id.fab_sheet_item_calories).performClick();
        return open(CaloriesBurnActivityMng.class, nextStarted());
    }

    /** Types the duration and picks the intensity in the activity dialog. */
    private static Dialog fillDialog(String minutes, int intensity) throws InterruptedException {
        // The first wait lets the dialog appear. The wait after the positive click lets the save,
        // and any finishing of the search screen, happen before callers assert.
        idleFor(200);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_buzzMsg)).setText(minutes);
        ((RadioGroup) dialog.findViewById(R.id.rdgActivityType)).check(intensity);
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleFor(200);
        return dialog;
    }

    /**
     * Returns the IntentForResult so the caller can open the search screen from its intent and
     * later hand the result back to the log.
     */
    private static ShadowActivity.IntentForResult searchFrom(CaloriesBurnActivityMng log) {
        log.findViewById(R.id.btnAddActivity).performClick();
        return shadowOf(log).getNextStartedActivityForResult();
    }

    @Test
    public void activityAddedEditedAndDeleted() throws Exception {
        CaloriesBurnActivityMng log = openActivityLog();
        ListView day = log.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, log.findViewById(R.id.txtNoData).getVisibility());

        ShadowActivity.IntentForResult search = searchFrom(log);
        ActivitySearchResultAct searchAct = open(ActivitySearchResultAct.class, search.intent);
        clickListItem(searchAct.findViewById(R.id.listview), "Running");
        fillDialog("30", R.id.moderate);
        assertTrue(searchAct.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so it is passed
        // back here; a cancelled result with no data is all the log receives.
        shadowOf(log).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        String row = texts(listRow(day, "Running"));
        // The figures show the rate depends on intensity: 30 minutes moderate gives 350.0 cal
        // (about 11.67 per minute), while 45 minutes intense below gives 675.0 (15 per minute).
        assertTrue(row, row.contains("30 min, Moderate") && row.contains("350.0 cal"));

        // syncUntil drives syncing until the server holds one entry, which must name Running as
        // activityID "2".
        syncUntil(() -> stored("activity").length() == 1);
        JSONObject sent = stored("activity").getJSONObject(0);
        assertEquals("2", sent.getString("activityID"));
        assertEquals("30", sent.getString("duration"));
        assertEquals("Moderate", sent.getString("type"));
        // The local row's IsServerSync must turn "1" once the upload is done.
        idleUntil(() -> "1".equals(dbValue("SELECT IsServerSync FROM SportActivityRecordListTlb")));

        // Row action 0 is used as edit here and action 1 as delete.
        chooseRowAction(day, "Running", 0);
        idleFor(200);
        assertEquals("30", ((EditText) latestDialog().findViewById(R.id.edit_buzzMsg)).getText().toString());
        fillDialog("45", R.id.intense);
        row = texts(listRow(day, "Running"));
        assertTrue(row, row.contains("45 min, Intense") && row.contains("675.0 cal"));
        // The edit reaches the server as a second stored entry, not a replacement: there are 2
        // entries, and the new values are at index 1.
        syncUntil(() -> stored("activity").length() == 2);
        JSONArray all = stored("activity");
        assertEquals(2, all.length());
        assertEquals("45", all.getJSONObject(1).getString("duration"));
        assertEquals("Intense", all.getJSONObject(1).getString("type"));

        chooseRowAction(day, "Running", 1);
        assertFalse(texts(day).contains("Running"));
        assertEquals(View.VISIBLE, log.findViewById(R.id.txtNoData).getVisibility());
        assertEquals("0", dbValue("SELECT count(*) FROM SportActivityRecordListTlb"));
    }

    @Test
    public void anEmptyDurationKeepsTheDialogOpenAndStoresNothing() throws Exception {
        CaloriesBurnActivityMng log = openActivityLog();
        ActivitySearchResultAct searchAct = open(ActivitySearchResultAct.class, searchFrom(log).intent);
        clickListItem(searchAct.findViewById(R.id.listview), "Yoga");
        // An empty duration must leave the dialog showing, the search screen open and the table
        // empty.
        Dialog dialog = fillDialog("", R.id.easy);
        assertTrue(dialog.isShowing());
        assertFalse(searchAct.isFinishing());
        assertEquals("0", dbValue("SELECT count(*) FROM SportActivityRecordListTlb"));
    }
}
