/*
 * Starts the launcher activity under Robolectric in two setups. With empty preferences it must
 * hand over to the splash screen. With a user already stored and that device registered on the
 * test server, it must reach the dashboard and never the expired-login screen.
 */
package com.veltavex.salk;

import android.app.Application;
import android.content.Intent;

import com.veltavex.salk.appDashboard.ExpireLoginAct;
import com.veltavex.salk.appDashboard.MainDashboardActivity;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The launcher routes a fresh install and a logged-in user. */
public class StartTest extends JobTest {

    @Test
    public void freshInstallOpensTheOnboardingPager() throws Exception {
        open(MainActivity.class, new Intent());
        // Gives the launcher 2.5 seconds of looper time, so posted and delayed work runs before
        // the started activity is read.
        idleFor(2500);
        assertEquals(SplashScreenAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void builtUserLandsOnTheDashboardAfterTheDeviceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MySharedPreferences prefs = new MySharedPreferences(app);
        // The stored user, and a device id registered on the server for the same number, set up
        // the device check that the test name refers to.
        prefs.setUserID(server.userId("+919800000001"));
        prefs.setMobile("+919800000001");
        prefs.setIsNeedBuildApplication(false);
        prefs.setPreviousDBVersion(12);
        server.setUserDevice("+919800000001", prefs.getDeviceID(app));

        open(MainActivity.class, new Intent());
        // A positive server version code shows the version reply has been handled; the extra idle
        // afterwards lets later steps run.
        idleUntil(() -> prefs.getServerCurrentVersionCode() > 0);
        idleFor(1500);
        boolean dashboard = false;
        // Drains every started intent: none may be the expired-login screen, and at least one must
        // be the dashboard.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertNotEquals(ExpireLoginAct.class.getName(), next.getComponent().getClassName());
            dashboard |= MainDashboardActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(dashboard);
    }
}
