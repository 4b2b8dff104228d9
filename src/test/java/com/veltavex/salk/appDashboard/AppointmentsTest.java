/*
 * Robolectric tests that book, reschedule and cancel an appointment through the booking screens in
 * order. The path runs from the speciality list and doctor list to the time picker and final
 * confirm, and then to my-appointments and its cancel screen. Robolectric does not launch started
 * activities, so each screen is opened from the intent the previous one started. Results are
 * checked on screen and in what the test server stored. The list screen is fed activity results by
 * hand to show that it reloads. The helpers at the end pick dates, slots and dialog choices by
 * walking view trees.
 */
package com.veltavex.salk.appDashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointCancelAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointFinalAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointListAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointTimeAct;
import com.veltavex.salk.appDashboard.bookAppoint.DocSpecialityListAct;
import com.veltavex.salk.appDashboard.bookAppoint.DoctorsListAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an appointment and my appointments. */
public class AppointmentsTest extends DashJobTest {

    /** Next Monday: a working day of the seed's nutritionist (09:00 AM to 12:00 PM, 30-minute slots). */
    private static Calendar nextMonday() {
        Calendar day = Calendar.getInstance();
        // The do-while always adds at least one day, so on a Monday it returns the following
        // Monday, never today.
        do day.add(Calendar.DAY_OF_MONTH, 1); while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return day;
    }

    @Test
    public void aBookedSlotIsStoredOnTheServerAndNoLongerOffered() throws Exception {
        int user = signedUpUser("+919811001601", true);
        DocSpecialityListAct specialities = open(DocSpecialityListAct.class, new Intent(app(), DocSpecialityListAct.class));
        pickRow(specialities, "Nutrition");
        DoctorsListAct doctors = open(DoctorsListAct.class, awaitStarted(DoctorsListAct.class));
        pickRow(doctors, "Meera Iyer");
        // The intent is kept so the same time screen can be reopened after the booking.
        Intent timeIntent = awaitStarted(BookAppointTimeAct.class);

        Calendar monday = nextMonday();
        BookAppointTimeAct time = open(BookAppointTimeAct.class, timeIntent);
        List<String> slots = morningSlots(time, monday);
        assertEquals("09:00 AM  -  09:30 AM", slots.get(0));
        pickMorningSlot(time, 0);
        click(time, R.id.btnMornDone);
        BookAppointFinalAct finalAct = open(BookAppointFinalAct.class, awaitStarted(BookAppointFinalAct.class));
        click(finalAct, R.id.btnConfirm);
        confirm(awaitSweet(app().getString(R.string.bookAppointSuccess)));
        // The final screen's result carries "AddSuccess" for the screen that started it.
        assertEquals("AddSuccess", shadowOf(finalAct).getResultIntent().getStringExtra("actions"));

        JSONArray booked = storedFor("appointment", user);
        assertEquals(1, booked.length());
        JSONObject apt = booked.getJSONObject(0);
        assertEquals("201", apt.getString("doctorID"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(monday.getTime()), apt.getString("day"));
        // "from" is stored as minutes since midnight: 09:00 AM gives 9 * 60 = 540.
        assertEquals(9 * 60, apt.getInt("from"));

        BookAppointTimeAct again = open(BookAppointTimeAct.class, timeIntent);
        // The booked 09:00 slot is no longer offered, so the first slot is now 09:30.
        assertEquals("09:30 AM  -  10:00 AM", morningSlots(again, monday).get(0));
    }

    @Test
    public void myAppointmentIsRescheduledThenCancelledAndTheListReloads() throws Exception {
        int user = signedUpUser("+919811001701", true);
        Calendar monday = nextMonday();
        // Seeds a 10:00 AM booking straight on the server, so the list starts with one row.
        post("addAppoint", new JSONObject().put("patientID", user).put("doctorID", "201")
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(monday.getTime()))
                .put("appointTimeFrom", "10:00 AM").put("appointTimeTo", "10:30 AM"));
        final BookAppointListAct list = open(BookAppointListAct.class, new Intent(app(), BookAppointListAct.class));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.linMainPanel);
        // The list loads asynchronously; wait for its single row.
        idleUntil(() -> rows.getChildCount() == 1);
        assertTrue(withText(rows, "Meera Iyer") != null);

        withText(rows.getChildAt(0), app().getString(R.string.aptReschedule)).performClick();
        Intent reschedule = awaitStarted(BookAppointTimeAct.class);
        BookAppointTimeAct time = open(BookAppointTimeAct.class, reschedule);
        // Waits for the morning panel to show; no date is picked here.
        idleUntil(() -> time.findViewById(R.id.linMorningMain).getVisibility() == View.VISIBLE);
        pickMorningSlot(time, 0);
        click(time, R.id.btnMornDone);
        BookAppointFinalAct finalAct = open(BookAppointFinalAct.class, awaitStarted(BookAppointFinalAct.class));
        click(finalAct, R.id.btnConfirm);
        confirm(awaitSweet(app().getString(R.string.reschedAppointSuccess)));
        JSONObject apt = storedFor("appointment", user).getJSONObject(0);
        assertEquals(9 * 60, apt.getInt("from"));
        // Rescheduling moved the booking to 540 (09:00) and left one record, so it updated rather
        // than added.
        assertEquals(1, storedFor("appointment", user).length());
        // Delivers the time screen's result to the list by hand; the list must reload and show the
        // new "dd MMM, yyyy, 09:00 AM" row.
        shadowOf(list).receiveResult(reschedule, Activity.RESULT_OK, new Intent().putExtra("actions", "AddSuccess"));
        idleUntil(() -> withText(rows, monday(monday) + ", 09:00 AM") != null);

        withText(rows.getChildAt(0), app().getString(R.string.aptCancel)).performClick();
        Intent cancelIntent = awaitStarted(BookAppointCancelAct.class);
        BookAppointCancelAct cancel = open(BookAppointCancelAct.class, cancelIntent);
        click(cancel, R.id.btnCancelReason);
        // The reason dialog is accepted without a change, which stores the first reason, checked
        // below as the feelBetter text.
        pressPositive();
        click(cancel, R.id.btnCancel);
        // No notify option has been chosen yet, so submitting only shows a toast.
        assertEquals("Cancel notify option is missing!", ShadowToast.getTextOfLatestToast());
        click(cancel, R.id.btnCancelNotify);
        checkFirstChoice();
        pressPositive();
        click(cancel, R.id.btnCancel);
        confirm(awaitSweet(app().getString(R.string.cancelAppointSuccess)));
        assertEquals("cancelled", apt(user).getString("status"));
        assertEquals(app().getString(R.string.feelBetter), apt(user).getString("cancelReason"));

        // Passes the cancel screen's own result intent; the list must empty and show the
        // not-available text.
        shadowOf(list).receiveResult(cancelIntent, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        idleUntil(() -> list.findViewById(R.id.txtNotAvail).getVisibility() == View.VISIBLE && rows.getChildCount() == 0);
    }

    private static JSONObject apt(int user) throws Exception {
        return storedFor("appointment", user).getJSONObject(0);
    }

    /**
     * Formats the day as the list rows show it, for example "dd MMM, yyyy".
     */
    private static String monday(Calendar day) {
        return new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(day.getTime());
    }

    /** Waits for the list and taps the row with this text. */
    private static void pickRow(Activity screen, String text) throws Exception {
        // Waits until the list has items, then clicks every row whose adapter item equals the
        // text, not only the first.
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (text.equals(adapter.getItem(i))) shadowOf(list).performItemClick(i);
    }

    /** Picks the day in the date picker and returns the morning slots the screen offers for it. */
    private static List<String> morningSlots(BookAppointTimeAct time, Calendar day) throws Exception {
        // Waits for pending server replies before and after the date pick, so the slots for that
        // day have loaded.
        awaitReplies();
        click(time, R.id.btnSelectDate);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        first(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitReplies();
        assertEquals(View.VISIBLE, time.findViewById(R.id.linMorningMain).getVisibility());
        click(time, R.id.btnSelMornTime);
        // The slots are read from the latest popup's list adapter. The popup is then dismissed, so
        // a later pickMorningSlot opens a fresh one.
        ListView popup = (ListView) latestPopup().getContentView();
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) slots.add((String) popup.getAdapter().getItem(i));
        latestPopup().dismiss();
        return slots;
    }

    /**
     * Opens the slot popup again and clicks the item at the given index.
     */
    private static void pickMorningSlot(BookAppointTimeAct time, int index) {
        click(time, R.id.btnSelMornTime);
        shadowOf((ListView) latestPopup().getContentView()).performItemClick(index);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pressPositive() throws Exception {
        // Clicks the positive action of the latest material dialog, then idles 100 ms for its
        // handler to run.
        ShadowDialog.getLatestDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleFor(100);
    }

    private static void checkFirstChoice() {
        // Clicks the first Checkable view in the latest dialog's tree, which is the first choice
        // offered.
        Dialog d = ShadowDialog.getLatestDialog();
        ((View) first(d.getWindow().getDecorView(), Checkable.class)).performClick();
    }

    /**
     * Depth-first: returns the first view that is an instance of the given type, or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
