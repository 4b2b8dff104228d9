/*
 * Exercises the chat thread with expert 101 against the test server and the local
 * ExpertCommMsgListTlb table. Sent messages are uploaded by running PendingLogSyncService by hand
 * from the queue of started services, since Robolectric only records service starts. Checks
 * compare the texts the rows show, the local columns found by message text, and the server's chat
 * entry found by user ID and text. Network loss is simulated by clearing the active network info
 * and undone by restoring a saved value.
 */
package com.veltavex.salk.appExpertChat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.SignedInUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One expert's chat thread: a message sent, a message received and read, messages deleted. */
public class ChatTest extends JobTest {

    /** A typed message is stored unsent, uploaded by PendingLogSyncService and kept on the server. */
    @Test
    public void sentMessageReachesTheServer() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        DetailsExpertMsgActivity act = open(DetailsExpertMsgActivity.class, chatIntent());
        send(act, "Can I eat rice at night?");
        assertTrue(shownMessages(act).contains("Can I eat rice at night?"));

        runPendingLogSync();
        idleUntil(() -> serverChat(user, "Can I eat rice at night?") != null);
        JSONObject stored = serverChat(user, "Can I eat rice at night?");
        assertEquals("101", stored.getString("doctorID"));
        assertEquals("user", stored.getString("type"));
        // Once the upload reply is handled, the local row takes the server's chatID as MsgID and
        // IsServerSync becomes 1; before that MsgID is 0, as the offline test checks.
        idleUntil(() -> stored.getString("chatID").equals(localColumn("MsgID", "Can I eat rice at night?")));
        assertEquals("1", localColumn("IsServerSync", "Can I eat rice at night?"));
    }

    /** The expert's message comes with the thread sync; opening the thread reports it read. */
    @Test
    public void receivedMessageIsShownAndReportedRead() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        String chatID = server.expertSays(user.mobile, "101", "Drink a glass of water before meals.");
        DetailsExpertMsgActivity act = open(DetailsExpertMsgActivity.class, chatIntent());
        idleUntil(() -> shownMessages(act).contains("Drink a glass of water before meals."));
        // The thread shows an unread marker for the one new message while the local row is already
        // marked read; the read report reaches the server later as readFlag 1.
        assertTrue(shownMessages(act).contains("1 unread message"));
        assertEquals("1", localColumn("IsRead", "Drink a glass of water before meals."));
        idleUntil(() -> "1".equals(serverChat(user, "Drink a glass of water before meals.").getString("readFlag")));
        assertEquals(chatID, localColumn("MsgID", "Drink a glass of water before meals."));
    }

    /**
     * Long-press selects messages; deleting them removes them here and on the server, a delete made
     * offline included; a message typed but not yet uploaded stays.
     */
    @Test
    public void selectedMessagesAreDeleted() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        server.expertSays(user.mobile, "101", "First tip");
        server.expertSays(user.mobile, "101", "Second tip");
        server.expertSays(user.mobile, "101", "Third tip");
        DetailsExpertMsgActivity act = open(DetailsExpertMsgActivity.class, chatIntent());
        idleUntil(() -> shownMessages(act).contains("Third tip"));
        // the opening's read report has come back (its reply clears every pending status list)
        MySharedPreferences prefs = new MySharedPreferences(act);
        idleUntil(() -> "1".equals(serverChat(user, "Third tip").getString("readFlag")) && prefs.getIsPendingReadChatRec().isEmpty());
        // This message is never uploaded here because the service is not run, so it must survive
        // the deletes.
        send(act, "Typed before its upload");

        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the First tip delete happen offline; the saved info is
        // restored for the second delete.
        shadowOf(cm).setActiveNetworkInfo(null);
        delete(act, "First tip");
        shadowOf(cm).setActiveNetworkInfo(online);
        delete(act, "Second tip");

        List<String> shown = shownMessages(act);
        assertTrue(shown.toString(), !shown.contains("First tip") && !shown.contains("Second tip")
                && shown.contains("Third tip") && shown.contains("Typed before its upload"));
        // A null MsgID means no local row for that text remains, while the unsent message keeps
        // its row with MsgID 0.
        assertEquals(null, localColumn("MsgID", "First tip"));
        assertEquals("0", localColumn("MsgID", "Typed before its upload"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("delete", shadowOf(act).getResultIntent().getStringExtra("actions"));
        // Both deletes, the offline one included, must finally reach the server as a deleted flag.
        idleUntil(() -> serverChat(user, "First tip").getBoolean("deleted") && serverChat(user, "Second tip").getBoolean("deleted"));
        assertTrue(!serverChat(user, "Third tip").getBoolean("deleted"));
    }

    private static void delete(DetailsExpertMsgActivity act, String msg) throws InterruptedException {
        ListView list = act.findViewById(R.id.listview);
        // Builds a fresh row view for the message's position and long-presses the first child of
        // its container, which selects the message for the adapter's action mode.
        View content = ((ViewGroup) act.arrayAdapter.getView(positionOf(act, msg), null, list).findViewById(R.id.linContainer)).getChildAt(0);
        content.performLongClick();
        // The delete item runs through the action mode's menu, then the SweetAlert confirmation is
        // pressed; the fixed idle gives the removal and its requests time to start.
        act.arrayAdapter.mMode.getMenu().performIdentifierAction(R.id.cab_action_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleFor(300);
    }

    /** Offline, a sent message waits on the phone; when the network comes back it goes out. */
    @Test
    public void offlineMessageWaitsForTheNetwork() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // The network is off before the screen opens and through the first service run.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DetailsExpertMsgActivity act = open(DetailsExpertMsgActivity.class, chatIntent());
        send(act, "Sent from the train");
        runPendingLogSync();
        idleFor(300);
        assertEquals("0", localColumn("MsgID", "Sent from the train"));
        assertEquals(null, serverChat(user, "Sent from the train"));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        // The broadcast carries a connected Wi-Fi NetworkInfo, as the system sends on reconnect.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
        idleFor(100);
        // This run needs a further queued start of the service, which the test expects to follow
        // the reconnect.
        runPendingLogSync();
        idleUntil(() -> serverChat(user, "Sent from the train") != null);
    }

    /*===***helpers***===*/

    private static Intent chatIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), DetailsExpertMsgActivity.class)
                .putExtra("expertID", "101").putExtra("expertName", "Nisha Menon");
    }

    private static void send(DetailsExpertMsgActivity act, String text) {
        ((EditText) act.findViewById(R.id.edtMessage)).setText(text);
        act.findViewById(R.id.btnSend).performClick();
    }

    /** Runs the PendingLogSyncService the app last started, as Android would. */
    private static void runPendingLogSync() {
        Intent started;
        // Queued starts of other services are taken off the queue and dropped until one for
        // PendingLogSyncService turns up; the one found is consumed too.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(PendingLogSyncService.class.getName()));
        assertTrue("PendingLogSyncService was not started", started != null);
        // The service is built with the found intent and onStartCommand is called directly with
        // flags 0 and start ID 1.
        Robolectric.buildService(PendingLogSyncService.class, started).create().startCommand(0, 1);
    }

    private static List<String> shownMessages(DetailsExpertMsgActivity act) {
        List<String> out = new ArrayList<>();
        ListView list = act.findViewById(R.id.listview);
        // Each row is built through the adapter and all its TextView texts are collected, so
        // labels such as the unread marker are in the list too.
        for (int i = 0; i < act.arrayAdapter.getCount(); i++) texts(act.arrayAdapter.getView(i, null, list), out);
        return out;
    }

    private static int positionOf(DetailsExpertMsgActivity act, String msg) {
        // Adapter positions are taken to follow arrMainList's order; an absent message fails the
        // test instead of returning -1.
        for (int i = 0; i < act.arrMainList.size(); i++) if (msg.equals(act.arrMainList.get(i).subMsg)) return i;
        throw new AssertionError(msg + " not shown");
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** A column of the local message with this text, or null. */
    private static String localColumn(String column, String msg) {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        // The message text is bound as a parameter, but the column name is joined into the SQL, so
        // it must name an existing column.
        Cursor c = db.getSQLiteDatabase().rawQuery("SELECT " + column + " FROM ExpertCommMsgListTlb WHERE Message = ?", new String[]{msg});
        // Null means no row has this text; if texts repeat, the first row's value is used.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.closeDatabase();
        return value;
    }

    /** The server's copy of this user's message with this text, or null. */
    private static JSONObject serverChat(SignedInUser user, String msg) throws Exception {
        JSONArray all = server.stored("chat");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getInt("patientID") == user.id && msg.equals(m.getString("msg"))) return m;
        }
        return null;
    }
}
