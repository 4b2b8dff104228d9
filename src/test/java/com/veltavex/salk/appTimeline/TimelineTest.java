/*
 * Tests the timeline screens against the server stub. logWaterAndFood registers a user and posts
 * one water log and one food log for today. TimelineAct fetches the day summaries into
 * TimelineSummeryListTlb, and summaryTypes reads that table to know when loading is done. dayRow
 * scrolls the list to a date's row and lays the list out at 480 x 800, so that row's view holder
 * exists. texts gathers visible text recursively, so the checks read what the user would see. The
 * detail screens are opened directly with the type and date extras that dayIntent builds.
 */
package com.veltavex.salk.appTimeline;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appTimeline.singleElementDetails.DetailsAct;
import com.veltavex.salk.appTimeline.singleTimelineElement.SingleDayDetailsAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.SignedInUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline of the days the user logged, a day's details and a routine's plan. */
public class TimelineTest extends JobTest {

    /** The list opens on the current month, fetched from the server; a logged day's card opens its details. */
    @Test
    public void listShowsTheDaysTheUserLoggedAndOpensADay() throws Exception {
        SignedInUser user = logWaterAndFood();
        TimelineAct act = open(TimelineAct.class, new Intent());
        // Two summary rows, one per logged kind, mark the fetch as done. The extra 200 ms lets the
        // list bind them.
        idleUntil(() -> summaryTypes(today()).size() == 2);
        idleFor(200);
        RecyclerView list = act.findViewById(R.id.linMainPanel);
        // Measuring and laying out at a fixed 480 x 800 gives the layout manager a viewport, so
        // findFirstVisibleItemPosition has an answer. The list is expected to open scrolled to
        // today.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        CustomeAdpaterTimeline adapter = (CustomeAdpaterTimeline) list.getAdapter();
        assertEquals(today(), adapter.getValueAt(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition()).matchDate);

        ListView dayCards = dayRow(act, today()).findViewById(R.id.lvTLData);
        assertEquals(View.VISIBLE, dayCards.getVisibility());
        List<String> shown = texts(dayCards);
        assertTrue(shown.toString(), shown.contains("Water") && shown.contains("500 ml of water"));
        assertTrue(shown.toString(), shown.contains("Food") && shown.contains("1 food items logged"));

        View waterCard = null;
        for (int i = 0; i < dayCards.getChildCount(); i++)
            if (texts(dayCards.getChildAt(i)).contains("Water")) waterCard = dayCards.getChildAt(i).findViewById(i);
        waterCard.performClick();
        Intent next = nextStarted();
        assertEquals(SingleDayDetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Water", next.getStringExtra("type"));
        assertEquals(today(), next.getStringExtra("date"));

        // the last day's "Tap to load this month" asks for its own month of its own year
        Calendar end = Calendar.getInstance();
        // The list's last row is taken to be 90 days after today. Its date drives the expected
        // month range.
        end.add(Calendar.DATE, 90);
        String lastDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime());
        dayRow(act, lastDay).findViewById(adapter.getItemCount() - 1).performClick();
        MySharedPreferences prefs = new MySharedPreferences(act);
        // substring(0, 8) keeps "yyyy-MM-", so the expected from-date is day 01 of that month. The
        // to-date is the month's last day, for example 30 in a 30-day month.
        assertEquals(lastDay.substring(0, 8) + "01", prefs.getTimelineFromDate());
        assertEquals(lastDay.substring(0, 8) + end.getActualMaximum(Calendar.DAY_OF_MONTH), prefs.getTimelineToDate());
    }

    /** The month view marks each logged day with one dot per kind; a chosen day opens the list at that day. */
    @Test
    public void monthViewMarksLoggedDays() throws Exception {
        logWaterAndFood();
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setLastTimelineView("month");
        TimelineAct act = open(TimelineAct.class, new Intent());
        CompactCalendarView calendar = act.findViewById(R.id.compactcalendar_view);
        // Two events on today are one dot for water and one for food.
        idleUntil(() -> calendar.getEvents(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(today())).size() == 2);

        // the month's last day, in its row of the calendar (weeks from Monday under the day names), is in view and opens
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps Monday to 0 and
        // Sunday to 6. For example, a 31-day month starting on a Wednesday (4) gives (4 + 5) % 7 =
        // 2, and 2 + 30 = 32: row 32 / 7 = 4, column 32 % 7 = 4.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + last - 1;
        // Each row is 95% of the display height over 7, truncated to int. The + 1 on the row index
        // skips the row of day names, and + h / 2 aims at the cell's centre.
        float w = calendar.getWidth() / 7f, h = (int) (act.getWindowManager().getDefaultDisplay().getHeight() * 0.95) / 7;
        float x = (cell % 7) * w + w / 2, y = (cell / 7 + 1) * h + h / 2;
        // Fails early if the computed cell lies below the calendar, since a touch there would
        // miss.
        assertTrue(y + " of " + calendar.getHeight(), y < calendar.getHeight());
        // A down and an up 50 ms apart at the same point make a tap on that day.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        first.set(Calendar.DAY_OF_MONTH, last);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime()), nextStarted().getStringExtra("date"));

        // The month-view day screen is opened directly for today. The wait ends when today's row
        // shows its records.
        MonthViewTimelineAct day = open(MonthViewTimelineAct.class, new Intent().putExtra("date", today()));
        idleUntil(() -> dayRow(day, today()).findViewById(R.id.lvTLData).getVisibility() == View.VISIBLE);
    }

    /** The toolbar filter hides the kinds unticked, at once and in the stored filter. */
    @Test
    public void filterHidesUntickedKinds() throws Exception {
        logWaterAndFood();
        TimelineAct act = open(TimelineAct.class, new Intent());
        idleUntil(() -> summaryTypes(today()).size() == 2);
        act.getSupportActionBar().getCustomView().findViewById(R.id.relFilter).performClick();
        idleFor(100);
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) filter.findViewById(R.id.chkBox2)).setChecked(false); // Food
        idleFor(100);
        // The stored filter drops Food and keeps the other four kinds in this order.
        assertEquals("Routine,Sleep,Water,UserInfo", new MySharedPreferences(act).getTimelineFilter());
        List<String> shown = texts(dayRow(act, today()).findViewById(R.id.lvTLData));
        assertTrue(shown.toString(), shown.contains("Water") && !shown.contains("Food"));
    }

    /** A water day's details are fetched (MethodSyncTimeline) when none are stored, and listed. */
    @Test
    public void waterDayDetailsAreFetchedAndListed() throws Exception {
        logWaterAndFood();
        SingleDayDetailsAct act = open(SingleDayDetailsAct.class, dayIntent("Water"));
        ListView list = act.findViewById(R.id.listView);
        // The adapter is null until the fetched details arrive, so both conditions are checked.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("Drink Water") && shown.contains("500 ml"));
        // The subtitle reads as the type, a dash, then the date.
        assertEquals("Water - " + today(), act.getSupportActionBar().getSubtitle());
    }

    /** A food day's details show each schedule with its foods and calories. */
    @Test
    public void foodDayDetailsShowSchedulesAndCalories() throws Exception {
        logWaterAndFood();
        SingleDayDetailsAct act = open(SingleDayDetailsAct.class, dayIntent("Food"));
        ListView list = act.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("Breakfast") && shown.contains("300"));
    }

    /** A routine day shows a card per schedule; the card opens the routine's day-by-day plan. */
    @Test
    public void routineDayOpensThePlan() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        // The local schedule list gets a DIET Breakfast entry. The routine track posted next names
        // the same Breakfast schedule for today.
        db.openDatabase(true);
        db.InsertScheduleList("Food", "0", "Breakfast", "DIET", "breakfast.png", "1", "single");
        db.closeDatabase();
        user.post("api/syncRoutingTrack", data(new JSONObject().put("optionID", "101")
                .put("date", today() + " 08:10:00 AM").put("schedule", "Breakfast")));

        SingleDayDetailsAct act = open(SingleDayDetailsAct.class, dayIntent("Routine"));
        RecyclerView cards = act.findViewById(R.id.linMainPanel);
        idleUntil(() -> cards.getAdapter() != null && cards.getChildCount() == 1);
        List<String> shown = texts(cards.getChildAt(0));
        // The texts are joined with "|" so the substring check runs across every visible text of
        // the card.
        assertTrue(shown.toString(), String.join("|", shown).contains("Oats - 1 Bowl, Apple - 1 Piece"));

        cards.getChildAt(0).findViewById(0).performClick();
        Intent next = nextStarted();
        assertEquals(DetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Breakfast", next.getStringExtra("routName"));

        DetailsAct details = open(DetailsAct.class, next);
        RecyclerView days = details.findViewById(R.id.linMainPanel);
        idleFor(100);
        // After a 100 ms idle, the plan shows one day row containing the oats bowl.
        assertEquals(1, days.getChildCount());
        assertTrue(String.join("|", texts(days)).contains("Oats bowl"));
    }

    /** Offline, nothing is asked of the server and the day shows no records. */
    @Test
    public void offlineTimelineStaysEmpty() throws Exception {
        logWaterAndFood();
        // The network is removed before TimelineAct is built, so nothing is fetched. Today then
        // has no summary rows and its record list stays GONE.
        shadowOf(act().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        TimelineAct act = open(TimelineAct.class, new Intent());
        idleFor(500);
        assertEquals(0, summaryTypes(today()).size());
        assertEquals(View.GONE, dayRow(act, today()).findViewById(R.id.lvTLData).getVisibility());
    }

    /** When the server does not answer, the day's details show a warning. */
    @Test
    public void serverDownShowsWarning() throws Exception {
        logWaterAndFood();
        // Points the app's server base at a local port where nothing answers, so each request
        // fails.
        com.veltavex.salk.preferences.natures_ProjConstants.Serveradd = "http://127.0.0.1:1/api/";
        open(SingleDayDetailsAct.class, dayIntent("Sleep"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /*===***helpers***===*/

    private static android.app.Application act() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user who logged 500 ml of water and one breakfast food today (stored on the server). */
    private static SignedInUser logWaterAndFood() throws Exception {
        SignedInUser user = SignedInUser.register(server);
        // A quantity of 500 is what the day card later shows as "500 ml of water".
        user.post("api/syncPendingWaterLog", data(new JSONObject().put("qty", 500).put("flag", "1")
                .put("date", today() + " 09:00:00 AM")));
        user.post("api/syncPendingFoodLog", data(new JSONObject().put("foodID", "1").put("qty", "2")
                .put("containID", "1").put("schedule", "Breakfast").put("uniqueID", "u1").put("eatID", "0")
                .put("date", today() + " 08:00:00 AM")));
        return user;
    }

    private static JSONObject data(JSONObject item) throws Exception {
        // Wraps a single item as {"data": [item]}, the body shape both sync posts here use.
        return new JSONObject().put("data", new JSONArray().put(item));
    }

    private static Intent dayIntent(String type) {
        return new Intent(act(), SingleDayDetailsAct.class).putExtra("type", type).putExtra("date", today());
    }

    private static String today() {
        // Locale.US keeps the yyyy-MM-dd string in ASCII digits whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    private static List<String> summaryTypes(String date) {
        List<String> types = new ArrayList<>();
        DBOperation db = new DBOperation(act());
        db.openDatabase(false);
        // The date is passed as a bound argument and matched against DateStr, giving one row per
        // kind logged that day.
        Cursor c = db.getSQLiteDatabase().rawQuery("SELECT RecType FROM TimelineSummeryListTlb WHERE DateStr = ?", new String[]{date});
        while (c.moveToNext()) types.add(c.getString(0));
        c.close();
        db.closeDatabase();
        return types;
    }

    /** The list row of a day, scrolled into view. */
    private static View dayRow(android.app.Activity act, String date) {
        RecyclerView list = act.findViewById(R.id.linMainPanel);
        CustomeAdpaterTimeline adapter = (CustomeAdpaterTimeline) list.getAdapter();
        int pos = 0;
        while (!date.equals(adapter.getValueAt(pos).matchDate)) pos++;
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The holder exists only for rows laid out in the 800-pixel viewport, hence the scroll and
        // layout before this lookup.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only a TextView whose own visibility is VISIBLE is added. Groups are searched child by
        // child, so the result follows the view order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
