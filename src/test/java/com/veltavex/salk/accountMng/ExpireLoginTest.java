/*
 * Checks what happens when the server records a different device for the logged-in mobile. The
 * launcher must start the expiry screen, clear the stored user id and set the rebuild flag. That
 * screen's login button must then start the login screen in a cleared task. The After method
 * resets the seeded device so later tests see the seed again.
 */
package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.appDashboard.ExpireLoginAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A login taken over by another device ends here and leads back to login. */
public class ExpireLoginTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    @Test
    public void otherDeviceLogsOutAndLeadsToLogin() throws Exception {
        prefs.setUserID(server.userId("+919800000001"));
        prefs.setMobile("+919800000001");
        // The rebuild flag starts false, so the later assertTrue proves that the expiry turned it
        // back on.
        prefs.setIsNeedBuildApplication(false);
        prefs.setPreviousDBVersion(12);
        server.setUserDevice("+919800000001", "another-device-id");

        open(MainActivity.class, new Intent());
        final Intent[] expire = new Intent[1];
        // Each poll drains every started intent, because the launcher may start other activities
        // first. The array holds the expiry intent once seen, since a lambda cannot assign a local
        // variable.
        idleUntil(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted())
                if (next.getComponent().getClassName().equals(ExpireLoginAct.class.getName())) expire[0] = next;
            return expire[0] != null;
        });
        ExpireLoginAct screen = open(ExpireLoginAct.class, expire[0]);
        assertEquals(0, prefs.getUserID());
        assertTrue(prefs.getIsNeedBuildApplication());

        click(screen, R.id.btnLogin);
        assertTrue(screen.isFinishing());
        Intent login = nextStarted();
        assertEquals(FitnessLoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The seeded user's device as the seed has it (none), for the other jobs' tests. */
    @After
    public void forgetOtherDevice() throws Exception {
        server.setUserDevice("+919800000001", "");
    }
}
