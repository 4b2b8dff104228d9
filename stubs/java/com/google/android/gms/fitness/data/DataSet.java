/*
 * Stand-in for Google Fit's data set: the points of one data type (empty when none was recorded).
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
    private final List<DataPoint> dataPoints = new ArrayList<>();

    DataSet(DataType type, float[] totals) {
        if (totals != null) {
            dataPoints.add(new DataPoint(type, totals[type.kind]));
        }
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
