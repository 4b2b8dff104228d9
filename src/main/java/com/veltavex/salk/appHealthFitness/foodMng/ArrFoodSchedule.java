/*
 * One meal slot: its name, time of day, calorie total and the food entries logged under it.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import java.util.ArrayList;

public class ArrFoodSchedule
{
    public String scheduleName="";
    public String time="";
    public int totalCal=0;
    public ArrayList<ArrFoodLog> arrFoodList = new ArrayList<>();

}
