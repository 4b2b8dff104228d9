/*
 * Plain data holder for one doctor's name, contact and speciality fields; Strings default to
 * empty, listLayoutIndex to 0.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

public class ArrDoctor {
    public String doctorID = "";

    public String fname = "";
    public String lname = "";
    public String email = "";
    public String mobile = "";

    public String speciality = "";
    public String speciality_id = "";

    public int listLayoutIndex = 0;
}
