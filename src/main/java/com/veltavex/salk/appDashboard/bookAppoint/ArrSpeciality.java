/*
 * Plain data holder for one speciality record; Strings default to empty, but arrDoctors starts
 * null, so readers must null-check it before iterating.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import java.util.ArrayList;

public class ArrSpeciality {
    public String id = "";
    public String speciality = "";
    public String description = "";


    public String reg_date = "";
    public String reg_id = "";
    public String is_delete = "";
    public String status = "";

    public int listLayoutIndex  = 0;

    public ArrayList<ArrDoctor> arrDoctors = null;
}
