/*
 * Shows one recommendation's options that list today in their Days text, grouping rows by OptionID
 * in first-seen order, as a single-choice dialog with the already ticked option preselected.
 * Choosing a different option and pressing Done calls performMarkDone. It writes the tick and a
 * routing record, logs the food items when the schedule named by the heading is a Food schedule,
 * refreshes the routine tab when the host is FitnessPanelTabLayout, and broadcasts refresh and
 * sync requests. The context must be a FragmentActivity for the dialog to show.
 */
package com.veltavex.salk.appHealthFitness.recentActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the options an expert recommended for one schedule today and marks the one the user
 * followed as done: the option is ticked, the tick is queued for the server (RoutingTrackListTlb)
 * and, for a food schedule, the option's foods go into today's food log.
 */
public class ActivityDonePopup {

    private Context mContext = null;

    public ActivityDonePopup(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param heading the schedule's GroupName, which is the RecType of its recommendation
     * @param recID   the recommendation's RecID in recDashboardListTlb
     */
    public void show(final String heading, final String recID) {
        // Days is matched by substring, so a row counts for today whenever its text contains
        // today's yyyy-MM-dd anywhere.
        final String today = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
        // One entry per option for today: its name, its items (name, quantity, container) and its tick.
        final LinkedHashMap<String, ArrayList<String[]>> optionItems = new LinkedHashMap<>();
        // Kept parallel to the map's key order: optionNames.get(i) names the i-th distinct
        // OptionID.
        final ArrayList<String> optionNames = new ArrayList<>();
        // Stays -1 when no row for today is ticked; it is passed as the dialog's initial
        // selection.
        int doneIndex = -1;

        DBOperation dbOp = new DBOperation(mContext);
        dbOp.openDatabase(false);
        Cursor cursor = dbOp.getSQLiteDatabase().rawQuery("SELECT OptionID, OptionName, ActID, Quantity, ContainID, IsChecked"
                + " FROM recDashboardSubListTlb WHERE RecID = ? AND UPPER(Days) LIKE ? ORDER BY rowid",
                new String[]{recID, "%" + today + "%"});
        while (cursor.moveToNext()) {
            String optionID = cursor.getString(0);
            // Rows sharing an OptionID are grouped under the first one seen, and the name comes
            // from that first row, so later rows' OptionName values are ignored.
            if (!optionItems.containsKey(optionID)) {
                optionItems.put(optionID, new ArrayList<String[]>());
                optionNames.add(cursor.getString(1));
            }
            optionItems.get(optionID).add(new String[]{cursor.getString(2), cursor.getString(3), cursor.getString(4)});
            // If rows of several options carry IsChecked "1", the last of those options wins.
            if ("1".equals(cursor.getString(5))) {
                doneIndex = optionNames.size() - 1;
            }
        }
        cursor.close();
        dbOp.closeDatabase();

        // With no options today, only a plain notice titled with the heading appears, and no
        // choice dialog.
        if (optionItems.isEmpty()) {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText(heading)
                    .setContentText("Nothing is scheduled here for today.").show();
            return;
        }

        // Each option reads like the routine row: "<b>option</b> : item - qty container, ...".
        final ArrayList<String> optionIDs = new ArrayList<>(optionItems.keySet());
        CharSequence[] arrOptions = new CharSequence[optionIDs.size()];
        for (int i = 0; i < optionIDs.size(); i++) {
            StringBuilder details = new StringBuilder();
            for (String[] item : optionItems.get(optionIDs.get(i))) {
                // Items are joined with a comma and two spaces, and the container is added only
                // when present: items (A, 1, cup) and (B, 2, empty) give "A - 1 cup,  B - 2".
                details.append(details.length() == 0 ? "" : ",  ").append(item[0]).append(" - ").append(item[1])
                        .append(item[2] == null || item[2].isEmpty() ? "" : " " + item[2]);
            }
            // Html.fromHtml yields a Spanned with the option name in bold, which is why the array
            // holds CharSequence.
            arrOptions[i] = Html.fromHtml("<b>" + optionNames.get(i) + "</b> : " + details);
        }

        // Copied into a final local so the anonymous builder below can read it.
        final int prevDoneIndex = doneIndex;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                int index = getSelectedIndex();
                // Picking nothing, or confirming the option that is already ticked, writes
                // nothing, so Done does not add a second routing record for the same tick.
                if (index >= 0 && index != prevDoneIndex) {
                    performMarkDone(heading, recID, optionIDs.get(index), optionItems.get(optionIDs.get(index)));
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.items(arrOptions, doneIndex)
                .title(heading)
                .positiveAction("Done")
                .negativeAction(mContext.getString(R.string.cancelBnt));

        // The cast throws ClassCastException if the context passed to the constructor is not a
        // FragmentActivity.
        DialogFragment.newInstance(builder).show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }

    /**
     * Ticks the option (unticking the schedule's others), queues it for MethodSyncRoutingTrack and
     * logs a food schedule's items at the schedule's time today; then refreshes the routine tab.
     */
    private void performMarkDone(String heading, String recID, String optionID, ArrayList<String[]> items) {
        // Set only after the food items are written, so the food refresh broadcast goes out only
        // when something was logged.
        boolean isFoodLogged = false;
        try {
            DBOperation dbOp = new DBOperation(mContext);
            dbOp.openDatabase(true);
            // The tick is written first, then a routing record with the current epoch ms as its
            // time and the heading as its group.
            dbOp.UpdateRecentDashboardSubList("1", recID, optionID, true);
            dbOp.InsertRoutingList(optionID, String.valueOf(System.currentTimeMillis()), heading);

            // The schedule is found by GroupName equal to the heading, only the first matching row
            // is checked, and "Food" is compared case-insensitively.
            Cursor cursor = dbOp.getSQLiteDatabase().rawQuery("SELECT RecType, DBTime FROM ScheduleListTlb WHERE GroupName = ?",
                    new String[]{heading});
            if (cursor.moveToNext() && "Food".equalsIgnoreCase(cursor.getString(0))) {
                // Today's date is joined with the clock time from DBTime, so a schedule stored at
                // 08:30:00 AM on any day logs at 08:30:00 AM today. getDateLongFrm turns that text
                // back into an epoch-ms string.
                String foodDateTime = DateTimeCasting.getDateLongFrm(
                        DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd") + " "
                                + DateTimeCasting.getDateStringFrmLong(cursor.getLong(1), "hh:mm:ss a"));
                for (String[] item : items) {
                    // A null container is stored as an empty string.
                    dbOp.InsertFoodRecordLogRoutineList(item[0], item[1], foodDateTime, item[2] == null ? "" : item[2], heading);
                }
                isFoodLogged = true;
            }
            cursor.close();
            dbOp.closeDatabase();
        } catch (Exception e) {
            // A database failure is only logged; the tab refresh and the sync broadcast below
            // still run.
            e.printStackTrace();
        }

        // Only a FitnessPanelTabLayout host has the routine tab to refresh; other hosts skip this
        // step.
        if (mContext instanceof FitnessPanelTabLayout) {
            ((FitnessPanelTabLayout) mContext).refreshDiatFragment();
        }

        // The food refresh goes first. The sendPendingData request on the same action is sent
        // whether or not food was logged.
        if (isFoodLogged) {
            Intent intent = new Intent("com.veltavex.five.GCMIntentService");
            intent.putExtra("resultCode", 1);
            intent.putExtra("udpateType", "foodRef");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        Intent intent = new Intent("com.veltavex.five.GCMIntentService");
        intent.putExtra("resultCode", 1);
        intent.putExtra("udpateType", "sendPendingData");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
