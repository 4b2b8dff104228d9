/*
 * Holds one notification row; fields default to empty strings and isRead to "0".
 */
package com.veltavex.salk.notification;

public class ArrNotification {
    public String msgTitle = "";
    public String msgID = "";
    public String msg = "";
    public String dateTime = "";
    public String isRead = "0";

    public ArrNotification(){
    }

}
