package com.veltavex.salk.appHealthFitness;

/**
 * One day of a history screen: the day ("yyyy-MM-dd"), its label, its total with unit and the
 * share of the daily goal reached (0 to 100).
 */
public class ArrDailyTotal {
    public String day = "";
    public String dayText = "";
    public String valueText = "";
    public int percent = 0;
}
