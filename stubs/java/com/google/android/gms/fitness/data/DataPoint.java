/*
 * Stand-in for Google Fit's data point: one total of one data type.
 */
package com.google.android.gms.fitness.data;

public class DataPoint {
    private final DataType type;
    private final float value;

    DataPoint(DataType type, float value) {
        this.type = type;
        this.value = value;
    }

    public Value getValue(Field field) {
        if (field.kind != type.kind) {
            throw new IllegalArgumentException(type.name + " has no such field");
        }
        return new Value(value);
    }
}
