/*
 * Stand-in for Google Fit's access options: which data types the app asks to read.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

public class FitnessOptions {
    public static final int ACCESS_READ = 0;

    private FitnessOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder addDataType(DataType type, int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
