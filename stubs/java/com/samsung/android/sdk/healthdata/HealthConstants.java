/*
 * Stand-in for the Samsung Health Data SDK's data type and property names (the SDK is not
 * served by any reachable registry). Only the step-count names the app reads are here.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConstants {

    /** The step-count data type: one row per measured interval. */
    public static class StepCount {
        public static final String HEALTH_DATA_TYPE = "step_count";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        /** Steps in the interval. */
        public static final String COUNT = "count";
        /** Burned calories (kcal) in the interval. */
        public static final String CALORIE = "calorie";
        /** Distance in metres in the interval. */
        public static final String DISTANCE = "distance";
        /** When the row was written (ms). */
        public static final String UPDATE_TIME = "update_time";
    }
}
