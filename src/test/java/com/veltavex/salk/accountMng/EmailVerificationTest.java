package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessEmailVerificationAct;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.appHealthFitness.FitnessPanelTabLayout;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the email code the server sent marks the email verified and closes the screen. */
public class EmailVerificationTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /**
     * Sends MethodVerifyEmail from the fitness hub as its dashboard's verify banner does (the app
     * switches that banner off); returns the code screen the reply opens for result.
     */
    private FitnessEmailVerificationAct codeScreen() throws Exception {
        prefs.setUserID(1001);
        prefs.setEmailID("asha@example.com");
        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, new Intent());
        new ConnRequestManager().getRequestManager(hub, app.getString(R.string.MethodVerifyEmail), null);
        final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (asked[0] = shadowOf(hub).getNextStartedActivityForResult()) != null);
        assertEquals(300, asked[0].requestCode);
        return open(FitnessEmailVerificationAct.class, asked[0].intent);
    }

    @Test
    public void rightCodeVerifiesEmail() throws Exception {
        prefs.setIsEmailVerifiCmpt(false);
        FitnessEmailVerificationAct screen = codeScreen();
        assertEquals(server.lastOtp("asha@example.com"), prefs.getVerifyOTP());
        type(screen, R.id.edit_code, server.lastOtp("asha@example.com"));
        click(screen, R.id.btnSubmit);
        idleUntil(screen::isFinishing);
        assertTrue(prefs.getIsEmailVerifiCmpt());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        FitnessEmailVerificationAct screen = codeScreen();
        String otp = server.lastOtp("asha@example.com");
        type(screen, R.id.edit_code, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        click(screen, R.id.btnSubmit);
        assertEquals(app.getString(R.string.invalidVerificationCode), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(screen.isFinishing());
    }
}
