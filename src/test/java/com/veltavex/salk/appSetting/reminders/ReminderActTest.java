/*
 * Exercises the reminders screen and the reminder edit screen. Switching a reminder on stores its
 * flag in MySharedPreferences and starts ReminderService. Its edit icon opens ReminderAddAct,
 * whose time picker writes the reminder's time list back to preferences. Once the reminders screen
 * is destroyed, runStartedSyncService runs the started PendingLogSyncService by hand, and
 * reminderOf reads what the server then holds. Offline, the change stays in preferences with the
 * pending flag set. A reminder's only time cannot be deleted.
 */
package com.veltavex.salk.appSetting.reminders;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.appSetting.NotificationSettingActTest;
import com.veltavex.salk.appSetting.SettingActivityTest;
import com.veltavex.salk.appSetting.SettingsUser;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ReminderService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reminder switched on and given a new time is stored and sent to the server. */
public class ReminderActTest extends JobTest {

    @Test
    public void waterReminderOnWithNewTimeIsStoredAndSent() throws Exception {
        int patient = SettingsUser.register("+919812000001");
        ActivityController<ReminderAct> screen = openReminders();
        ReminderAct act = screen.get();
        MySharedPreferences pref = new MySharedPreferences(act);

        // The switch is tapped through the shared helper. The service start it causes is read from
        // the application shadow's queue of started services.
        NotificationSettingActTest.tap(act.findViewById(R.id.water_switch));
        assertTrue(pref.getIsWaterRemOn());
        assertEquals(ReminderService.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The edit icon is checked as enabled once the water switch is on.
        assertTrue(act.findViewById(R.id.img_water_edit).isEnabled());
        act.findViewById(R.id.img_water_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("water", edit.intent.getStringExtra("type"));
        ReminderAddAct add = open(ReminderAddAct.class, edit.intent);
        add.findViewById(R.id.addButton).performClick();
        // Picking 06:15 AM puts it ahead of 07:00 AM in the stored comma-separated value, and the
        // list then holds 9 times.
        pickTime(6, 15);
        assertTrue(pref.getWaterRemValue().startsWith("06:15 AM,07:00 AM"));
        assertEquals(9, ((RecyclerView) add.findViewById(R.id.water_time_list)).getAdapter().getItemCount());

        add.finish();
        // The result carries no data, yet the count still reads 9. The screen therefore takes the
        // count from the stored list.
        shadowOf(act).receiveResult(edit.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("9", ((TextView) act.findViewById(R.id.txtWaterCount)).getText().toString());

        // Only after the screen is destroyed is the queue of started services searched for the
        // sync service.
        screen.pause().stop().destroy();
        runStartedSyncService();
        // The pending flag clears once the sync has sent the reminders, so waiting on it marks the
        // end of the upload.
        idleUntil(() -> !pref.getIsPendingReminder());
        JSONObject water = reminderOf(patient, "water");
        assertEquals("1", water.getString("isActive"));
        assertEquals(pref.getWaterRemValue(), water.getString("pvalue"));
        // Sleep was never switched on, yet it is sent as well, with isActive "0".
        assertEquals("0", reminderOf(patient, "sleep").getString("isActive"));
    }

    @Test
    public void offlineTheChangeWaitsUnsent() throws Exception {
        int patient = SettingsUser.register("+919812000002");
        ActivityController<ReminderAct> screen = openReminders();
        ReminderAct act = screen.get();
        NotificationSettingActTest.tap(act.findViewById(R.id.sleep_switch));
        // The network is removed before the screen is destroyed, so whatever runs on leaving finds
        // no connection.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.pause().stop().destroy();

        Application app = RuntimeEnvironment.getApplication();
        // Every started service is ReminderService, so no sync service was started while offline.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
            assertEquals(ReminderService.class.getName(), i.getComponent().getClassName());
        assertTrue(new MySharedPreferences(app).getIsPendingReminder());
        assertTrue(new MySharedPreferences(app).getIsSleepRemOn());
        assertNull(reminderOf(patient, "sleep"));
    }

    @Test
    public void theLastTimeOfAReminderCannotBeDeleted() throws Exception {
        SettingsUser.register("+919812000003");
        ReminderAct act = openReminders().get();
        NotificationSettingActTest.tap(act.findViewById(R.id.sleep_switch));
        assertTrue(act.findViewById(R.id.img_sleep_edit).isEnabled());
        act.findViewById(R.id.img_sleep_edit).performClick();
        ReminderAddAct add = open(ReminderAddAct.class, shadowOf(act).getNextStartedActivityForResult().intent);
        RecyclerView list = (RecyclerView) add.findViewById(R.id.water_time_list);
        // Advancing 100 ms of looper time lets the list bind its single row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        // the adapter gives each delete icon its row position as id
        ImageView delete = findImage(list.getChildAt(0));
        // findImage returns the first ImageView in the row, searching depth-first, and the test
        // uses it as the delete icon.
        assertTrue(delete.hasOnClickListeners());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one time left, the tap opens no confirmation dialog. The stored sleep value stays
        // the single 10:30 PM.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("10:30 PM", new MySharedPreferences(add).getSleepRemValue());
    }

    /** The settings hub's Reminders row, then the screen it starts. */
    private static ActivityController<ReminderAct> openReminders() {
        SettingActivity hub = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivityTest.clickRow(hub, hub.getString(R.string.naviReminders));
        // setup runs the lifecycle through resume. The controller is returned so a test can later
        // pause, stop and destroy the screen.
        return Robolectric.buildActivity(ReminderAct.class, nextStarted()).setup();
    }

    /** Sets the time picker of the shown picker dialog and presses OK. */
    private static void pickTime(int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the latest AlertDialog. Its TimePicker is found by searching the dialog's
        // decor view.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = findTimePicker(dialog.getWindow().getDecorView());
        // setCurrentHour takes a 24-hour value: 6 with minute 15 gives 06:15 AM.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView findImage(View v) {
        // Depth-first search: a leaf that is not an ImageView, or a group with no image below it,
        // yields null.
        if (v instanceof ImageView) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView p = findImage(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    private static TimePicker findTimePicker(View v) {
        if (v instanceof TimePicker) return (TimePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimePicker p = findTimePicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Runs the sync services the app started, as Android would. */
    private static void runStartedSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        // Started services other than PendingLogSyncService, such as ReminderService, are taken
        // off the queue and skipped. The first sync service found is created and given one start
        // command with flags 0 and start id 1.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (PendingLogSyncService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(PendingLogSyncService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        // If the queue empties without a sync service, the test fails here.
        throw new AssertionError("no sync service started");
    }

    /** The reminder of this name the server holds for the patient, or null. */
    private static JSONObject reminderOf(int patient, String name) throws Exception {
        // Matches on both patientID and the reminder's pname. Returns null when the server holds
        // no such reminder.
        JSONArray all = server.stored("reminder");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getInt("patientID") == patient && name.equals(r.getString("pname"))) return r;
        }
        return null;
    }
}
