/*
 * Shows a month calendar whose day markers come from locally stored timeline summary rows, colored
 * by type and limited to the types in the saved timeline filter. The view is set up, markers are
 * loaded from the database, and then the server is asked for the shown month; scrolling to another
 * month repeats that request. refreshList reloads markers from the database only. The month's
 * first and last day reach the request through shared preferences, written just before it.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentScheduleMonth extends Fragment {

    public static final String FRAGMENT_TAG = "fragmentMonth";
    private Context mContext = null;
    private CompactCalendarView compactCalendarView;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    private ActionBar toolbar;
    private boolean shouldShow = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();

        View view = inflater.inflate(R.layout.fragment_timeline_month, container, false);
        compactCalendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        // Target height is 95% of the display height, truncated to int; a 1920-pixel display gives
        // 1824.
        double d = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.95;
        int targetHeight = (int) d;
        compactCalendarView.setTargetHeight(targetHeight);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);

        // Markers are loaded before invalidate so the first draw already shows them.
        loadCurrentDateData();
        compactCalendarView.invalidate();

        toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        toolbar.setSubtitle(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                Intent intent = new Intent(mContext, MonthViewTimelineAct.class);
                intent.putExtra("date", DateTimeCasting.getDateStringFrmLong(dateClicked.getTime(), "yyyy-MM-dd"));
                startActivity(intent);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                toolbar.setSubtitle(dateFormatForMonth.format(firstDayOfNewMonth));
                // Each month change requests that month's range from the server; this handler
                // itself does not reload the markers.
                getRecordFromServer();
            }
        });

        getRecordFromServer();
        return view;
    }


    public void openTodaysRecord() {
        // Moves the calendar to today's date and updates the subtitle; no server request is made
        // here.
        compactCalendarView.setCurrentDate(new Date(System.currentTimeMillis()));
        toolbar.setSubtitle(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
    }


    // load the stored timeline summary records as calendar events, keeping only the filtered types
    private void loadCurrentDateData() {
        // An exception while reading rows is caught by the inner handler, so the rows collected so
        // far are still added; one anywhere else leaves the calendar cleared.
        try {
            compactCalendarView.removeAllEvents();
            ArrayList<Event> events = new ArrayList<>();
            String tempContent;

            String filterString = new MySharedPreferences(mContext).getTimelineFilter().toUpperCase();
            // LICALLOT is appended so those rows pass the filter whatever the user chose; with no
            // type chosen the string becomes ",LICALLOT" and only they show.
            filterString = filterString + ",LICALLOT";

            DBOperation mDBOperation = new DBOperation(mContext);
            mDBOperation.openDatabase(false);
            try {

                // Rows come back in DateTime order; column 0 holds the type text and column 4 the
                // date text used below.
                Cursor mCursor = mDBOperation.getReadData("SELECT * FROM " + "TimelineSummeryListTlb" + " ORDER BY " + "DateTime");
                try {
                long timeInMill;
                while (mCursor.moveToNext()) {
                    // A fixed time-of-day text is appended to the stored date so DateTimeCasting
                    // can parse it into milliseconds for the event.
                    timeInMill = DateTimeCasting.getLongDateFrmString(mCursor.getString(4) + " 12:00:01 AM");
                    tempContent = mCursor.getString(0);

                    // The test is a substring match on the upper-cased filter, e.g. "Food" passes
                    // against "ROUTINE,FOOD,LICALLOT" and "Sleep" does not.
                    if (!filterString.contains(tempContent.toUpperCase())) {
                        continue;
                    }

                    // Each known type gets its own color resource; a type that passes the filter
                    // but matches none of these branches adds no event.
                    if (tempContent.equalsIgnoreCase("water")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.water), timeInMill, tempContent));
                    } else if (tempContent.equalsIgnoreCase("Food")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.food), timeInMill, tempContent));
                    } else if (tempContent.equalsIgnoreCase("Routine")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.activity), timeInMill, tempContent));
                    } else if (tempContent.equalsIgnoreCase("SLEEP")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.sleep), timeInMill, tempContent));
                    } else if (tempContent.equalsIgnoreCase("USERINFO")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.colorPrimary), timeInMill, tempContent));
                    } else if (tempContent.equalsIgnoreCase("LICALLOT")) {
                        events.add(new Event(mContext.getResources().getColor(R.color.mainGreenColor), timeInMill, tempContent));
                    }

                }
                } finally {
                    mCursor.close();
                }
            } catch (Exception e) {
            }
            // Runs after the inner catch, so the database is closed whether or not the query
            // succeeded.
            mDBOperation.closeDatabase();

            compactCalendarView.addEvents(events);

        } catch (Exception ex) {
        }
    }

    /**
     * Only when online: stores the shown month as a from/to date pair in shared preferences, then
     * issues the sync request, which receives only the context, the method name string and this
     * fragment.
     */
    public void getRecordFromServer() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            String sFromDate = "", sToDate = "";
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(compactCalendarView.getFirstDayOfCurrentMonth());

                int startDate = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                // getActualMinimum of DAY_OF_MONTH is 1 for the Gregorian calendar, so the pad
                // yields "01"; a 30-day month gives yyyy-MM-01 to yyyy-MM-30, and the last day
                // needs no pad.
                sFromDate = DateTimeCasting.getDateStringFrmLong(calendar.getTimeInMillis(), "yyyy-MM-") + (startDate > 9 ? startDate : "0" + startDate);
                sToDate = DateTimeCasting.getDateStringFrmLong(calendar.getTimeInMillis(), "yyyy-MM-") + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } catch (Exception ex) {
            }

            // If the date calculation failed, both strings are still empty here and are stored and
            // sent as they are.
            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            mySharedPreferences.setTimelineFromDate(sFromDate);
            mySharedPreferences.setTimelineToDate(sToDate);

            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncSummeryTimeline), FragmentScheduleMonth.this);
        }
    }


    public void refreshList() {
        // Reloads markers from the local database only; TimelineAct calls this after the filter
        // changes.
        loadCurrentDateData();
    }

}
