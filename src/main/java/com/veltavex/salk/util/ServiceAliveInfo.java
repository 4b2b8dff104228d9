/*
 * Answers whether a service or an activity is currently running by scanning the lists that
 * ActivityManager reports. Services match by exact class name. Activities match case-insensitively
 * against the top activity of each task, so an activity below the top of its task is not found. On
 * recent Android releases these ActivityManager queries may report only the calling app's own
 * services and tasks.
 */
package com.veltavex.salk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * The Class ServiceAliveInfo.
 */
public class ServiceAliveInfo {

    /**
     * Is service running.
     *
     * @param context
     * @param serviceClassName the service class name
     * @return true, if successful
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager objActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return.
        for (RunningServiceInfo objService : objActivityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(objService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is activity running.
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isActivityRunning(Context context, String activityName){
        ActivityManager objActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName objComponentName;
        List<RunningTaskInfo> listRunningTask = objActivityManager.getRunningTasks(Integer.MAX_VALUE);

        for (RunningTaskInfo objRunningTaskInfo : listRunningTask) {
            objComponentName = objRunningTaskInfo.topActivity;
            if(activityName.equalsIgnoreCase(objComponentName.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
