/*
 * Handles a plan-allotment push. It formats the plan name, duration, voucher key and expiry date
 * into multi-line text and stores it in the notification list under "Plan allotted". It then shows
 * a notification carrying the plan name and asks the dashboard ConnRequestManager to reload the
 * patient licence list. The reload sits in its own try, so it runs even when formatting, storing
 * or notifying fails.
 */
package com.veltavex.salk.pushNotification.receiveMessage;

import android.content.Context;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.pushNotification.ShowNotification;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;

public class PerformLicenceAllot {

    /**
     * A missing key throws before either try block, so neither the notification nor the licence
     * reload happens.
     */
    public void performLicenceAllot(Context BroadCastContext, JSONObject jsonData) throws Exception {

        String planName = jsonData.getString("planName");
        String duration = jsonData.getString("duration");
        String voucherNo = jsonData.getString("licKey");
        String toDate = jsonData.getString("toDate");

        String msg;
        try {
            // The expiry is parsed to a long and rendered again as "dd MMM, yyyy"; if that parse
            // fails, storing and notifying are skipped but the reload still runs.
            toDate = DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString(toDate),"dd MMM, yyyy");
            msg = planName + "\n" + "Duration : " + duration + "\n"
                    + "Voucher No. : " + voucherNo + "\n"
                    + "Expiry Date : " + toDate + "\n";

            DBOperation dbOperation = new DBOperation(BroadCastContext);
            dbOperation.openDatabase(true);
            // Both the first value and the stored time are the current time, not values from the
            // payload.
            dbOperation.InsertNotificationList(String.valueOf(System.currentTimeMillis()), msg, "Plan allotted", String.valueOf(System.currentTimeMillis()), "");
            dbOperation.closeDatabase();

            /* ---------------------------------------------------------*/
            /* ------------Start Display notification---------------*/
            /* ---------------------------------------------------------*/
            ShowNotification showNotification = new ShowNotification();
            showNotification.viewNotification(BroadCastContext, "dailyGoal", "Plan allotted", planName, 1);
            /* ---------------------------------------------------------*/
            /* ------------End Display notification---------------*/
            /* ---------------------------------------------------------*/

        } catch (Exception e) {
        }
        try {
            /* ---------------------------------------------------------*/
            /* ------------Start refresh plan list---------------*/
            /* ---------------------------------------------------------*/
            ConnRequestManager requestManager = new ConnRequestManager();
            // This object is passed to the request manager as the caller.
            requestManager.getRequestManager(BroadCastContext, BroadCastContext.getString(R.string.methodLoadPatientLicList), PerformLicenceAllot.this);
            /* ---------------------------------------------------------*/
            /* ------------End refresh plan list---------------*/
            /* ---------------------------------------------------------*/
        } catch (Exception e) {
        }
    }
}
