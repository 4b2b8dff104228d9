package com.veltavex.salk.appHealthFitness.fitnessBand.sHealth;

/**
 * One day's step-count totals read from Samsung Health.
 */
public class ArrRecord {
    public double calories;
    public int count;
    public double distance;
    public String currDate;
}
