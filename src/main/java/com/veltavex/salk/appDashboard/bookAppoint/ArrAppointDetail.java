/*
 * Plain data holder for one appointment: doctor, speciality, timing, contact and reminder fields,
 * plus a list layout index. Every String field starts as the empty string rather than null, and
 * listLayoutIndex starts at 0.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

public class ArrAppointDetail {
    public String aptID = "";
    public String doctorID = "";
    public String doctorName = "";

    public String specialityID = "";
    public String speciality = "";

    public String aptFor = "";
    public String reminderBy = "";
    public String date = "";
    public String appointTimeFrom = "";
    public String appointTimeTo = "";
    public String details = "";

    public String aptType = "";
    public String name = "";        // name on appointment
    public String email = "";       // email
    public String mobileNo = "";    // mobile no on appoinment

    public String timeDiff = "";
    public int listLayoutIndex = 0;
}
