package com.veltavex.salk.accountMng;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.InetSocketAddress;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.accountMng.registerUser.verify.FinalVerifiCodeAct;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login by mobile or email; the server's code decides whether the code screen opens. */
public class LoginTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);

    /** A known user by mobile (India picked in the country list): code screen, number stored and shown. */
    @Test
    public void mobileLoginOfKnownUserOpensCodeScreen() throws Exception {
        FinalVerifiCodeAct code = loginByMobile("98000 00001");
        assertEquals(200, prefs.getErrorCode());
        assertEquals("mobile", prefs.getLoginType());
        assertEquals("+919800000001", prefs.getMobile());
        assertEquals("in", prefs.getMobileCountryCode());
        assertEquals("+91", prefs.getMobileCountryCodeNumber());
        assertEquals(server.lastOtp("+919800000001"), prefs.getVerificationCode());
        assertEquals(1001, prefs.getTempUserID());
        assertEquals("+91 98000 00001", ((TextView) code.findViewById(R.id.sendedNumber)).getText().toString());
        assertEquals(app.getString(R.string.MethodLogin), code.getIntent().getStringExtra("method"));
    }

    /** An unknown email (server code 202): code screen, registration pending. */
    @Test
    public void emailLoginOfNewUserOpensCodeScreen() throws Exception {
        FinalVerifiCodeAct code = loginByEmail("new.login@example.com");
        assertEquals(202, prefs.getErrorCode());
        assertEquals("email", prefs.getLoginType());
        assertEquals(app.getString(R.string.MethodRegister), prefs.getUpdateReqType());
        assertEquals(server.lastOtp("new.login@example.com"), prefs.getVerificationCode());
        assertEquals("new.login@example.com", ((TextView) code.findViewById(R.id.sendedNumber)).getText().toString());
    }

    /** An empty mobile number or a malformed email: a warning and no request. */
    @Test
    public void emptyOrMalformedFieldWarnsAndSendsNothing() throws Exception {
        FitnessLoginAct login = open(FitnessLoginAct.class, new Intent());
        pickCountry(login, R.id.txtCountryCode, "India");
        click(login, R.id.btnLogin);
        assertEquals(app.getString(R.string.invalidMobile), awaitPopup(SweetAlertDialog.WARNING_TYPE));

        ((RadioGroup) login.findViewById(R.id.rdgLoginType)).check(R.id.rdEmail);
        type(login, R.id.editEmail, "not-an-email");
        click(login, R.id.btnLogin);
        assertEquals(app.getString(R.string.invalidEmail), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        idleFor(300);
        assertNull(server.lastOtp("not-an-email"));
        assertEquals(0, prefs.getErrorCode());
        assertFalse(login.isFinishing());
    }

    /** Offline: a warning and nothing sent. */
    @Test
    public void offlineLoginWarns() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sendEmailLogin("offline.login@example.com");
        assertEquals(app.getString(R.string.noInternet), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertNull(server.lastOtp("offline.login@example.com"));
    }

    /** No answer from the server (code 0): the warning with the stored message, the screen stays. */
    @Test
    public void unansweredLoginWarns() throws Exception {
        natures_ProjConstants.ServeraddCI = "http://127.0.0.1:1/ci/";
        FitnessLoginAct login = sendEmailLogin("unanswered@example.com");
        assertEquals(app.getString(R.string.ServerNotWork), awaitPopup(SweetAlertDialog.WARNING_TYPE));
        assertFalse(login.isFinishing());
    }

    /** A reply with code 200 but without its data can't be stored: the warning, no code screen. */
    @Test
    public void loginReplyWithoutDataWarns() throws Exception {
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            byte[] reply = "{\"code\":200,\"message\":\"OK\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        bare.start();
        try {
            natures_ProjConstants.ServeraddCI = "http://127.0.0.1:" + bare.getAddress().getPort() + "/ci/";
            FitnessLoginAct login = sendEmailLogin("bare.reply@example.com");
            assertEquals(app.getString(R.string.ServerNotWork), awaitPopup(SweetAlertDialog.WARNING_TYPE));
            assertFalse(login.isFinishing());
        } finally {
            bare.stop(0);
        }
    }

    /** Opens the login screen and sends a login by email; returns the screen, which the reply may leave open. */
    private static FitnessLoginAct sendEmailLogin(String email) throws Exception {
        FitnessLoginAct login = open(FitnessLoginAct.class, new Intent());
        ((RadioGroup) login.findViewById(R.id.rdgLoginType)).check(R.id.rdEmail);
        type(login, R.id.editEmail, email);
        click(login, R.id.btnLogin);
        return login;
    }
}
