/*
 * Checks that entries logged offline reach the server once connectivity returns. loggedOffline
 * logs in, builds, and then writes one unsynced entry of each kind through DBOperation and the
 * preference flags. connectivity builds the broadcast that NetworkConnCheck receives. Online, the
 * receiver starts PendingLogSyncService; two runs of that start send only the food, and syncUntil
 * then follows each further start until the reminders arrive. After that, each kind must be stored
 * once, the reminders five times, and no local row left unsent. Offline, no service is started,
 * and a forced run sends nothing.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.networkConnected.NetworkConnCheck;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What was logged offline goes out, one kind after another, once the network is back. */
public class PendingSyncTest extends HealthJobBase {

    /**
     * These are the server's record kinds as stored() names them. The tests only rely on food
     * going first.
     */
    private static final String[] KINDS = {"food", "activity", "water", "pedometer", "sleep", "routine", "chat", "reminder"};

    /** Logs of every kind, kept on the phone as the screens keep them while offline. */
    private void loggedOffline() throws Exception {
        login();
        buildApp();
        String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // Activity and sleep rows are keyed by this moment at "00:00:01 am" of today.
        String dayStart = DateTimeCasting.getDateLongFrm(today + " 00:00:01 am");
        DBOperation db = new DBOperation(app());
        db.openDatabase(true);
        db.InsertFoodRecordLogList("5", "1", DateTimeCasting.getDateLongFrm(today + " 05:00:00 PM"), "3", "0", "Evening Snacks", "0", "0");
        db.InsertSportActivityRecordList("1", "20", dayStart, "Easy");
        db.InsertWaterTrackList(750, DateTimeCasting.getDateLongFrm(today + " 12:00:10 am"), "0", "0");
        // Steps, calories and distance each update today's pedometer row, and 552-555 expect them
        // to arrive together in one pedometer record.
        db.UpdatePedometerRecordLogList("5200", today, "0");
        db.UpdateCaloriesRecordLogList("210", today, "0");
        db.UpdateDistanceRecordLogList("3.8", today, "0");
        // The times are joined as "sleep,wake", and the server later reports "6:0 AM" as
        // wakeUpTime.
        db.InsertSleepTrackList(420, "11:0 PM,6:0 AM", dayStart, "3", "0");
        db.InsertRoutingList("101", String.valueOf(System.currentTimeMillis()), "Breakfast");
        ContentValues chat = new ContentValues();
        chat.put("MsgID", "0");
        chat.put("Message", "Can I swap rice for millet?");
        chat.put("ExpertID", "101");
        chat.put("ExpertName", "Nisha Menon");
        chat.put("IsRead", "1");
        // IsServerSync "0" marks the message as unsent, and together with the pending-chat flag at
        // 515 the test expects it to be uploaded.
        chat.put("IsServerSync", "0");
        chat.put("DateTime", String.valueOf(System.currentTimeMillis()));
        chat.put("IsInbox", "0");
        chat.put("MsgType", "text");
        chat.put("FileName", "");
        db.getSQLiteDatabase().insert("ExpertCommMsgListTlb", null, chat);
        db.closeDatabase();
        appPref.setIsPendingChatRec(true);
        // The reminder value "90" is expected to reach the server as pvalue.
        appPref.setWaterRemValue("90");
        appPref.setIsWaterRemOn(true);
        appPref.setIsPendingReminder(true);
    }

    private static Intent connectivity(NetworkInfo.State state) {
        // A CONNECTED state maps to a CONNECTED detailed state, and any other state maps to
        // DISCONNECTED, always on a Wi-Fi network that is marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // This is the broadcast NetworkConnCheck reads: CONNECTIVITY_ACTION carrying the network
        // info extra.
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    private int storedCount(String kind) throws Exception {
        return stored(kind).length();
    }

    @Test
    public void backOnlineEveryKindGoesOutOneAfterAnother() throws Exception {
        loggedOffline();
        // onReceive is called directly, so no receiver needs to be registered.
        new NetworkConnCheck().onReceive(app(), connectivity(NetworkInfo.State.CONNECTED));
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(PendingLogSyncService.class.getName(), start.getComponent().getClassName());

        // The first run sends the food only; a second run started before its reply sends it again.
        Robolectric.buildService(PendingLogSyncService.class, start).create().startCommand(0, 1);
        // A second start with id 2 runs before the first reply arrives, and 543 shows that the
        // food is still stored only once.
        Robolectric.buildService(PendingLogSyncService.class, start).create().startCommand(0, 2);
        // Polls until a ServerID other than "0" is written back to the food row, which marks its
        // upload as answered.
        idleUntil(() -> !"0".equals(dbValue("SELECT ServerID FROM FoodRecordLogListTlb")));
        assertEquals(1, storedCount("food"));
        for (int i = 1; i < KINDS.length; i++) assertEquals(KINDS[i], 0, storedCount(KINDS[i]));

        // Waits until reminders are stored and the pending flag is cleared; syncUntil then keeps
        // idling and running starts until none are left.
        syncUntil(() -> storedCount("reminder") > 0 && !appPref.getIsPendingReminder());
        // one record an entry, however often it went out (the reminders are five)
        for (String kind : KINDS) if (!kind.equals("reminder")) assertEquals(kind, 1, storedCount(kind));
        assertEquals(5, storedCount("reminder"));
        assertEquals("20", stored("activity").getJSONObject(0).getString("duration"));
        assertEquals("750", stored("water").getJSONObject(0).getString("qty"));
        JSONObject steps = stored("pedometer").getJSONObject(0);
        assertEquals("5200", steps.getString("steps"));
        assertEquals("210", steps.getString("cal"));
        assertEquals("3.8", steps.getString("dist"));
        assertEquals("6:0 AM", stored("sleep").getJSONObject(0).getString("wakeUpTime"));
        assertEquals("101", stored("routine").getJSONObject(0).getString("optionID"));
        assertEquals("Can I swap rice for millet?", stored("chat").getJSONObject(0).getString("msg"));
        assertEquals("90", stored("reminder").getJSONObject(0).getString("pvalue"));

        // Sums the unsent rows of the five log tables. RoutingTrackListTlb counts every row,
        // because routine tracks are expected to be removed once sent.
        String unsent = "SELECT (SELECT count(*) FROM FoodRecordLogListTlb WHERE IsServerSync = '0')"
                + " + (SELECT count(*) FROM SportActivityRecordListTlb WHERE IsServerSync = '0')"
                + " + (SELECT count(*) FROM WaterTrackListTlb WHERE IsServerSync = '0')"
                + " + (SELECT count(*) FROM PedometerRecordLogListTlb WHERE IsServerSync = '0')"
                + " + (SELECT count(*) FROM SleepTrackListTlb WHERE IsServerSync = '0')"
                + " + (SELECT count(*) FROM RoutingTrackListTlb)";
        assertEquals("0", dbValue(unsent));
        assertFalse(appPref.getIsPendingChatRec());
    }

    @Test
    public void offlineNothingIsSentAndEverythingStaysPending() throws Exception {
        loggedOffline();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut first, so the disconnected broadcast matches what ConnectivityManager
        // reports.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetworkConnCheck().onReceive(app(), connectivity(NetworkInfo.State.DISCONNECTED));
        assertNull(shadowOf(app()).getNextStartedService());

        // The service is run by hand anyway, to show that it sends nothing without a network even
        // when it is started.
        Robolectric.buildService(PendingLogSyncService.class, new Intent(app(), PendingLogSyncService.class)).create().startCommand(0, 1);
        idleFor(1000);
        for (String kind : KINDS) assertEquals(kind, 0, storedCount(kind));
        assertEquals("0", dbValue("SELECT IsServerSync FROM SportActivityRecordListTlb"));
        // An empty value means no sync type has been recorded.
        assertEquals("", appPref.getLastLogDataSycnType());
    }
}
