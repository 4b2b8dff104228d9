/*
 * Plain holder for one diary section: its type, HTML text and icon.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

public class ArrFitnessTypeData {
    public String type="";
    public String typeData ="";
    public String imageText ="";
    public int typeIcon =0;

}
