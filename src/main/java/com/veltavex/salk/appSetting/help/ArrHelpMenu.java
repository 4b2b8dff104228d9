package com.veltavex.salk.appSetting.help;

/**
 * One row of a settings menu: listItemLayout 0 is an entry, 3 a separator. menuStr starts empty,
 * so a separator's label compares as no entry.
 */
public class ArrHelpMenu {
    public String menuStr = "";
    public int menuIcon = 0;
    public int listItemLayout = 0;
    public boolean isChecked = false;
    public boolean isProfilePending = false;
}
