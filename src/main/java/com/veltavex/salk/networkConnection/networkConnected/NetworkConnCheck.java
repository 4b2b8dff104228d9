/*
 * Handles connectivity broadcasts that carry network info. When the state is connected and a user
 * id above zero is stored, it starts PendingLogSyncService. It then posts a local broadcast with
 * resultCode 1 and update type "DateConnected", except when the network is connected and no user
 * is stored.
 */
package com.veltavex.salk.networkConnection.networkConnected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.veltavex.salk.preferences.MySharedPreferences;

public class NetworkConnCheck extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String status="";
        // Broadcasts without this extra give null and are ignored completely.
        NetworkInfo networkInfo =
                (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(networkInfo != null)
        {
            status = getNetworkStateString(networkInfo.getState(),context);
            if(status.equalsIgnoreCase("connected")){

                // A stored user id of zero or below counts as not logged in; returning here also
                // skips the local broadcast below.
                if(new MySharedPreferences(context).getUserID()<=0)
                {
                    return;
                }   // if user login, then sync loged data with server
                Intent servIntent=new Intent(context, PendingLogSyncService.class);
                context.startService(servIntent);
            }
            // LocalBroadcastManager delivers only to receivers registered inside this app process;
            // any failure while sending is swallowed.
            try{
                Intent updateIntent = new Intent("com.veltavex.five.GCMIntentService");
                updateIntent.putExtra("resultCode", 1);
                updateIntent.putExtra("udpateType", "DateConnected");
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
            }catch (Exception e){}
        }
    }


    /**
     * Converts the state enum to a lower-case word, and any state not listed becomes "unknow";
     * onReceive acts only on "connected".
     */
    private String getNetworkStateString(NetworkInfo.State  param, Context mcontext)
    {

        String toReturn="";
        switch( param) {

            case CONNECTED:
                toReturn="connected";
                break;
            case CONNECTING:
                toReturn="connecting";
                break;
            case DISCONNECTED:
                toReturn="disconnected";
                break;
            case DISCONNECTING:
                toReturn="disconnecting";
                break;
            case SUSPENDED:
                toReturn="suspended";
                break;
            default:
                toReturn="unknow";
                break;
        }

        return toReturn;
    }
}
