/*
 * Mutable holder for one sport activity's catalogue fields, logged-record details and list tick
 * state.
 */
package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

public class ArrActivity {
    public String recID="";
    public String actName="";
    public String actID="";
    public String actCaloriesPerMin="";
    public String actCaloriesTotal="";
    public String duration="";
    public String actDoType="";
    public boolean isChecked =false;
}
