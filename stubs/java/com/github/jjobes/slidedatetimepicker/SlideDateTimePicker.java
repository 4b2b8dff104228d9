/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), which no reachable
 * registry serves. Written from the app's callers: the Builder with setListener, setInitialDate,
 * setMinDate, setIsDateOnly (date page only) and build, then show(). The dialog holds a date picker
 * and, unless it is date only, a time picker; OK hands the listener the picked Date.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/** A date and time picker dialog shown in a support DialogFragment. */
public class SlideDateTimePicker {

    /** Tag of the dialog fragment in the fragment manager. */
    public static final String TAG = "slideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date minDate;
    private boolean isDateOnly;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Shows the dialog; the picked date goes to the listener when the user presses OK. */
    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    /** Builds a {@link SlideDateTimePicker}. */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        /** Date and time the pickers show first (now when not set). */
        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        /** Earliest date the user can pick. */
        public Builder setMinDate(Date minDate) {
            picker.minDate = minDate;
            return this;
        }

        /** True shows the date page only; the time of day is then kept from the initial date. */
        public Builder setIsDateOnly(boolean isDateOnly) {
            picker.isDateOnly = isDateOnly;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /** The dialog: a date picker, a time picker unless date only, OK and Cancel. */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            if (picker.initialDate != null) {
                cal.setTime(picker.initialDate);
            }
            LinearLayout panel = new LinearLayout(getActivity());
            panel.setOrientation(LinearLayout.VERTICAL);

            final DatePicker datePicker = new DatePicker(getActivity());
            if (picker.minDate != null) {
                datePicker.setMinDate(picker.minDate.getTime());
            }
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);
            panel.addView(datePicker);

            final TimePicker timePicker = picker.isDateOnly ? null : new TimePicker(getActivity());
            if (timePicker != null) {
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                panel.addView(timePicker);
            }
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(panel);

            return new AlertDialog.Builder(getActivity())
                    .setView(scroll)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            if (timePicker != null) {
                                cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            }
                            picker.listener.onDateTimeSet(cal.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
