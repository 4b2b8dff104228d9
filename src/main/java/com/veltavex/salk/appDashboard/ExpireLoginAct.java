package com.veltavex.salk.appDashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Opened by the account ConnHttpConnection when MethodSplashScreen reports another device for
 * this account. The local user is cleared at once; the user is told and led back to login.
 */
public class ExpireLoginAct extends AppCompatActivity {

    private Context mContext = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.expire_login_layout);
        mContext = this;
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setTitle(mContext.getString(R.string.expireLoginTitle));
        } catch (Exception e) {
        }

        // Logged out here: MainActivity routes a UserID of 0 to the onboarding, and the next
        // login builds the user's data again.
        MySharedPreferences appPref = new MySharedPreferences(mContext);
        appPref.setUserID(0);
        appPref.setIsNeedBuildApplication(true);

        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        openLogin();
    }

    /** Login on a fresh task, so no screen of the old session stays behind it. */
    private void openLogin() {
        Intent intent = new Intent(mContext, FitnessLoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
