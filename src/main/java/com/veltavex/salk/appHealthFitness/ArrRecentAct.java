/*
 * Holds the data for one row of the recent-activity list, with layoutType choosing the row layout
 * and defaulting to 1.
 */
package com.veltavex.salk.appHealthFitness;

public class ArrRecentAct {
    public String details = "";
    public String heading = "";
    public String recID = "0";
    public String time = "";
    public String imageText = "";
    public int layoutType = 1;
    public int imgResouceID = 0;
    public int imgBackgourID = 0;
    public boolean recAvail = false;
    public boolean isTodaysDone = false;
    public long recTime = 0;
}
