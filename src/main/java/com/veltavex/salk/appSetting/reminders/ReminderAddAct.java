/*
 * Lets the user edit the reminder times of one category, picked by the 'type' intent extra, and
 * writes each change back to MySharedPreferences as a comma-separated string. The loaders fill the
 * shared arrList either from the stored string (water, greentea, walk, sleep) or from fixed slot
 * labels paired with stored times (food labels from database rows, fitness labels from two string
 * resources). They then show the list through CustomAdapterEditList. Row taps and delete icons
 * call back into addNewFoodReminder and deleteReminder, and the add button uses addNewReminder.
 * Each edit rebuilds the whole string from arrList, saves it, reloads the list and sets the
 * pending-reminder flag.
 */
package com.veltavex.salk.appSetting.reminders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReminderAddAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    /**
     * Category key from the intent; every load, add, edit and delete branches on it
     * case-insensitively.
     */
    private String type = "";
    /**
     * Holds the current rows and is shared by reference with the adapter. Each loader replaces it,
     * and adapter positions index into it when the saved string is rebuilt.
     */
    private ArrayList<String> arrList;


    private void performBackOpr() {

        finish();
    }

    @Override
    public void onBackPressed() {

        performBackOpr();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font injection apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Plays fade animations on leaving, in the reverse of the pair used in onCreate.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout,R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.fitness_reminders_add);

        mContext = this;
        this.appPref = new MySharedPreferences(mContext);


        try {

            // Any exception here, such as a missing support action bar, is ignored so the screen
            // still opens.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit Timings");
        } catch (Exception ex) {
        }

        try {
            // If the intent has no extras, the exception is swallowed and type stays empty, so
            // none of the loaders below runs.
            type = this.getIntent().getExtras().getString("type");
        } catch (Exception ex) {
        }


        if (type.equalsIgnoreCase("water")) {

            loadWaterReminders();
        } else if (type.equalsIgnoreCase("greentea")) {

            loadGreenTeaReminders();
        } else if (type.equalsIgnoreCase("walk")) {

            loadWalkReminders();
        } else if (type.equalsIgnoreCase("sleep")) {

            loadSleepReminders();
        } else if (type.equalsIgnoreCase("food")) {

            loadFoodReminders();
        }else if(type.equalsIgnoreCase("fitness")){
            loadFitnessReminders();
        }


        Button addButton = (Button) findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewReminder();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow closes the screen in the same way as back.
        if (id == android.R.id.home)
        {
            performBackOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    private void loadWaterReminders() {

        RecyclerView rv = (RecyclerView) findViewById(R.id.water_time_list);
        arrList = new ArrayList<>();
        // The stored value is split on commas. An empty stored value still gives one empty-string
        // row, and split drops trailing empty entries.
        String[] splitCriteria=appPref.getWaterRemValue().split(",");
        for (String s : splitCriteria)
        {
            arrList.add(s);
        }
        CustomAdapterEditList customadapterNoteList = new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);
    }

    private void loadGreenTeaReminders() {

        RecyclerView rv=(RecyclerView)findViewById(R.id.water_time_list);
        arrList = new ArrayList<>();
        String[] splitCriteria=appPref.getGreenTeaRemValue().split(",");
        for (String s : splitCriteria)
        {
            arrList.add(s);
        }
        CustomAdapterEditList customadapterNoteList=new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);
    }
    private void loadWalkReminders() {

        RecyclerView rv=(RecyclerView)findViewById(R.id.water_time_list);
        arrList = new ArrayList<>();
        String[] splitCriteria=appPref.getWalkRemValue().split(",");
        for (String s : splitCriteria)
        {
            arrList.add(s);
        }
        CustomAdapterEditList customadapterNoteList=new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);
    }

    private void loadSleepReminders() {

        RecyclerView rv=(RecyclerView)findViewById(R.id.water_time_list);
        arrList = new ArrayList<>();
        String[] splitCriteria=appPref.getSleepRemValue().split(",");
        for (String s : splitCriteria)
        {
            arrList.add(s);
        }
        CustomAdapterEditList customadapterNoteList=new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);
    }

    private void loadFoodReminders() {

        RecyclerView rv=(RecyclerView)findViewById(R.id.water_time_list);

        String foodTimings="";
        ArrayList<String> arrFoodTimings=new ArrayList<>();
        // On any database exception the rest of this block is skipped, including the close calls,
        // and the list is built from the labels read so far, possibly none.
        try {

            DBOperation oDB = new DBOperation(mContext);
            oDB.openDatabase(false);

            // Slot labels come from the third column of the food rows, ordered by DBTime read as
            // an integer, so the i-th label lines up with the i-th stored time.
            String allQuery = "SELECT * FROM " + "ScheduleListTlb" + " WHERE UPPER(" + "RecType" + ") = 'FOOD' " + " ORDER BY CAST(" + "DBTime" + " as INTEGER) ";
            Cursor oCursor = oDB.getReadData(allQuery);

            while (oCursor.moveToNext()) {
                foodTimings=oCursor.getString(2);
                arrFoodTimings.add(foodTimings);
            }
            oCursor.close();
            oDB.closeDatabase();
        } catch (Exception ex) {
        }

        arrList = new ArrayList<>();
        String[] userEnteredValue=appPref.getFoodRemValue().split(",");

        // Each label is paired by index with a stored time. With labels A and B and a stored value
        // of '08:00 AM', the rows are 'A   :   08:00 AM' and 'B', because the missing index throws
        // and is ignored. As long as a label has no ':' of its own, the first ':' is the separator
        // that the adapter and the edit methods split on.
        for(int i=0;i<arrFoodTimings.size();i++) {
            String tempPref = arrFoodTimings.get(i);
            try {
                tempPref += "   :   " + userEnteredValue[i];
            }catch (Exception e){}
            arrList.add(tempPref);
        }

        CustomAdapterEditList customadapterNoteList=new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);

        // The slot count is fixed by the database rows, so adding new times is hidden for food.
        Button addButton = (Button) findViewById(R.id.addButton);
        addButton.setVisibility(View.GONE);
    }

    private void loadFitnessReminders() {
        RecyclerView rv=(RecyclerView)findViewById(R.id.water_time_list);

        // Fitness always has exactly two slots, labelled from string resources; the loop fills
        // index 0 and then index 1.
        final String fitnessTypes[]= new String[2];
        for (int i = 0; i < fitnessTypes.length; i++) {

            String activityGraph="";
            if (i == 0) {
                activityGraph=mContext.getString(R.string.tabDiat);
            } else if (i==1) {
                activityGraph=mContext.getString(R.string.tabActivity);
            }


            fitnessTypes[i] = activityGraph;

        }

        arrList = new ArrayList<>();

        String[] userEnteredValue=appPref.getFitnessRemValue().split(",");

        // Uses the same index pairing as food: a missing stored time leaves just the label.
        for(int i=0;i<fitnessTypes.length;i++) {
            String tempPref = fitnessTypes[i];
            try {
                tempPref += "   :   " + userEnteredValue[i];
            }catch (Exception e){}
            arrList.add(tempPref);
        }

        CustomAdapterEditList customadapterNoteList=new CustomAdapterEditList(mContext,arrList,type);
        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(customadapterNoteList);

        // Hidden for the same reason as for food: the two slots are fixed.
        Button addButton = (Button) findViewById(R.id.addButton);
        addButton.setVisibility(View.GONE);
    }

    /**
     * Adds a picked time to a list-type category. The new time joins arrList, the whole list is
     * joined with commas, sorted, saved under the matching type and reloaded. Only the water,
     * greentea, walk and sleep branches save; the add button is hidden for food and fitness.
     */
    private void addNewReminder() {

        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {

                        String tempPref = "";
                        // Only the clock time is kept, formatted with the 'hh:mm a' pattern used
                        // throughout this class, so the picked date is dropped.
                        String remTime = DateTimeCasting.getDateStringFrmLong(date.getTime(), "hh:mm a");

                        // arrList is also the adapter's list, so it changes here before the reload
                        // replaces it.
                        arrList.add(remTime);
                        for (int i = 0; i < arrList.size(); i++) {
                            tempPref += tempPref.isEmpty()?arrList.get(i):"," + arrList.get(i);
                        }

                        //sort the reminder time
                        tempPref=getSortingReminder(tempPref);

                        if (type.equalsIgnoreCase("water")) {
                            appPref.setWaterRemValue(tempPref);
                            loadWaterReminders();
                        } else if (type.equalsIgnoreCase("greentea")) {
                            appPref.setGreenTeaRemValue(tempPref);
                            loadGreenTeaReminders();
                        }else if (type.equalsIgnoreCase("walk")) {
                            appPref.setWalkRemValue(tempPref);
                            loadWalkReminders();
                        }else if (type.equalsIgnoreCase("sleep")) {
                            appPref.setSleepRemValue(tempPref);
                            loadSleepReminders();
                        }

                        appPref.setIsPendingReminder(true);

                    }
                })
                .setInitialDate(new Date())
                .setIsDateOnly(false)
                .build()
                .show();
    }

    /**
     * Replaces the time of one fixed slot (food or fitness) and keeps the slot order, so index i
     * of the saved string still belongs to label i. Each row contributes the trimmed text after
     * its first ':', or '--' if it has none. The row at position gets the picked time instead.
     * With rows 'A   :   08:00 AM' and 'B', position 0 and a pick of 01:15 PM, the saved value is
     * '01:15 PM,--'.
     */
    public void addNewFoodReminder(final int position, final String preTime) {

        // The picker opens on preTime, the time the tapped row already shows, parsed with the same
        // pattern.
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {

                        String tempPref = "";

                        String remTime = DateTimeCasting.getDateStringFrmLong(date.getTime(), "hh:mm a");

                        for (int i = 0; i < arrList.size(); i++) {

                            try
                            {
                                String temp = arrList.get(i);
                                String tempRemTime = temp.indexOf(":") < 0 ? "--" : temp.substring(temp.indexOf(":") + 1).trim();

                                if (i == position) {
                                    tempPref += tempPref.isEmpty()?remTime:"," + remTime;
                                } else {
                                    tempPref += tempPref.isEmpty()?tempRemTime:"," + tempRemTime;
                                }
                            }catch (Exception e){}
                        }


                        if (type.equalsIgnoreCase("food")) {
                            appPref.setFoodRemValue(tempPref);
                            loadFoodReminders();
                        }else if (type.equalsIgnoreCase("fitness")) {

                            appPref.setFitnessRemValue(tempPref);
                            loadFitnessReminders();
                        }

                        appPref.setIsPendingReminder(true);

                    }
                })
                .setInitialDate(new Date(DateTimeCasting.getLongDateFrmString(preTime,"hh:mm a")))
                .setIsDateOnly(false)
                .build()
                .show();
    }

    public void deleteReminder(final int position) {

        // With one row or fewer nothing happens and no dialog appears, so deleting can never empty
        // a list.
        if(arrList.size()<=1)return;

        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Warning")
                .setContentText("Are you sure, you want to remove reminder time? ")
                .setCancelText("Cancel")
                .setConfirmText("Remove")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismiss();
                        String tempPref = "";


                        if (type.equalsIgnoreCase("food") || type.equalsIgnoreCase("fitness")) {
                            // fixed slots: the removed one is kept as "--"
                            for (int i = 0; i < arrList.size(); i++) {

                                try
                                {
                                    String temp = arrList.get(i);
                                    // The other slots keep their current time or '--'. Because the
                                    // removed slot stays in place, the remaining times stay paired
                                    // with their labels by index.
                                    String tempRemTime = temp.indexOf(":") < 0 ? "--" : temp.substring(temp.indexOf(":") + 1).trim();

                                    if (i == position) {
                                        tempPref += tempPref.isEmpty()?"--" : ",--" ;
                                    } else {
                                        tempPref += tempPref.isEmpty()?tempRemTime : "," + tempRemTime;
                                    }
                                }catch (Exception e){}
                            }
                        }else{
                            // List types drop the entry outright and re-sort; removing position 1
                            // from '08:00 AM,10:00 AM,11:00 AM' saves '08:00 AM,11:00 AM'.
                            for (int i = 0; i < arrList.size(); i++) {
                                if (i != position) {
                                    tempPref += tempPref.isEmpty()?arrList.get(i):"," + arrList.get(i);
                                }
                            }

                            //sort the reminder time
                            tempPref=getSortingReminder(tempPref);

                        }

                        // These save-and-reload steps follow the branches of the add methods, with
                        // food and fitness added because deletion applies to every type.
                        if (type.equalsIgnoreCase("water")) {
                            appPref.setWaterRemValue(tempPref);
                            loadWaterReminders();
                        } else if (type.equalsIgnoreCase("greentea")) {
                            appPref.setGreenTeaRemValue(tempPref);
                            loadGreenTeaReminders();
                        }else if (type.equalsIgnoreCase("walk")) {
                            appPref.setWalkRemValue(tempPref);
                            loadWalkReminders();
                        }else if (type.equalsIgnoreCase("sleep")) {
                            appPref.setSleepRemValue(tempPref);
                            loadSleepReminders();
                        } else if (type.equalsIgnoreCase("food")) {

                            appPref.setFoodRemValue(tempPref);
                            loadFoodReminders();
                        }else if (type.equalsIgnoreCase("fitness")) {

                            appPref.setFitnessRemValue(tempPref);
                            loadFitnessReminders();
                        }

                        // Every add, edit and delete path ends by setting this flag.
                        appPref.setIsPendingReminder(true);

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Orders comma-separated times by insertion. Each entry is parsed with 'hh:mm a' and placed
     * before the first sorted entry whose parsed value is larger, or at the end if there is none,
     * so equal times keep their input order. For entries that parse to 600, 480 and 690, the
     * second goes before the first and the third is appended, giving second, first, third.
     */
    private String getSortingReminder(final String strReminder){
        String[] splitReminder=strReminder.split(",");
        ArrayList<String> sortedList=new ArrayList<>();

        for (int i = 0; i < splitReminder.length; i++) {

            long alartOnMillSec = DateTimeCasting.getLongDateFrmString(splitReminder[i], "hh:mm a");
            boolean valueUpdated=false;
            // The first entry is placed directly, and the flag stops it being added a second time.
            // The loop below then compares it only with itself, which never inserts.
            if(sortedList.size()==0){
                sortedList.add(splitReminder[i]);
                valueUpdated=true;
            }

            for (int j= 0; j < sortedList.size(); j++) {

                long sortALAlartOnMillSec = DateTimeCasting.getLongDateFrmString(sortedList.get(j), "hh:mm a");

                if (alartOnMillSec < sortALAlartOnMillSec) {

                    sortedList.add(j,splitReminder[i]);
                    valueUpdated=true;
                    break;
                }
            }

            if(!valueUpdated) {
                sortedList.add(splitReminder[i]);
            }
        }

        // Rejoins the entries with commas and no spaces, the same form the loaders split.
        String timings="";
        for (int i = 0; i < sortedList.size(); i++) {
            timings += timings.isEmpty()?sortedList.get(i):"," + sortedList.get(i);
        }
        return  timings;
    }

}
