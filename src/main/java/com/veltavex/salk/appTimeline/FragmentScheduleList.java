/*
 * Shows a scrolling timeline of 180 days, from 89 days before today to 90 days after, with a month
 * header row before each new month, and fills each day with the summary records stored in the
 * local database. On creation it builds the rows, scrolls to today or to the date passed by
 * MonthViewTimelineAct, and asks the server for the current month; scrolling into another month,
 * or tapping a day row in CustomeAdpaterTimeline, requests that month. arrMainList and
 * arrMonthList are rebuilt together so that the n-th header row matches the n-th yyyyMM entry,
 * which monthIndexOf relies on, and lastCallIndex keeps the month last requested.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentScheduleList extends Fragment {

    private Context mContext = null;
    private LinearLayoutManager mLayoutManager = null;

    public static final String FRAGMENT_TAG = "fragmentList";
    private RecyclerView recyclerView = null;
    private CustomeAdpaterTimeline customAdapter = null;
    private ArrayList<ArrTimeline> arrMainList = null;
    private ArrayList<Integer> arrMonthList = null;
    /**
     * Counts the month headers that stand before today's row, and is used to find that row.
     */
    private int totalPreMonth = 0;

    /**
     * Holds the yyyyMM of the month last sent to the server; it is 0 until the first request.
     */
    private int lastCallIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mydiary, container, false);

        mContext = getContext();

        arrMainList = new ArrayList<>();
        arrMonthList = new ArrayList<>();


        recyclerView = (RecyclerView) view.findViewById(R.id.linMainPanel);
        customAdapter = new CustomeAdpaterTimeline(arrMainList, this);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(customAdapter);

        loadCalenderDays();
        manageScrollOpr();

        // When opened from the month view, the list scrolls to the first row whose matchDate
        // equals the passed date; with no match scrollIndex stays 0, which is the first month
        // header.
        if(getActivity() instanceof MonthViewTimelineAct){
            Bundle bundle = getActivity().getIntent().getExtras();
            String date = bundle.getString("date");
            int scrollIndex = 0;

            for (int i = 0; i < arrMainList.size(); i++) {
                if (arrMainList.get(i).matchDate.equalsIgnoreCase(date)){
                    scrollIndex = i;
                    break;
                }
            }

            recyclerView.scrollToPosition(scrollIndex);

        }else{
            // Today is day row 89, and totalPreMonth headers stand before it, so its position is
            // 89 plus that count; with two headers before it, the position is 91.
            recyclerView.scrollToPosition(89 + totalPreMonth);
        }

        // -1 asks for the current month and also sets lastCallIndex to it, so the scroll listener
        // does not request that month again.
        getRecordFromServer(-1);

        return view;
    }

    /**
     * Scrolls to today's row by the same rule as onCreateView, which needs totalPreMonth as
     * counted by loadCalenderDays.
     */
    public void openTodaysRecord() {
        recyclerView.scrollToPosition(89 + totalPreMonth);
    }

    /**
     * Builds the list of days around today, with a header row for each month,
     * and loads each day's records from the database.
     */
    private void loadCalenderDays() {
        arrMainList.clear();
        arrMonthList.clear();
        totalPreMonth = 0;

        Calendar c = Calendar.getInstance();
        // Starting 90 days back and adding a day before each use makes the first row today minus
        // 89, and makes i = 89 today.
        c.add(Calendar.DATE, -90);

        String prevMonth = "";

        for (int i = 0; i < 180; i++) {
            c.add(Calendar.DATE, 1);

            // A month change is detected by the month name alone; consecutive months always have
            // different names, so each header marks a new month.
            String monthName = DateTimeCasting.getDateStringFrmLong(c.getTimeInMillis(), "MMMM");
            String day = DateTimeCasting.getDateStringFrmLong(c.getTimeInMillis(), "dd");
            String strDayName = DateTimeCasting.getDateStringFrmLong(c.getTimeInMillis(), "EEE");
            String matchDate = DateTimeCasting.getDateStringFrmLong(c.getTimeInMillis(), "yyyy-MM-dd");



            int monthValue = Integer.parseInt(DateTimeCasting.getDateStringFrmLong(c.getTimeInMillis(), "yyyyMM"));

            // prevMonth starts empty, so the first day always gets a header, and arrMonthList
            // gains that header's year and month (yyyyMM) in the same order.
            if (!prevMonth.equalsIgnoreCase(monthName)) {
                ArrTimeline arrTimeline = new ArrTimeline();
                arrTimeline.listLayout = 2;
                arrTimeline.title = monthName;

                arrMainList.add(arrTimeline);
                arrMonthList.add(monthValue);

                // day row 89 is today's
                if(i <= 89){
                    // Headers added at i up to 89 include today's own month header, which also
                    // comes before today's row.
                    totalPreMonth++;
                }
                prevMonth = monthName;
            }

            ArrTimeline arrTimeline = new ArrTimeline();
            arrTimeline.listLayout = 3;
            arrTimeline.date = day;
            arrTimeline.day = strDayName;
            arrTimeline.matchDate = matchDate;

            arrMainList.add(arrTimeline);
        }

        // Header rows have an empty matchDate and are queried with it too, although their data is
        // never shown. If anything throws, the remaining rows keep the empty list that each
        // ArrTimeline starts with.
        try{
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            for (int i = 0; i < arrMainList.size(); i++) {
                arrMainList.get(i).arrMainData = loadCurrentDateData(db, arrMainList.get(i).matchDate);
            }
            db.closeDatabase();
        }catch (Exception e){

        }

        // Rows are rebuilt in place in the same list the adapter holds, so a notify is enough to
        // redraw them.
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the timeline summary records of one day from the database, keeping only the filtered types.
     * @param date day (yyyy-MM-dd) whose records are loaded.
     */
    private ArrayList<ArrTimelineData> loadCurrentDateData(DBOperation dbOperation, String date){
        ArrayList<ArrTimelineData> arrDateData = new ArrayList<>();

        try{
            String filters = new MySharedPreferences(mContext).getTimelineFilter().toUpperCase();
            // LICALLOT is appended so that this type always passes the filter, whatever the saved
            // preference holds.
            filters += ",LICALLOT";

            String str = "SELECT * FROM TimelineSummeryListTlb WHERE DateStr = '"+date+"' ";
            // Columns are read by index: 0 is the type, 1 the time in milliseconds, 2 the
            // description and 3 the detail-record count.
            Cursor cm = dbOperation.getReadData(str);

            while (cm.moveToNext()){
                ArrTimelineData arrTimelineData = new ArrTimelineData();
                arrTimelineData.desc =  cm.getString(2);
                arrTimelineData.totalSubRec =  cm.getInt(3);

                String type = cm.getString(0);

                // The filter is a substring test on the comma-joined text, so a type passes if its
                // upper-case name appears anywhere in that text.
                if(!filters.contains(type.toUpperCase())){
                    continue;
                }

                // A type outside these six keeps the ArrTimelineData defaults: the launcher icon,
                // the blue card and an empty title.
                if(type.equalsIgnoreCase("water")){
                    arrTimelineData.imageIcon = R.drawable.water;
                    // Only the water icon gets padding, which is 2 dp converted to pixels for this
                    // screen.
                    arrTimelineData.padding  = Util.dpToPx(2 ,mContext);
                    arrTimelineData.cardBgColor= R.color.water;
                    arrTimelineData.title = type;
                }else if(type.equalsIgnoreCase("Food")){
                    arrTimelineData.imageIcon = R.drawable.food_white;
                    arrTimelineData.title = type;
                    arrTimelineData.cardBgColor= R.color.food;
                }else if(type.equalsIgnoreCase("Routine")){
                    arrTimelineData.imageIcon = R.drawable.activity_white;
                    arrTimelineData.title = type;
                    arrTimelineData.cardBgColor= R.color.activity;
                }else if(type.equalsIgnoreCase("SLEEP")){
                    arrTimelineData.imageIcon = R.drawable.sleep;
                    arrTimelineData.title = type;
                    arrTimelineData.cardBgColor= R.color.sleep;
                }else if(type.equalsIgnoreCase("USERINFO")){
                    arrTimelineData.imageIcon = R.drawable.ic_account_box_white_36dp;
                    arrTimelineData.title = type;
                    arrTimelineData.cardBgColor= R.color.colorPrimary;
                }else if(type.equalsIgnoreCase("LICALLOT")){
                    arrTimelineData.imageIcon = R.drawable.my_subscription;
                    arrTimelineData.title = type;
                    arrTimelineData.cardBgColor= R.color.mainGreenColor;
                }

                arrTimelineData.date = date;

                // For time
                arrTimelineData.oriDateTime = cm.getLong(1);
                // The hh:mm a pattern gives 12-hour time with an AM/PM marker.
                arrTimelineData.time = DateTimeCasting.getDateStringFrmLong(arrTimelineData.oriDateTime, "hh:mm a");

                arrDateData.add(arrTimelineData);
            }
            cm.close();

        }catch (Exception e){
            // On failure, the records read so far are still returned.
            e.printStackTrace();
        }

        return arrDateData;
    }

    private void manageScrollOpr() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // When no row is visible the position is -1, so monthIndexOf returns -1 and
                    // get throws, and the empty catch absorbs the exception.
                    int firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                    // lastCallIndex holds the month (yyyyMM) last requested, so a fetch fires only
                    // when scrolling reaches a different month.
                    if (lastCallIndex != arrMonthList.get(monthIndexOf(firstVisibleItemIndex))) {
                        lastCallIndex = arrMonthList.get(monthIndexOf(firstVisibleItemIndex));

                        if (new CheckInternetConnection().isOnline(mContext)) {
                            getRecordFromServer(monthIndexOf(firstVisibleItemIndex));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /** The index in arrMonthList of the month the row at this position belongs to. */
    int monthIndexOf(int position) {
        int index = -1;
        // Counts the header rows from 0 through position, minus one, which gives the index of the
        // latest header at or before it. With headers at 0 and 31, positions 31 and 40 both give
        // 1, and position -1 gives -1.
        for (int i = 0; i <= position; i++) if (arrMainList.get(i).listLayout == 2) index++;
        return index;
    }

    public void getRecordFromServer(int monthIndex) {
        if (new CheckInternetConnection().isOnline(mContext)) {
            String fromDate = "";
            String toDate = "";
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                // arrMonthList holds yyyyMM with months 1-12, while Calendar.MONTH is 0-11; the day
                // is set to the 1st so that a shorter month does not roll over.
                if (monthIndex > -1) {
                    // A stored value v becomes year v / 100 and month v % 100 - 1; for example, a
                    // value ending in 03 gives Calendar month 2.
                    calendar.set(arrMonthList.get(monthIndex) / 100, arrMonthList.get(monthIndex) % 100 - 1, 1);
                }
                // The month is recorded as yyyyMM, the same form as arrMonthList, for the scroll
                // listener's comparison; with -1 it is today's month.
                lastCallIndex = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;

                int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);

                fromDate = DateTimeCasting.getDateStringFrmLong(calendar.getTimeInMillis(), "yyyy-MM-");

                // The day is zero-padded to two digits, so a minimum of 1 gives -01.
                if (minDay > 9) {
                    fromDate += minDay;
                } else {
                    fromDate += ("0" + minDay);
                }

                toDate = DateTimeCasting.getDateStringFrmLong(calendar.getTimeInMillis(), "yyyy-MM-");
                // The last day needs no padding because every month has at least 28 days; for
                // example, a 30-day month ends the range at -30.
                toDate += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                // If anything throws, toDate is emptied while fromDate keeps whatever was already
                // set, and the request is still sent.
                toDate = "";
            }

            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            // The range is passed through preferences and is stored before the request is started
            // with this fragment.
            mySharedPreferences.setTimelineFromDate(fromDate);
            mySharedPreferences.setTimelineToDate(toDate);

            ConnRequestManager connRequestManager = new ConnRequestManager();
            connRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncSummeryTimeline), this);
        }
    }

    /**
     * Rebuilds all rows and reloads their records from the database, without scrolling the list.
     */
    public void refreshList(){
        loadCalenderDays();
    }
}
