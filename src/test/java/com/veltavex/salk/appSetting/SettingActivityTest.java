/*
 * Checks the settings hub list. Each listed row must start its own screen, and the download row
 * must refill the food, food container and activity tables. Offline, that row instead shows the
 * no-internet message and downloads nothing. Rows are tapped through clickRow, which also serves
 * NotificationSettingActTest.
 */
package com.veltavex.salk.appSetting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appSetting.docuWallet.RegisterVehicleDocumentAct;
import com.veltavex.salk.appSetting.mySubscription.MySubscriptionAct;
import com.veltavex.salk.appSetting.reminders.ReminderAct;
import com.veltavex.salk.dbmanagment.DBOperation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub opens the settings screens and downloads the food and activity lists again. */
public class SettingActivityTest extends JobTest {

    @Test
    public void menuOpensEachSettingsScreen() throws Exception {
        SettingsUser.register("+919811800001");
        SettingActivity act = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Each pair is a row label resource and the activity its tap must start.
        Object[][] rows = {
                {R.string.naviProfile, ProfileSettingAct.class},
                {R.string.naviNotificationSetting, NotificationSettingAct.class},
                {R.string.naviReminders, ReminderAct.class},
                {R.string.naviDocWallet, RegisterVehicleDocumentAct.class},
                {R.string.naviMySubscription, MySubscriptionAct.class},
                {R.string.naviPremiumPlans, PlanSelectionAct.class}};
        for (Object[] row : rows) {
            clickRow(act, act.getString((Integer) row[0]));
            // nextStarted takes one start per row, so each row's own intent is checked in turn.
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void downloadAgainFillsFoodContainerAndActivityTables() throws Exception {
        SettingsUser.register("+919811800002");
        SettingActivity act = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        clickRow(act, act.getString(R.string.naviDownloadData));
        // The wait ends only once the alert is showing, after the download has finished.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(act.getString(R.string.downloadDataDone),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        // Exact counts, so rows added a second time would fail these asserts.
        assertEquals(6, count("FoodRecordListTlb"));
        assertEquals(4, count("FoodContainerListTlb"));
        assertEquals(4, count("SportActivityListTlb"));
    }

    @Test
    public void downloadAgainOfflineSaysNoInternet() throws Exception {
        SettingsUser.register("+919811800003");
        SettingActivity act = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // The network is cut only after the hub has opened.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickRow(act, act.getString(R.string.naviDownloadData));
        // Runs the tap's posted work so the offline alert exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.noInternet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        // Offline, not one food row is written.
        assertEquals(0, count("FoodRecordListTlb"));
    }

    /** Taps the list row with this label, as the user does. */
    public static void clickRow(android.app.Activity act, String label) {
        ListView list = (ListView) act.findViewById(R.id.listHelp);
        // Walks the adapter rather than the visible children, so rows off screen can still be
        // tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items must equal the label strings for a row to match.
            if (label.equals(list.getAdapter().getItem(i))) {
                // A row view is built for the click; performItemClick returns true only if a click
                // listener handled it.
                assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, i));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static int count(String table) {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        // count(*) always yields one row, so reading column 0 of the first row is enough.
        Cursor c = db.getReadData("SELECT count(*) FROM " + table);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeDatabase();
        return n;
    }
}
