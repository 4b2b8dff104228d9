/*
 * Hosts the detail view of one timeline routine. It wraps the context with the Calligraphy font
 * wrapper and fades in and out. It shows the title bar with the routine name from the "routName"
 * extra as subtitle, and places a single FragmentDetailRoutine in R.id.container, which reads its
 * own data from this activity's intent.
 */
package com.veltavex.salk.appTimeline.singleElementDetails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.veltavex.salk.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailsAct extends AppCompatActivity {

    @Override
    protected void onPause() {
        // Sets the fade pair as the transition used when this screen goes into the background.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fitness_timeline_act);

        String name = "";
        try {
            Bundle bnd = getIntent().getExtras();
            // A missing extras bundle throws here and is swallowed, leaving the subtitle as the
            // empty string.
            name = bnd.getString("routName");
        } catch (Exception e) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.naviTimeline));
            getSupportActionBar().setSubtitle(name);
        } catch (Exception e) {
        }
        // The layout's own toolbar is hidden; the support action bar configured above is used
        // instead.
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        FragmentDetailRoutine fragment = new FragmentDetailRoutine();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the tagged fragment by itself, so adding
        // only when the tag is absent keeps a single instance. executePendingTransactions runs the
        // add before onCreate returns.
        if (fragmentManager.findFragmentByTag(FragmentDetailRoutine.FRAGMENT_TAG) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, FragmentDetailRoutine.FRAGMENT_TAG);
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled above just finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
