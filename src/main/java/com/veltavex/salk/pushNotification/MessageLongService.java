package com.veltavex.salk.pushNotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.data.IMControl;
import com.data.Server;
import com.salk.pushnotification4_2.hashAlgo.XMPPPasswordAlgo;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;

/**
 * Keeps the user's XMPP account logged in while a user is logged in (mobile number stored).
 * Every incoming message body goes to XMPPMessageBroadcastService (extra "message"); XEP-0022
 * delivered/displayed events go to PerformChangeMsgStatus. After each login, messages waiting in
 * XMPPPendingMsgTable are sent through PendingMsgSend. The account is the one XmppUserRegistration
 * creates: "<mobile>_<companyID>_<resource>" with the XMPPPasswordAlgo password of the mobile.
 */
public class MessageLongService extends Service {

    /** The logged-in connection; null before the first login. */
    public static XMPPTCPConnection conn = null;
    /** The chat message PushSendChatMsgService builds. */
    public static Message messagePck = null;
    /** XEP-0022 message events of conn. */
    public static MessageEventManager messageEventManager = null;

    /** How often the connection and the login state are checked. */
    private static final int CHECK_INTERVAL = 30000;

    private Context mContext = null;
    private HandlerThread workerThread = null;
    private Handler worker = null;

    /*===***Keep the connection***===*/
    private final Runnable checkConnection = new Runnable() {
        @Override
        public void run() {
            worker.removeCallbacks(checkConnection);
            MySharedPreferences appPref = new MySharedPreferences(mContext);
            if (appPref.getMobile().isEmpty()) { // logged out
                disconnect();
                stopSelf();
                return;
            }
            if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
                connectAndLogin(appPref);
            }
            worker.postDelayed(checkConnection, CHECK_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        workerThread = new HandlerThread("MessageLongService");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.post(checkConnection);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.removeCallbacksAndMessages(null);
        worker.post(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        workerThread.quitSafely();
        super.onDestroy();
    }

    /**
     * Connects and logs in through IMControl, then listens for messages and message events.
     * On failure the next check tries again.
     */
    private void connectAndLogin(MySharedPreferences appPref) {
        try {
            String mobile = appPref.getMobile();
            String password = new XMPPPasswordAlgo().getXMPPUserPassword(mobile);
            if (password.isEmpty()) {
                return;
            }
            disconnect();
            IMControl control = IMControl.getInstance();
            control.setServer(new Server(natures_ProjConstants.serverXmppName, natures_ProjConstants.serverXmppPort));
            control.connect(natures_ProjConstants.xmppResourseName);
            XMPPTCPConnection connection = control.getConnection();
            if (connection == null || !connection.isConnected()) {
                return;
            }
            // Listening starts before the login: messages stored while offline arrive right after it.
            listen(connection);
            // login() reports a roster failure as its result even when the login itself worked,
            // so the connection state decides.
            control.login(mobile + "_" + appPref.getCompanyID() + "_" + natures_ProjConstants.xmppResourseName, password);
            if (!connection.isAuthenticated()) {
                connection.disconnect();
                return;
            }
            // A lost connection is taken up again at once, not only at the next check; one that
            // disconnect() closed (conn already null, as when the service is destroyed) is not.
            connection.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosed() {
                    if (conn != null) worker.post(checkConnection);
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    worker.post(checkConnection);
                }
            });
            conn = connection;

            if (appPref.getIsXmppMsgPending()) {
                startService(new Intent(mContext, PendingMsgSend.class));
            }
        } catch (Exception e) {
        }
    }

    private void listen(XMPPTCPConnection connection) {
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                String body = ((Message) packet).getBody();
                if (body != null && !body.isEmpty()) {
                    Intent intent = new Intent(mContext, XMPPMessageBroadcastService.class);
                    intent.putExtra("message", body);
                    mContext.startService(intent);
                }
            }
        }, new StanzaTypeFilter(Message.class));

        messageEventManager = MessageEventManager.getInstanceFor(connection);
        messageEventManager.addMessageEventNotificationListener(new MessageEventNotificationListener() {
            @Override
            public void deliveredNotification(String from, String packetID) {
                new PerformChangeMsgStatus().PerformDeliveredStatus(from, packetID, mContext);
            }

            @Override
            public void displayedNotification(String from, String packetID) {
                new PerformChangeMsgStatus().PerformReadStatus(from, packetID, mContext);
            }

            @Override
            public void composingNotification(String from, String packetID) {
            }

            @Override
            public void offlineNotification(String from, String packetID) {
            }

            @Override
            public void cancelledNotification(String from, String packetID) {
            }
        });
    }

    private void disconnect() {
        try {
            if (conn != null && conn.isConnected()) {
                XMPPTCPConnection old = conn;
                conn = null;
                old.disconnect();
            }
        } catch (Exception e) {
        }
    }
}
