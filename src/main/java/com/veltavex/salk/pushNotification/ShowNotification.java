/*
 * Builds and posts one system notification whose title, text, tap target, ID and sound setting are
 * all chosen from a type string, then plays sound or vibration and briefly wakes the screen. Chat
 * and the seven reminder types each use a fixed notification ID, so a new one replaces the last of
 * its kind. The newsletter and daily-goal types keep an ID derived from the current time.
 * pushNotificationSound is static and decides feedback from call state, ringer mode and alarm
 * volume.
 */
package com.veltavex.salk.pushNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepMng;
import com.veltavex.salk.appHealthFitness.waterMng.WaterIntakeMng;
import com.veltavex.salk.notification.MainNotificationActivity;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.Timer;
import java.util.TimerTask;

public class ShowNotification {

    /**
     * Shorthand for the five-argument form with an empty title; the reminder checks in
     * ReminderService use this form.
     */
    public void viewNotification(Context context, String nType, String msg, int gcmChatContactID) {
        viewNotification(context, nType, "", msg, gcmChatContactID);
    }
    @SuppressWarnings({"static-access", "unused"})
    public void viewNotification(Context context, String nType, String title, String msg, int gcmChatContactID) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.colorPrimary));

        MySharedPreferences pref = new MySharedPreferences(context);
        Intent resultIntent = null;
        // The default ID is the current time as hhmmss read as an integer, such as 10:05:30 giving
        // 100530. It stays only for the types that don't set a fixed ID below.
        int mNotificationId = Integer.parseInt(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "hhmmss"));
        boolean isSound = true;
        // An nType that matches no branch keeps the time-based ID, leaves sound on and leaves
        // resultIntent null.
        if (nType.equals(context.getString(R.string.gcmNTypeChat))) {
            mBuilder.setContentTitle("New message");
            mBuilder.setContentText(msg);
            resultIntent = new Intent(context, MainExpertActivity.class);
            // Chat notifications all share ID 100000, so a new message replaces the previous chat
            // notification.
            mNotificationId = 100000;
            isSound = pref.getIsNotifyExpertChat();
        } else if(nType.equals("newsLetter")){
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setContentText(msg);
            resultIntent = new Intent(context, MainNotificationActivity.class);
            isSound = pref.getIsNotifyNewsLetter();
        } else if (nType.equals("dailyGoal")) {
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            resultIntent = new Intent(context, MainNotificationActivity.class);
            // Daily goals use the same newsletter preference to decide on sound.
            isSound = pref.getIsNotifyNewsLetter();
        }else if(nType.equals("waterRem")){
            // Reminders use IDs 100001 to 100007, one per type, so a repeat of the same type
            // replaces the earlier one while different types stay side by side.
            mNotificationId = 100001;
            mBuilder.setContentTitle("Time to drink a glass of water! " + msg);
            mBuilder.setContentText("Every glass of water counts");
            resultIntent = new Intent(context, WaterIntakeMng.class);

            Intent notIntent = new Intent();
            notIntent.setAction("NOTI_Track_water_ACTION");
            // Both action buttons use request code 0 but differ in action, so they stay separate
            // broadcasts; FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
            PendingIntent mpIntent = PendingIntent.getBroadcast(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.ic_add_48, "1 Glass", mpIntent);

            Intent notSettingIntent = new Intent();
            notSettingIntent.setAction("NOTI_SETTING_ACTION_Reminder");
            PendingIntent mpSettingIntent = PendingIntent.getBroadcast(context, 0, notSettingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.settings_48, "Notification setting", mpSettingIntent);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("walkRem") ){
            mNotificationId = 100002;
            mBuilder.setContentTitle("Time to take a short walk! " + msg);
            mBuilder.setContentText("Every steps counts");
            resultIntent = new Intent(context, MainActivity.class);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("greenTeaRem")) {
            mNotificationId = 100003;
            mBuilder.setContentTitle("Time to drink up! " + msg);
            mBuilder.setContentText("Every cup to green tea counts");
            resultIntent = new Intent(context, MainActivity.class);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("sleepRem")) {
            mNotificationId = 100004;
            mBuilder.setContentTitle("Time to sleep! " + msg);
            mBuilder.setContentText("Every hours of sleep counts");
            resultIntent = new Intent(context, SleepMng.class);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("foodRem")){
            mNotificationId = 100005;
            mBuilder.setContentTitle("Time to " + msg + "!");
            mBuilder.setContentText("Every record of food counts");
            resultIntent = new Intent(context, MainActivity.class);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("fitnessRem")){
            mNotificationId = 100006;
            mBuilder.setContentTitle(msg + " daily routine");
            mBuilder.setContentText("Be prepared for your next " + msg + " plan ");
            resultIntent = new Intent(context, MyDiaryPanelTabLayout.class);
            isSound = pref.getIsNotifyReminder();
        }else if(nType.equals("NutraceuticalsRem")){
            mNotificationId = 100007;
            mBuilder.setContentTitle(msg + " routine");
            mBuilder.setContentText("Every record of " + msg + " counts ");
            resultIntent = new Intent(context, MainActivity.class);
            isSound = pref.getIsNotifyReminder();
        }

        // The tap intent opens the chosen screen with MainActivity's declared parents below it in
        // the back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Posting happens before the sound step, so the notification appears even when sound is
        // skipped.
        mNotificationManager.notify(mNotificationId, mBuilder.build());

        // Set Notification Sound
        pushNotificationSound(context, isSound);

        // Screen light will turn ON and device will wake up

        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken.
        final PowerManager.WakeLock mWakelock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
        mWakelock.acquire();
        Timer timer = new Timer();
        // A separate Timer releases the lock after 5000 ms, so the screen stays lit for about five
        // seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mWakelock.release();
            }
        }, 5000);
    }

    /**
     * From Lollipop on, the grayscale icon is used; older versions get the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_icon_grayscale : R.drawable.ic_launcher;
    }

    /**
     * Does nothing when isSoundNeeded is false. Otherwise it never sounds or vibrates during a
     * ringing or active call, and then follows the ringer mode.
     */
    public static void pushNotificationSound(Context context, boolean isSoundNeeded) {
        if (isSoundNeeded == true) {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telephony.getCallState();
            // No sound or vibration while a call is ringing or active
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }

            MySharedPreferences pref = new MySharedPreferences(context);
            String eventSoundType = "Both";
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Silent mode gives no feedback, vibrate mode gives vibration only, and normal mode
            // gives both; an unlisted mode keeps the default "Both".
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    eventSoundType = "";
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    eventSoundType = "Vibrate";
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    eventSoundType = "Both";
                    break;
            }

            try {
                if (eventSoundType.equals("Both") || eventSoundType.equals("Vibrate")) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // A short 150 ms buzz; a failure here is ignored and does not stop the sound
                    // step.
                    v.vibrate(150);
                }
            } catch (Exception ex) {
            }

            try {
                if (eventSoundType.equals("Both")) {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    MediaPlayer MPlayer = new MediaPlayer();
                    try {
                        MPlayer.setDataSource(context, notification);
                        // The default notification sound is played on the alarm stream, and only
                        // if alarm volume is above zero; at zero the player is released unplayed.
                        if (audio.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                            MPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            // Releases the player once playback ends, since the local reference is
                            // not kept.
                            MPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            MPlayer.prepare();
                            MPlayer.start();
                        } else {
                            MPlayer.release();
                        }
                    } catch (Exception e) {
                        // Any failure in setup or playback releases the player.
                        MPlayer.release();
                    }
                }
            } catch (Exception ex) {
            }

        }
    }

}
