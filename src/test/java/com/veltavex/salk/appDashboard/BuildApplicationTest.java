/*
 * Robolectric tests of BuildApplicationAct, the step-by-step download that fills the local tables
 * for a user whose data are not yet built. Progress shows in a status text as "(n of". A finished
 * build clears the build-needed preference, leaves each table with one row per seed entry and
 * hands on to MainActivity. A build that fails offline or on an unreachable server shows a failure
 * popup. Confirming that popup retries the build.
 */
package com.veltavex.salk.appDashboard;

import android.content.Intent;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first-run build after a login. */
public class BuildApplicationTest extends DashJobTest {

    /** The launcher sends a user whose data are not built here; the build fills the tables and opens the dashboard. */
    @Test
    public void firstStartDownloadsTheUsersDataAndOpensTheDashboard() throws Exception {
        signedUpUser("+919811000701", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs 2.1 s of main-looper time so the launcher can start the build screen.
        idleFor(2100);
        BuildApplicationAct build = open(BuildApplicationAct.class, awaitStarted(BuildApplicationAct.class));

        Intent next = awaitStarted(MainActivity.class);
        assertTrue(build.isFinishing());
        assertFalse(pref().getIsNeedBuildApplication());
        JSONObject seed = seed();
        // Each table must hold exactly one row per entry of the matching seed list.
        assertEquals(seed.getJSONArray("foods").length(), rows("FoodRecordListTlb"));
        assertEquals(seed.getJSONArray("containers").length(), rows("FoodContainerListTlb"));
        assertEquals(seed.getJSONArray("activities").length(), rows("SportActivityListTlb"));
        assertEquals(seed.getJSONArray("schedules").length(), rows("ScheduleListTlb"));

        // Relaunches MainActivity with the intent the build started; from there it must go on to
        // the dashboard.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idleFor(1200);
        awaitStarted(MainDashboardActivity.class);
    }

    /** Offline, the first step fails at once: a message offers a retry, which goes on once online. */
    @Test
    public void aStepSentOfflineFailsWithAMessageAndRetryGoesOn() throws Exception {
        signedUpUser("+919811000702", false);
        // Going offline before the screen opens makes the first step fail at once.
        setOnline(false);
        open(BuildApplicationAct.class, new Intent(app(), BuildApplicationAct.class));
        SweetAlertDialog fail = awaitSweet(app().getString(R.string.buildAppFail));
        assertEquals(0, rows("FoodRecordListTlb"));

        setOnline(true);
        // Confirming the failure popup is the retry; back online, the build completes.
        confirm(fail);
        awaitStarted(MainActivity.class);
        assertFalse(pref().getIsNeedBuildApplication());
    }

    /** The server lost while the schedules are asked for: the step fails with a message, not a silent stall. */
    @Test
    public void theServerLostAtTheScheduleStepGivesAMessageAndRetry() throws Exception {
        signedUpUser("+919811000703", false);
        final BuildApplicationAct build = open(BuildApplicationAct.class, new Intent(app(), BuildApplicationAct.class));
        // Waits until step 3 is under way, then points the static server address at a closed port
        // so step 4 cannot connect.
        idleUntil(() -> text(build, R.id.txtBuildStatus).contains("(3 of"));
        String liveServer = natures_ProjConstants.Serveradd;
        natures_ProjConstants.Serveradd = "http://127.0.0.1:" + closedPort() + "/api/";

        SweetAlertDialog fail = awaitSweet(app().getString(R.string.buildAppFail));
        assertTrue(text(build, R.id.txtBuildStatus).contains("(4 of"));
        assertEquals(0, rows("ScheduleListTlb"));
        // After the failure no further screen may have been started.
        assertNull(nextStarted());

        // The live address is restored before the retry, so the schedules then download.
        natures_ProjConstants.Serveradd = liveServer;
        confirm(fail);
        awaitStarted(MainActivity.class);
        assertEquals(seed().getJSONArray("schedules").length(), rows("ScheduleListTlb"));
    }

    /**
     * Binds a free ephemeral port and releases it when the try block ends, so nothing is listening
     * there afterwards.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
