/*
 * Checks the daily goals screen after a fresh login and first-run build, where the rows start at
 * 8000 steps and 3000 water. typeGoal drives one edit: it finds and clicks the row, reads the
 * dialog that opens, types into its field, presses the positive action and idles so the screen can
 * react. One test checks that a new steps goal is stored in preferences, shown in its row and
 * shown on the hub's dashboard page. The other checks that a blank value is refused and nothing
 * changes.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.support.v7.widget.RecyclerView;

import com.rey.material.widget.EditText;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.dailyGoals.ActivityGoalsAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The daily goals. */
public class GoalsTest extends HealthJobBase {

    /** Opens the goal's dialog from its row and types the value. */
    private static Dialog typeGoal(RecyclerView goals, String goal, String value) throws InterruptedException {
        // clickRow scrolls row by row and clicks the first row whose shown texts contain the goal
        // name.
        clickRow(goals, goal);
        // Idling lets the dialog from the click be shown before latestDialog reads it.
        idleFor(200);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_values)).setText(value);
        // This is the rey dialog's positive button, and pressing it either saves the value or
        // refuses it.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleFor(200);
        // The dialog is returned so callers can inspect its field or check whether it is still
        // open.
        return dialog;
    }

    @Test
    public void aChangedGoalIsKeptAndMeasuresTheDashboard() throws Exception {
        login();
        buildApp();
        ActivityGoalsAct act = open(ActivityGoalsAct.class, new Intent(app(), ActivityGoalsAct.class));
        RecyclerView goals = act.findViewById(R.id.listView);
        String rows = rowTexts(goals);
        // texts puts each shown TextView on its own line, so "Steps\n8000" means the value view
        // comes right after the label view.
        assertTrue(rows, rows.contains("Steps\n8000") && rows.contains("Water\n3000"));

        Dialog dialog = typeGoal(goals, "Steps", "12000");
        assertEquals("12000", appPref.getDailySteps());
        // whole numbers only: the dashboard reads each goal with Integer.parseInt
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) dialog.findViewById(R.id.edit_values)).getInputType());
        assertTrue(rowTexts(goals).contains("Steps\n12000"));

        FitnessPanelTabLayout hub = openHub();
        // Page 1 of the pager is the dashboard, which shows the goal with a grouping separator
        // (12000 becomes "12,000"), and trim removes the newline that texts adds.
        assertEquals("12,000", texts(hub.mPagerAdapter.getItem(1).getView().findViewById(R.id.txtDailySteps)).trim());
    }

    @Test
    public void anEmptyGoalIsRefused() throws Exception {
        login();
        buildApp();
        ActivityGoalsAct act = open(ActivityGoalsAct.class, new Intent(app(), ActivityGoalsAct.class));
        // A lone space is typed, and the test expects whitespace alone to count as missing.
        Dialog dialog = typeGoal(act.findViewById(R.id.listView), "Water", " ");
        assertEquals("Missing values", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("3000", appPref.getDailyWater());
    }
}
