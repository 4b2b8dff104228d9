/*
 * Runs the Fitbit OAuth 2 token sign-in inside a WebView. It loads the authorize page and checks
 * the URL after every page finishes. When the WebView reaches the redirect host, it cuts the
 * access token and the token type out of that URL. It saves both values and the connected flag in
 * MySharedPreferences, starts a one-month sync through ReadFitbitDataService and returns to
 * FitnessBandConnectAct. onCreate must run first, because it sets mContext, which the progress
 * dialog and the page callback both use.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.fitbit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FitbitConnectLoginAct extends AppCompatActivity {

    /**
     * Set in onCreate; the WebViewClient callback later reads it to build the preferences, start
     * the sync and show the toast.
     */
    private Context mContext = null;

    private WebView webView = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void performBackOpr() {
        Intent intent = new Intent(FitbitConnectLoginAct.this, FitnessBandConnectAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    /**
     * Created in openCallbackURL and dismissed when the first page finishes loading.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitnessband_connect_fitbit_login);

        mContext = this;

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Fitbit");
        }
        catch (Exception e) {
        }

        performFitbitLogin();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpr();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void performFitbitLogin() {

        // The layout must contain webview1, because openCallbackURL uses this field straight away.
        webView = (WebView) findViewById(R.id.webview1);

        openCallbackURL();
    }

    private void openCallbackURL() {

        progressBar = new ProgressDialog(mContext);
        // The back key can cancel the dialog, but a tap outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.show();

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Reads the WebView's current URL instead of the one passed in, and keeps it in a
                // final local so all the parsing below works on one fixed string.
                url = view.getUrl();

                final String currentUrl = url;

                // Any page that finishes, including the login form itself, closes the spinner.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }

                // The redirect page carries the access token and token type in its URL
                if (isRedirectUrl(currentUrl)) {

                    String authToken = "";
                    String verifier = "";
                    String startTokenWith = "access_token=";
                    String endTokenBy = "&user_id=";
                    // Example: for a URL ending
                    // "access_token=abc&user_id=U1&scope=x&token_type=Bearer&expires_in=100", the
                    // first cut gives "abc" and the second gives "Bearer". If a pair of markers is
                    // not found, that value stays empty, and the flag is still set below.
                    int authTokenPos_start = currentUrl.indexOf(startTokenWith);
                    int authTokenPos_end = currentUrl.indexOf(endTokenBy);
                    if (authTokenPos_start > -1 && authTokenPos_end > -1) {
                        authToken = currentUrl.substring(authTokenPos_start + startTokenWith.length(), authTokenPos_end);

                        startTokenWith = "&token_type=";
                        endTokenBy = "&expires_in=";
                        authTokenPos_start = currentUrl.indexOf(startTokenWith);
                        authTokenPos_end = currentUrl.indexOf(endTokenBy);
                        if (authTokenPos_start > -1 && authTokenPos_end > -1) {
                            verifier = currentUrl.substring(authTokenPos_start + startTokenWith.length(), authTokenPos_end);
                        }
                    }

                    MySharedPreferences appPref = new MySharedPreferences(mContext);

                    // ReadFitbitDataService reads these two values back to build its Authorization
                    // header, so they have to be stored before the sync starts.
                    appPref.setFitbitAuthToken(authToken);
                    appPref.setFitbitAuthVerifer(verifier);

                    appPref.setIsFitbitConnect(true);

                    ReadFitbitDataService fitbit = new ReadFitbitDataService();
                    // Passing true makes the sync request the one-month period instead of a single
                    // day.
                    fitbit.onReceiveData(mContext, true);

                    // finish() inside performBackOpr does not stop this callback, so the toast
                    // call below still runs.
                    performBackOpr();

                    Toast.makeText(mContext, "Awesome, Connected to Fitbit", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Asks for a token directly rather than a code, lists the requested scopes, and names a
        // redirect whose host has to match the one isRedirectUrl checks.
        final String OAUTH_LOGIN_URL = natures_ProjConstants.ServerFitbitApi + "oauth2/authorize?response_type=token&client_id=YOUR_FITBIT_CLIENT_ID" +
                "&redirect_uri=http%3A%2F%2Fwww.company.example%2Ftest.php" +
                "&scope=activity%20heartrate%20location%20nutrition%20profile%20settings%20sleep%20social%20weight" +
                "&expires_in=31536000";
        webView.loadUrl(OAUTH_LOGIN_URL);
        // The WebView gets focus when it loads and again on each touch down or up, so page inputs
        // can take keyboard input. Returning false leaves the touch to the WebView's own handling.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Matches any http or https URL whose host equals the redirect host, ignoring case, path and
     * query; a null URL is treated as no match.
     */
    private static boolean isRedirectUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.company.example".equalsIgnoreCase(uri.getHost());
    }

}
