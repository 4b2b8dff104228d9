package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.profileSetting.FamilyHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PrimaryformationAct;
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

/** J9: the profile menu and its sections load from the server, show, save and send. */
public class ProfileTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    private void asAsha() {
        prefs.setUserID(1001);
        prefs.setGender("Female");
    }

    private static List<String> rows(ProfileSettingAct menu) {
        ListAdapter a = ((ListView) menu.findViewById(R.id.listHelp)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) if (!((String) a.getItem(i)).isEmpty()) rows.add((String) a.getItem(i));
        return rows;
    }

    /** Taps the menu row with this label; returns the section it opens for result 100. */
    private <T extends android.app.Activity> T openRow(ProfileSettingAct menu, int label, Class<T> type) {
        ListView list = menu.findViewById(R.id.listHelp);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(app.getString(label))) list.performItemClick(null, i, i);
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return open(type, asked.intent);
    }

    /** Saves a section: the success popup, confirmed, closes it. */
    private static void saveAndConfirm(android.app.Activity section) throws Exception {
        shadowOf(section).clickMenuItem(R.id.action_next);
        idleUntil(() -> popup() != null && popup().isShowing() && popup().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        popup().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleClockUntil(section::isFinishing);
    }

    /** The sections the menu lists depend on the referral code and, for menstrual history, the gender. */
    @Test
    public void menuListsSectionsByCodeAndGender() {
        asAsha();
        assertEquals(Arrays.asList("Primary Information", "Basic Information", "Family History", "Medical Conditions",
                "Personal History", "Stress History", "Yoga History", "Reiki History", "Current Medication",
                "Pain History", "Menstrual History", "Personality", "Daily Lifestyle"),
                rows(open(ProfileSettingAct.class, new Intent())));
        prefs.setGender("Male");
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
        idleUntil(() -> ((TextView) primary.findViewById(R.id.editFName)).getText().toString().equals("Asha"));
        assertEquals("asha@example.com", ((TextView) primary.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals(R.id.rdFemale, ((RadioGroup) primary.findViewById(R.id.rdgGender)).getCheckedRadioButtonId());
        assertEquals("12 Apr 1990", ((TextView) primary.findViewById(R.id.btnDOB)).getText().toString());

        click(primary, R.id.btnKnowAbout);
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) choices.getContentView()).performItemClick(null, 1, 1);
        assertEquals("Doctor", ((TextView) primary.findViewById(R.id.btnKnowAbout)).getText().toString());
        saveAndConfirm(primary);
        assertEquals(app.getString(R.string.profileChangeSuccess), popup().getContentText());

        prefs.setKnowAbout("");
        PrimaryformationAct again = open(PrimaryformationAct.class, new Intent());
        idleUntil(() -> ((TextView) again.findViewById(R.id.btnKnowAbout)).getText().toString().equals("Doctor"));
    }

    /** Family history: edits saved locally and on the server; a phone without them loads them back. */
    @Test
    public void familyHistorySavesAndLoadsBack() throws Exception {
        asAsha();
        FamilyHistoryAct family = openRow(open(ProfileSettingAct.class, new Intent()), R.string.naviFamilyHistory, FamilyHistoryAct.class);
        idleUntil(() -> prefs.getErrorCode() == 200);
        type(family, R.id.editFather, "Diabetes");
        type(family, R.id.editMother, "Hypertension");
        type(family, R.id.editSiblings, "Asthma");
        saveAndConfirm(family);
        JSONObject stored = server.profileGroup("asha@example.com", "familyHistory");
        assertEquals("Diabetes", stored.getString("disease1"));
        assertEquals("Hypertension", stored.getString("disease2"));
        assertEquals("Asthma", stored.getString("disease3"));

        DBOperation db = new DBOperation(app);
        db.openDatabase(true);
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
        assertEquals("Unknown user.", awaitPopup(SweetAlertDialog.WARNING_TYPE));

        type(family, R.id.editMother, "Thyroid");
        shadowOf(family).clickMenuItem(R.id.action_next);
        assertEquals("Missing father disease", awaitPopup(SweetAlertDialog.WARNING_TYPE));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(family, R.id.editFather, "Gout");
        shadowOf(family).clickMenuItem(R.id.action_next);
        assertEquals(app.getString(R.string.noInternet), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(family.isFinishing());
        FamilyHistoryAct reopened = open(FamilyHistoryAct.class, new Intent());
        assertEquals("Gout", ((TextView) reopened.findViewById(R.id.editFather)).getText().toString());
    }
}
