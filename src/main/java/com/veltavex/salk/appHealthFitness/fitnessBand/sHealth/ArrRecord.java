package com.veltavex.salk.appHealthFitness.fitnessBand.sHealth;

/**
 * One day's totals read from Samsung Health: steps, calories, distance in km, day (yyyy-MM-dd).
 */
public class ArrRecord {
    public int count = 0;
    public double calories = 0;
    public double distance = 0;
    public String currDate = "";
}
