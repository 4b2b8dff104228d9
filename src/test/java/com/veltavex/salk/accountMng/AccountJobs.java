package com.veltavex.salk.accountMng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.accountMng.registerUser.countrySelection.CountryCodeAct;
import com.veltavex.salk.accountMng.registerUser.verify.FinalVerifiCodeAct;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account job tests share: typing, clicking, popups and the login a user goes through. */
public abstract class AccountJobs extends JobTest {

    static void type(Activity a, int id, String text) {
        android.view.View v = a.findViewById(id);
        if (v instanceof com.rey.material.widget.EditText) ((com.rey.material.widget.EditText) v).setText(text);
        else ((TextView) v).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The SweetAlert popup shown last, or null. */
    static SweetAlertDialog popup() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof SweetAlertDialog) return (SweetAlertDialog) shown.get(i);
        return null;
    }

    /** Waits for a SweetAlert popup of the type, closes it and returns its text. */
    static String awaitPopup(final int type) throws Exception {
        idleUntil(() -> popup() != null && popup().isShowing() && popup().getAlerType() == type);
        SweetAlertDialog shown = popup();
        shown.dismiss();
        return shown.getContentText();
    }

    /** Runs the looper and its clock (posted delays) until the condition holds, ten seconds at most. */
    static void idleClockUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the activity the app started last (next in the queue), checking its class. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Waits until the app starts an activity, and returns its intent. */
    static Intent awaitStarted() throws Exception {
        final Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = nextStarted()) != null);
        return got[0];
    }

    /** Picks a country in CountryCodeAct as the screen asks for it, and hands the result back. */
    static void pickCountry(Activity caller, int pickerViewId, String country) throws Exception {
        click(caller, pickerViewId);
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CountryCodeAct.class.getName(), asked.intent.getComponent().getClassName());
        CountryCodeAct picker = Robolectric.buildActivity(CountryCodeAct.class, asked.intent).setup().get();
        type(picker, R.id.editSearch, country);
        idleFor(100);
        ViewGroup list = picker.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // The adapter gives each row's panel its position as id, so the panel is found by place.
            if (((TextView) row.findViewById(R.id.txtStudName)).getText().toString().equals(country))
                row.getChildAt(0).performClick();
        }
        idleFor(100);
        Fragment popup = picker.getSupportFragmentManager().getFragments().get(0);
        ((android.support.v4.app.DialogFragment) popup).getDialog()
                .findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleClockUntil(picker::isFinishing);
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(caller).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Logs in by mobile (India) on the login screen; returns the code screen the reply opens. */
    static FinalVerifiCodeAct loginByMobile(String nationalNumber) throws Exception {
        FitnessLoginAct login = open(FitnessLoginAct.class, new Intent());
        pickCountry(login, R.id.txtCountryCode, "India");
        type(login, R.id.editMobile, nationalNumber);
        click(login, R.id.btnLogin);
        idleUntil(login::isFinishing);
        return follow(FinalVerifiCodeAct.class);
    }

    /** Logs in by email on the login screen; returns the code screen the reply opens. */
    static FinalVerifiCodeAct loginByEmail(String email) throws Exception {
        return loginByEmail(email, "");
    }

    /** Logs in by email with a referral code; returns the code screen the reply opens. */
    static FinalVerifiCodeAct loginByEmail(String email, String referral) throws Exception {
        FitnessLoginAct login = open(FitnessLoginAct.class, new Intent());
        ((android.widget.RadioGroup) login.findViewById(R.id.rdgLoginType)).check(R.id.rdEmail);
        type(login, R.id.editEmail, email);
        type(login, R.id.editRefCode, referral);
        click(login, R.id.btnLogin);
        idleUntil(login::isFinishing);
        return follow(FinalVerifiCodeAct.class);
    }
}
