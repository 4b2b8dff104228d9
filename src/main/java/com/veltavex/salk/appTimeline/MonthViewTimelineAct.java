/*
 * Hosts the schedule list fragment on its own screen, opened from the month calendar when a day is
 * tapped, with the layout's toolbar hidden and the theme's action bar showing an up arrow. Back
 * and the up arrow both just finish the activity.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.veltavex.salk.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MonthViewTimelineAct extends AppCompatActivity {
    private FragmentScheduleList fragScheduleList = null;


    @Override
    public void onBackPressed() {
        performBackPress();
    }

    private void performBackPress() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // Sets the exit animation before the activity leaves; onCreate sets the matching entry
        // one.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fitness_timeline_act);

        // A missing action bar makes these calls throw, which is caught so the screen still opens
        // without the styling.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.naviTimeline));
        } catch (Exception ex) {
        }
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        openFragmentScheduleList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            performBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openFragmentScheduleList() {
        fragScheduleList = new FragmentScheduleList();
        FragmentManager fragMng = getSupportFragmentManager(); // For AppCompat use getSupportFragmentManager()
        // The list is added only if no fragment tagged "fragmentList" is present, and
        // executePendingTransactions applies the add at once.
        Fragment frag = fragMng.findFragmentByTag("fragmentList");
        if (frag == null) {
            FragmentTransaction fragTransaction = fragMng.beginTransaction();
            fragTransaction.add(R.id.container, fragScheduleList, "fragmentList");
            fragTransaction.commit();
            fragMng.executePendingTransactions();
        }
    }

}
