/*
 * Tests the subscriptions screen opened from the settings hub, after one licence row is seeded
 * locally through DBOperation. Online, the screen takes the server's licence list, which is empty.
 * The list, the local table and the premium flag then all end empty. Offline, the seeded row is
 * kept and shown. licenceRows counts MySubscriptionListTlb directly to check what was stored.
 */
package com.veltavex.salk.appSetting.mySubscription;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.appSetting.SettingActivityTest;
import com.veltavex.salk.appSetting.SettingsUser;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My subscriptions show the licence list the server sends; the licence server grants none. */
public class MySubscriptionActTest extends JobTest {

    @Test
    public void showsTheLicenceListTheServerSendsWhichIsEmpty() throws Exception {
        SettingsUser.register("+919812300001");
        storeEarlierLicence();
        MySubscriptionAct act = openSubscriptions(false);
        ListView list = (ListView) act.findViewById(R.id.listview);
        // The wait ends once the adapter is empty, i.e. the server reply has replaced the seeded
        // row.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.txtNotAvail).getVisibility());
        assertEquals(0, licenceRows());
        assertFalse(new MySharedPreferences(act).getIsPremiumPlanActive());
    }

    @Test
    public void offlineTheStoredLicencesStay() throws Exception {
        SettingsUser.register("+919812300002");
        storeEarlierLicence();
        MySubscriptionAct act = openSubscriptions(true);
        // Offline there is no reply to wait for, so a fixed 300 ms idle lets the screen load the
        // stored row.
        idleFor(300);
        ListView list = (ListView) act.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Gold", ((TextView) row.findViewById(R.id.txtPlanName)).getText().toString());
        assertEquals("12 months", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.txtNotAvail).getVisibility());
        assertEquals(1, licenceRows());
    }

    /** A licence an earlier sync stored. */
    private static void storeEarlierLicence() {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(true);
        // The row reads back as plan "Gold" and duration "12 months": the "12" is shown joined
        // with the unit "months".
        db.InsertMySubscriptionTable("Gold", "12", "KEY-OLD", "2025-01-01 12:00:00 AM", "2026-01-01 12:00:00 AM",
                "months", "Diet plan", "0", "Salk", "1");
        db.closeDatabase();
    }

    /** The settings hub's row, then the screen it starts. */
    private static MySubscriptionAct openSubscriptions(boolean offline) {
        SettingActivity hub = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivityTest.clickRow(hub, hub.getString(R.string.naviMySubscription));
        // The network is removed after the hub click but before the screen is built. The screen
        // therefore finds no active network from its first lifecycle call.
        if (offline)
            shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return open(MySubscriptionAct.class, nextStarted());
    }

    private static int licenceRows() {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        Cursor c = db.getReadData("SELECT count(*) FROM MySubscriptionListTlb");
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeDatabase();
        return n;
    }
}
