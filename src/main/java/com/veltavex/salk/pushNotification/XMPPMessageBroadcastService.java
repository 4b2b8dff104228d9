/*
 * Handles one incoming push message per intent on the IntentService worker thread. The message
 * JSON's nType chooses one of four handlers: chat, daily goal, plan allotment or general
 * communication. When parsing succeeds and no handler throws, a local broadcast reports the nType
 * to in-app listeners, and for chat it also carries the raw message.
 */
package com.veltavex.salk.pushNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.veltavex.salk.R;
import com.veltavex.salk.pushNotification.receiveMessage.PerformChat;
import com.veltavex.salk.pushNotification.receiveMessage.PerformGeneralMsg;
import com.veltavex.salk.pushNotification.receiveMessage.PerformLicenceAllot;
import com.veltavex.salk.pushNotification.receiveMessage.PerformRoutine;

import org.json.JSONObject;

public class XMPPMessageBroadcastService extends IntentService {

    /**
     * Filled at the start of each onHandleIntent because manageNoticeOperation reads resource
     * strings through it.
     */
    private Context context = null;

    public XMPPMessageBroadcastService() {
        super("XMPPMessageBroadcastService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        context = getApplicationContext();
        try {
            String message = workIntent.getStringExtra("message");
            String manageNotice = manageNoticeOperation(message);
            // An empty result means the JSON did not parse or a handler threw, and then nothing is
            // broadcast; an nType matching no handler is still broadcast.
            if (manageNotice.equals("") == false) {
                Intent intent = new Intent("com.veltavex.five.GCMIntentService");
                intent.putExtra("resultCode", 1);
                // The key is spelled "udpateType", and receivers must read it under exactly this
                // name.
                intent.putExtra("udpateType", manageNotice);
                if (manageNotice.equals(context.getString(R.string.gcmNTypeChat))) {
                    intent.putExtra("extraData", message);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the nType after running its handler, or "" when the text is not valid JSON, lacks
     * nType, or the handler throws.
     */
    private String manageNoticeOperation(String message) {
        JSONObject gcmData = null;
        String nTpe = "";
        try {
            gcmData = new JSONObject(message);
        } catch (Exception e) {
            return nTpe;
        }
        try {
            nTpe = gcmData.getString("nType");
            if (nTpe.equals(context.getString(R.string.gcmNTypeChat))) {
                new PerformChat().performPatientChat(context, gcmData);
            } else if (nTpe.equals(context.getString(R.string.gcmNTypeDailyGoal))) {
                new PerformRoutine().performRoutineOpr(context, gcmData);
            }else if (nTpe.equals(context.getString(R.string.gcmNTypePlanAllot))) {
                new PerformLicenceAllot().performLicenceAllot(context, gcmData);
            }else if (nTpe.equals(context.getString(R.string.gcmNTypeCommunication))) {
                new PerformGeneralMsg().performGeneralMessage(context, gcmData);
            }
        } catch (Exception e) {
            return "";
        }
        return nTpe;
    }

}
