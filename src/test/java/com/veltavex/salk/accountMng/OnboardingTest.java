package com.veltavex.salk.accountMng;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.SplashScreenAct;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The onboarding pager a fresh install shows, and its way to login. */
public class OnboardingTest extends AccountJobs {

    /** The launcher opens the pager; next turns a page, skip jumps to the last one, Login opens login. */
    @Test
    public void pagerTurnsAndLoginOpensLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(MainActivity.class, launch);
        idleFor(1000);
        SplashScreenAct splash = follow(SplashScreenAct.class);
        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        click(splash, R.id.text_next);
        click(splash, R.id.text_next);
        assertEquals(2, pager.getCurrentItem());
        click(splash, R.id.text_skip);
        assertEquals(4, pager.getCurrentItem());

        click(splash, R.id.button_login);
        assertTrue(splash.isFinishing());
        assertEquals(FitnessLoginAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The referral code YOGA adds the yoga page. */
    @Test
    public void yogaReferralAddsAPage() {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setTempDrRefCode("yoga");
        SplashScreenAct splash = open(SplashScreenAct.class, new Intent());
        assertEquals(6, ((ViewPager) splash.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
