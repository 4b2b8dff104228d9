/*
 * Sends one pending chat message over the shared XMPP connection in MessageLongService. It reads
 * the recipient and body from the intent, waits briefly for the connection (starting
 * MessageLongService when needed), builds the outgoing Message with initializeChatMessage and
 * sends it. After a successful send it plays a sound, deletes the pending row by packet ID and
 * starts PendingMsgSend so the next queued row is processed. The static helpers build XMPP
 * addresses and send displayed notifications for other classes.
 */
package com.veltavex.salk.pushNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.data.IMControl;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.ServiceAliveInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public class PushSendChatMsgService extends IntentService {

    private MySharedPreferences appPrefs = null;
    private Context mContext = null;

    public PushSendChatMsgService() {
        super("PushSendChatMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mContext = getBaseContext();
        appPrefs = new MySharedPreferences(mContext);

        String sendMessage	= null;
        String sendRecipiantName	= null;

        String msgTypeSerive = null;
        String packetID = null;

        ArrayList<String> strSendRecipiantName = new ArrayList<String>();
        ArrayList<String> temp_strSendRecipiantName = new ArrayList<String>();

        try {

            Bundle localBundle 		= intent.getExtras();
            sendMessage = localBundle.getString("sendMessage");

            msgTypeSerive = localBundle.getString("msgTypeSerive");
            packetID = localBundle.getString("packetID");

            sendRecipiantName = localBundle.getString("sendRecipiantName");
            // Recipients arrive comma-separated. An empty name leaves both lists empty, so get(0)
            // in the log line below throws and the service returns without sending or deleting the
            // row.
            if(!sendRecipiantName.isEmpty()) { strSendRecipiantName = new ArrayList<String>( Arrays.asList(sendRecipiantName.split(",")) ); }
            for (int i = 0; i < strSendRecipiantName.size(); i++) {
                // Full XMPP names are built for every recipient but only used for logging; the
                // send below uses the first raw entry.
                temp_strSendRecipiantName.add(getXMPPUserName(strSendRecipiantName.get(i), appPrefs));
            }

            Log.e("Test", "In Push Service : "+temp_strSendRecipiantName.get(0)+" Msg : "+sendMessage);

        } catch (Exception e) {
            Log.e("Test", "Error : In Push Service : "+e);
            e.printStackTrace(); return;
        }


        boolean isSend = true;
        try {

            Log.e("Test", "In Push Service : Connection : "+MessageLongService.conn.isConnected());

            if(MessageLongService.conn.isConnected()) {
                isSend = true;
            } else {
                isSend = false;
                startXmppService();
            }
        } catch (Exception e) {
            // Any failure reading the connection, such as a null conn, is treated like a dropped
            // connection.
            isSend = false;
            startXmppService();
        }

        // Polls at most four times, a second apart: 5 becomes 4, 3, 2 and 1 with a sleep each,
        // then 0 breaks, so a connection that comes up within about four seconds is still used.
        int countVal = 5;
        try {
            while (! MessageLongService.conn.isConnected()) {
                countVal--;
                if(countVal <= 0) { break; }
                Thread.sleep(1000);
            }
            try {
                Log.e("Test", "In Push Service : "+MessageLongService.conn.isConnected());
                // isSend is taken from the connection state after waiting; if the wait loop
                // throws, the value set above stands.
                isSend = MessageLongService.conn.isConnected();
                if(isSend) { 
                	
                	// An empty body sends nothing but still counts as sent, so the pending row is
                	// deleted below.
                	if (! sendMessage.isEmpty()) {
                		maintainTotalNetworkSize();
                		initializeChatMessage(strSendRecipiantName.get(0), appPrefs);
                		MessageLongService.messagePck.setBody(sendMessage);
                		MessageLongService.conn.sendStanza(MessageLongService.messagePck);
                	}
                	
                } 
            } catch (Exception e) {
                isSend = false;
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The send sound plays only when a chat mobile number is stored.
        if(isSend && ! appPrefs.getChatMobileNum().isEmpty()) {
            PlayAudioWav playAudioWav = new PlayAudioWav(mContext);
            playAudioWav.playAudio(R.raw.send_message);
        }

        try {
            if(isSend){
                DBOperation dbOperation = new DBOperation(mContext);
                dbOperation.openDatabase(true);
                dbOperation.deleteXMPPPendingMsgRecord(packetID);
                dbOperation.closeDatabase();

                // Starting PendingMsgSend after the delete forms a loop between the two services
                // that ends when the table is empty; a failed send leaves the row and stops the
                // loop.
                Intent thisIntent = new Intent(mContext, PendingMsgSend.class);
                startService(thisIntent);
            }
        }catch (Exception ex){}
    }

    /**
     * Replaces the shared messagePck with a chat Message addressed to
     * senderName_companyID_resource@server, requesting offline and delivered events but not
     * displayed or composing ones. When the IMControl connection is down, only the type is set.
     */
    public static void initializeChatMessage(String senderName, MySharedPreferences appPrefs) {

        MessageLongService.messagePck = new Message();

        MessageLongService.messagePck.setType(Message.Type.chat);
        if(IMControl.getInstance().getConnection().isConnected()) {

            MessageLongService.messagePck.setFrom(IMControl.getInstance().getConnection().getUser());
            MessageLongService.messagePck.setTo(
                    senderName+"_"+appPrefs.getCompanyID()+"_"+natures_ProjConstants.xmppResourseName
                            +"@"+natures_ProjConstants.serverXmppName
            );

            MessageEventManager.addNotificationsRequests(MessageLongService.messagePck, true, true, false, false);
        }
    }

    /**
     * Same as the method above, but addressed to senderName_compID@server with no resource part.
     */
    public static void initializeChatMessage(String senderName, String compID) {

        MessageLongService.messagePck = new Message();

        MessageLongService.messagePck.setType(Message.Type.chat);
        if(IMControl.getInstance().getConnection().isConnected()) {

            MessageLongService.messagePck.setFrom(IMControl.getInstance().getConnection().getUser());
            MessageLongService.messagePck.setTo(
                    senderName+"_"+compID+"@"+natures_ProjConstants.serverXmppName
            );

            MessageEventManager.addNotificationsRequests(MessageLongService.messagePck, true, true, false, false);
        }
    }

    public static void sendMessageDisplayStatusDirect(String senderName, String notificationId) {
        try {
            MessageLongService.messageEventManager.sendDisplayedNotification(senderName, notificationId);
        } catch (Exception e) {}
    }
    /**
     * Sends the displayed event to the same address form initializeChatMessage uses; failures,
     * including a missing event manager, are swallowed.
     */
    public static void sendMessageDisplayStatus(String senderName, String notificationId, MySharedPreferences appPrefs) {
        try {
            MessageLongService.messageEventManager.sendDisplayedNotification(
                    senderName+"_"+appPrefs.getCompanyID()+"_"+natures_ProjConstants.xmppResourseName
                            +"@"+natures_ProjConstants.serverXmppName, notificationId);
        } catch (Exception e) {}
    }

    /**
     * Builds mobile_companyID_resource@server/resource, the full address with a resource suffix.
     */
    public static String getXMPPUserName(String userMobNum, MySharedPreferences appPrefs) {
        return  userMobNum+"_"+appPrefs.getCompanyID() +"_"+natures_ProjConstants.xmppResourseName+"@"+
                natures_ProjConstants.serverXmppName+"/"+ natures_ProjConstants.xmppResourseName;
    }

    private void sendBroadcaster(String displayFilesize) {
        Intent intent = new Intent("com.veltavex.five.GCMIntentService");
        intent.putExtra("resultCode",2);
        intent.putExtra("udpateType",getString(R.string.chatTypeSend));
        intent.putExtra("extraData",displayFilesize);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Starts MessageLongService only when a mobile number is stored and the service is not already
     * running; errors are ignored.
     */
    private void startXmppService() {

        try {
            if(!appPrefs.getMobile().isEmpty()) {
                boolean xmppSrvRunning = ServiceAliveInfo.isServiceRunning(mContext, MessageLongService.class.getName());
                if(xmppSrvRunning == false){
                    Intent startIntent = new Intent(mContext, MessageLongService.class);
                    mContext.startService(startIntent);
                }
            }
        } catch (Exception e) { }
    }

    private void maintainTotalNetworkSize() {
    }

}
