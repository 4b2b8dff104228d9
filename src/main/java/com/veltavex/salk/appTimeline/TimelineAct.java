/*
 * Main timeline screen that shows either the schedule list or the month calendar in one container,
 * starting with whichever the saved last view names. A custom action bar offers filter, today and
 * sync buttons, and each dispatches to whichever of the two fragment fields is set; the open
 * methods keep at most one of them non-null. The options menu switches views and saves the choice,
 * and the filter dialog saves the chosen types and refreshes the shown fragment at once. A local
 * broadcast receiver registered in onCreate and removed in onDestroy can close the screen or
 * restart at MainActivity.
 */
package com.veltavex.salk.appTimeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.Log;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TimelineAct extends AppCompatActivity {

    private Context mContext = null;
    /**
     * Whichever of these two is non-null marks the shown fragment; both are null until a view is
     * opened and stay null if the saved view is neither value.
     */
    private FragmentScheduleList fragScheduleList = null;
    private FragmentScheduleMonth fragScheduleMonth = null;
    /**
     * Listens for local broadcasts that ask the screen to close itself or to reopen the app at
     * MainActivity.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", 0);
            // Read under the key udpateType exactly; if it is absent, the equals call below throws
            // and the catch leaves the screen as it is.
            String sUpdateType = intent.getStringExtra("udpateType");

            // Only a resultCode of 1 is acted on; an intent without that extra reads as 0 and does
            // nothing.
            if (resultCode == 1) {
                try {
                    if (sUpdateType.equals("restartApp")) {
                        // restartApp finishes this screen and then starts MainActivity; forceClose
                        // only finishes.
                        TimelineAct.this.finish();
                        Intent restartIntent = new Intent(mContext, MainActivity.class);
                        TimelineAct.this.startActivity(restartIntent);
                    } else if (sUpdateType.equals("forceClose")) {
                        TimelineAct.this.finish();
                    }
                } catch (Exception ex) {
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        performBackPress();
    }

    private void performBackPress() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies here, as in
        // MonthViewTimelineAct.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // The exit animation swaps the two fades used on entry in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fitness_timeline_act);

        mContext = this;
        // Builds the custom action bar before any fragment is opened; its button listeners read
        // the fragment fields only when clicked.
        onCreateView();

        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        // The saved last view picks the starting fragment; any value other than list or month
        // opens neither, leaving the container empty and the buttons inert.
        if (mySharedPreferences.getLastTimelineView().equalsIgnoreCase("list")) {
            openFragmentScheduleList();
        } else if (mySharedPreferences.getLastTimelineView().equalsIgnoreCase("month")) {
            openFragmentScheduleMonth();
        }

        try {
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            // The receiver is registered on the local broadcast manager only, so only broadcasts
            // sent within this app through it arrive.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception ex) {
        }
    }

    private void onCreateView() {
        // The layout's Toolbar becomes the support action bar; its home and title are hidden
        // because the inflated custom view supplies its own title and back control.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        try {
            // A null action bar throws on this first call, and the catch logs it and skips the
            // rest of the styling.
            Log.v("mActionBar", mActionBar.toString());
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
        } catch (Exception ex) {
            Log.v("Exp", ex.toString());
        }
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_action_bar_back_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText(mContext.getString(R.string.naviTimeline));
        View backView = mCustomView.findViewById(R.id.drawer_indicator_left);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The custom back control finishes the activity directly.
                finish();
            }
        });
        // The custom view must be attached and shown before its parent is read and cast to
        // Toolbar, whose content insets are then zeroed so the custom bar spans the full width.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

        View mCurrentDate = mCustomView.findViewById(R.id.search_icon);
        // The search icon in the shared custom bar layout is hidden on this screen.
        mCurrentDate.setVisibility(View.GONE);

        // /////////////////// Filter ///////////////////////////////
        View mFilter = mCustomView.findViewById(R.id.relFilter);
        // Filter opens the type-selection dialog built in performFilter.
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performFilter();
            }
        });

        // /////////////////// Today ///////////////////////////////
        ImageView iV = (ImageView) mCustomView.findViewById(R.id.imgSaveArt);
        // The save-article slot of the shared layout is reused as a Today button with its own
        // icon.
        iV.setImageResource(R.drawable.ic_today);
        View mFav = mCustomView.findViewById(R.id.relSaveArticle);
        mFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Today goes to whichever fragment is shown; with neither set the click does
                    // nothing.
                    if (fragScheduleList != null) {
                        fragScheduleList.openTodaysRecord();
                    } else if (fragScheduleMonth != null) {
                        fragScheduleMonth.openTodaysRecord();
                    }
                } catch (Exception ex) {
                }
            }
        });
        // ///////////////////// SYNC ////////////////////////////////////////////////
        View imgSync = mCustomView.findViewById(R.id.relSync);
        imgSync.setVisibility(View.VISIBLE);
        imgSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragScheduleList != null) {
                    // The list fragment's sync takes an int argument, passed as -1 here; the month
                    // fragment syncs the month it currently shows.
                    fragScheduleList.getRecordFromServer(-1);
                } else if (fragScheduleMonth != null) {
                    fragScheduleMonth.getRecordFromServer();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering pairs with the registration in onCreate; any failure, for example if
            // registration never happened, is swallowed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calender_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        // Checks the menu item matching the saved view each time the menu is prepared, so the
        // check mark follows the last switch.
        if (mySharedPreferences.getLastTimelineView().equalsIgnoreCase("month")) {
            menu.findItem(R.id.action_menu_month).setChecked(true);
        } else if (mySharedPreferences.getLastTimelineView().equalsIgnoreCase("list")) {
            menu.findItem(R.id.action_menu_list).setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            performBackPress();
            return true;
        } else if (item.getItemId() == R.id.action_menu_list) {
            // Flips the item's check state, opens the list view and saves list as the view to
            // start with next time.
            item.setChecked(!item.isChecked());
            openFragmentScheduleList();

            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            mySharedPreferences.setLastTimelineView("list");
            return true;
        } else if (item.getItemId() == R.id.action_menu_month) {
            item.setChecked(!item.isChecked());
            openFragmentScheduleMonth();

            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            mySharedPreferences.setLastTimelineView("month");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openFragmentScheduleList() {
        // A new instance is created on every call but is used only when no fragment tagged
        // fragmentList is in the manager; otherwise the existing one is kept in the field.
        fragScheduleList = new FragmentScheduleList();
        FragmentManager fragMng = getSupportFragmentManager(); // For AppCompat use getSupportFragmentManager()
        Fragment frag = fragMng.findFragmentByTag("fragmentList");
        if (frag == null) {
            FragmentTransaction fragTransaction = fragMng.beginTransaction();
            if (fragScheduleMonth != null) {
                // Replace when the month view is shown so it leaves the container; on a first open
                // there is nothing to replace and the list is added.
                fragTransaction.replace(R.id.container, fragScheduleList, "fragmentList");
            } else {
                fragTransaction.add(R.id.container, fragScheduleList, "fragmentList");
            }
            fragTransaction.commit();
            // Applies the transaction at once so the fragment is attached before any button
            // reaches it.
            fragMng.executePendingTransactions();
        } else {
            fragScheduleList = (FragmentScheduleList) frag;
        }
        // Clearing the month reference keeps at most one field set, which the button handlers rely
        // on.
        fragScheduleMonth = null;
    }

    private void openFragmentScheduleMonth() {
        // Mirrors openFragmentScheduleList with the month fragment and FRAGMENT_TAG: reuse a
        // tagged fragment if present, else replace the list or add to an empty container, then
        // clear the list reference.
        fragScheduleMonth = new FragmentScheduleMonth();
        FragmentManager fragMng = getSupportFragmentManager(); // For AppCompat use getSupportFragmentManager()
        Fragment frag = fragMng.findFragmentByTag(FragmentScheduleMonth.FRAGMENT_TAG);
        if (frag == null) {
            FragmentTransaction fragTransaction = fragMng.beginTransaction();
            if (fragScheduleList != null) {
                fragTransaction.replace(R.id.container, fragScheduleMonth, FragmentScheduleMonth.FRAGMENT_TAG);
            } else {
                fragTransaction.add(R.id.container, fragScheduleMonth, FragmentScheduleMonth.FRAGMENT_TAG);
            }
            fragTransaction.commit();
            fragMng.executePendingTransactions();
        } else {
            fragScheduleMonth = (FragmentScheduleMonth) frag;
        }
        fragScheduleList = null;
    }

    private void performFilter() {
        // The dialog's five checkboxes stand for Routine, Food, Sleep, Water and UserInfo, in that
        // order.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;

            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Touches outside the dialog do not close it.
                dialog.setCanceledOnTouchOutside(false);
                checkBox1 = (CheckBox) dialog.findViewById(R.id.chkBox1);
                checkBox2 = (CheckBox) dialog.findViewById(R.id.chkBox2);
                checkBox3 = (CheckBox) dialog.findViewById(R.id.chkBox3);
                checkBox4 = (CheckBox) dialog.findViewById(R.id.chkBox4);
                checkBox5 = (CheckBox) dialog.findViewById(R.id.chkBox5);

                MySharedPreferences mySharedPreferences = new MySharedPreferences(TimelineAct.this.mContext);
                // The stored filter is split on commas and each name ticks its box regardless of
                // case; unknown names are ignored.
                String sFilter[] = mySharedPreferences.getTimelineFilter().split(",");

                for (String sTemp : sFilter) {
                    if (sTemp.equalsIgnoreCase("Routine")) {
                        checkBox1.setChecked(true);
                    } else if (sTemp.equalsIgnoreCase("Food")) {
                        checkBox2.setChecked(true);
                    } else if (sTemp.equalsIgnoreCase("Sleep")) {
                        checkBox3.setChecked(true);
                    } else if (sTemp.equalsIgnoreCase("Water")) {
                        checkBox4.setChecked(true);
                    } else if (sTemp.equalsIgnoreCase("UserInfo")) {
                        checkBox5.setChecked(true);
                    }
                }
                // Listeners are attached only after the boxes are ticked from the stored filter,
                // so that setup does not trigger saves or refreshes.
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCheckBoxChange();
                    }
                });
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCheckBoxChange();
                    }
                });
                checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCheckBoxChange();
                    }
                });
                checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCheckBoxChange();
                    }
                });
                checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCheckBoxChange();
                    }
                });
            }

            private void setCheckBoxChange() {
                // Rebuilds the filter from scratch in fixed box order, putting a comma only before
                // non-first names; ticking Food and Water gives Food,Water and ticking none gives
                // an empty string.
                String sFilter = "";
                if (checkBox1.isChecked()) {
                    sFilter += (sFilter.isEmpty() ? "" : ",") + "Routine";
                }
                if (checkBox2.isChecked()) {
                    sFilter += (sFilter.isEmpty() ? "" : ",") + "Food";
                }
                if (checkBox3.isChecked()) {
                    sFilter += (sFilter.isEmpty() ? "" : ",") + "Sleep";
                }
                if (checkBox4.isChecked()) {
                    sFilter += (sFilter.isEmpty() ? "" : ",") + "Water";
                }
                if (checkBox5.isChecked()) {
                    sFilter += (sFilter.isEmpty() ? "" : ",") + "UserInfo";
                }

                MySharedPreferences mySharedPreferences = new MySharedPreferences(TimelineAct.this.mContext);
                // Each toggle saves at once; there is no confirm step, so cancelling the dialog
                // keeps changes already made.
                mySharedPreferences.setTimelineFilter(sFilter);

                // The shown fragment reloads with the new filter; the month view reads it back
                // from preferences when reloading.
                if (fragScheduleList != null) {
                    fragScheduleList.refreshList();
                } else if (fragScheduleMonth != null) {
                    fragScheduleMonth.refreshList();
                }
            }
        };

        builder.title("Filter").negativeAction(mContext.getString(R.string.cancelBnt))
                .contentView(R.layout.popup_activity_checkbox);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Shown through the activity's support fragment manager without a tag.
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }

}
