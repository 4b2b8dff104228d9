/*
 * Drives the dashboard activity under Robolectric and checks which screen each tap starts: four
 * feature rows, four bottom navigation items and a local restart broadcast. Each test signs a user
 * up with the first-run build marked done, opens a dashboard, clicks, and reads the next intent
 * from the started-activity queue.
 */
package com.veltavex.salk.appDashboard;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appBlog.MainBlogActivity;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointListAct;
import com.veltavex.salk.appDashboard.bookAppoint.DocSpecialityListAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PromotinalOffersAct;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appSetting.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard tab opens the dashboard's screens and, by the bottom navigation, the other tabs. */
public class MainDashboardTest extends DashJobTest {

    private MainDashboardActivity dashboard() throws Exception {
        return open(MainDashboardActivity.class, new Intent(app(), MainDashboardActivity.class));
    }

    @Test
    public void theDashboardOpensPlansOffersBookingAndMyAppointments() throws Exception {
        signedUpUser("+919811001201", true);
        MainDashboardActivity dash = dashboard();
        int[] rows = {R.id.linPremiumPlans, R.id.linOffers, R.id.linBookAppoint, R.id.linMyAppoint};
        Class<?>[] screens = {PlanSelectionAct.class, PromotinalOffersAct.class, DocSpecialityListAct.class, BookAppointListAct.class};
        // The rows and screens arrays are parallel, so index i of one must pair with index i of
        // the other; reordering one alone breaks the check.
        for (int i = 0; i < rows.length; i++) {
            click(dash, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void theBottomNavigationOpensTheOtherTabsAndRemembersTheLastOne() throws Exception {
        signedUpUser("+919811001202", true);
        int[] items = {R.id.bbn_item1, R.id.bbn_item2, R.id.bbn_item3, R.id.bbn_item4};
        Class<?>[] tabs = {FitnessPanelTabLayout.class, MainExpertActivity.class, SettingActivity.class, MainBlogActivity.class};
        String[] stored = {"fitness", "chat", "chat", "blog"};
        // A new dashboard is opened for each item because each navigation tap finishes the current
        // one. The preference carries over from one pass to the next, so the expected values are
        // checked in this order.
        for (int i = 0; i < items.length; i++) {
            MainDashboardActivity dash = dashboard();
            click(dash, items[i]);
            assertEquals(tabs[i].getName(), nextStarted().getComponent().getClassName());
            assertTrue(dash.isFinishing());
            assertEquals(stored[i], pref().getLastDashboardTypeOpen());
        }
    }

    /** A bought or activated plan restarts the app through the launcher. */
    @Test
    public void theRestartBroadcastReopensTheLauncher() throws Exception {
        signedUpUser("+919811001203", true);
        MainDashboardActivity dash = dashboard();
        // The action, resultCode 1 and the udpateType extra spelled as here are what the test
        // sends; the dashboard is expected to finish and start MainActivity.
        Intent restart = new Intent("com.veltavex.five.GCMIntentService").putExtra("resultCode", 1).putExtra("udpateType", "restartApp");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(restart);
        // LocalBroadcastManager delivers through the main looper, so this idle lets the receiver
        // run before the checks.
        idleFor(100);
        assertTrue(dash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
