/*
 * Stand-in for the Samsung Health Data SDK's permission manager. The device service keeps the
 * data types the user allowed; asked for permissions, the user answers as
 * setUserConsent says (yes unless a test says otherwise).
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {

    /** Read or write. */
    public enum PermissionType { READ, WRITE }

    /** One data type with one access type. */
    public static class PermissionKey {
        final String name;

        public PermissionKey(String dataType, PermissionType permissionType) {
            name = dataType + "/" + permissionType;
        }
    }

    /** The user's answer per key. */
    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    /** Keys the user allowed, kept by the device service. */
    static final Set<String> granted = new HashSet<>();
    private static boolean userConsent = true;

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    /**
     * For tests: whether the user allows what the app asks for from now on; false also takes
     * back what was allowed.
     */
    public static synchronized void setUserConsent(boolean allow) {
        userConsent = allow;
        if (!allow) {
            granted.clear();
        }
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> map = new HashMap<>();
        synchronized (HealthPermissionManager.class) {
            for (PermissionKey key : keys) {
                map.put(key, granted.contains(key.name));
            }
        }
        return map;
    }

    /** Asks the user; the answer comes to the holder's listener. */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys,
            Activity activity) {
        if (!store.connected) {
            throw new IllegalStateException("The health data service is not connected");
        }
        synchronized (HealthPermissionManager.class) {
            if (userConsent) {
                for (PermissionKey key : keys) {
                    granted.add(key.name);
                }
            }
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)), null);
    }
}
