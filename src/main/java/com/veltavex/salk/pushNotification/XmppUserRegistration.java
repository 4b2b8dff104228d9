/*
 * Registers the user on the XMPP server given by project constants. It derives a password from the
 * user name, connects through the IMControl instance, and creates an account named from the user
 * name, company ID and resource. When the account is created or already exists, registration is
 * marked done in preferences and MessageLongService is started. The connection is closed
 * afterward.
 */
package com.veltavex.salk.pushNotification;

import android.app.IntentService;
import android.content.Intent;

import com.data.IMControl;
import com.data.Server;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.salk.pushnotification4_2.hashAlgo.XMPPPasswordAlgo;

public class XmppUserRegistration extends IntentService {

    private IMControl control = null;

    public XmppUserRegistration() {
        super("XmppUserRegistration");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userName = intent.getStringExtra("userName");

        XMPPPasswordAlgo xmppPass = new XMPPPasswordAlgo();
        // The password comes from the raw user name, before the company and resource suffix is
        // added.
        String userPassword = xmppPass.getXMPPUserPassword(userName);

        MySharedPreferences pref = new MySharedPreferences(getApplicationContext());

        // An empty user name or derived password ends the work without connecting.
        if (userName.equals("")) {

            return;
        }
        if (userPassword.equals("")) {

            return;
        }
        Server conX = new Server(natures_ProjConstants.serverXmppName, natures_ProjConstants.serverXmppPort);
        control = IMControl.getInstance();
        control.setServer(conX);
        control.connect(natures_ProjConstants.xmppResourseName);
        // For example, user "u1" in company 12 gets the account name "u1_12_" followed by the
        // resource name.
        userName = userName + "_" + pref.getCompanyID() + "_" + natures_ProjConstants.xmppResourseName;
        String result = control.createNewAccount(userName, userPassword);
        // A result containing "conflict" is treated like success, so an account that already
        // exists still marks registration done.
        if (result.equals("Account created successfully") || result.contains("conflict")) {
            pref.setXMPPRegistrationDone(true);
            Intent xmppAccReg = new Intent(getApplicationContext(), MessageLongService.class);
            startService(xmppAccReg);
        }
        // Runs whether or not registration succeeded.
        control.disconnect();

    }

}
