/*
 * Checks today's routine on the hub. For a premium user, the diary is loaded once so the
 * prescription is kept. The hub then lists the day's schedules with the premium banner hidden.
 * Ticking an option in a row's dialog records a routine track, marks the option checked, logs two
 * food rows for that meal, and sync sends the track and the food. Without premium, the banner
 * shows, a row tap shows a waiting message, and the banner link opens expert chat and closes the
 * hub.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltavex.salk.R;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Today's routine on the hub; marking the followed option done. */
public class RoutineTest extends HealthJobBase {

    @Test
    public void markingAnOptionDoneTicksItLogsItsFoodAndSendsTheTrack() throws Exception {
        login();
        appPref.setIsPremiumPlanActive(true);
        buildApp();
        MyDiaryPanelTabLayout diary = open(MyDiaryPanelTabLayout.class, new Intent(app(), MyDiaryPanelTabLayout.class));
        runUntil(() -> texts(diary.vp).contains("Oats bowl"));
        // The diary is opened only so the prescription is fetched and kept, and it is finished
        // before the hub opens.
        diary.finish();

        FitnessPanelTabLayout hub = openHub();
        RecyclerView routine = hub.findViewById(R.id.listview);
        // The idle lets the routine list bind its rows before they are read.
        idleFor(300);
        String rows = rowTexts(routine);
        assertTrue(rows, rows.contains("Breakfast") && rows.contains("Workout") && rows.contains("Today"));
        assertTrue(hub.findViewById(R.id.relPremium).getVisibility() == View.GONE);

        clickRow(routine, "Breakfast");
        idleFor(200);
        Dialog popup = latestDialog();
        // clickText walks up from the option's text to a clickable ancestor or a compound button,
        // which selects the option.
        clickText(popup.getWindow().getDecorView(), "Oats bowl");
        popup.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleFor(300);

        assertEquals("101", dbValue("SELECT OptionID FROM RoutingTrackListTlb WHERE RouteName = ?", "Breakfast"));
        assertEquals("1", dbValue("SELECT IsChecked FROM recDashboardSubListTlb WHERE OptionID = '101'"));
        // Ticking the option is expected to add two food log rows tied to Breakfast.
        assertEquals("2", dbValue("SELECT count(*) FROM FoodRecordLogListTlb WHERE RouteName = 'Breakfast'"));
        assertTrue(rowTexts(routine).contains("Oats bowl"));

        // The track table empties once its upload is answered, so a zero count means the track has
        // been sent.
        syncUntil(() -> "0".equals(dbValue("SELECT count(*) FROM RoutingTrackListTlb")));
        JSONArray track = stored("routine");
        assertEquals("101", track.getJSONObject(0).getString("optionID"));
        assertEquals("Breakfast", track.getJSONObject(0).getString("schedule"));
        assertEquals(2, stored("food").length());
    }

    @Test
    public void withoutPremiumTheRoutineWaitsForTheExperts() throws Exception {
        login();
        buildApp();
        FitnessPanelTabLayout hub = openHub();
        RecyclerView routine = hub.findViewById(R.id.listview);
        idleFor(300);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.relPremium).getVisibility());
        clickRow(routine, "Lunch");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Our experts are preparing your schedule"));

        hub.findViewById(R.id.txtPremium).performClick();
        assertEquals(MainExpertActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Following the premium link both starts expert chat and finishes the hub.
        assertTrue(hub.isFinishing());
    }
}
