/*
 * Plain holder for one diary day, carrying its date key, heading and list of sections.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

import java.util.ArrayList;

public class ArrMyDiary {
    public String  day;
    public String  dayStr;
    public String type = "";
    public String dateTime = "";
    public ArrayList<ArrFitnessTypeData> typeDataList;
    public int listLayoutIndex = 0;

}
