package com.veltavex.salk.pushNotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.data.IMControl;
import com.salk.pushnotification4_2.hashAlgo.XMPPPasswordAlgo;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appExpertChat.ArrExpertChat;
import com.veltavex.salk.appExpertChat.DetailsExpertMsgActivity;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages over the real XMPP stand-in (Prosody, stubs/xmpp). The app's XmppUserRegistration
 * creates the account, MessageLongService logs in, and the test sends what the backend would push,
 * as another XMPP account.
 */
public class PushTest extends JobTest {

    private ServiceController<MessageLongService> listening;
    private XMPPTCPConnection backend;

    /** Starts Prosody unless it already answers (start.sh is idempotent and waits for the port). */
    @BeforeClass
    public static void startXmppServer() throws Exception {
        Process start = new ProcessBuilder("stubs/xmpp/start.sh").inheritIO().start();
        assertEquals("stubs/xmpp/start.sh failed", 0, start.waitFor());
    }

    @After
    public void stopXmpp() throws Exception {
        if (listening != null) {
            listening.destroy();
            waitFor(() -> MessageLongService.conn == null || !MessageLongService.conn.isConnected());
        }
        if (backend != null) backend.disconnect();
    }

    /** The account is created on the server; an existing one (Smack's "conflict") counts as done too. */
    @Test
    public void registrationCreatesTheAccount() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        registerOnXmpp(user);
        assertEquals(MessageLongService.class.getName(), nextService(MessageLongService.class).getComponent().getClassName());
        XMPPTCPConnection own = connection();
        own.connect();
        own.login(xmppName(user), new XMPPPasswordAlgo().getXMPPUserPassword(user.mobile));
        assertTrue(own.isAuthenticated());
        own.disconnect();

        new MySharedPreferences(app()).setXMPPRegistrationDone(false);
        registerOnXmpp(user);
    }

    /** A routine allotted by the expert turns into the routine rows, an inbox entry and a notification. */
    @Test
    public void routineMessageBecomesRowsInboxAndNotification() throws Exception {
        SignedInUser user = premiumUserWithBreakfast();
        registerOnXmpp(user);
        startListening();
        push(user, routine());
        handleNextMessage();

        waitFor(() -> rows("SELECT OptionName, ActID, Quantity FROM recDashboardSubListTlb").size() == 2);
        assertEquals("[Oats bowl|Oats|1, Oats bowl|Apple|1]", rows("SELECT OptionName, ActID, Quantity FROM recDashboardSubListTlb").toString());
        assertEquals("[New Routine allotted|By Nisha Menon]", rows("SELECT MsgTitle, Message FROM NotificationListTlb").toString());
        waitFor(() -> notificationTitles().contains("New Routine allotted"));
    }

    /** An expert's chat message pushed while the thread is open shows there, notifies and is reported delivered. */
    @Test
    public void chatMessageReachesTheOpenThread() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        new MySharedPreferences(app()).setIsPremiumPlanActive(true);
        registerOnXmpp(user);
        startListening();
        DetailsExpertMsgActivity thread = open(DetailsExpertMsgActivity.class, new Intent(app(), DetailsExpertMsgActivity.class)
                .putExtra("expertID", "101").putExtra("expertName", "Nisha Menon"));
        waitFor(() -> thread.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, threadMessages(thread).size());

        // the backend stores the expert's message and pushes it
        String chatID = server.expertSays(user.mobile, "101", "Please walk after dinner.");
        push(user, new JSONObject().put("nType", "library").put("msg", "Please walk after dinner.").put("expertID", "101")
                .put("expertName", "Nisha Menon").put("msgID", chatID).put("dateTime", "2026-01-05 10:15:00 AM")
                .put("msgType", "text").put("fileName", ""));
        handleNextMessage();

        waitFor(() -> threadMessages(thread).contains("Please walk after dinner."));
        waitFor(() -> notificationTitles().contains("New message"));
        waitFor(() -> "1".equals(serverChat(chatID).getString("deliveryFlag")));
    }

    /** A plan allotted while the phone is not connected waits on the server and arrives at the next login. */
    @Test
    public void planAllottedWhileOfflineArrivesAtLogin() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        // the inbox is empty; its database exists before any push, as it does from the app's first start
        assertEquals(0, rows("SELECT * FROM NotificationListTlb").size());
        registerOnXmpp(user);
        push(user, new JSONObject().put("nType", "planAllot").put("planName", "Wellness Plus").put("duration", "3 Months")
                .put("licKey", "WP-2026-0042").put("toDate", "2027-03-31 11:59:59 PM"));
        startListening();
        handleNextMessage();

        waitFor(() -> rows("SELECT MsgTitle FROM NotificationListTlb").size() == 1);
        List<String> entry = rows("SELECT MsgTitle, Message FROM NotificationListTlb");
        assertTrue(entry.toString(), entry.get(0).startsWith("Plan allotted|Wellness Plus\nDuration : 3 Months\nVoucher No. : WP-2026-0042\nExpiry Date : 31 Mar, 2027"));
        waitFor(() -> notificationTitles().contains("Plan allotted"));
    }

    /** Routines are premium only: without the plan the pushed routine leaves no trace. */
    @Test
    public void routineForNonPremiumUserIsDropped() throws Exception {
        SignedInUser user = premiumUserWithBreakfast();
        new MySharedPreferences(app()).setIsPremiumPlanActive(false);
        registerOnXmpp(user);
        startListening();
        push(user, routine());
        handleNextMessage();
        idleFor(500);

        assertEquals(0, rows("SELECT * FROM recDashboardSubListTlb").size());
        assertEquals(0, rows("SELECT * FROM NotificationListTlb").size());
        assertEquals(0, notificationTitles().size());
    }

    /** A message queued for another account goes out with its text at the next login, and leaves the queue. */
    @Test
    public void queuedMessageGoesOutAtLogin() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        registerOnXmpp(user);
        String other = "91" + System.nanoTime() % 10000000000L;
        backend = connection();
        backend.connect();
        AccountManager.getInstance(backend).createAccount(other + "_0_salk", "otherpass");
        backend.login(other + "_0_salk", "otherpass");
        List<String> received = new CopyOnWriteArrayList<>();
        backend.addAsyncStanzaListener(packet -> received.add(((Message) packet).getBody()), new StanzaTypeFilter(Message.class));
        DBOperation db = new DBOperation(app());
        db.openDatabase(true);
        db.InsertXMPPPendingMsgTable(other, "See you at the clinic", "0", "text", "p1");
        db.closeDatabase();
        new MySharedPreferences(app()).setIsXmppMsgPending(true);

        startListening();
        runService(PendingMsgSend.class, nextService(PendingMsgSend.class));
        runService(PushSendChatMsgService.class, nextService(PushSendChatMsgService.class));
        waitFor(() -> received.contains("See you at the clinic"));
        waitFor(() -> rows("SELECT * FROM XMPPPendingMsgTable").isEmpty());
    }

    /*===***helpers***===*/

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String xmppName(SignedInUser user) {
        return user.mobile + "_0_salk";
    }

    private static SignedInUser premiumUserWithBreakfast() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        new MySharedPreferences(app()).setIsPremiumPlanActive(true);
        DBOperation db = new DBOperation(app());
        db.openDatabase(true);
        db.InsertScheduleList("Food", "0", "Breakfast", "DIET", "breakfast.png", "1", "single");
        db.closeDatabase();
        return user;
    }

    /** What the backend pushes when an expert allots a breakfast routine. */
    private static JSONObject routine() throws Exception {
        JSONArray combo = new JSONArray().put(new JSONObject().put("foodName", "Oats").put("quanti", "1").put("contain", "Bowl"))
                .put(new JSONObject().put("foodName", "Apple").put("quanti", "1").put("contain", "Piece"));
        JSONObject option = new JSONObject().put("optionID", "101").put("optionName", "Oats bowl")
                .put("days", new JSONArray().put("1")).put("combo", combo);
        return new JSONObject().put("nType", "dailyGoal").put("time", "12:00 AM")
                .put("Breakfast", new JSONObject().put("type", "Breakfast").put("title", "Breakfast").put("note", "101")
                        .put("expertName", "Nisha Menon").put("dateTime", "2026-01-05 08:00:00 AM")
                        .put("list", new JSONArray().put(option)));
    }

    /**
     * Runs the app's XmppUserRegistration for the user (as MainActivity starts it) until it is done:
     * registration marked, and its connection (IMControl's, which MessageLongService reuses) closed.
     */
    private static void registerOnXmpp(SignedInUser user) throws Exception {
        runService(XmppUserRegistration.class, new Intent(app(), XmppUserRegistration.class).putExtra("userName", user.mobile));
        waitFor(() -> new MySharedPreferences(app()).getXMPPRegistrationDone() && !IMControl.getInstance().getConnection().isConnected());
    }

    /** Starts MessageLongService and waits until it is logged in. */
    private void startListening() throws Exception {
        listening = Robolectric.buildService(MessageLongService.class).create().startCommand(0, 1);
        waitFor(() -> MessageLongService.conn != null && MessageLongService.conn.isAuthenticated());
    }

    /** Sends a body to the user's account from a backend account of its own. */
    private void push(SignedInUser user, JSONObject body) throws Exception {
        if (backend == null) {
            backend = connection();
            backend.connect();
            String name = "backend" + System.nanoTime();
            AccountManager.getInstance(backend).createAccount(name, "backendpass");
            backend.login(name, "backendpass");
        }
        Message message = new Message(xmppName(user) + "@localhost/" + natures_ProjConstants.xmppResourseName, Message.Type.chat);
        message.setBody(body.toString());
        backend.sendStanza(message);
    }

    /** Runs the XMPPMessageBroadcastService that MessageLongService started for an incoming message. */
    private static void handleNextMessage() throws Exception {
        runService(XMPPMessageBroadcastService.class, nextService(XMPPMessageBroadcastService.class));
    }

    private static <T extends Service> void runService(Class<T> type, Intent intent) {
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Waits for the app to start the given service and returns its intent. */
    private static Intent nextService(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static XMPPTCPConnection connection() {
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("localhost")
                .setHost("127.0.0.1").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
    }

    /** Like idleUntil, with room for the first XMPP connection of the run (class loading, login). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (RuntimeException ignored) {
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    private static List<String> threadMessages(DetailsExpertMsgActivity thread) {
        List<String> out = new ArrayList<>();
        ListAdapter list = ((ListView) thread.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < list.getCount(); i++)
            if (((ArrExpertChat) list.getItem(i)).listLayoutIndex == 0) out.add(((ArrExpertChat) list.getItem(i)).subMsg);
        return out;
    }

    private static JSONObject serverChat(String chatID) throws Exception {
        JSONArray all = server.stored("chat");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("chatID").equals(chatID)) return all.getJSONObject(i);
        return null;
    }

    /** The rows of a query, each as its columns joined with "|". */
    private static List<String> rows(String query) {
        List<String> out = new ArrayList<>();
        DBOperation db = new DBOperation(app());
        db.openDatabase(false);
        Cursor c = db.getReadData(query);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
            out.add(row.toString());
        }
        c.close();
        db.closeDatabase();
        return out;
    }

    private static List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications())
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        return titles;
    }
}
