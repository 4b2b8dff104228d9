/*
 * Stand-in for SlideDateTimePicker's SlideDateTimeListener (com.github.jjobes.slidedatetimepicker),
 * which no reachable registry serves. Written from the app's callers: only onDateTimeSet is used.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/** Receives the date (and time) the user picked in a {@link SlideDateTimePicker}. */
public interface SlideDateTimeListener {

    /** Called when the user confirms the dialog, with the picked date and time of day. */
    void onDateTimeSet(Date date);
}
