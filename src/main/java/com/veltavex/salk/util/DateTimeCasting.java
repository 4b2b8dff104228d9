/*
 * Converts between date-time strings and epoch milliseconds, and renders time spans as short
 * English text such as "5 min" or "2 days". String parsing goes through the two-argument
 * getDateLongFrm, which the other string-to-long methods wrap; it retries a failed 12-hour parse
 * as a 24-hour one and returns "0" when both attempts fail. Formatting goes through
 * getDateStringFrmLong, which getDatesRange and getUnitTimeSignature reuse. Parsing and formatting
 * both use the device's default time zone. Every method is static and the class holds no fields,
 * so calls share no state and can come in any order.
 */
package com.veltavex.salk.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateTimeCasting {
    
    /**
     * Return timezone Date Time Added TimeZone OffSet
     *
     * @param milliseconds
     * @return
     */
    
    public static long getTimezoneDateTime(long milliseconds) {
        // getRawOffset is the zone's standard offset without daylight saving, so a zone at UTC+1
        // always adds 3,600,000 ms, summer or winter.
        int timeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset();
        long dateTime = milliseconds + timeZoneOffset;
        return dateTime;
    }
    
    /**
     * Parses a 12-hour "yyyy-MM-dd hh:mm:ss a" string into epoch milliseconds, returned as text.
     * The two-argument overload already gives "0" on a failed parse, and the catch keeps "0" if
     * anything else throws.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateLongFrm(String strDate) {
        long longDate = 0;
        try {
            longDate = Long.parseLong(getDateLongFrm(strDate, "yyyy-MM-dd hh:mm:ss a"));
            
        } catch (Exception e) {
            
        }
        
        return String.valueOf(longDate);
    }
    
    /**
     * Same parse as the one-argument getDateLongFrm, but the milliseconds come back as a long,
     * with 0 when the string cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getLongDateFrmString(String strDate) {
        long longDate = 0;
        try {
            longDate = Long.parseLong(getDateLongFrm(strDate, "yyyy-MM-dd hh:mm:ss a"));
            
        } catch (Exception e) {
            
        }
        
        return longDate;
    }
    
    /**
     * Parses with a caller-supplied SimpleDateFormat pattern. An invalid pattern makes the
     * SimpleDateFormat constructor in the two-argument getDateLongFrm throw outside that method's
     * try, and the catch here turns that into 0.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getLongDateFrmString(String strDate, String objPattern) {
        long longDate = 0;
        try {
            longDate = Long.parseLong(getDateLongFrm(strDate, objPattern));
        } catch (Exception e) {
            
        }
        
        return longDate;
    }
    
    // Falls back to a 24-hour parse when the AM/PM marker cannot be parsed directly
    @SuppressLint("SimpleDateFormat")
    public static String getDateLongFrm(String strDate, String objPattern) {
        
        long dt = 0;
        
        // Built before the try, so a bad pattern throws to the caller instead of yielding "0".
        // Parsing uses the default locale and time zone.
        SimpleDateFormat objSdf = new SimpleDateFormat(objPattern);
        
        try {
            // Upper-casing the input lets a lowercase "pm" reach the AM/PM field as "PM".
            dt = objSdf.parse(strDate.toUpperCase()).getTime();
            
        } catch (Exception e) {
            try {
                String strTime = "";
                // When a date and a time are separated by a space, the time is the second token
                // and the AM/PM marker is expected in the third, so index points at it.
                int index = 1;
                String[] arrayString = strDate.split(" ");
                strTime = arrayString[0];
                if (arrayString.length > 1) {
                    strTime = arrayString[1];
                    index = 2;
                }
                
                // The hour is the text before the first colon, and strMin keeps the colon and
                // everything after it (":15:00" for "7:15:00"), so the rebuilt string only needs
                // the new hour in front. A time without a colon makes substring throw, giving 0.
                int colonPosition = strTime.indexOf(":");
                String strHour = strTime.substring(0, colonPosition);
                String strMin = strTime.substring(colonPosition);
                
                int intHour = Integer.parseInt(strHour);
                
                // Converts 12-hour to 24-hour: 1 to 11 PM gain 12 and 12 AM becomes 0, while 12 PM
                // and 1 to 11 AM stay as they are. The marker is first stripped to letters, so
                // "p.m." or "P.M" counts as PM.
                if (intHour != 12) {
                    arrayString[index] = Util.removeUnwantedSymbols(arrayString[index]);
                    
                    if (arrayString[index].equalsIgnoreCase("PM") || arrayString[index].toUpperCase().startsWith("P")) {
                        intHour = intHour + 12;
                    }
                    
                } else {
                    arrayString[index] = Util.removeUnwantedSymbols(arrayString[index]);
                    
                    if (arrayString[index].equalsIgnoreCase("AM") || arrayString[index].toUpperCase().startsWith("A")) {
                        intHour = 0;
                    }
                    
                }
                
                if (arrayString.length > 1) {
                    // Example: a yyyy-MM-dd date followed by "7:15:00 p.m." fails the first parse
                    // because "P.M." is not an AM/PM marker. The hour becomes 19, and this builds
                    // the date plus " 19:15:00". Any tokens after the marker are dropped.
                    strDate = arrayString[0] + " " + String.valueOf(intHour) + strMin;
                } else {
                    strDate = String.valueOf(intHour) + strMin;
                }
                
                // hh becomes kk so the hour is read on a 24-hour clock, and every lowercase "a" is
                // deleted from the pattern. With trim, "yyyy-MM-dd hh:mm:ss a" becomes "yyyy-MM-dd
                // kk:mm:ss".
                objPattern = objPattern.replaceAll("hh", "kk");
                objPattern = objPattern.replaceAll("a", "").trim();
                SimpleDateFormat objSdf1 = new SimpleDateFormat(objPattern);
                
                dt = objSdf1.parse(strDate.toUpperCase()).getTime();
            } catch (Exception e1) {
                // Any failure in the fallback, such as a missing marker token or a non-numeric
                // hour, yields 0.
                dt = 0;
            }
        }
        
        return String.valueOf(dt);
    }
    
    /**
     * Formats epoch milliseconds with Android's DateFormat in the device time zone, using the same
     * 12-hour pattern that the one-argument getDateLongFrm parses.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateStringFrmLong(long longDateTime) {
        
        String strDate = "";
        
        strDate = DateFormat.format("yyyy-MM-dd hh:mm:ss a", (longDateTime)).toString();
        
        return strDate;
        
    }
    
    /**
     * Pattern letters follow android.text.format.DateFormat rather than SimpleDateFormat.
     * getDatesRange and getUnitTimeSignature call this with "yyyy-MM-dd", "kk" and "mm".
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateStringFrmLong(long longDateTime, String objPattern) {
        
        String strDate = "";
        
        strDate = DateFormat.format(objPattern, (longDateTime)).toString();
        
        return strDate;
        
    }
    
    /**
     * Measures the distance from now in either direction, in whole minutes, and reports it in the
     * largest unit that fits: under 60 min, under 24 hours, up to 30 days, then 30-day months up
     * to 11, then years of 12 such months. Each step truncates. Example: 90,000,000 ms is 1,500
     * min, which is 25 hours, so the result is "1 days"; only the day label is plural.
     */
    public static String getDiffFromCurrentDate(long updatedAtTime) {
        
        long currentTime = System.currentTimeMillis();
        
        long differnet = Math.abs(currentTime - updatedAtTime);
        
        long minutes = differnet / (60 * 1000);
        long hours = 0;
        long days = 0;
        long month = 0;
        long year = 0;
        
        String strdifferent = "";
        
        if (minutes <= 59) { // check for minute
            strdifferent = minutes + " min";
        } else {
            hours = minutes / 60;
            
            if (hours <= 23) { // check for hour
                strdifferent = hours + " hour";
                
            } else {
                days = hours / 24;
                
                if (days <= 30) { // check for day
                    strdifferent = days + " days";
                    
                } else {
                    month = days / 30;
                    
                    if (month <= 11) { // check for month
                        strdifferent = month + " month";
                    } else {
                        year = month / 12;
                        strdifferent = year + " year";
                    }
                    
                }
                
            }
            
        }
        
        return strdifferent;
        
    }
    
    /**
     * Like the one-argument overload, but measured from a caller-given time and starting at
     * seconds. With isAbsule false, an updatedAtTime later than currentTime gives a negative
     * difference, and every negative value lands in the first branch: -120,000 ms gives "-120
     * sec".
     */
    public static String getDiffFromCurrentDate(long currentTime, long updatedAtTime, boolean isAbsule) {
        
        long differnet = 0;
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;
        long month = 0;
        long year = 0;
        
        if (isAbsule) {
            differnet = Math.abs(currentTime - updatedAtTime);
        } else {
            differnet = currentTime - updatedAtTime;
        }
        
        seconds = differnet / (1000);
        
        String strdifferent = "";
        
        if (seconds <= 59) {
            strdifferent = seconds + " sec";
        } else {
            minutes = seconds / 60;
            
            if (minutes <= 59) { // check for minute
                strdifferent = minutes + " min";
                
            } else {
                hours = minutes / 60;
                
                if (hours <= 23) { // check for hour
                    strdifferent = hours + " hour";
                    
                } else {
                    days = hours / 24;
                    
                    if (days <= 30) { // check for day
                        strdifferent = days + " days";
                    } else {
                        
                        month = days / 30;
                        
                        if (month <= 11) { // check for month
                            strdifferent = month + " month";
                            
                        } else {
                            year = month / 12;
                            strdifferent = year + " year";
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return strdifferent;
        
    }
    
    /**
     * Uses the same tiers as the overload above, but from days upward it also appends the
     * remainder of the next smaller unit after two spaces. So 29 hours gives "1 day  5 hour", 45
     * days gives "1 month  15 days" and 14 months gives "1 year  2 months". When the remainder is
     * 0, the text keeps the two trailing spaces.
     */
    public static String getDiffFromCurrentDateInExactly(long currentTime, long closedTime, boolean isAbsule) {
        
        long differnet = 0;
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;
        long month = 0;
        long year = 0;
        
        if (isAbsule) {
            differnet = Math.abs(currentTime - closedTime);
        } else {
            differnet = currentTime - closedTime;
        }
        
        seconds = differnet / (1000);
        
        String strdifferent = "";
        
        if (seconds <= 59) {
            strdifferent = seconds + " sec";
        } else {
            minutes = seconds / 60;
            
            if (minutes <= 59) { // check for minute
                strdifferent = minutes + " min";
                
            } else {
                hours = minutes / 60;
                
                if (hours <= 23) { // check for hour
                    strdifferent = hours + " hour";
                    
                } else {
                    days = hours / 24;
                    
                    if (days == 1) { // check for day
                        strdifferent = days + " day" + "  ";
                        long extraHours = hours % 24;
                        if (extraHours > 0) {
                            strdifferent += extraHours + " hour";
                        }
                    } else if (days <= 30) { // check for day
                        strdifferent = days + " days" + "  ";
                        long extraHours = hours % 24;
                        if (extraHours > 0) {
                            strdifferent += extraHours + " hour";
                        }
                        
                    } else {
                        
                        month = days / 30;
                        
                        if (month == 1) {
                            strdifferent = month + " month" + "  ";
                            
                            long extraDays = days % 30;
                            if (extraDays > 0) {
                                strdifferent += extraDays + " days";
                            }
                        } else if (month <= 11) { // check for month
                            
                            strdifferent = month + " months" + "  ";
                            long extraDays = days % 30;
                            if (extraDays > 0) {
                                strdifferent += extraDays + " days";
                            }
                            
                        } else {
                            year = month / 12;
                            
                            if (year == 1) {
                                strdifferent = year + " year" + "  ";
                                long extraMonth = month % 12;
                                
                                if (extraMonth > 0) {
                                    strdifferent += extraMonth + " months";
                                }
                            } else {
                                strdifferent = year + " years" + "  ";
                                long extraMonth = month % 12;
                                
                                if (extraMonth > 0) {
                                    strdifferent += extraMonth + " months";
                                }
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return strdifferent;
        
    }

    /**
     * Counts the time left until expireDate forward only, so a date already passed yields a
     * negative "min" value of any size. From 24 hours on, the day count is whole days plus one: 30
     * hours gives "2 days" and 49 hours gives "3 days".
     */
    public static String getDiffFromLicenseExpire(long expireDate, long currentTime) {
        long differnet = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;

        differnet = expireDate-currentTime;
        minutes = differnet / (60 * 1000);

        String strdifferent = "";

        if (minutes <= 59) { // check for minute
            strdifferent = minutes + " min";

        } else {
            hours = minutes / 60;

            if (hours <= 23) { // check for hour
                strdifferent = hours + " hour";

            } else {
                days = (hours / 24) +1;
                if (days == 1) { // check for day
                    strdifferent = days + " day";
                } else if (days > 1) { // check for day
                    strdifferent = days + " days";
                }
            }

        }

        return strdifferent;

    }
    
    /**
     * Past 24 whole hours, a minute count is split into days and hours, dropping the leftover
     * minutes. Past 60 minutes, it is split into hours and minutes. Exactly 60 stays "60 min".
     * Example: 1,500 min is 25 hours, giving "1 day 1 hour", and 125 min gives "2 hour 5 min". A
     * zero remainder leaves a trailing space, as in "24 hour " for 1,440.
     */
    public static String getDateParsingFrmMinute(int minutes) {
        
        int extraMin = 0;
        int extraHours = 0;
        long extraDays = 0;
        
        String strDate = "";
        if (minutes > 60) {
            extraMin = minutes % 60;
            
            long totalextraHours = minutes / 60;
            if (totalextraHours > 24) {
                
                extraHours = (int) totalextraHours % 24;
                extraDays = totalextraHours / 24;
                if (extraDays == 1) {
                    strDate = extraDays + " day ";
                } else if (extraDays > 1) {
                    strDate = extraDays + " days ";
                }
                if (extraHours > 0) {
                    strDate += extraHours + " hour";
                }
                
            } else {
                if ((int) totalextraHours > 0) {
                    strDate = (int) totalextraHours + " hour ";
                }
                if (extraMin > 0) {
                    strDate += extraMin + " min";
                }
            }
        } else {
            strDate = minutes + " min";
        }
        return strDate;
    }
    
    /**
     * Same scheme one unit lower: above 60 s it shows minutes and seconds, above 60 min hours and
     * minutes, and above 24 hours days and hours, each tier dropping its smallest unit. Example:
     * 3,700 s is 61 min, giving "1 hour 1 min", while 3,600 s is exactly 60 min and gives "60 min
     * ".
     */
    public static String getDateParsingFrmSeconds(int seconds) {
        
        String strDate = "";
        if (seconds > 60) {
            int extraSec = seconds % 60;
            
            int TotalExtraMin = seconds / 60;
            if (TotalExtraMin > 60) {
                
                int extraMin = TotalExtraMin % 60;
                int totalExtraHours = TotalExtraMin / 60;
                
                if (totalExtraHours > 24) {
                    int extraHours = totalExtraHours % 24;
                    int extraDays = totalExtraHours / 24;
                    if (extraDays == 1) {
                        strDate = extraDays + " day ";
                    } else if (extraDays > 1) {
                        strDate = extraDays + " days ";
                    }
                    if (extraHours > 0) {
                        strDate += extraHours + " hour";
                    }
                } else {
                    if (totalExtraHours > 0) {
                        strDate = totalExtraHours + " hour ";
                    }
                    if (extraMin > 0) {
                        strDate += extraMin + " min";
                    }
                }
                
            } else {
                if (TotalExtraMin > 0) {
                    strDate = TotalExtraMin + " min ";
                }
                if (extraSec > 0) {
                    strDate += extraSec + " sec";
                }
            }
        } else {
            strDate = +seconds + " sec";
        }
        return strDate;
    }
    
    /**
     * Lists every calendar day from start to end inclusive as "yyyy-MM-dd" strings. Equal dates
     * give one entry. A start after the end, or either string failing to parse, gives an empty
     * list.
     */
    public static List<String> getDatesRange(String strStartDate,String strEndDate) {
        
        List<String> strDates = new ArrayList<String>();
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        
        Date objStartDate = null;
        Date objEndDate = null;
        try {
             objStartDate = formatter.parse(strStartDate);
             objEndDate = formatter.parse(strEndDate);
        } catch (Exception e) {
            return strDates;
         
        }
       
        
        // Steps a Calendar one day at a time in the default time zone, and Calendar.add carries
        // each step across month and year ends.
        Calendar start = Calendar.getInstance();
        start.setTime(objStartDate);
        Calendar end= Calendar.getInstance();
        end.setTime(objEndDate);
        
        while (start.after(end) == false) {
            Date result = start.getTime();
            String strDate = DateTimeCasting.getDateStringFrmLong(result.getTime(),"yyyy-MM-dd");
            strDates.add(strDate);
            start.add(Calendar.DATE, 1);
        }
        return strDates;
        
    } //enf of getDatesRange()
    
    
    /**
     * Returns the current time truncated to the day ("d"), hour ("h") or
     * ten-minute slot ("m") as a millisecond string; "0" for any other type.
     * @param type
     * @return
     */
    public static String getUnitTimeSignature(String type){
        String dateStringFrmLong = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // The hour is taken on a 24-hour clock and appended unpadded to the strings parsed below.
        int hour = Integer.valueOf(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "kk"));
        int mins = Integer.valueOf(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "mm"));
        String strVal = "0";
        
        if(type.equalsIgnoreCase("d")){
            strVal = DateTimeCasting.getDateLongFrm(dateStringFrmLong,"yyyy-MM-dd");
        } else if(type.equalsIgnoreCase("h")){
            strVal = DateTimeCasting.getDateLongFrm(dateStringFrmLong+" "+hour,"yyyy-MM-dd kk");
        }else if(type.equalsIgnoreCase("m")){
            // mins/10*10 floors to the ten-minute slot, so 47 becomes 40. Each option formats
            // today's date and re-parses it with a coarser pattern, so the fields the pattern
            // leaves out come back as zero.
            strVal = DateTimeCasting.getDateLongFrm(dateStringFrmLong+" "+hour+":"+(mins/10*10),"yyyy-MM-dd kk:mm");
        }
        return strVal;
    }
    
    
}
