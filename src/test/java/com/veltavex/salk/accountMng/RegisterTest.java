/*
 * Robolectric tests of new-user registration against the test server. A login reports that the
 * account still needs registering, and the issued code is typed into FinalVerifiCodeAct. The
 * FitnessRegisterAct form is then filled and submitted. A second code screen, chosen by its
 * "method" extra, verifies the mobile or the company email before MainActivity starts. The checks
 * compare the ids the server holds with what ends up in the preferences.
 */
package com.veltavex.salk.accountMng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessRegisterAct;
import com.veltavex.salk.accountMng.registerUser.verify.FinalVerifiCodeAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new user's registration, verified and sent, ends logged in. */
public class RegisterTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /** Logs in by email as a new user and types the code: the registration form. */
    private FitnessRegisterAct registrationAfterEmailLogin(String email, String referral) throws Exception {
        FinalVerifiCodeAct code = loginByEmail(email, referral);
        type(code, R.id.edit_code, server.lastOtp(email));
        // Waits for the code screen to finish before following the screen it started, which must
        // be the form.
        idleUntil(code::isFinishing);
        return follow(FitnessRegisterAct.class);
    }

    /** Picks the birth date in the form's date dialog. */
    private static void pickBirthDate(FitnessRegisterAct reg, int year, int month, int day) throws Exception {
        click(reg, R.id.btnDOB);
        // The picker is a dialog fragment added asynchronously, so the test waits until its tag
        // can be found.
        idleUntil(() -> reg.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) reg.getSupportFragmentManager()
                .findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        // The month is zero-based as in DatePicker, so (1992, 5, 15) is June 15, checked later as
        // a DOB starting "1992-06-15".
        findDatePicker(dialog.getWindow().getDecorView()).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives queued work from the confirm click one pass of idling before the caller goes on.
        idleUntil(() -> true);
    }

    /**
     * Depth-first search of the view tree: returns the first DatePicker in child order, or null if
     * there is none.
     */
    private static DatePicker findDatePicker(android.view.View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                DatePicker d = findDatePicker(((android.view.ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        return null;
    }

    /**
     * Email login (202) with a referral code: the form, the mobile's own code, then MethodRegister;
     * the user id and the referral code are kept.
     */
    @Test
    public void newUserRegistersAfterMobileCode() throws Exception {
        // The referral code given at login must end up stored as the doctor reference code.
        FitnessRegisterAct reg = registrationAfterEmailLogin("meera.reg@example.com", "VITALK");
        assertEquals("meera.reg@example.com", ((TextView) reg.findViewById(R.id.editEmail)).getText().toString());
        type(reg, R.id.editFName, "Meera");
        type(reg, R.id.editLName, "Iyer");
        pickCountry(reg, R.id.txtCountryCode, "India");
        // Typed with a space; with India picked, the server keys the number as "+919800000511", as
        // the code lookup below shows.
        type(reg, R.id.editMobile, "98000 00511");
        ((RadioGroup) reg.findViewById(R.id.rdgGender)).check(R.id.rdFemale);
        pickBirthDate(reg, 1992, 5, 15);
        click(reg, R.id.btnRegister);
        idleUntil(reg::isFinishing);

        FinalVerifiCodeAct code = follow(FinalVerifiCodeAct.class);
        // The second code screen verifies the mobile this time, not the email.
        assertEquals(app.getString(R.string.MethodVerifyMobile), code.getIntent().getStringExtra("method"));
        type(code, R.id.edit_code, server.lastOtp("+919800000511"));
        idleUntil(code::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        int id = server.userId("meera.reg@example.com");
        assertTrue(id > 1002);
        assertEquals(id, prefs.getUserID());
        // The email and the mobile both resolve to the same new id on the server.
        assertEquals(id, server.userId("+919800000511"));
        assertTrue(prefs.getDOB().startsWith("1992-06-15"));
        assertEquals("Female", prefs.getGender());
        assertEquals("VITALK", prefs.getDrRefCode());
    }

    /** Mobile login of a user the company registered (203): prefilled form, company email code, MethodRegisterInCompany. */
    @Test
    public void companyUserRegistersAfterEmailCode() throws Exception {
        FinalVerifiCodeAct code = loginByMobile("98000 00002");
        // The login reply code is kept in preferences; 203 sends this user down the company path.
        assertEquals(203, prefs.getErrorCode());
        type(code, R.id.edit_code, server.lastOtp("+919800000002"));
        idleUntil(code::isFinishing);
        FitnessRegisterAct reg = follow(FitnessRegisterAct.class);
        // The form arrives prefilled from the company's record: first name, email and gender.
        assertEquals("Ravi", ((TextView) reg.findViewById(R.id.editFName)).getText().toString());
        assertEquals("ravi@acme.example", ((TextView) reg.findViewById(R.id.editEmail)).getText().toString());
        assertEquals(R.id.rdMale, ((RadioGroup) reg.findViewById(R.id.rdgGender)).getCheckedRadioButtonId());
        click(reg, R.id.btnRegister);
        idleUntil(reg::isFinishing);

        FinalVerifiCodeAct emailCode = follow(FinalVerifiCodeAct.class);
        // For a company user the second code checks the company email rather than the mobile.
        assertEquals(app.getString(R.string.MethodVerifyCorpEmail), emailCode.getIntent().getStringExtra("method"));
        type(emailCode, R.id.edit_code, server.lastOtp("ravi@acme.example"));
        idleUntil(emailCode::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1002, prefs.getUserID());
        // The company id is stored as a string.
        assertEquals("10", prefs.getCompanyID());
    }

    /** A missing name: a warning, nothing sent; a mobile another user has: the server's refusal. */
    @Test
    public void formErrorsAndTakenMobileAreRefused() throws Exception {
        FitnessRegisterAct reg = registrationAfterEmailLogin("taken.reg@example.com", "");
        // Nothing is filled in yet, so the first-name check fires first and the screen stays open.
        click(reg, R.id.btnRegister);
        assertEquals(app.getString(R.string.missFirstName), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(reg.isFinishing());

        type(reg, R.id.editFName, "Tara");
        pickCountry(reg, R.id.txtCountryCode, "India");
        // This number already belongs to another user, so the refusal comes only after the code is
        // entered.
        type(reg, R.id.editMobile, "98000 00001");
        ((RadioGroup) reg.findViewById(R.id.rdgGender)).check(R.id.rdFemale);
        pickBirthDate(reg, 1990, 0, 1);
        click(reg, R.id.btnRegister);
        idleUntil(reg::isFinishing);
        FinalVerifiCodeAct code = follow(FinalVerifiCodeAct.class);
        type(code, R.id.edit_code, server.lastOtp("+919800000001"));
        assertEquals("This mobile number or email is already registered.", awaitPopup(SweetAlertDialog.WARNING_TYPE));
        // The refused registration stores no user id and leaves the code screen open.
        assertEquals(0, prefs.getUserID());
        assertFalse(code.isFinishing());
    }
}
