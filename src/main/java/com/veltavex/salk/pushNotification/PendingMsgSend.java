/*
 * Drains XMPPPendingMsgTable one row per run. It reads the first row and hands its recipient,
 * body, group flag, service type and packet ID to PushSendChatMsgService, which deletes the row
 * after a send and starts this service again for the next row. A row lacking a recipient or body
 * is deleted here and the service restarts itself. Reading no row clears the pending flag in
 * MySharedPreferences.
 */
package com.veltavex.salk.pushNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

public class PendingMsgSend extends IntentService {

    public PendingMsgSend() {
        super("PendingMsgSend");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Context mContext = getApplicationContext();
        Cursor cursor = null;
        String sendRecipiantName = "";
        String sendMessage = "";
        String isGroupMsg = "";

        String sendTypeSerive = "";
        String packetID = "";

        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);

            cursor = dbOperation.getReadData("SELECT * FROM XMPPPendingMsgTable");
            while(cursor.moveToNext()) {
                sendRecipiantName   = cursor.getString(0);
                sendMessage         = cursor.getString(1);
                isGroupMsg          = cursor.getString(2);

                sendTypeSerive	= cursor.getString(3);
                packetID	= cursor.getString(4);
                // Only the first row is taken per run; later rows are reached through the restart
                // chain.
                break;
            }
            cursor.close();
            dbOperation.closeDatabase();

            if (sendMessage.isEmpty() || sendRecipiantName.isEmpty()) {
                MySharedPreferences appPrefs = new MySharedPreferences(mContext);
                appPrefs.setIsXmppMsgPending(false);

                // An empty packet ID, as when no row was read, stops the chain with the pending
                // flag cleared. Otherwise the row is deleted and the flag is set back to true
                // before restarting.
                if (!packetID.isEmpty()) {
                    dbOperation = new DBOperation(mContext);
                    dbOperation.openDatabase(true);
                    dbOperation.deleteXMPPPendingMsgRecord(packetID);
                    dbOperation.closeDatabase();
                    appPrefs.setIsXmppMsgPending(true);

                    Intent thisIntent = new Intent(mContext, PendingMsgSend.class);
                    mContext.startService(thisIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The five column values go to PushSendChatMsgService under the extra keys it reads, with
        // column 3 sent as msgTypeSerive.
        if (!sendRecipiantName.isEmpty() && !sendMessage.isEmpty()) {
            Intent i = new Intent(mContext, PushSendChatMsgService.class);
            i.putExtra("sendRecipiantName", sendRecipiantName);
            i.putExtra("sendMessage", sendMessage);
            i.putExtra("isGroupMsg", isGroupMsg);

            i.putExtra("msgTypeSerive", sendTypeSerive);
            i.putExtra("packetID", packetID);

            mContext.startService(i);
        }
    }
}
