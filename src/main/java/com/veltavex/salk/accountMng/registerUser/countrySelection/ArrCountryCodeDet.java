/*
 * Plain data for one country row: plain and highlighted names, phone code, ISO code and selection
 * flag.
 */
package com.veltavex.salk.accountMng.registerUser.countrySelection;

public class ArrCountryCodeDet {
    public String name = "";
    public String colorName = "";
    public String countryPhCode = "";
    public String countryNameNCode = "";
    public String countryCodeName = "";
    public boolean isSelected = false;
}
