/*
 * Stand-in for Google Fit's fields: steps (int), calories (kcal, float), distance (metres, float).
 */
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field(0);
    public static final Field FIELD_CALORIES = new Field(1);
    public static final Field FIELD_DISTANCE = new Field(2);

    final int kind;

    private Field(int kind) {
        this.kind = kind;
    }
}
