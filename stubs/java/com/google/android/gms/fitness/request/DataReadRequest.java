/*
 * Stand-in for Google Fit's history read request: day totals (buckets of a fixed length) of
 * some data types over a time range.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final long startTime, endTime, bucketDuration;

    private DataReadRequest(Builder b) {
        startTime = b.startTime;
        endTime = b.endTime;
        bucketDuration = b.bucketDuration;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTime, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketDuration, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private long startTime, endTime, bucketDuration;

        /** Totals of this type are wanted (each bucket holds them all here). */
        public Builder aggregate(DataType type) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketDuration = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startTime = timeUnit.toMillis(start);
            endTime = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (bucketDuration <= 0 || endTime < startTime) {
                throw new IllegalStateException("Give a bucket length and a valid time range");
            }
            return new DataReadRequest(this);
        }
    }
}
