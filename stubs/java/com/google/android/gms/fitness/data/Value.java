/*
 * Stand-in for Google Fit's field value.
 */
package com.google.android.gms.fitness.data;

public class Value {
    private final float value;

    Value(float value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }
}
