package com.veltavex.salk.pushNotification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes a notification the app has shown.
 */
public class ClearNotification {

    /** Cancels the notification with this id (e.g. 100001, the water reminder). */
    public static void ClearAllNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
