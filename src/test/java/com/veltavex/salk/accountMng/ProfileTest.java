/*
 * Exercises the profile settings menu and its section screens against the server. The helpers
 * build the flow. asAsha seeds a logged-in female user, and rows reads the menu labels. openRow
 * taps a label and opens the section started for request 100. awaitSync waits for a section's sync
 * reply and idle background tasks, and saveAndConfirm presses the next menu item and accepts the
 * success popup. The tests cover which sections are listed, edits reaching the server's profile
 * groups and loading back, refusals shown as warnings, and basic information computing BMR and
 * converting units from values written into the local database.
 */
package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.profileSetting.BasicInformationAct;
import com.veltavex.salk.accountMng.profileSetting.FamilyHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PrimaryformationAct;
import com.veltavex.salk.accountMng.profileSetting.YogaHistoryAct;
import com.veltavex.salk.appSetting.ProfileSettingAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile menu and its sections load from the server, show, save and send. */
public class ProfileTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /**
     * User 1001 is the seeded server user whose profile groups the tests read back. The female
     * gender keeps menstrual history in the menu.
     */
    private void asAsha() {
        prefs.setUserID(1001);
        prefs.setGender("Female");
    }

    private static List<String> rows(ProfileSettingAct menu) {
        ListAdapter a = ((ListView) menu.findViewById(R.id.listHelp)).getAdapter();
        List<String> rows = new ArrayList<>();
        // Empty labels are dropped, so the expected lists name only real sections.
        for (int i = 0; i < a.getCount(); i++) if (!((String) a.getItem(i)).isEmpty()) rows.add((String) a.getItem(i));
        return rows;
    }

    /** Taps the menu row with this label; returns the section it opens for result 100. */
    private <T extends android.app.Activity> T openRow(ProfileSettingAct menu, int label, Class<T> type) {
        ListView list = menu.findViewById(R.id.listHelp);
        // Clicks each row whose label matches. If no row matches, nothing starts and asked is
        // null, so the next line fails with a NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(app.getString(label))) list.performItemClick(null, i, i);
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        // The section is opened from the exact intent the menu built, so any extras the menu adds
        // reach it.
        return open(type, asked.intent);
    }

    /** Waits until the section's sync reply is stored and its fields refreshed, so typing is not overwritten. */
    private void awaitSync() throws Exception {
        // On the platform the default AsyncTask pool is a ThreadPoolExecutor; its active count
        // shows whether any section task is still running.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // An error code of 200 alone is not enough, because the task that stores the reply may
        // still be refreshing fields. The pool must also be idle, and the short idle afterwards
        // lets posted main-thread work finish.
        idleUntil(() -> prefs.getErrorCode() == 200 && pool.getActiveCount() == 0);
        idleFor(100);
    }

    /** Saves a section: the success popup, confirmed, closes it. */
    private static void saveAndConfirm(android.app.Activity section) throws Exception {
        shadowOf(section).clickMenuItem(R.id.action_next);
        // The dialog type is checked as well, so a warning dialog that is already showing does not
        // end the wait.
        idleUntil(() -> popup() != null && popup().isShowing() && popup().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        popup().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleClockUntil(section::isFinishing);
    }

    /** The sections the menu lists depend on the referral code and, for menstrual history, the gender. */
    @Test
    public void menuListsSectionsByCodeAndGender() {
        asAsha();
        // A female user without a referral code gets thirteen rows, menstrual history among them.
        assertEquals(Arrays.asList("Primary Information", "Basic Information", "Family History", "Medical Conditions",
                "Personal History", "Stress History", "Yoga History", "Reiki History", "Current Medication",
                "Pain History", "Menstrual History", "Personality", "Daily Lifestyle"),
                rows(open(ProfileSettingAct.class, new Intent())));
        prefs.setGender("Male");
        // Switching to male and setting referral code NMLF together cut the list to five rows.
        prefs.setDrRefCode("NMLF");
        assertEquals(Arrays.asList("Primary Information", "Basic Information", "Family History",
                "Personal History", "Daily Lifestyle"), rows(open(ProfileSettingAct.class, new Intent())));
    }

    /** Primary information: loaded from the server, shown; a changed answer saved and loaded back. */
    @Test
    public void primaryInfoLoadsShowsAndSaves() throws Exception {
        asAsha();
        ProfileSettingAct menu = open(ProfileSettingAct.class, new Intent());
        PrimaryformationAct primary = openRow(menu, R.string.naviPrimaryInfo, PrimaryformationAct.class);
        // Waits for the server reply to fill the first name before checking the other fields that
        // reply fills.
        idleUntil(() -> ((TextView) primary.findViewById(R.id.editFName)).getText().toString().equals("Asha"));
        assertEquals("asha@example.com", ((TextView) primary.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals(R.id.rdFemale, ((RadioGroup) primary.findViewById(R.id.rdgGender)).getCheckedRadioButtonId());
        assertEquals("12 Apr 1990", ((TextView) primary.findViewById(R.id.btnDOB)).getText().toString());

        click(primary, R.id.btnKnowAbout);
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) choices.getContentView()).performItemClick(null, 1, 1);
        assertEquals("Doctor", ((TextView) primary.findViewById(R.id.btnKnowAbout)).getText().toString());
        saveAndConfirm(primary);
        // popup() still returns the confirmed success dialog, so its text can be checked after the
        // section closes.
        assertEquals(app.getString(R.string.profileChangeSuccess), popup().getContentText());

        // Clearing the stored answer means the reopened screen can show Doctor only by loading it
        // from the server.
        prefs.setKnowAbout("");
        PrimaryformationAct again = open(PrimaryformationAct.class, new Intent());
        idleUntil(() -> ((TextView) again.findViewById(R.id.btnKnowAbout)).getText().toString().equals("Doctor"));
    }

    /** Family history: edits saved locally and on the server; a phone without them loads them back. */
    @Test
    public void familyHistorySavesAndLoadsBack() throws Exception {
        asAsha();
        FamilyHistoryAct family = openRow(open(ProfileSettingAct.class, new Intent()), R.string.naviFamilyHistory, FamilyHistoryAct.class);
        awaitSync();
        type(family, R.id.editFather, "Diabetes");
        type(family, R.id.editMother, "Hypertension");
        type(family, R.id.editSiblings, "Asthma");
        saveAndConfirm(family);
        // The server keeps the group under the user's email, and keys disease1 to disease3 hold
        // the father, mother and siblings fields.
        JSONObject stored = server.profileGroup("asha@example.com", "familyHistory");
        assertEquals("Diabetes", stored.getString("disease1"));
        assertEquals("Hypertension", stored.getString("disease2"));
        assertEquals("Asthma", stored.getString("disease3"));

        DBOperation db = new DBOperation(app);
        db.openDatabase(true);
        // Emptying the local assessment table leaves the server as the only source for the fresh
        // screen.
        db.getSQLiteDatabase().delete("AssessmentListTlb", null, null);
        db.closeDatabase();
        FamilyHistoryAct fresh = open(FamilyHistoryAct.class, new Intent());
        idleUntil(() -> ((TextView) fresh.findViewById(R.id.editFather)).getText().toString().equals("Diabetes"));
        assertEquals("Asthma", ((TextView) fresh.findViewById(R.id.editSiblings)).getText().toString());
    }

    /** A user the server does not know: its message; a missing answer: a warning; offline: kept locally. */
    @Test
    public void familyHistoryRefusals() throws Exception {
        prefs.setUserID(424242);
        FamilyHistoryAct family = open(FamilyHistoryAct.class, new Intent());
        // Opening the section as this unknown user surfaces the server's message as a warning.
        assertEquals("Unknown user.", awaitPopup(SweetAlertDialog.WARNING_TYPE));

        type(family, R.id.editMother, "Thyroid");
        shadowOf(family).clickMenuItem(R.id.action_next);
        // A save with the father field empty is refused with a warning.
        assertEquals("Missing father disease", awaitPopup(SweetAlertDialog.WARNING_TYPE));

        // With no active network the save stops at the no-internet warning. The reopened screen
        // still shows the father value, so it was kept on the phone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(family, R.id.editFather, "Gout");
        shadowOf(family).clickMenuItem(R.id.action_next);
        assertEquals(app.getString(R.string.noInternet), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(family.isFinishing());
        FamilyHistoryAct reopened = open(FamilyHistoryAct.class, new Intent());
        assertEquals("Gout", ((TextView) reopened.findViewById(R.id.editFather)).getText().toString());
    }

    /** Yoga history: answers saved locally and on the server. */
    @Test
    public void yogaHistorySaves() throws Exception {
        asAsha();
        YogaHistoryAct yoga = openRow(open(ProfileSettingAct.class, new Intent()), R.string.naviYogaHist, YogaHistoryAct.class);
        awaitSync();
        type(yoga, R.id.editLearning, "Better sleep");
        ((RadioGroup) yoga.findViewById(R.id.rdgPractice)).check(R.id.rdPracticeY);
        type(yoga, R.id.editInjuries, "Knee");
        saveAndConfirm(yoga);
        JSONObject stored = server.profileGroup("asha@example.com", "yogaHistory");
        assertEquals("Better sleep", stored.getString("learning_yoga"));
        // The stored value is the radio button's label, so the expected text is read from the
        // button itself.
        assertEquals(((RadioButton) yoga.findViewById(R.id.rdPracticeY)).getText().toString(), stored.getString("practiced_before"));
        assertEquals("Knee", stored.getString("current_injuries"));
    }

    /**
     * Basic information of a man, as stored on the phone: a tap on the weight ruler computes BMR by
     * the men's formula, the chest unit changes to feet with its value, and the save sends it all.
     */
    @Test
    public void basicInfoBmrUnitsAndSave() throws Exception {
        prefs.setUserID(1002);
        prefs.setGender("Male");
        // A birth year 30 years back, on 1 January, gives age 30 whatever year the test runs,
        // matching the 30 in the BMR trace.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 30;
        prefs.setDOB(year + "-01-01 12:00:00 AM");
        String group = app.getString(R.string.assGrpBasicInfo);
        DBOperation db = new DBOperation(app);
        db.openDatabase(true);
        String[][] rows = {{"height", "175 Cm"}, {"weight", "70 Kg"}, {"chest", "91.44 Cm"}, {"waist", "80 Cm"},
                {"hip", "95 Cm"}, {"lifestyle", "Moderately active"}, {"body_shape", "Lean"}, {"blood_group", "O+ve"}};
        // The values are written straight into the local assessment table under the
        // basic-information group, as if saved earlier.
        for (String[] r : rows) db.UpdateAssessmentItemTable(r[0], r[1], group);
        db.closeDatabase();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The screen is opened offline so it shows the local rows. The saved network info is
        // restored before the save.
        shadowOf(cm).setActiveNetworkInfo(null);
        BasicInformationAct basic = open(BasicInformationAct.class, new Intent());

        View weight = basic.findViewById(R.id.rulerViewWeight);
        // A down and an up at the same point count as a tap, which makes the screen recompute BMR:
        // 66 + 959 + 875 − 204 = 1696.
        weight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        weight.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // 66 + 13.7 x 70 + 5 x 175 - 6.8 x 30
        assertEquals("1696.00", ((TextView) basic.findViewById(R.id.txtBMR)).getText().toString());

        click(basic, R.id.txtChestUnit);
        // The unit picker is a dialog fragment, and the newest fragment is taken as the one just
        // shown.
        idleUntil(() -> !basic.getSupportFragmentManager().getFragments().isEmpty());
        List<android.support.v4.app.Fragment> shown = basic.getSupportFragmentManager().getFragments();
        ((RadioGroup) ((android.support.v4.app.DialogFragment) shown.get(shown.size() - 1)).getDialog()
                .findViewById(R.id.rdgActivity)).check(R.id.active1);
        // Checking the first option switches chest to feet and inches, and the label follows.
        assertEquals("Ft & In", ((TextView) basic.findViewById(R.id.txtChestUnit)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        saveAndConfirm(basic);
        // User 1002's basic-information group is read back by that user's email.
        JSONObject stored = server.profileGroup("ravi@acme.example", "basicInfo");
        assertEquals("175 Cm", stored.getString("height"));
        // The weight comes back as 70.0 Kg, reformatted by the ruler tap, while untouched fields
        // keep their stored text.
        assertEquals("70.0 Kg", stored.getString("weight"));
        assertEquals("1696.00", stored.getString("bmr"));
        assertEquals("80 Cm", stored.getString("waist"));
        // 91.44 cm is 36 inches, so the converted chest value sent is 3.0 feet.
        assertEquals(3.0, Double.parseDouble(stored.getString("chest").split(" ")[0]), 0.001);
    }
}
