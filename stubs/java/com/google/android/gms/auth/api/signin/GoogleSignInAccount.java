/*
 * Stand-in for Google sign-in's account: the device's Google account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
