/*
 * Stand-in for Google Fit's data types: the step, calorie and distance types the app reads, and
 * their daily aggregates.
 */
package com.google.android.gms.fitness.data;

public class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta", 0);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("calories.expended", 1);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("distance.delta", 2);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("aggregate.step_count.delta", 0);
    public static final DataType AGGREGATE_CALORIES_EXPENDED = new DataType("aggregate.calories.expended", 1);
    public static final DataType AGGREGATE_DISTANCE_DELTA = new DataType("aggregate.distance.delta", 2);

    final String name;
    /** Which of the stored day totals it is: 0 steps, 1 kcal, 2 metres. */
    final int kind;

    private DataType(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
