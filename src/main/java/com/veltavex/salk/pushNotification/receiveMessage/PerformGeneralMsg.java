/*
 * Handles a general-message push: it reads the message, subject, patient ID and time, and drops
 * the message unless the patient ID matches the user ID stored in preferences. A matching message
 * is saved to the notification list table, then shown as a notification with the subject as title
 * and the message as body.
 */
package com.veltavex.salk.pushNotification.receiveMessage;

import android.content.Context;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ShowNotification;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;

public class PerformGeneralMsg {

    /**
     * Missing keys throw out of the method before the try block, while every later failure is
     * swallowed.
     */
    public void performGeneralMessage(Context BroadCastContext, JSONObject jsonData) throws Exception {

        String message = jsonData.getString("msg");
        String subject = jsonData.getString("subject");
        String patientID = jsonData.getString("patientID");
        String dateTime = jsonData.getString("dateTime");

        try {
            MySharedPreferences pref = new MySharedPreferences(BroadCastContext);
            // A patientID that is not an integer makes parseInt throw into the empty catch, so the
            // message is dropped just like one for another user.
            if (pref.getUserID() != Integer.parseInt(patientID)) {
                return;
            }

            dateTime = DateTimeCasting.getDateLongFrm(dateTime);

            DBOperation dbOperation = new DBOperation(BroadCastContext);
            dbOperation.openDatabase(true);
            try {
                // The first value is the current time in milliseconds, not a value from the
                // payload.
                dbOperation.InsertNotificationList(String.valueOf(System.currentTimeMillis()), message, subject, dateTime, "");
            } finally {
                // The finally closes the database even when the insert throws; that exception then
                // skips the notification.
                dbOperation.closeDatabase();
            }

            /* ---------------------------------------------------------*/
            /* ------------Start Display notification---------------*/
            /* ---------------------------------------------------------*/
            ShowNotification showNotification = new ShowNotification();
            showNotification.viewNotification(BroadCastContext, "dailyGoal", subject, message, 1);
            /* ---------------------------------------------------------*/
            /* ------------End Display notification---------------*/
            /* ---------------------------------------------------------*/

        } catch (Exception e) {
        }
    }
}
