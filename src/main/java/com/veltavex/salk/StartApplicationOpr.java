/*
 * Constructing an instance starts a background task that waits one second and then checks the
 * message service. If the device is online and the service's static connection is not connected,
 * it starts that long-running service. It then sleeps two more seconds and reports nothing back.
 */
package com.veltavex.salk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.MessageLongService;
import com.veltavex.salk.util.ServiceAliveInfo;

public class StartApplicationOpr {

    private Context mContext = null;

    public StartApplicationOpr(Context mContext) {
        this.mContext = mContext;
        // The thread pool executor lets this run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new ConnectToXmpp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void performMsgPacketListener(){
        try{
            CheckInternetConnection ci = new CheckInternetConnection();
            if(ci.isOnline(mContext)){
                if(!MessageLongService.conn.isConnected()){
                    startXmppService();
                }
            }
        }catch (Exception e){
            // Any exception in the check, for example while MessageLongService.conn is still null,
            // also leads to an attempt to start the service.
            startXmppService();
        }
    }

    private void startXmppService(){
        try{
            MySharedPreferences appPref = new MySharedPreferences(mContext);
            // No service is started without a stored mobile number, and a service that is already
            // running is left alone.
            if(!appPref.getMobile().isEmpty()){
                if(!ServiceAliveInfo.isServiceRunning(mContext, MessageLongService.class.getName())){
                    Intent service1 = new Intent(mContext, MessageLongService.class);
                    mContext.startService(service1);
                }
            }
        }catch (Exception e){
        }
    }

    class ConnectToXmpp extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try{
                Thread.sleep(1000);
                performMsgPacketListener();
                Thread.sleep(2000);
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
