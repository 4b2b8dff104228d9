/*
 * Mutable record for one food entry, used by the log, search, quick and frequent lists. String
 * fields start empty rather than null, so callers can test them with isEmpty.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

public class ArrFoodLog
{
    public String recID="";
    public String foodName="";
    public String foodID="";
    public String actCaloriesPerGram="";
    public String actCaloriesTotal="";
    public String quantity="";
    public String serveIn="";
    public String serveInID="";
    public String containerIDStr="";
    public String serverID="";
    public String dateTime="";
    public boolean isChecked=false;
}
