/*
 * Runs a minute-by-minute check that shows reminder notifications when the current clock time
 * matches a stored reminder time. onStart checks that a user is logged in and at least one
 * reminder or fitness connection is on, then starts a background thread that sets up a Timer. Each
 * timer tick is posted to the main-thread handler, which re-checks isEnable and either stops the
 * service or runs checkReminderOperation. The timer field and isDestroyed are guarded by the
 * service's lock. onDestroy cancels the timer and, after 10 seconds, starts the service again
 * unless it stopped itself because nothing was enabled.
 */
package com.veltavex.salk.pushNotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReminderService extends Service {

    /**
     * True once onStart passes the enable check, and set again on each tick; it is cleared only
     * when the delayed restart in onDestroy decides not to restart.
     */
    public static boolean isLoopServiceRun = false;
    /**
     * Set just before the service stops itself because isEnable is false, so the delayed restart
     * in onDestroy skips the restart; static, so the value survives from the destroyed instance to
     * the runnable that reads it.
     */
    private static boolean forceStopService = false;
    /**
     * Reminder times are compared at minute resolution, so one check every 60000 ms tests each
     * minute about once.
     */
    int _waitTime = 60000;//1min
    /**
     * Bound to the looper of the thread that creates the service, which is the main thread, so
     * every tick's reminder check runs there rather than on the Timer thread.
     */
    final Handler handler = new Handler();
    private java.util.Timer timer = null;
    /**
     * Set under the lock in onDestroy and read under the same lock in checkConnectionPeriodically,
     * so no new timer is created after destruction.
     */
    private boolean isDestroyed = false;

   @Override
   public void onDestroy() {
        // Taking the lock here means a loop setup already in progress finishes first, and any
        // later one sees isDestroyed and returns without a timer.
        synchronized (this) {
            isDestroyed = true;
            stopReceiverMessage();
        }
        // Restart the service after a delay unless it was stopped on purpose
        Runnable r1 = new Runnable() {
            @Override
            public void run() {
                if(isEnable() && forceStopService==false){
                    Intent intent = new Intent(getApplicationContext(),ReminderService.class);
                    startService(intent);
                }else{
                    isLoopServiceRun = false;
                }
            }
        };
        // The restart decision is made 10000 ms after destruction, using isEnable and
        // forceStopService as they stand at that moment.
        new Handler().postDelayed(r1,10000);
        super.onDestroy();

    }

   @Override
   public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        // With no user or no enabled reminder, the service marks itself as deliberately stopped,
        // so onDestroy will not bring it back.
        if(isEnable()==false){
            forceStopService = true;
            stopSelf();
            return;
        }
        isLoopServiceRun = true;
        forceStopService = false;
        // checkConnectionPeriodically takes the service lock, so it is run on its own thread
        // rather than in onStart; any exception it throws is dropped.
        Thread checkMessageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnectionPeriodically();
                } catch (Exception e) {
                }
            }
        });
        checkMessageThread.start();

    }

   /**
    * With no timer yet, timer is null and the resulting exception is swallowed, so the call is
    * then a no-op.
    */
   private synchronized void stopReceiverMessage() {
        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {
        }
    }

   private synchronized void checkConnectionPeriodically() {
        // Cancelling any earlier timer first means repeated onStart calls leave only one ticking
        // timer.
        stopReceiverMessage();
        if(isDestroyed){
            return;
        }
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isIntSer = isEnable();
                        if(isIntSer==false){
                            forceStopService = true;
                            stopSelf();
                        }else{
                            isLoopServiceRun = true;
                            checkReminderOperation();
                        }
                    }
                });
            }
        };
        // The first check runs at once, then every _waitTime ms.
        timer.scheduleAtFixedRate(doAsynchronousTask, 0, _waitTime);
    }

   /**
    * True only when the stored user ID is above 0 and at least one of the connection or reminder
    * flags is on.
    */
   private boolean isEnable() {
        MySharedPreferences pref = new MySharedPreferences(getApplicationContext());
        if(pref.getUserID()>0 && (pref.getIsGoogleFitConnect() || pref.getIsFitbitConnect()
        || pref.getIsWaterRemOn() || pref.getIsWalkRemOn()
        || pref.getIsGreenTeaRemOn() || pref.getIsSleepRemOn() || pref.getIsFoodRemOn()
        || pref.getIsFitnessRemOn() || pref.getIsNutraceuticalsRemOn())){
            return true;
        }else{
            return false;
        }
   }

   private void checkReminderOperation() {
       // Every reminder list is matched against this string, the current time formatted with the
       // hh:mm a pattern, such as 07:30 PM.
       String time = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"hh:mm a");
       Log.e("Test", "Reminder Service In Loop : " + time);

        Context context = getApplicationContext();
        MySharedPreferences pref = new MySharedPreferences(context);

       try {
           if (pref.getIsWaterRemOn()) {
               String strReminderWater = pref.getWaterRemValue();
               // Each stored value is a comma-separated list of times in the same pattern; a match
               // shows at most one notification for that type per tick.
               String[] reminderListWater = strReminderWater.split(",");
               for (String reminder : reminderListWater) {
                   if (reminder.equalsIgnoreCase(time)) {
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "waterRem", "", 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsGreenTeaRemOn()) {
               String strReminderGreenTea = pref.getGreenTeaRemValue();
               String[] reminderListGreenTea = strReminderGreenTea.split(",");
               for (String reminder : reminderListGreenTea) {
                   if (reminder.equalsIgnoreCase(time)) {
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "greenTeaRem", "", 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsWalkRemOn()) {
               String strReminderWalk = pref.getWalkRemValue();
               String[] reminderListWalk = strReminderWalk.split(",");
               for (String reminder : reminderListWalk) {
                   if (reminder.equalsIgnoreCase(time)) {
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "walkRem", "", 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsSleepRemOn()) {
               String strReminderSleep = pref.getSleepRemValue();
               String[] reminderListSleep = strReminderSleep.split(",");
               for (String reminder : reminderListSleep) {
                   if (reminder.equalsIgnoreCase(time)) {
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "sleepRem", "", 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsFoodRemOn()) {
               String strReminderFood = "";
               String strReminderFoodName = "";
               // An empty cached food name list means the food times have not been built yet, so
               // they are read from the diet schedule and cached in preferences.
               if(pref.getFoodRemName().isEmpty()){
                   // Build the food reminder times and names from the diet schedule
                   ArrayList<String> orderDateTimeList = new ArrayList<String>();
                   ArrayList<String> dietPlanNameList = new ArrayList<String>();

                   DBOperation dbOperation = new DBOperation(context);
                   dbOperation.openDatabase(false);
                   String query = "SELECT * FROM " + dbOperation.ScheduleList_tlb + " WHERE UPPER(" + dbOperation.dbRouteName + ") = 'DIET' " +
                           " ORDER BY CAST(" + dbOperation.dbTime + " as INTEGER) ";

                   Cursor cursor = dbOperation.getReadData(query);
                   while (cursor.moveToNext()) {
                       // Column 2 holds the plan name and column 1 a millisecond time; the rows
                       // come sorted by the time column cast to an integer.
                       dietPlanNameList.add(cursor.getString(2));
                       orderDateTimeList.add(DateTimeCasting.getDateStringFrmLong(cursor.getLong(1),"hh:mm a"));
                   }
                   cursor.close();
                   dbOperation.closeDatabase();

                   strReminderFoodName = "";
                   strReminderFood = "";
                   for(int i=0;i<orderDateTimeList.size();i++){
                       strReminderFood = strReminderFood+(strReminderFood.isEmpty()?orderDateTimeList.get(i):","+orderDateTimeList.get(i));
                       // Commas in plan names become spaces so the name list splits into the same
                       // number of items as the time list.
                       String dietPlanName = String.valueOf(dietPlanNameList.get(i)).replace(","," ");
                       strReminderFoodName = strReminderFoodName+(strReminderFoodName.isEmpty()?dietPlanName:","+dietPlanName);
                   }

                   // Example: rows at 8:00 AM "Breakfast" and 1:00 PM "Lunch" store "08:00
                   // AM,01:00 PM" and "Breakfast,Lunch"; with no diet rows both stay empty, so the
                   // next tick queries again.
                   pref.setFoodRemValue(strReminderFood);
                   pref.setFoodRemName(strReminderFoodName);
               }else{
                   strReminderFood = pref.getFoodRemValue();
                   strReminderFoodName = pref.getFoodRemName();
               }
               String[] reminderListFood = strReminderFood.split(",");
               String[] reminderListFoodName = strReminderFoodName.split(",");

               for (int i = 0; i < reminderListFood.length; i++) {
                   if (reminderListFood[i].equalsIgnoreCase(time)) {
                       // Times and names are parallel lists, so the name at the matched time's
                       // index becomes the notification message.
                       String reminder = reminderListFoodName[i];
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "foodRem", reminder, 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsFitnessRemOn()) {
               String strRemTime = pref.getFitnessRemValue();
               String[] reminderListFitness = strRemTime.split(",");
               for (int i = 0; i < reminderListFitness.length; i++) {
                   if (reminderListFitness[i].equalsIgnoreCase(time)) {
                       String reminder = "";
                       // The first fitness time uses the tabDiat string and the second
                       // tabActivity; a match at any later index sends an empty message.
                       if(i==0){
                           reminder = context.getString(R.string.tabDiat);
                       }else if(i==1){
                           reminder = context.getString(R.string.tabActivity);
                       }
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "fitnessRem", reminder, 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }

       try {
           if (pref.getIsNutraceuticalsRemOn()) {
               String strRemTime = pref.getNutraceuticalsRemValue();
               String[] reminderListAdv_Items = strRemTime.split(",");
               for (int i = 0; i < reminderListAdv_Items.length; i++) {
                   // Each entry is "name;time". An entry without a ";" throws here, and the catch
                   // ends the nutraceuticals check for this tick.
                   String reminderTime = reminderListAdv_Items[i].split(";")[1];
                   String reminderName = reminderListAdv_Items[i].split(";")[0];
                   if (reminderTime.equalsIgnoreCase(time)) {
                       ShowNotification sn = new ShowNotification();
                       sn.viewNotification(context, "NutraceuticalsRem", reminderName, 0);
                       break;
                   }
               }
           }
       } catch (Exception e) {
       }
   }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
