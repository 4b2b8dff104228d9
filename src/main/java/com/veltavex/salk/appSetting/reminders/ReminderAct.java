/*
 * Shows the reminder settings screen. It has one card per reminder kind, and each card lists its
 * scheduled times in a grid that does not respond to touch, with an on/off switch and, for most
 * kinds, an edit button. onCreate works out the AM and PM marker text once. Each load method then
 * does four things: it writes a default comma-separated schedule into MySharedPreferences when the
 * stored value is "-", splits the stored value into grid entries, sizes the grid and its overlay
 * by row count, and binds the card's switch and edit button. Flipping a switch saves its state,
 * marks a pending reminder and starts ReminderService when that service's static run flag is
 * false. Edit buttons open ReminderAddAct with a type extra and a request code, and
 * onActivityResult maps that code back to the load method that redraws the card.
 */
package com.veltavex.salk.appSetting.reminders;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.ReminderService;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every load method reads and writes through appPref and uses amStr and pmStr, so onCreate must
 * set these fields before any load method runs.
 */
public class ReminderAct extends AppCompatActivity
{

    /**
     * Context for this Activity.
     */
    private Context mContext = null;

    /**
     * Use to store application preference.
     */
    private MySharedPreferences appPref = null;

    /**
     * Use to show get AM TimeStamp.
     */
    private String amStr = "";

    /**
     * Use to show get PM TimeStamp.
     */
    private String pmStr = "";

    //===============================================================================================================================================================================================//
    //=====================================================================================LIFECYCLE CALLBACKS=======================================================================================//
    //===============================================================================================================================================================================================//

    /**
     * Perform Back Operation.
     */
    private void performBackOpr()
    {
        // Both the hardware back button and the action bar's up arrow end here, so extra back
        // handling belongs in this one method.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        performBackOpr();
    }

    /**
     * {@inheritDoc}
     *
     * @param newBase Context.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets the Calligraphy library apply its font handling to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause()
    {
        // Plays the two fade animations in the reverse order from onCreate, so leaving the screen
        // fades the opposite way to entering it.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);

        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

        // The layout must be set before the load calls below, because every one of them looks up
        // its views with findViewById.
        setContentView(R.layout.fitness_reminders);

        mContext = this;

        // Must exist before the load calls below, since they all read and write schedules and
        // switch states through it.
        appPref = new MySharedPreferences(mContext);

        // If getSupportActionBar returns null, the first call throws and the empty catch skips all
        // three steps, so the screen has no styled title or up arrow instead of crashing.
        try
        {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(getString(R.string.naviReminders));
        }
        catch (Exception e)
        {

        }

        // Parses a fixed 7 AM time and formats it again with the pattern "a", which keeps only the
        // AM/PM marker. The default schedules below append this marker, so their text uses the
        // same marker the date helpers produce.
        amStr = DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString("07:00 AM" , "hh:mm a") , "a");
        // Same round trip with 7 PM gives the PM marker.
        pmStr = DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString("07:00 PM" , "hh:mm a") , "a");

        // Each card uses its own views and preference keys, so this order only decides which card
        // is built first. loadGreenTeaReminders is not among these calls; it runs from
        // onActivityResult for request code 200.
        loadWaterReminders();

        loadWalkReminders();
        loadSleepReminders();
        loadFoodReminders();
        loadFitnessReminders();
        loadNutraceuticalsReminders();
    }

    //===============================================================================================================================================================================================//
    //===============================================================================END CALLBACKS===================================================================================================//
    //===============================================================================================================================================================================================//

    //===============================================================================================================================================================================================//
    //===============================================================================OVERRIDDEN METHODS==============================================================================================//
    //===============================================================================================================================================================================================//

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {

            // The up arrow, enabled in onCreate, is handled like the back button, and the event is
            // reported as consumed.
            case android.R.id.home:

                performBackOpr();

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    //===============================================================================================================================================================================================//
    //============================================================================END OVERRIDDEN METHODS =========================================================================================//
    //===============================================================================================================================================================================================//

    //===============================================================================================================================================================================================//
    //===============================================================================CUSTOM METHODS==================================================================================================//
    //===============================================================================================================================================================================================//

    /**
     * This method is used to initialize Water reminders.
     */
    private void loadWaterReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.water_time_list);

        // "-" is treated as never set. Only then are the eight default times written, so a
        // schedule the user has changed, even one with fewer entries, is kept.
        if(appPref.getWaterRemValue().equals("-"))
        {
            // Each entry is "hh:mm", a space and the marker. Entries are joined by commas with no
            // spaces, because the string is split on "," below and each piece is shown as it is.
            String onStr = "07:00 "         + amStr + ","   +
                    "09:00 "      + amStr + ","   +
                    "11:00 "      + amStr + ","   +
                    "01:00 "      + pmStr + ","   +
                    "03:00 "      + pmStr + ","   +
                    "05:00 "      + pmStr + ","   +
                    "07:00 "      + pmStr + ","   +
                    "09:00 "      + pmStr;

            // Written back, so later loads skip seeding and show this same list.
            appPref.setWaterRemValue(onStr);
        }

        ArrayList<String> schedulList           = new ArrayList<String>();

        // Each comma-separated piece becomes one grid cell; the default value gives 8 cells.
        String[]          waterScheduleArr      = appPref.getWaterRemValue().split(",");

        for(String str : waterScheduleArr)
        {
            schedulList.add(str);
        }

        // Set Count
        ((TextView)findViewById(R.id.txtWaterCount)).setText(String.valueOf(waterScheduleArr.length));

        CustomAdapterList adapter = new CustomAdapterList(schedulList);

        // Four cells per row, so the height tiers below step every four entries.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // Height follows the row count. 1 to 4 entries give 35dp, and the default 8 water times
        // fill 2 rows of 4, giving 70dp.
        if(schedulList.size() <= 4)
        {
            rcvHeight = Util.dpToPx(35,mContext);
        }
        else if(schedulList.size() <= 8)
        {
            rcvHeight = Util.dpToPx(70,mContext);
        }
        else if(schedulList.size() <= 12)
        {
            rcvHeight = Util.dpToPx(100,mContext);
        }
        else if(schedulList.size() <= 16)
        {
            rcvHeight = Util.dpToPx(130,mContext);
        }
        else if(schedulList.size() <= 20)
        {
            rcvHeight = Util.dpToPx(160,mContext);
        }

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        // The disabler consumes every touch on the grid, so the time cells cannot be tapped or
        // scrolled. With nested scrolling turned off, the grid does not take part in the screen's
        // outer scrolling.
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        // The empty-list overlay gets the same pixel height as the grid, so while the switch is
        // off it spans the same height as the time cells.
        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relWaterEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch switchWater = (Switch)findViewById(R.id.water_switch);

        // The listener is attached before setChecked below, so if the widget reports a change
        // while the saved state is restored, that change goes through this same handler.
        switchWater.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // On hides both overlay parts, which shows the times, and enables the edit button.
                // Off shows the overlay and disables editing.
                if (checked) {

                    findViewById(R.id.relWaterEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relWaterEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_water_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relWaterEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relWaterEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_water_edit).setEnabled(false);
                }

                // The on flag is saved, then the pending flag is set so that onDestroy knows to
                // start the log sync service.
                appPref.setIsWaterRemOn(checked);

                appPref.setIsPendingReminder(true);

                // The static flag on ReminderService prevents a second start while its loop runs.
                // Turning a switch off does not stop the service here.
                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        // Restores the saved on/off state now that the handler is in place.
        switchWater.setChecked(appPref.getIsWaterRemOn());

        // When water pencil edit click.
        ImageView waterEditImage = (ImageView)findViewById(R.id.img_water_edit);

        waterEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ReminderAddAct gets the reminder kind through the "type" extra. Request code 100
                // brings control back to onActivityResult, which reloads this card.
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "water");
                startActivityForResult(intentReminder , 100);
            }
        });
    }

    /**
     * This method is used to initialize Green-Tea reminders.
     */
    private void loadGreenTeaReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.greentea_time_list);

        // Same seeding rule as water, with four default times. This card has no count label to
        // update.
        if(appPref.getGreenTeaRemValue().equals("-"))
        {
            String greenTeaStr = "11:30 "    + amStr + ","    +
                    "03:30 "    + pmStr + ","    +
                    "06:00 "    + pmStr + ","    +
                    "10:00 "    + pmStr;
            appPref.setGreenTeaRemValue(greenTeaStr);
        }

        ArrayList<String> timeList              = new ArrayList<String>();

        String[]          waterScheduleArr      = appPref.getGreenTeaRemValue().split(",");

        for(String str : waterScheduleArr)
        {
            timeList.add(str);
        }

        // The four defaults fit one row of four, which gives 35dp.
        CustomAdapterList adapter = new CustomAdapterList(timeList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        if(timeList.size() <= 4)
        {
            rcvHeight = Util.dpToPx(35,mContext);
        }
        else if(timeList.size() <= 8)
        {
            rcvHeight = Util.dpToPx(70,mContext);
        }
        else if(timeList.size() <= 12)
        {
            rcvHeight = Util.dpToPx(100,mContext);
        }
        else if(timeList.size() <= 16)
        {
            rcvHeight = Util.dpToPx(130,mContext);
        }
        else if(timeList.size() <= 20)
        {
            rcvHeight = Util.dpToPx(160,mContext);
        }

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relGreenTeaEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch switchGreenTea = (Switch)findViewById(R.id.greentea_switch);

        switchGreenTea.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relGreenTeaEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relGreenTeaEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_greentea_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relGreenTeaEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relGreenTeaEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_greentea_edit).setEnabled(false);
                }

                // Saves the green tea flag and marks a pending reminder, the same way every other
                // card does.
                appPref.setIsGreenTeaRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        switchGreenTea.setChecked(appPref.getIsGreenTeaRemOn());

        // When green-tea pencil edit click.
        ImageView greenTeaEditImage = (ImageView)findViewById(R.id.img_greentea_edit);

        greenTeaEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "greentea");
                // Request code 200 sends the result back to this method through onActivityResult.
                startActivityForResult(intentReminder , 200);
            }
        });
    }

    /**
     * This method is used to initialize Walk reminders.
     */
    private void loadWalkReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.walk_time_list);

        if(appPref.getWalkRemValue().equals("-"))
        {
            // Three default times: 7:00 AM, 5:30 PM and 9:30 PM.
            String walkStr = "07:00 " + amStr      + ","    +
                    "05:30 " + pmStr      + ","    +
                    "09:30 " + pmStr ;
            appPref.setWalkRemValue(walkStr);
        }

        ArrayList<String> timeList              = new ArrayList<String>();

        String[]          waterScheduleArr      = appPref.getWalkRemValue().split(",");

        for(String str : waterScheduleArr)
        {
            timeList.add(str);
        }

        // Set Count
        ((TextView)findViewById(R.id.txtWalkCount)).setText(String.valueOf(waterScheduleArr.length));

        CustomAdapterList adapter = new CustomAdapterList(timeList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // The three default entries fit in one row, so the grid is 35dp tall.
        if(timeList.size() <= 4)
        {
            rcvHeight = Util.dpToPx(35,mContext);
        }
        else if(timeList.size() <= 8)
        {
            rcvHeight = Util.dpToPx(70,mContext);
        }
        else if(timeList.size() <= 12)
        {
            rcvHeight = Util.dpToPx(100,mContext);
        }
        else if(timeList.size() <= 16)
        {
            rcvHeight = Util.dpToPx(130,mContext);
        }
        else if(timeList.size() <= 20)
        {
            rcvHeight = Util.dpToPx(160,mContext);
        }

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relWalkEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch switchWalk = (Switch)findViewById(R.id.walk_switch);

        switchWalk.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relWalkEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relWalkEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_walk_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relWalkEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relWalkEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_walk_edit).setEnabled(false);
                }

                appPref.setIsWalkRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        switchWalk.setChecked(appPref.getIsWalkRemOn());

        // When WALK pencil edit click.
        ImageView walkEditImage = (ImageView)findViewById(R.id.img_walk_edit);

        walkEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "walk");
                // Request code 300 maps back to loadWalkReminders.
                startActivityForResult(intentReminder , 300);
            }
        });
    }

    /**
     * This method is used to initialize Sleep reminders.
     */
    private void loadSleepReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.sleep_time_list);

        if(appPref.getSleepRemValue().equals("-"))
        {
            // One default entry. With no comma, the split below returns one element, so the count
            // label shows 1.
            String sleepStr = "10:30 " + pmStr ;
            appPref.setSleepRemValue(sleepStr);
        }

        ArrayList<String> timeList              = new ArrayList<String>();

        String[]          waterScheduleArr      = appPref.getSleepRemValue().split(",");

        for(String str : waterScheduleArr)
        {
            timeList.add(str);
        }

        // Set Count
        ((TextView)findViewById(R.id.txtSleepCount)).setText(String.valueOf(waterScheduleArr.length));

        CustomAdapterList adapter = new CustomAdapterList(timeList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // Any list of up to four entries gives one row, so a single sleep time gets 35dp.
        if(timeList.size() <= 4)
        {
            rcvHeight = Util.dpToPx(35,mContext);
        }
        else if(timeList.size() <= 8)
        {
            rcvHeight = Util.dpToPx(70,mContext);
        }
        else if(timeList.size() <= 12)
        {
            rcvHeight = Util.dpToPx(100,mContext);
        }
        else if(timeList.size() <= 16)
        {
            rcvHeight = Util.dpToPx(130,mContext);
        }
        else if(timeList.size() <= 20)
        {
            rcvHeight = Util.dpToPx(160,mContext);
        }

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relSleepEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch switchSleep = (Switch)findViewById(R.id.sleep_switch);

        switchSleep.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relSleepEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relSleepEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_sleep_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relSleepEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relSleepEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_sleep_edit).setEnabled(false);
                }

                appPref.setIsSleepRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        switchSleep.setChecked(appPref.getIsSleepRemOn());

        // When SLEEP pencil edit click.
        ImageView sleepEditImage = (ImageView)findViewById(R.id.img_sleep_edit);

        sleepEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "sleep");
                // Request code 400 maps back to loadSleepReminders.
                startActivityForResult(intentReminder , 400);
            }
        });
    }

    /**
     * This method is used to initialize food reminders.
     */
    private void loadFoodReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.food_time_list);

        ArrayList<String> schedulList           = new ArrayList<String>();

        // Names and times are filled in the same loop, so index i in both lists refers to the same
        // database row.
        ArrayList<String> dietName              = new ArrayList<String>();
        ArrayList<String> dietTime              = new ArrayList<String>();

        // Find the Diet
        DBOperation db = null;
        Cursor cursor = null;

        // Any failure while opening the database or reading rows is swallowed. The lists then hold
        // whatever rows were read before the failure, possibly none.
        try
        {
            db = new DBOperation(mContext);
            db.openDatabase(false);

            // Selects diet rows from the schedule table, matching the route name without regard to
            // case. Rows are ordered by DBTime compared as a number, not as text.
            String qry = "SELECT * FROM "         + "ScheduleListTlb"
                    + " WHERE UPPER("       + "RouteName"       + ")"
                    + " = "                 + "'DIET' "
                    + " ORDER BY CAST("      + "DBTime"            + " as INTEGER) ";

            cursor = db.getReadData(qry);

            while(cursor.moveToNext())
            {
                // Column 2 is used as the display name and column 1 as a long time value formatted
                // as "hh:mm a". These positions depend on the table's column order, because the
                // query selects *.
                dietName.add(cursor.getString(2));
                dietTime.add(DateTimeCasting.getDateStringFrmLong(cursor.getLong(1) , "hh:mm a"));
            }

            cursor.close();

            db.closeDatabase();
        }
        catch (Exception e)
        {

        }

        // Insert the Schedule
        if(appPref.getFoodRemValue().equals("-") || appPref.getFoodRemValue().split(",").length != dietName.size())
        {
            // The stored times are rebuilt from the database when unset or when their count
            // differs from the number of diet rows. For example, "08:00 AM,01:00 PM" split against
            // three diet rows gives 2, so all three database times replace it. With no diet rows,
            // an empty stored string still splits into one element, so this rebuild runs on every
            // load.
            StringBuilder foodRemNames = new StringBuilder();
            StringBuilder foodRemTimes = new StringBuilder();

            for (int i = 0; i < dietTime.size(); i++)
            {
                // A comma is added only before the second and later items, which gives "a,b,c"
                // with no leading or trailing comma.
                foodRemTimes.append(foodRemTimes.length()==0 ? dietTime.get(i) : ","+ dietTime.get(i));
                // Commas inside names become spaces, so the stored name list splits into exactly
                // one piece per row.
                foodRemNames.append(foodRemNames.length()==0 ? dietName.get(i).replace(","," ") : ","+ dietName.get(i).replace(","," "));
            }

            appPref.setFoodRemValue(foodRemTimes.toString());
            appPref.setFoodRemName(foodRemNames.toString());
        }

        String[] scheduleTimArr = appPref.getFoodRemValue().split(",");

        // Entries follow the database rows, not the stored times. Each entry becomes name*time. If
        // there are fewer stored times than rows, the index error is caught and the name is shown
        // alone.
        for(int i=0;i<dietName.size();i++)
        {
            String title = dietName.get(i);

            try
            {
                title += ("*" + scheduleTimArr[i]);
            }
            catch (Exception e){}

            schedulList.add(title);
        }

        // Set Count
        ((TextView)findViewById(R.id.txtFoodCount)).setText(String.valueOf(appPref.getFoodRemValue().isEmpty() ? 0 : scheduleTimArr.length));

        CustomAdapterList adapter = new CustomAdapterList(schedulList);

        // Three cells per row, so the tiers below step every three entries.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // Tiers are picked in dp and converted once below. For example, 5 diet entries make 2
        // rows, giving 70dp, and anything over 9 entries is capped at 140dp, the height of four
        // rows.
        if(schedulList.size() <= 3)
        {
            rcvHeight = 35;
        }
        else if(schedulList.size() <= 6)
        {
            rcvHeight = 70;
        }
        else if(schedulList.size() <= 9)
        {
            rcvHeight = 105;
        }
        else
        {
            rcvHeight = 140;
        }

        rcvHeight = Util.dpToPx(rcvHeight,mContext);

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relFoodEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch foodSwitch = (Switch)findViewById(R.id.food_switch);

        foodSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relFoodEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relFoodEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_food_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relFoodEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relFoodEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_food_edit).setEnabled(false);
                }

                appPref.setIsFoodRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        // Like the other cards, the saved state is applied only after the handler is attached.
        foodSwitch.setChecked(appPref.getIsFoodRemOn());

        // When FOOD pencil edit click.
        ImageView foodEditImage = (ImageView)findViewById(R.id.img_food_edit);

        foodEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "food");
                // Request code 500 maps back to loadFoodReminders, which rereads the database and
                // may rebuild the stored times.
                startActivityForResult(intentReminder , 500);
            }
        });
    }

    /**
     * This method is used to initialize fitness reminders.
     */
    private void loadFitnessReminders()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.fitness_time_list);

        ArrayList<String> schedulList           = new ArrayList<String>();

        // Two fixed titles, diet and activity, come from string resources. The loop fills only
        // index 0 and index 1.
        String[] fitnessScheduleArr      = new String[2];

        for(int i=0;i<fitnessScheduleArr.length;i++)
        {
            if(i==0)
            {
                fitnessScheduleArr[i] = mContext.getString(R.string.tabDiat);
            }
            else if(i==1)
            {
                fitnessScheduleArr[i] = mContext.getString(R.string.tabActivity);
            }
        }

        // The defaults are 7:00 PM and 7:10 PM, matched by index to the two titles.
        if(appPref.getFitnessRemValue().equals("-"))
        {
            String fitnessStr = "07:00 " + pmStr      + ","    +
                    "07:10 " + pmStr;
            appPref.setFitnessRemValue(fitnessStr);
        }

        String[] scheduleTimArr = appPref.getFitnessRemValue().split(",");

        // If only one time is stored, the second title gets no time, because the index error is
        // caught. Extra stored times are counted in the label but have no title.
        for(int i=0;i<fitnessScheduleArr.length;i++)
        {
            String title = fitnessScheduleArr[i];

            try
            {
                title += ("*" + scheduleTimArr[i]);
            }
            catch (Exception e){}

            schedulList.add(title);
        }

        // Set Count
        ((TextView)findViewById(R.id.txtFitnessCount)).setText(String.valueOf(scheduleTimArr.length));

        CustomAdapterList adapter = new CustomAdapterList(schedulList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // The list always holds exactly 2 entries, so the first tier, 35dp, is the one that
        // applies.
        if(schedulList.size() <= 3)
        {
            rcvHeight = Util.dpToPx(35,mContext);
        }
        else if(schedulList.size() <= 6)
        {
            rcvHeight = Util.dpToPx(70,mContext);
        }

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relFitnessEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch fitnesswitch = (Switch)findViewById(R.id.fitness_switch);

        fitnesswitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relFitnessEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relFitnessEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_fitness_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relFitnessEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relFitnessEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_fitness_edit).setEnabled(false);
                }

                appPref.setIsFitnessRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        fitnesswitch.setChecked(appPref.getIsFitnessRemOn());

        // When FITNESS pencil edit click.
        ImageView fitnessEditImage = (ImageView)findViewById(R.id.img_fitness_edit);

        fitnessEditImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReminder = new Intent(mContext , ReminderAddAct.class);
                intentReminder.putExtra("type" , "fitness");
                // Request code 600 maps back to loadFitnessReminders.
                startActivityForResult(intentReminder , 600);
            }
        });
    }

    /**
     * This method is used to initialize Nutraceuticals reminders.
     */
    private void loadNutraceuticalsReminders()
    {
        // Check Reminder is available or not
        boolean hasReminder = false;

        // Only checks whether at least one row with this route name exists. An error leaves
        // hasReminder false, which hides the card.
        try
        {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);

            String qry = "SELECT * FROM "         + "ScheduleListTlb"
                    + " WHERE UPPER("       + "RouteName"       + ")"
                    + " = "                 + "'NEUTRACEUTICALS' "
                    + " ORDER BY CAST("      + "DBTime"            + " as INTEGER) ";

            Cursor cursor = db.getReadData(qry);

            // moveToNext on a fresh cursor returns true only when the result has a first row.
            hasReminder = cursor.moveToNext();

            cursor.close();

            db.closeDatabase();
        }
        catch (Exception e)
        {

        }

        // With no such rows, the card is removed from the layout and none of its list, switch or
        // button is set up.
        if(!hasReminder)
        {
            findViewById(R.id.cv_Nutraceutical).setVisibility(View.GONE);

            return;
        }

        findViewById(R.id.cv_Nutraceutical).setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.Nutraceutical_time_list);

        ArrayList<String> schedulList           = new ArrayList<String>();

        // No default is written here. The stored value is split on commas, and each piece is
        // expected in name;time form.
        String[] scheduleTimArr = appPref.getNutraceuticalsRemValue().split(",");

        for(int i=0;i<scheduleTimArr.length;i++)
        {
            // Replacing ";" with "*" gives the same name*time shape the food and fitness entries
            // use; for example "X;08:00 AM" becomes "X*08:00 AM".
            schedulList.add(scheduleTimArr[i].replaceAll(";", "*"));
        }

        // Set Count
        ((TextView)findViewById(R.id.txtNutraceuticalCount)).setText(String.valueOf(scheduleTimArr.length));

        CustomAdapterList adapter = new CustomAdapterList(schedulList);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(adapter);

        int rcvHeight = 0;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // Same three-column tiers as the food card, so 7 entries make 3 rows, giving 105dp.
        if(schedulList.size() <= 3)
        {
            rcvHeight = 35;
        }
        else if(schedulList.size() <= 6)
        {
            rcvHeight = 70;
        }
        else if(schedulList.size() <= 9)
        {
            rcvHeight = 105;
        }
        else
        {
            rcvHeight = 140;
        }

        rcvHeight = Util.dpToPx(rcvHeight,mContext);

        params.height = rcvHeight;

        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler());
        recyclerView.setNestedScrollingEnabled(false);

        RelativeLayout relEmptyHeight = (RelativeLayout)findViewById(R.id.relNutraceuticalEmptyList);

        ViewGroup.LayoutParams relParams = relEmptyHeight.getLayoutParams();
        relParams.height = rcvHeight;


        relEmptyHeight.setLayoutParams(relParams);

        Switch nutraceuticalSwitch = (Switch)findViewById(R.id.Nutraceutical_switch);

        nutraceuticalSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {

                    findViewById(R.id.relNutraceuticalEmptyHead).setVisibility(View.INVISIBLE);
                    findViewById(R.id.relNutraceuticalEmptyList).setVisibility(View.INVISIBLE);

                    findViewById(R.id.img_Nutraceutical_edit).setEnabled(true);

                }
                else
                {
                    findViewById(R.id.relNutraceuticalEmptyHead).setVisibility(View.VISIBLE);
                    findViewById(R.id.relNutraceuticalEmptyList).setVisibility(View.VISIBLE);

                    findViewById(R.id.img_Nutraceutical_edit).setEnabled(false);
                }

                appPref.setIsNutraceuticalsRemOn(checked);

                appPref.setIsPendingReminder(true);

                if(checked && !ReminderService.isLoopServiceRun)
                {
                    Intent service = new Intent(getApplicationContext(), ReminderService.class);

                    startService(service);
                }
            }
        });

        nutraceuticalSwitch.setChecked(appPref.getIsNutraceuticalsRemOn());

        // Nutraceutical reminders cannot be edited here.
        ImageView nutraceuticalEditImage = (ImageView)findViewById(R.id.img_Nutraceutical_edit);

        // The edit button is hidden, and onActivityResult has no request code for this card. This
        // screen therefore refreshes the card only when the activity is created again.
        nutraceuticalEditImage.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only the card whose edit screen returned, chosen by request code. resultCode and
        // data are not checked, so a cancelled edit still reloads the card. Each reload sets the
        // card's listeners again and adds one more RecyclerViewDisabler to its grid.
        if(requestCode == 100)
        {
            loadWaterReminders();
        }
        else if(requestCode == 200)
        {
            loadGreenTeaReminders();
        }
        else if(requestCode == 300)
        {
            loadWalkReminders();
        }
        else if(requestCode == 400)
        {
            loadSleepReminders();
        }
        else if(requestCode == 500)
        {
            loadFoodReminders();
        }
        else if(requestCode == 600)
        {
            loadFitnessReminders();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Any switch change sets the pending flag. The sync service starts only when a connection
        // is found; otherwise nothing runs, and this method leaves the flag set.
        if(appPref.getIsPendingReminder())
        {
            if (new CheckInternetConnection().isOnline(mContext))
            {
                // mContext is this activity itself, so the service is started from the activity as
                // it is being destroyed.
                Intent mIntent = new Intent(mContext, PendingLogSyncService.class);
                mContext.startService(mIntent);
            }
        }
    }

    //===============================================================================================================================================================================================//
    //==============================================================================END CUSTOM METHODS===============================================================================================//
    //===============================================================================================================================================================================================//

    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener
    {
        /**
         * Returning true takes every touch event before the grid's rows can handle it.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {
            return true;
        }

        /**
         * Events taken above arrive here and are dropped, so taps and drags on the grid do
         * nothing.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {

        }

        /**
         * Nothing to do here, because onInterceptTouchEvent takes every event regardless.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {

        }
    }
}
