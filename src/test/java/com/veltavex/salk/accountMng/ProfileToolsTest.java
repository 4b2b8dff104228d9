/*
 * Robolectric tests that drive three profile screens: goal choice, general information and
 * password change. They use the helpers inherited from AccountJobs for opening screens, typing,
 * clicking, waiting and reading popups. Each test first stores user id 1001 in the preferences. It
 * then works the screen and checks what results: the popup text, the stored preference, view
 * visibility or rows in the app database.
 */
package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.editProfile.ChangePasswordAct;
import com.veltavex.salk.accountMng.profileSetting.GeneralInfoAct;
import com.veltavex.salk.accountMng.profileSetting.GoalModificationAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goals, general information and change password validate and send. */
public class ProfileToolsTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the activities run in, so values written here are in
     * place before each screen opens.
     */
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /**
     * No goal: a prompt. A goal: kept, then MethodUpdateProfile goes out with whatever group was
     * set last (none here) and the server's refusal is shown.
     */
    @Test
    public void goalIsCheckedKeptAndSent() throws Exception {
        prefs.setUserID(1001);
        GoalModificationAct goal = open(GoalModificationAct.class, new Intent());
        // The first tap comes with no radio button checked, so the screen must stop at the warning
        // and not save.
        shadowOf(goal).clickMenuItem(R.id.action_next);
        assertEquals("Select any goal", awaitPopup(SweetAlertDialog.WARNING_TYPE));

        ((RadioGroup) goal.findViewById(R.id.rdgGoal)).check(R.id.goal2);
        shadowOf(goal).clickMenuItem(R.id.action_next);
        // The stored goal is the checked button's visible label, not its view id.
        assertEquals(((RadioButton) goal.findViewById(R.id.goal2)).getText().toString(), prefs.getUserGoal());
        assertEquals("No profile group given.", awaitPopup(SweetAlertDialog.WARNING_TYPE));
        // A freshly opened activity shows the choice checked, so the choice is restored from what
        // was kept, not from the old instance's view state.
        assertTrue(open(GoalModificationAct.class, new Intent()).<RadioButton>findViewById(R.id.goal2).isChecked());
    }

    /** Session answers show the session rows; the screen syncs the basic information group. */
    @Test
    public void generalInfoShowsSessionRowsAndSyncs() throws Exception {
        prefs.setUserID(1001);
        GeneralInfoAct general = open(GeneralInfoAct.class, new Intent());
        // The session rows stay hidden until a session answer is ticked.
        assertEquals(View.GONE, general.findViewById(R.id.linLastSession).getVisibility());
        ((CheckBox) general.findViewById(R.id.chkSession2)).setChecked(true);
        assertEquals(View.VISIBLE, general.findViewById(R.id.linLastSession).getVisibility());
        assertEquals(View.VISIBLE, general.findViewById(R.id.linTotalSession).getVisibility());

        // Opens the database directly, for reading, to see what the screen's sync wrote.
        DBOperation db = new DBOperation(app);
        db.openDatabase(false);
        // Re-runs the query while idling until exactly one basicInfo height row exists; each
        // cursor is closed before the next try.
        idleUntil(() -> {
            Cursor c = db.getReadData("SELECT * FROM AssessmentListTlb WHERE GroupType = 'basicInfo' AND ParamName = 'height'");
            int rows = c.getCount();
            c.close();
            return rows == 1;
        });
        db.closeDatabase();
    }

    /** Missing or mismatched passwords: a warning each; matching ones: sent, success popup, screen closed. */
    @Test
    public void changePasswordValidatesAndSends() throws Exception {
        prefs.setUserID(1001);
        prefs.setEmailID("asha@example.com");
        ChangePasswordAct change = open(ChangePasswordAct.class, new Intent());
        // The old-password field is shown for this user, so it is the first field checked on
        // submit.
        assertEquals(View.VISIBLE, change.findViewById(R.id.oldPasswordPanel).getVisibility());
        click(change, R.id.submitButton);
        assertEquals(app.getString(R.string.missOldPassword), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        type(change, R.id.edit_old_password, "old-secret");
        type(change, R.id.edit_password, "new-secret");
        // The repeat differs from the new password by one letter, so the mismatch warning fires
        // rather than a missing-field one.
        type(change, R.id.edit_repassword, "new-secrit");
        click(change, R.id.submitButton);
        assertEquals(app.getString(R.string.passNotMatch), awaitPopup(SweetAlertDialog.WARNING_TYPE));

        type(change, R.id.edit_repassword, "new-secret");
        click(change, R.id.submitButton);
        // The success reply arrives asynchronously, so the test polls until a success-type popup
        // is showing.
        idleUntil(() -> popup() != null && popup().isShowing() && popup().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Your new password set successfully.", popup().getContentText());
        // Confirming the success popup is what closes the screen, so the test then waits for it to
        // be finishing.
        popup().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleClockUntil(change::isFinishing);
    }
}
