/*
 * Runs in the background when started and, if the device is online, looks for one kind of unsynced
 * data. It counts unsynced rows in several local tables and then checks pending flags and lists in
 * preferences, in a fixed order. The first kind found wins: the service stores its name as the
 * last sync type and passes one request method to ConnRequestManager. Any other pending kinds wait
 * for a later start of the service.
 */
package com.veltavex.salk.networkConnection.networkConnected;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

public class PendingLogSyncService extends IntentService {

    public PendingLogSyncService() {
        // The name is used for the worker thread that IntentService runs onHandleIntent on.
        super("PendingLogSyncService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // All the work sits inside this try, and any exception ends the run without rethrowing, so
        // a failed query or request only skips this sync.
        try {
            CheckInternetConnection check = new CheckInternetConnection();
            // When offline, the service returns before opening the database or touching
            // preferences.
            if (!check.isOnline(PendingLogSyncService.this)) {
                return;
            }

            String dataSyncType = "";
            // Each later check runs only while isPendingData is false, so the order of the checks
            // sets the priority; for example, with unsynced water and sleep rows, the type becomes
            // "water".
            boolean isPendingData = false;
            DBOperation db = new DBOperation(this);
            db.openDatabase(false);
            // Rows with IsServerSync '0' and ServerID '0' have never reached the server, so they
            // count as new food entries.
            Cursor cur = db.getReadData("SELECT count(*) FROM " + "FoodRecordLogListTlb" + " WHERE " + "IsServerSync" + " = '0' " + " AND " + "ServerID" + " = '0' ");
            if (cur.moveToNext()) {
                if (cur.getInt(0) > 0) {
                    dataSyncType = "food";
                    isPendingData = true;
                }
            }
            cur.close();
            if (!isPendingData) {
                // Unsynced rows that already have a ServerID count as food entries edited after an
                // earlier upload.
                cur = db.getReadData("SELECT count(*) FROM " + "FoodRecordLogListTlb" + " WHERE " + "IsServerSync" + " = '0' " + " AND " + "ServerID" + " != '0' ");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "editFood";
                    }
                }
                cur.close();
            }
            if (!isPendingData) {
                cur = db.getReadData("SELECT count(*) FROM " + "SportActivityRecordListTlb" + " WHERE " + "IsServerSync" + " = '0' ");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "activity";
                    }
                }
                cur.close();
            }
            if (!isPendingData) {
                cur = db.getReadData("SELECT count(*) FROM " + "WaterTrackListTlb" + " WHERE " + "IsServerSync" + " = '0' ");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "water";
                    }
                }
                cur.close();
            }
            if (!isPendingData) {
                cur = db.getReadData("SELECT count(*) FROM " + "PedometerRecordLogListTlb" + " WHERE " + "IsServerSync" + " = '0' ");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "pedometer";
                    }
                }
                cur.close();
            }
            if (!isPendingData) {
                cur = db.getReadData("SELECT count(*) FROM " + "SleepTrackListTlb" + " WHERE " + "IsServerSync" + " = '0' ");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "sleep";
                    }
                }
                cur.close();
            }

            if(!isPendingData) {
                // This query has no sync filter, so any row in the routing table counts as
                // pending.
                cur = db.getReadData("SELECT count(*) FROM " + "RoutingTrackListTlb");
                if (cur.moveToNext()) {
                    if (cur.getInt(0) > 0) {
                        isPendingData = true;
                        dataSyncType = "routingTrack";
                    }
                }
                cur.close();
            }

            // The database is closed before the preference checks, which do not use it.
            db.closeDatabase();
            if (!isPendingData) {
                MySharedPreferences mSharePref = new MySharedPreferences(PendingLogSyncService.this);
                if (mSharePref.getIsPendingChatRec()) {
                    isPendingData = true;
                    dataSyncType = "expertChat";
                }
            }
            if (!isPendingData) {
                MySharedPreferences mSharePref = new MySharedPreferences(PendingLogSyncService.this);
                // Any one of the three pending lists being non-empty is enough to pick the chat
                // status sync.
                if (!mSharePref.getIsPendingDeleteChatRec().isEmpty()
                        || !mSharePref.getIsPendingDeliveredChatRec().isEmpty()
                        || !mSharePref.getIsPendingReadChatRec().isEmpty()) {
                    isPendingData = true;
                    dataSyncType = "expertChatStatus";
                }
            }

            if (!isPendingData) {
                MySharedPreferences mSharePref = new MySharedPreferences(PendingLogSyncService.this);
                if (mSharePref.getIsPendingReminder()) {
                    isPendingData = true;
                    dataSyncType = "reminder";
                }
            }

            if (isPendingData) {
                // The chosen type is saved before the request is issued.
                new MySharedPreferences(PendingLogSyncService.this).setLastLogDataSycnType(dataSyncType);
                if (dataSyncType.equals("expertChat")) {
                    // call expert chat API
                    new ConnRequestManager().getRequestManager(PendingLogSyncService.this, getString(R.string.MethodSyncExpertChat), PendingLogSyncService.this);

                } else if (dataSyncType.equals("expertChatStatus")) {
                    new ConnRequestManager().getRequestManager(PendingLogSyncService.this, getString(R.string.MethodSyncChatStatus), PendingLogSyncService.this);

                } else if (dataSyncType.equals("routingTrack")) {
                    new ConnRequestManager().getRequestManager(PendingLogSyncService.this, getString(R.string.MethodSyncRoutingTrack), PendingLogSyncService.this);

                } else if (dataSyncType.equals("reminder")) {
                    new ConnRequestManager().getRequestManager(PendingLogSyncService.this, getString(R.string.MethodSendReminder), PendingLogSyncService.this);

                } else {
                    // food, editFood, activity, water, pedometer and sleep all go to this same
                    // fitness log method; only the saved type tells them apart.
                    new ConnRequestManager().getRequestManager(PendingLogSyncService.this, getString(R.string.MethodSyncFitnessLog), PendingLogSyncService.this);
                }
            }
        } catch (Exception e) {

        }
    }
}
