/*
 * Starts ReminderService with the intent the reminders screen starts, and with the clock set to
 * 07:00:05, then waits until water notification 100001 is posted. Each test sends one of the
 * notification's two PendingIntent actions. One action is checked through the water total the
 * dashboard shows; the other through the activity it starts. The service field is shared between
 * the helper and the @After method, which switches the reminder off and destroys the service.
 */
package com.veltavex.salk.appSetting.reminders;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.appSetting.NotificationSettingActTest;
import com.veltavex.salk.appSetting.SettingsUser;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ReminderService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder service raises the water reminder at its time, and the notification's actions add a
 * glass of water or open the reminders. The reminder code reads the clock that the test moves.
 */
@Config(instrumentedPackages = "com.veltavex.salk.pushNotification")
public class ReminderServiceTest extends JobTest {

    /**
     * Set by raiseWaterReminderAtSevenAm. It stays null if a test fails before the service is
     * built, and stopService then does nothing.
     */
    private ServiceController<ReminderService> service;

    /** The user switches the reminder off and the service stops, so its loop flag is clear for the next test. */
    @After
    public void stopService() {
        if (service == null) return;
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setIsWaterRemOn(false);
        service.destroy();
        // Eleven seconds of looper time are run after the flag is cleared and the service
        // destroyed. Work the service posted then runs out in this test, not the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void oneGlassActionAddsWaterCountedByTheDashboard() throws Exception {
        Notification n = raiseWaterReminderAtSevenAm("+919812100001");
        assertEquals("1 Glass", n.actions[0].title.toString());
        // Sending the "1 Glass" action also clears notification 100001, as the next check shows.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications().getNotification(100001));

        FitnessPanelTabLayout dashboard = open(FitnessPanelTabLayout.class,
                new Intent(RuntimeEnvironment.getApplication(), FitnessPanelTabLayout.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // One glass shows as 250 in the dashboard's water header.
        assertEquals("250", ((TextView) dashboard.findViewById(R.id.txtWaterHead)).getText().toString());
    }

    @Test
    public void settingActionOpensTheReminders() throws Exception {
        Notification n = raiseWaterReminderAtSevenAm("+919812100002");
        assertEquals("Notification setting", n.actions[1].title.toString());
        n.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertEquals(ReminderAct.class.getName(), next.getComponent().getClassName());
        // The action starts the screen from outside any activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(notifications().getNotification(100001));
    }

    /** Switches the water reminder on in the reminders screen and runs the service it starts at 07:00 AM. */
    private Notification raiseWaterReminderAtSevenAm(String mobile) throws Exception {
        SettingsUser.register(mobile);
        ReminderAct act = open(ReminderAct.class, new Intent(RuntimeEnvironment.getApplication(), ReminderAct.class));
        NotificationSettingActTest.tap(act.findViewById(R.id.water_switch));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());

        Calendar sevenAm = Calendar.getInstance();
        // Hour 7, minute 0 and second 5 put the clock just past the 07:00 AM water time.
        // setCurrentTimeMillis returns true only if the clock was moved.
        sevenAm.set(Calendar.HOUR_OF_DAY, 7);
        sevenAm.set(Calendar.MINUTE, 0);
        sevenAm.set(Calendar.SECOND, 5);
        assertTrue(SystemClock.setCurrentTimeMillis(sevenAm.getTimeInMillis()));
        // The service is built with the exact intent the screen started, so it sees the same
        // extras.
        service = Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
        idleUntil(() -> notifications().getNotification(100001) != null);
        Notification n = notifications().getNotification(100001);
        assertEquals("Time to drink a glass of water! ", n.extras.getString(Notification.EXTRA_TITLE));
        return n;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
