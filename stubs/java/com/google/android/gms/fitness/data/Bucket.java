/*
 * Stand-in for Google Fit's bucket: the totals of one time span (here one day).
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Bucket {
    private final long startTime;
    /** Steps, kcal and metres, or null when nothing was recorded in the span. */
    private final float[] totals;

    public Bucket(long startTime, float[] totals) {
        this.startTime = startTime;
        this.totals = totals;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime, TimeUnit.MILLISECONDS);
    }

    /** The data set of an aggregate type. */
    public DataSet getDataSet(DataType type) {
        return new DataSet(type, totals);
    }
}
