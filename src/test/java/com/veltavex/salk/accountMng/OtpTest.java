package com.veltavex.salk.accountMng;

import android.content.Context;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessRegisterAct;
import com.veltavex.salk.accountMng.registerUser.verify.FinalVerifiCodeAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The code screen checks the code the server sent and moves the user on. */
public class OtpTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /** A known user types the code: the primary info goes to the server, the user is logged in. */
    @Test
    public void knownUserCodeLogsIn() throws Exception {
        FinalVerifiCodeAct code = loginByMobile("98000 00001");
        type(code, R.id.edit_code, server.lastOtp("+919800000001"));
        idleUntil(code::isFinishing);
        assertEquals(1001, prefs.getUserID());
        assertEquals("Asha", prefs.getFirstName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A new user types the code: the registration form opens. */
    @Test
    public void newUserCodeOpensRegistration() throws Exception {
        FinalVerifiCodeAct code = loginByEmail("new.otp@example.com");
        type(code, R.id.edit_code, server.lastOtp("new.otp@example.com"));
        idleUntil(code::isFinishing);
        assertEquals(0, prefs.getUserID());
        assertEquals(FitnessRegisterAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** No code or a wrong one: a message, the screen stays. */
    @Test
    public void blankOrWrongCodeIsRefused() throws Exception {
        FinalVerifiCodeAct code = loginByEmail("wrong.otp@example.com");
        click(code, R.id.btnSubmit);
        assertEquals(app.getString(R.string.blankVerificationCode), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        String otp = server.lastOtp("wrong.otp@example.com");
        type(code, R.id.edit_code, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        click(code, R.id.btnSubmit);
        assertEquals("Invalid verification code !", awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(code.isFinishing());
    }

    /** Resend: the server's new code is the one the screen now expects; the link hides. */
    @Test
    public void resendStoresTheNewCode() throws Exception {
        FinalVerifiCodeAct code = loginByEmail("resend.otp@example.com");
        click(code, R.id.txtResendOTP);
        idleUntil(() -> code.findViewById(R.id.txtResendOTP).getVisibility() == View.GONE);
        assertEquals(server.lastOtp("resend.otp@example.com"), prefs.getVerificationCode());
    }
}
