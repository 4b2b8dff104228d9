/*
 * Stand-in for Google sign-in (Google Play services are not served by any reachable registry).
 * The device has one Google account; whether the user let this app read Google Fit is kept
 * here. Asking opens SignInConsentActivity, whose answer comes back to the asking
 * activity's onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.FitnessOptions;

public class GoogleSignIn {

    private static final GoogleSignInAccount deviceAccount = new GoogleSignInAccount();
    private static boolean granted = false;
    private static boolean userConsent = true;

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return deviceAccount;
    }

    public static synchronized boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return granted;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
            FitnessOptions options) {
        activity.startActivityForResult(new Intent(activity, SignInConsentActivity.class), requestCode);
    }

    /**
     * For tests: whether the user allows the app when asked from now on; false also takes back
     * what was allowed.
     */
    public static synchronized void setUserConsent(boolean allow) {
        userConsent = allow;
        if (!allow) {
            granted = false;
        }
    }

    /** The user's answer on the consent screen. */
    static synchronized boolean answer() {
        granted = granted || userConsent;
        return granted;
    }
}
