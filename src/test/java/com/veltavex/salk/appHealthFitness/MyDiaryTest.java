/*
 * Checks My Diary, where the premium flag decides whether prescribed routines are fetched and
 * kept. With premium, after the build, the diet tab shows the prescribed meals, the second tab
 * shows the activity, and six rows end up in recDashboardListTlb. Without premium, the test waits
 * until the diary has set its therapy record type, and then expects no rows kept. When offline,
 * tapping sync shows the no-internet dialog and stores nothing.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Diary shows the diet and activity routines the experts prescribed. */
public class MyDiaryTest extends HealthJobBase {

    private MyDiaryPanelTabLayout openDiary() {
        return open(MyDiaryPanelTabLayout.class, new Intent(app(), MyDiaryPanelTabLayout.class));
    }

    @Test
    public void premiumDiaryShowsPrescribedDietAndActivity() throws Exception {
        login();
        // The flag is set before buildApp, so the first-run build already sees a premium user.
        appPref.setIsPremiumPlanActive(true);
        buildApp();
        MyDiaryPanelTabLayout diary = openDiary();
        runUntil(() -> texts(diary.vp).contains("Oats bowl"));
        String diet = texts(diary.vp);
        assertTrue(diet, diet.contains("Today"));
        assertTrue(diet, diet.contains("Rice and dal"));

        // Selecting tab 1 switches the pager to the activity routine.
        diary.tabLayout.getTabAt(1).select();
        runUntil(() -> texts(diary.vp).contains("Brisk walk"));
        // dbValue returns the count as a string.
        assertEquals("6", dbValue("SELECT count(*) FROM recDashboardListTlb"));
    }

    @Test
    public void withoutPremiumNothingPrescribedIsKept() throws Exception {
        login();
        buildApp();
        MyDiaryPanelTabLayout diary = openDiary();
        // Waiting for the temp record id to equal the therapy type string gives a point at which
        // the diary has started its load, and the extra 500 ms lets any later work finish.
        runUntil(() -> appPref.getTempRecordID().equals(app().getString(R.string.prescriTypetTherapy)));
        idleFor(500);
        assertEquals("0", dbValue("SELECT count(*) FROM recDashboardListTlb"));
        assertFalse(texts(diary.vp).contains("Oats bowl"));
    }

    @Test
    public void syncOfflineWarnsAndSendsNothing() throws Exception {
        login();
        appPref.setIsPremiumPlanActive(true);
        // The diary opens before the network is cut, and buildApp is not called in this test.
        MyDiaryPanelTabLayout diary = openDiary();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        diary.findViewById(R.id.relSync).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(app().getString(R.string.noInternet)));
        // The 1.5 s idle gives any queued work time to run before checking that nothing was
        // stored.
        idleFor(1500);
        assertEquals("0", dbValue("SELECT count(*) FROM recDashboardListTlb"));
    }
}
