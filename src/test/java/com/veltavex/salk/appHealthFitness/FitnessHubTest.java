/*
 * Tests exercise FitnessPanelTabLayout, the fitness hub, opened from an explicit intent after
 * login. They click the action-bar panels, the floating button's sheet items and the bottom
 * navigation, checking after each click that the next started intent names the expected screen.
 * Before the badge test opens the hub, a general message and an expert chat are passed through the
 * push handlers. The hub is also checked to finish when no user is logged in.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Intent;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appHealthFitness.caloriesBurActivityMng.CaloriesBurnActivityMng;
import com.veltavex.salk.appHealthFitness.foodMng.FoodLogActivityMng;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepMng;
import com.veltavex.salk.appHealthFitness.waterMng.WaterIntakeMng;
import com.veltavex.salk.appTimeline.TimelineAct;
import com.veltavex.salk.notification.MainNotificationActivity;
import com.veltavex.salk.pushNotification.receiveMessage.PerformChat;
import com.veltavex.salk.pushNotification.receiveMessage.PerformGeneralMsg;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fitness hub, its tabs, action bar, "+" sheet, badges and bottom navigation. */
public class FitnessHubTest extends HealthJobBase {

    private static Intent hubIntent() {
        return new Intent(app(), FitnessPanelTabLayout.class);
    }

    /**
     * Each call takes one started intent from the queue, so it must follow its click directly, in
     * order.
     */
    private static void assertOpens(Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hubOpensItsScreensFromTabsActionBarAndSheet() throws Exception {
        login();
        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, hubIntent());
        // There are two tabs, and their titles are read from each tab's custom view.
        assertEquals(2, hub.tabLayout.getTabCount());
        assertEquals("Routine", ((TextView) hub.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.txtTabTitle)).getText().toString());
        assertEquals("Dashboard", ((TextView) hub.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.txtTabTitle)).getText().toString());

        hub.findViewById(R.id.notiPanel).performClick();
        assertOpens(MainNotificationActivity.class);
        hub.findViewById(R.id.myDiaryPanel).performClick();
        assertOpens(MyDiaryPanelTabLayout.class);
        hub.findViewById(R.id.timeline).performClick();
        assertOpens(TimelineAct.class);

        hub.findViewById(R.id.fab).performClick();
        // The sheet opens with an animation, so the test idles 600 ms before checking that it is
        // visible.
        idleFor(600);
        assertTrue(hub.materialSheetFab.isSheetVisible());
        // The sheet items are clicked one after another without reopening the sheet, and each must
        // still start its screen.
        hub.findViewById(R.id.fab_sheet_item_calories).performClick();
        assertOpens(CaloriesBurnActivityMng.class);
        hub.findViewById(R.id.fab_sheet_item_food).performClick();
        assertOpens(FoodLogActivityMng.class);
        hub.findViewById(R.id.fab_sheet_item_sleep).performClick();
        assertOpens(SleepMng.class);
        hub.findViewById(R.id.fab_sheet_item_water).performClick();
        assertOpens(WaterIntakeMng.class);
    }

    @Test
    public void hubCountsUnreadNotificationsAndPremiumExpertChats() throws Exception {
        login();
        appPref.setIsPremiumPlanActive(true);
        // The message carries the logged-in patientID, and it accounts for the single unread
        // notification asserted below.
        new PerformGeneralMsg().performGeneralMessage(app(), new JSONObject().put("msg", "Drink more water")
                .put("subject", "Tip").put("patientID", String.valueOf(patientID)).put("dateTime", "2025-01-10 09:00:00 AM"));
        // With the premium plan active, a chat from expert 101 must put a badge on bbn_item2.
        new PerformChat().performPatientChat(app(), new JSONObject().put("msg", "How was breakfast?").put("expertID", "101")
                .put("expertName", "Nisha Menon").put("msgID", "9001").put("dateTime", "2025-01-10 09:05:00 AM")
                .put("msgType", "text").put("fileName", ""));

        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, hubIntent());
        TextView unread = hub.findViewById(R.id.txtUnread);
        assertEquals("1", unread.getText().toString());
        BottomNavigation nav = hub.findViewById(R.id.BottomNavigation);
        assertTrue(nav.getBadgeProvider().hasBadge(R.id.bbn_item2));
    }

    @Test
    public void bottomNavigationOpensBlogAndRemembersIt() throws Exception {
        login();
        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, hubIntent());
        BottomNavigation nav = hub.findViewById(R.id.BottomNavigation);
        // Item 1 is selected when the hub opens; picking item 4 opens the blog.
        assertEquals(1, nav.getSelectedIndex());
        nav.findViewById(R.id.bbn_item4).performClick();
        idleFor(300);
        assertOpens(MainBlogActivity.class);
        assertTrue(hub.isFinishing());
        // The choice is remembered as "blog" in the last-dashboard preference.
        assertEquals("blog", appPref.getLastDashboardTypeOpen());
    }

    @Test
    public void hubClosesWithoutALoggedInUser() {
        // No login was done first, so the hub must finish as soon as it opens.
        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, hubIntent());
        assertTrue(hub.isFinishing());
    }
}
