/*
 * Stand-in for Google sign-in's consent screen: the user answers (see
 * GoogleSignIn#setUserConsent) and the screen closes with RESULT_OK when allowed,
 * RESULT_CANCELED otherwise.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInConsentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(GoogleSignIn.answer() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
