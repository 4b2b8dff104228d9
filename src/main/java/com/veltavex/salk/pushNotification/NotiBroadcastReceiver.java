/*
 * Handles two notification actions. The reminder action passes 100001 to
 * ClearNotification.ClearAllNotification and opens ReminderAct. The track-water action makes the
 * same clear call, then adds 250 to today's water total in WaterTrackListTlb, keyed by a fixed
 * time just after midnight.
 */
package com.veltavex.salk.pushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.veltavex.salk.appSetting.reminders.ReminderAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

public class NotiBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if ("NOTI_SETTING_ACTION_Reminder".equals(action)) {
			ClearNotification.ClearAllNotification(context, 100001);

			Intent i = new Intent(context, ReminderAct.class);
			// Needed because a receiver's context is not an Activity, and starting an activity
			// from such a context requires a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if("NOTI_Track_water_ACTION".equals(action)) {
			
			ClearNotification.ClearAllNotification(context, 100001);
		
			try {
				
				String watchDateVal = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
				// Each tap on the same day uses the key yyyy-MM-dd 00:00:10 am, so all of that
				// day's taps read and write under one DateTime value.
				String tempDateVal = watchDateVal+" 00:00:10 am";
				String curDateTime = DateTimeCasting.getDateLongFrm(tempDateVal);
				
				DBOperation dbOperation = new DBOperation(context);
				dbOperation.openDatabase(true);
				int total = 0;
				Cursor cursor = dbOperation.getReadData("SELECT * from WaterTrackListTlb WHERE DateTime = '"+curDateTime+"' ");
				if(cursor.moveToNext()) {
					// The first column is read as the running total. With no row the total starts
					// from 0, so the first tap of a day stores 250.
					total = cursor.getInt(0);
				}
				cursor.close();
				
				total = total+250;
				dbOperation.InsertWaterTrackList(total, curDateTime, "0", "0");
				dbOperation.closeDatabase();
				
			} catch (Exception e) {
				Log.e("NotiBroadcastReceiver", "Failed to record water track entry", e);
			}
		}
	}
}
