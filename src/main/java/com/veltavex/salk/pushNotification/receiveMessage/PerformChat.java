/*
 * Handles an incoming chat push in two phases, each in its own try block. First it stores the
 * message in the local expert-communication table and counts unread messages grouped by expert to
 * build a summary notification. It also appends the message ID to a comma-separated
 * pending-delivered list in preferences. Then, if any of the pending delete, delivered or read
 * lists holds IDs, it asks ConnRequestManager to run the chat-status sync method. Failures in
 * either phase are swallowed, so a failed insert still lets the sync phase run.
 */
package com.veltavex.salk.pushNotification.receiveMessage;

import android.content.Context;
import android.database.Cursor;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ShowNotification;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;

public class PerformChat {

    /**
     * A missing key in the payload makes getString throw before either try block, so the exception
     * leaves this method and nothing is stored or synced.
     */
    public void performPatientChat(Context BroadCastContext, JSONObject jsonData) throws Exception {
        MySharedPreferences pref = new MySharedPreferences(BroadCastContext);

        String message = jsonData.getString("msg");
        String expertID = jsonData.getString("expertID");
        String expertName = jsonData.getString("expertName");
        String msgID = jsonData.getString("msgID");
        String dateTime = jsonData.getString("dateTime");
        String msgType = jsonData.getString("msgType");
        String fileName = jsonData.getString("fileName");

        dateTime = DateTimeCasting.getDateLongFrm(dateTime);

        try {
            DBOperation dbOperation = new DBOperation(BroadCastContext);
            dbOperation.openDatabase(true);
            // The insert runs before the unread query, so the counts below already see the table
            // with this message stored.
            dbOperation.InsertExpertCommunicationList(msgID, message, expertID, expertName, dateTime, "1", "0", fileName, msgType, "1");

            /* ---------------------------------------------------------*/
            /* ------------Start Display notification---------------*/
            /* ---------------------------------------------------------*/
            String query = "SELECT count(*) FROM " + dbOperation.ExpertCommMsgList_tlb + " WHERE " + dbOperation.dbIsRead + " = '0'  GROUP BY " + dbOperation.dbExpertID;
            // Each row of the grouped query is one expert with unread messages, so the row count
            // is the number of experts and the sum of the counts is the total unread; e.g. expert
            // A with 2 unread and B with 3 gives totalExpert 2 and numberOfUnreadMsg 5.
            Cursor cursorUnread = dbOperation.getReadData(query);
            int numberOfUnreadMsg = 0;
            int totalExpert = cursorUnread.getCount();

            while (cursorUnread.moveToNext()) {
                numberOfUnreadMsg = numberOfUnreadMsg + cursorUnread.getInt(0);
            }
            cursorUnread.close();

            dbOperation.closeDatabase();

            String isPendingDeliveredChatRec = pref.getIsPendingDeliveredChatRec();
            // IDs accumulate comma-separated, so an empty list becomes "17" and a later message 18
            // makes it "17,18".
            isPendingDeliveredChatRec = isPendingDeliveredChatRec + ((isPendingDeliveredChatRec.isEmpty()) ? msgID : "," + msgID);
            pref.setIsPendingDeliveredChatRec(isPendingDeliveredChatRec);

            String msgNotify = numberOfUnreadMsg + " messages from ";
            // With one expert the text names that expert, e.g. "3 messages from " plus expertName;
            // with more it reads like "5 messages from 2 conversions".
            msgNotify = msgNotify + ((totalExpert > 1) ? totalExpert + " conversions" : expertName);

            ShowNotification showNotification = new ShowNotification();
            showNotification.viewNotification(BroadCastContext, BroadCastContext.getString(R.string.gcmNTypeChat), msgNotify, 1);

            /* ---------------------------------------------------------*/
            /* ------------End Display notification---------------*/
            /* ---------------------------------------------------------*/

        } catch (Exception e) {
        }
        try {
            // The delivered list was just extended unless the first block failed before storing
            // it, so the sync normally runs; leftover delete or read IDs also trigger it.
            if (!pref.getIsPendingDeleteChatRec().isEmpty() || !pref.getIsPendingDeliveredChatRec().isEmpty() || !pref.getIsPendingReadChatRec().isEmpty()) {
                /* ---------------------------------------------------------*/
                /* ------------Start Report Msg Received---------------*/
                /* ---------------------------------------------------------*/
                ConnRequestManager requestManager = new ConnRequestManager();
                // This object is passed to the request manager as the caller.
                requestManager.getRequestManager(BroadCastContext, BroadCastContext.getString(R.string.MethodSyncChatStatus), PerformChat.this);
                /* ---------------------------------------------------------*/
                /* ------------End Report Msg Received---------------*/
                /* ---------------------------------------------------------*/
            }
        } catch (Exception e) {
        }
    }
}
