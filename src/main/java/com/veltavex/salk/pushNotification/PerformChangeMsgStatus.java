package com.veltavex.salk.pushNotification;

import android.content.Context;

import com.veltavex.salk.dbmanagment.DBOperation;

public class PerformChangeMsgStatus {

    public void PerformDeliveredStatus(String myXmppName, String packetId, Context context) {
        try {
            String senderMobNum	= myXmppName.substring(0, myXmppName.indexOf("@"));
            // throws when the name has no '_' part, which skips the database access
            senderMobNum.substring(0, senderMobNum.indexOf("_"));

            DBOperation dbOperation = new DBOperation(context);
            dbOperation.openDatabase(true);
            dbOperation.closeDatabase();
        } catch (Exception e) { }
    }

    public void PerformReadStatus(String myXmppName, String packetId, Context context) {
        try {
            String senderMobNum	= myXmppName.substring(0, myXmppName.indexOf("@"));
            // throws when the name has no '_' part, which skips the database access
            senderMobNum.substring(0, senderMobNum.indexOf("_"));

            DBOperation dbOperation = new DBOperation(context);
            dbOperation.openDatabase(true);
            dbOperation.closeDatabase();
        } catch (Exception e) { }
    }
}
