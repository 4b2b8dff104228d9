/*
 * Drives the water screen from two entry points and checks that each glass changes the shown
 * total, the dashboard's water bar and the stored record. The first test opens the fitness hub,
 * keeps hold of the dashboard page's bar, opens the water screen from the hub's sheet, adds two
 * glasses, removes one, then waits for the upload. The second test fires the water reminder
 * broadcast before the screen is opened. It expects that glass to be already counted, so a tap
 * afterwards still adds to the same day's single row.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.waterMng.WaterIntakeMng;
import com.veltavex.salk.pushNotification.NotiBroadcastReceiver;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Glasses of water for a day. */
public class WaterTest extends HealthJobBase {

    @Test
    public void aGlassRaisesTheDashboardsWaterBarAndGoesToTheServer() throws Exception {
        login();
        buildApp();
        FitnessPanelTabLayout hub = openHub();
        // The dashboard is the pager's page at index 1. Its view and bar are kept so later asserts
        // see changes made from the water screen without reopening the hub.
        View dash = hub.mPagerAdapter.getItem(1).getView();
        ProgressBar bar = dash.findViewById(R.id.prgWaterIntake);
        assertEquals(0, bar.getProgress());
        hub.findViewById(R.id.fab_sheet_item_water).performClick();
        // Tapping the sheet item must start the water screen, which is then opened from the intent
        // it started.
        WaterIntakeMng water = open(WaterIntakeMng.class, nextStarted());

        // Two taps of 250 ml each: 2 × 250 = 500, the total and the bar value asserted below.
        water.findViewById(R.id.btnAddGlass).performClick();
        water.findViewById(R.id.btnAddGlass).performClick();
        idleFor(100);
        assertEquals("500 ml", texts(water.findViewById(R.id.txtWaterTotal)).trim());
        assertEquals("2 glasses", texts(water.findViewById(R.id.txtWaterGlasses)).trim());
        // The bar's progress is counted in ml, not glasses, so two glasses read 500.
        assertEquals(500, bar.getProgress());
        assertEquals("500", texts(dash.findViewById(R.id.txtWaterHead)).trim());

        // One glass off: 500 − 250 = 250.
        water.findViewById(R.id.btnRemoveGlass).performClick();
        idleFor(100);
        assertEquals(250, bar.getProgress());

        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // Exactly one row with qty 250 is required, so the upload carries the day's net total
        // rather than one row per tap.
        syncUntil(() -> stored("water").length() == 1 && stored("water").getJSONObject(0).getString("qty").equals("250"));
        JSONObject sent = stored("water").getJSONObject(0);
        assertEquals("0", sent.getString("flag"));
        // Only a prefix is compared, so the sent date may carry a time after the day.
        assertTrue(sent.getString("date"), sent.getString("date").startsWith(today));
    }

    @Test
    public void theReminderGlassCountsOnTheSameDay() throws Exception {
        login();
        // The reminder's water action alone adds a glass, so the screen opened next starts at 250
        // ml.
        new NotiBroadcastReceiver().onReceive(app(), new Intent("NOTI_Track_water_ACTION"));
        WaterIntakeMng water = open(WaterIntakeMng.class, new Intent(app(), WaterIntakeMng.class));
        assertEquals("250 ml", texts(water.findViewById(R.id.txtWaterTotal)).trim());
        water.findViewById(R.id.btnAddGlass).performClick();
        assertEquals("500 ml", texts(water.findViewById(R.id.txtWaterTotal)).trim());
        // 250 + 250 = 500 ml, yet the table still holds one row: the reminder glass and the tapped
        // glass share the day's record.
        assertEquals("1", dbValue("SELECT count(*) FROM WaterTrackListTlb"));
    }
}
