/*
 * Drives email verification end to end. codeScreen seeds a logged-in user with an email, opens the
 * dashboard and taps the verify banner, then opens the activity the dashboard started for result.
 * Each test submits a code on that screen. The right code must close the screen and set the
 * verified flag, and the banner must hide once the dashboard receives the result. A code with its
 * first digit changed must raise a warning and leave the screen open.
 */
package com.veltavex.salk.accountMng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessEmailVerificationAct;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The email code the server sent marks the email verified and closes the screen. */
public class EmailVerificationTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    private FitnessPanelTabLayout hub;
    /**
     * Set by codeScreen and reused in rightCodeVerifiesEmail, which hands a result back to the
     * same request the dashboard made.
     */
    private ShadowActivity.IntentForResult asked;

    /** An unverified user's dashboard shows the verify banner; its button opens the code screen for result. */
    private FitnessEmailVerificationAct codeScreen() throws Exception {
        prefs.setUserID(1001);
        prefs.setEmailID("asha@example.com");
        hub = open(FitnessPanelTabLayout.class, new Intent());
        View banner = hub.mPagerAdapter.getItem(1).getView().findViewById(R.id.linVerifyPending);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.verifyButton).performClick();
        // The click's effect can arrive after queued work, so the lambda polls the
        // started-for-result queue and keeps the first request it finds in asked.
        idleUntil(() -> (asked = shadowOf(hub).getNextStartedActivityForResult()) != null);
        assertEquals(300, asked.requestCode);
        return open(FitnessEmailVerificationAct.class, asked.intent);
    }

    @Test
    public void rightCodeVerifiesEmail() throws Exception {
        FitnessEmailVerificationAct screen = codeScreen();
        assertEquals(server.lastOtp("asha@example.com"), prefs.getVerifyOTP());
        type(screen, R.id.edit_code, server.lastOtp("asha@example.com"));
        click(screen, R.id.btnSubmit);
        idleUntil(screen::isFinishing);
        assertTrue(prefs.getIsEmailVerifiCmpt());
        // A cancelled result with no data must still hide the banner, because the verified flag is
        // already stored by this point.
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, hub.mPagerAdapter.getItem(1).getView().findViewById(R.id.linVerifyPending).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        FitnessEmailVerificationAct screen = codeScreen();
        String otp = server.lastOtp("asha@example.com");
        // Only the first digit changes: a leading 1 becomes 2 and any other digit becomes 1. The
        // guess therefore always differs from the real code but keeps its length; for example,
        // 4821 becomes 1821.
        type(screen, R.id.edit_code, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        click(screen, R.id.btnSubmit);
        assertEquals(app.getString(R.string.invalidVerificationCode), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(screen.isFinishing());
    }
}
