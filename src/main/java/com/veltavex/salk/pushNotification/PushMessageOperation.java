/*
 * Processes an incoming push whose data extra is a JSON object. After checking that its userID
 * matches the stored user, it branches on nType to store an expert communication message, a
 * newsletter or a promo code in the database and show a notification. It then broadcasts the nType
 * locally on the com.veltavex.five.GCMIntentService action. Library messages also add their ID to
 * the pending-delivered list and request a chat status sync when any pending status list is
 * non-empty.
 */
package com.veltavex.salk.pushNotification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Log;

import org.json.JSONObject;

public class PushMessageOperation {

    public void onMessageReceive(Context mContext, Intent intent) {

        Log.e("Test", " New Message Receive  ");
        Log.e("Test", " Body : "+intent.getExtras().getString("data"));

        JSONObject jsonObject;
        String outRes = "";
        String msgType = "";
        try {
            jsonObject = new JSONObject(intent.getExtras().getString("data"));
            msgType	= jsonObject.getString("nType");

            try {
                MySharedPreferences appSharedpref	= new MySharedPreferences(mContext);

                String notiUserID = jsonObject.getString("userID");
                int notstUserID = Integer.parseInt(notiUserID);
                // A user mismatch drops the message, but a missing or non-numeric userID only ends
                // this inner try, so the message is still processed.
                if (appSharedpref.getUserID() != notstUserID) { return; }
            } catch (Exception ex) { }
        } catch (Exception e) { e.printStackTrace(); return; }


        if (msgType == null) { return; }

        if(msgType.equals("library")) {

            try {

                MySharedPreferences appSharedpref = new MySharedPreferences(mContext);
                // Without an active premium plan, library messages are ignored entirely, including
                // the final broadcast.
                if (!appSharedpref.getIsPremiumPlanActive()) { return; }

                String msg		= jsonObject.getString("msg");
                String expertID	= jsonObject.getString("expertID");
                String expertName= jsonObject.getString("expertName");
                String expertCatID	= jsonObject.getString("expertCatID");

                String packetID	= jsonObject.getString("msgID");
                String dateTimeVal	= jsonObject.getString("dateTime");
                dateTimeVal		= DateTimeCasting.getDateLongFrm(dateTimeVal);

                String filePath	= jsonObject.getString("fileName");

                String mediaType = jsonObject.getString("msgType");

                try {
                    DBOperation dbOperation = new DBOperation(mContext);
                    dbOperation.openDatabase(true);
                    dbOperation.InsertExpertCommunicationList(packetID, msg, expertID, expertName, dateTimeVal, "1", "0", filePath, mediaType, "1");
                    dbOperation.closeDatabase();

                    // The pending-delivered list is a comma-separated string of packet IDs: an
                    // existing a,b plus packet c becomes a,b,c, and an empty list becomes just c.
                    String getIsPendingDeleteChatRec = appSharedpref.getIsPendingDeliveredChatRec();
                    if(!getIsPendingDeleteChatRec.isEmpty()){ getIsPendingDeleteChatRec = getIsPendingDeleteChatRec + "," + packetID; }
                    else { getIsPendingDeleteChatRec = packetID; }
                    appSharedpref.setIsPendingDeliveredChatRec(getIsPendingDeleteChatRec);

                    ShowNotification showNotification = new ShowNotification();
                    showNotification.viewNotification(mContext, msgType, "from "+expertName, 1);
                } catch (Exception e) { }


                try {
                    // The sync is requested when any of the deleted, delivered or read pending
                    // lists holds IDs, passing this instance to ConnRequestManager with the
                    // MethodSyncChatStatus method name.
                    if(!appSharedpref.getIsPendingDeleteChatRec().isEmpty() ||
                            !appSharedpref.getIsPendingDeliveredChatRec().isEmpty() ||
                            !appSharedpref.getIsPendingReadChatRec().isEmpty()) {

                        ConnRequestManager connRequestManager = new ConnRequestManager();
                        connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncChatStatus), this);
                    }
                } catch (Exception e) {}


            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } else if(msgType.equals("newsLetter")) {

            try {

                String msg		= jsonObject.getString("msg");
                String title	= jsonObject.getString("title");
                String packetID	= jsonObject.getString("id");
                String dateTimeVal	= jsonObject.getString("dateTime");
                dateTimeVal		= DateTimeCasting.getDateLongFrm(dateTimeVal);


                try {
                    DBOperation dbOperation = new DBOperation(mContext);
                    dbOperation.openDatabase(true);
                    // Newsletters are stored with an empty image path and notified with their
                    // title.
                    dbOperation.InsertNotificationList(packetID, msg, title, dateTimeVal, "");
                    dbOperation.closeDatabase();

                    outRes = title;
                    ShowNotification showNotification = new ShowNotification();
                    showNotification.viewNotification(mContext, msgType, outRes, 1);
                } catch (Exception e) { }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } else if(msgType.equals("promoCode")) {

            try {

                String msg		= jsonObject.getString("msg");
                String title	= jsonObject.getString("title");
                String packetID	= jsonObject.getString("id");

                String dateTimeVal	= jsonObject.getString("dateTime");
                String cst_endDate	= jsonObject.getString("endDate");
                String cst_startDate	= jsonObject.getString("startDate");
                String cst_promoCode	= jsonObject.getString("promoCode");

                String cst_imgPath		= jsonObject.getString("image");

                dateTimeVal	= DateTimeCasting.getDateLongFrm(dateTimeVal);
                // Start and end dates are converted like dateTime, so they can be parsed back as
                // longs and reformatted below.
                cst_startDate	= DateTimeCasting.getDateLongFrm(cst_startDate);
                cst_endDate	= DateTimeCasting.getDateLongFrm(cst_endDate);


                try {

                    outRes = "Promo code offer "+title;

                    // For promo code X the stored body is msg, a newline, then Use 'X' to get this
                    // offer. Offer valid from '<start>' to '<end>' ., with both dates formatted dd
                    // MMM, yyyy.
                    String showMsgBody = msg+"\n";
                    showMsgBody = showMsgBody+"Use '"+cst_promoCode+"' to get this offer.";

                    String showOfferVlaidDates = "Offer valid from '";
                    showOfferVlaidDates += DateTimeCasting.getDateStringFrmLong(Long.parseLong(cst_startDate), "dd MMM, yyyy")+"' to '";
                    showOfferVlaidDates += DateTimeCasting.getDateStringFrmLong(Long.parseLong(cst_endDate), "dd MMM, yyyy")+"' .";

                    showMsgBody = showMsgBody+showOfferVlaidDates;

                    DBOperation dbOperation = new DBOperation(mContext);
                    dbOperation.openDatabase(true);
                    dbOperation.InsertNotificationList(packetID, showMsgBody, outRes, dateTimeVal, cst_imgPath);
                    dbOperation.closeDatabase();

                    MySharedPreferences appSharedpref	= new MySharedPreferences(mContext);
                    // The row is stored regardless, but a notification appears only when
                    // promo-code notifications are enabled, and it is shown with the newsLetter
                    // type.
                    if(appSharedpref.getIsNotifyPromoCode()) {
                        ShowNotification showNotification = new ShowNotification();
                        showNotification.viewNotification(mContext, "newsLetter", outRes, 1);
                    }
                } catch (Exception e) { }


            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        try {
            // Reached for every nType that was not rejected, including unrecognised ones, with
            // resultCode 1 and the nType as udpateType.
            Intent intentAseer = new Intent("com.veltavex.five.GCMIntentService");
            intentAseer.putExtra("resultCode",1);
            intentAseer.putExtra("udpateType",msgType);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentAseer);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
