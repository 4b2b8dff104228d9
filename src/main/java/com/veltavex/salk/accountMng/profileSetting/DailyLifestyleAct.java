/*
 * Shows and edits the daily-lifestyle part of a user profile: six meal and sleep times, a hobbies
 * text and seven yes/no or frequency choices. On create it fills the widgets from the local
 * AssessmentListTlb rows of the daily-lifestyle group. Then, when online, it asks the server for a
 * profile sync. Tapping a time label opens a date-time picker that writes back an "hh:mm a"
 * string. The Next menu item validates the times, writes every item back to the local table and,
 * when online, sends a profile update. Radio choices are stored and matched by their visible label
 * text, not by view ids, so the layout labels and the stored values must stay identical.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DailyLifestyleAct extends AppCompatActivity {
    private Context mContext=null;
    /**
     * Tappable labels whose text is the chosen time in "hh:mm a" form; an empty text means no time
     * yet, which both the Next validation and the picker's initial date test for.
     */
    private TextView btnWakeUp=null, btnBreakfast=null, btnLunch=null, btnEveTea=null, btnDinner=null, btnSleep=null;
    private EditText editHobbies=null;
    private RadioGroup rdgFruitDaily=null, rdgDietDry=null, rdgVegDaily=null;
    /**
     * The smoke and alcohol groups each pair a yes/no group with a frequency sub-group; only the
     * "no" answer is read from the main group, and any other answer comes from the sub-group.
     */
    private RadioGroup rdgAdGadget=null, rdgSmoke=null, rdgSmokeSub=null, rdgAlcohol=null, rdgAlcoholSub=null;
    private RadioGroup rdgEatOut=null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void performBackOpr() {
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Setting the transition before super.onPause makes leaving the screen use the fade pair
        // in the opposite order to the one set in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_daily_lifestyle);

        mContext = this;

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviDailyLifestyle));
        } catch (Exception e) {}

        // init must follow setContentView, because its findViewById lookups return null until the
        // layout is set; the server sync is requested only after the local values are already on
        // screen.
        init();

        //Request the profile sync from the server
        getRecordServer();
    }

    /**
     * Binds the widgets, fills them from the local table, then attaches listeners. Because the
     * radio listeners are set after refreshParameters, the check calls made there do not run them,
     * so the sub-groups start with the visibility given by the layout.
     */
    private void init() {
        btnWakeUp = (TextView) findViewById(R.id.btnWakeUp);
        btnBreakfast = (TextView) findViewById(R.id.btnBreakfast);
        btnLunch = (TextView) findViewById(R.id.btnLunch);
        btnEveTea = (TextView) findViewById(R.id.btnEveTea);
        btnDinner = (TextView) findViewById(R.id.btnDinner);
        btnSleep = (TextView) findViewById(R.id.btnSleep);
        editHobbies = (EditText) findViewById(R.id.editHobbies);

        rdgEatOut = (RadioGroup) findViewById(R.id.rdgEatOut);
        rdgAdGadget = (RadioGroup) findViewById(R.id.rdgAdGadget);
        rdgAlcohol = (RadioGroup) findViewById(R.id.rdgAlcohol);
        rdgAlcoholSub = (RadioGroup) findViewById(R.id.rdgAlcoholSub);
        rdgSmoke = (RadioGroup) findViewById(R.id.rdgSmoke);
        rdgSmokeSub = (RadioGroup) findViewById(R.id.rdgSmokeSub);
        rdgDietDry = (RadioGroup) findViewById(R.id.rdgDietDry);
        rdgFruitDaily = (RadioGroup) findViewById(R.id.rdgFruitDaily);
        rdgVegDaily = (RadioGroup) findViewById(R.id.rdgVegDaily);

        refreshParameters();

        // Shows the frequency sub-group only while "yes" is checked; any other id, including -1
        // after a clear, hides it.
        rdgSmoke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.smokeYes){
                    rdgSmokeSub.setVisibility(View.VISIBLE);
                }else{
                    rdgSmokeSub.setVisibility(View.GONE);
                }
            }
        });
        rdgAlcohol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.alcoholYes){
                    rdgAlcoholSub.setVisibility(View.VISIBLE);
                }else{
                    rdgAlcoholSub.setVisibility(View.GONE);
                }
            }
        });

        // Each time label passes its own key and current text to the picker; these keys (such as
        // "wakeup" and "eveTea") are matched only in performModifyValue and differ from the
        // database item names.
        btnWakeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("wakeup", btnWakeUp.getText().toString());
            }
        });
        btnBreakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("breakfast", btnBreakfast.getText().toString());
            }
        });
        btnLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("lunch", btnLunch.getText().toString());
            }
        });
        btnEveTea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("eveTea", btnEveTea.getText().toString());
            }
        });
        btnDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("dinner", btnDinner.getText().toString());
            }
        });
        btnSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performModifyValue("sleep", btnSleep.getText().toString());
            }
        });
    }

    /**
     * Reads each stored item of the daily-lifestyle group and puts it on screen. Time and hobby
     * values go straight into their views; choice values are kept in locals and compared with the
     * RadioButton labels afterwards. Names are matched ignoring case, and unknown names are
     * skipped. An item absent from the table, or whose value matches no label, leaves its group as
     * it was, since the local stays "".
     */
    public void refreshParameters() {
        String smoking = "";
        String alcohol = "";
        String eatOut = "";
        String eatFruitsDaily = "";
        String dietDryFruits = "";
        String eatVegetables = "";

        DBOperation dbOpr = new DBOperation(mContext);
        dbOpr.openDatabase(false);
        //Get stored daily lifestyle items
        String sqlCmm2 = "SELECT * FROM AssessmentListTlb WHERE GroupType = '" + mContext.getString(R.string.assGrpDailyLifestyle) + "' ";
        Cursor cursor = dbOpr.getReadData(sqlCmm2);
        while (cursor.moveToNext()) {
            // index 0 holds the item name, index 1 its value
            if (cursor.getString(0).equalsIgnoreCase("wake_up")) {
                btnWakeUp.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("breakfast")) {
                btnBreakfast.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("lunch")) {
                btnLunch.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("evening_snack")) {
                btnEveTea.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("dinner")) {
                btnDinner.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("sleep")) {
                btnSleep.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("likes")) {
                editHobbies.setText(cursor.getString(1));
            } else if (cursor.getString(0).equalsIgnoreCase("alcohol")) {
                alcohol = cursor.getString(1);
            } else if (cursor.getString(0).equalsIgnoreCase("smoking_since")) {
                smoking = cursor.getString(1);
            } else if (cursor.getString(0).equalsIgnoreCase("eatout_preferences")) {
                eatOut = cursor.getString(1);
            } else if (cursor.getString(0).equalsIgnoreCase("eat_fruits_daily")) {
                eatFruitsDaily = cursor.getString(1);
            } else if (cursor.getString(0).equalsIgnoreCase("diet_dry_fruits")) {
                dietDryFruits = cursor.getString(1);
            } else if (cursor.getString(0).equalsIgnoreCase("eat_vegetables")) {
                eatVegetables = cursor.getString(1);
            }
        }
        cursor.close();
        dbOpr.closeDatabase();

        // String.equals returns true only if getText yields a String with identical characters, so
        // the stored value must be exactly the label text; a styled label would never match.
        if (eatFruitsDaily.equals(((RadioButton)findViewById(R.id.fruitYes)).getText())){
            rdgFruitDaily.check(R.id.fruitYes);
        }
        if (eatFruitsDaily.equals(((RadioButton)findViewById(R.id.fruitNo)).getText())) {
            rdgFruitDaily.check(R.id.fruitNo);
        }
        if (dietDryFruits.equals(((RadioButton)findViewById(R.id.dietDryYes)).getText())){
            rdgDietDry.check(R.id.dietDryYes);
        }
        if (dietDryFruits.equals(((RadioButton)findViewById(R.id.dietDryNo)).getText())){
            rdgDietDry.check(R.id.dietDryNo);
        }
        if (eatVegetables.equals(((RadioButton)findViewById(R.id.vegDailyYes)).getText())){
            rdgVegDaily.check(R.id.vegDailyYes);
        }
        if (eatVegetables.equals(((RadioButton)findViewById(R.id.vegDailyNo)).getText())){
            rdgVegDaily.check(R.id.vegDailyNo);
        }

        // A frequency value checks both "yes" in the main group and the matching sub-button. For
        // example, a stored value equal to the smokeWeekly label checks smokeYes and smokeWeekly,
        // which mirrors how performNextOpr builds the value.
        if (smoking.equals(((RadioButton)findViewById(R.id.smokeNo)).getText())){
            rdgSmoke.check(R.id.smokeNo);
        }
        if (smoking.equals(((RadioButton)findViewById(R.id.smokeDaily)).getText())){
            rdgSmoke.check(R.id.smokeYes);
            rdgSmokeSub.check(R.id.smokeDaily);
        }
        if (smoking.equals(((RadioButton)findViewById(R.id.smokeWeekly)).getText())){
            rdgSmoke.check(R.id.smokeYes);
            rdgSmokeSub.check(R.id.smokeWeekly);
        }
        if (smoking.equals(((RadioButton)findViewById(R.id.smokeMonth)).getText())){
            rdgSmoke.check(R.id.smokeYes);
            rdgSmokeSub.check(R.id.smokeMonth);
        }
        if (smoking.equals(((RadioButton)findViewById(R.id.smokeRear)).getText())){
            rdgSmoke.check(R.id.smokeYes);
            rdgSmokeSub.check(R.id.smokeRear);
        }

        // Same two-level mapping as smoking: "no" sets only the main group, and each frequency
        // label sets alcoholYes plus that sub-button.
        if (alcohol.equals(((RadioButton)findViewById(R.id.alcoholNo)).getText())){
            rdgAlcohol.check(R.id.alcoholNo);
        }
        if (alcohol.equals(((RadioButton)findViewById(R.id.alcoholDaily)).getText())){
            rdgAlcohol.check(R.id.alcoholYes);
            rdgAlcoholSub.check(R.id.alcoholDaily);
        }
        if (alcohol.equals(((RadioButton)findViewById(R.id.alcoholWeekly)).getText())){
            rdgAlcohol.check(R.id.alcoholYes);
            rdgAlcoholSub.check(R.id.alcoholWeekly);
        }
        if (alcohol.equals(((RadioButton)findViewById(R.id.alcoholMonth)).getText())){
            rdgAlcohol.check(R.id.alcoholYes);
            rdgAlcoholSub.check(R.id.alcoholMonth);
        }
        if (alcohol.equals(((RadioButton)findViewById(R.id.alcoholRear)).getText())){
            rdgAlcohol.check(R.id.alcoholYes);
            rdgAlcoholSub.check(R.id.alcoholRear);
        }

        // Eat-out has no yes/no level; its four frequency labels map directly onto one group.
        if (eatOut.equals(((RadioButton)findViewById(R.id.eatDaily)).getText())){
            rdgEatOut.check(R.id.eatDaily);
        }
        if (eatOut.equals(((RadioButton)findViewById(R.id.eatWeekly)).getText())){
            rdgEatOut.check(R.id.eatWeekly);
        }
        if (eatOut.equals(((RadioButton)findViewById(R.id.eatMonth)).getText())){
            rdgEatOut.check(R.id.eatMonth);
        }
        if (eatOut.equals(((RadioButton)findViewById(R.id.eatRear)).getText())){
            rdgEatOut.check(R.id.eatRear);
        }
    }

    /**
     * Runs from the Next menu item. The first empty time among wake-up, breakfast, lunch, evening
     * tea and dinner stops the save with a warning naming it; sleep and hobbies are saved even
     * when empty.
     */
    private void performNextOpr() {

        if(btnWakeUp.getText().toString().isEmpty()){
            showSweetDialog(mContext.getString(R.string.popupAlert), "Missing Wakeup time");
        }else if(btnBreakfast.getText().toString().isEmpty()){
            showSweetDialog(mContext.getString(R.string.popupAlert), "Missing Breakfast time");
        }else if(btnLunch.getText().toString().isEmpty()){
            showSweetDialog(mContext.getString(R.string.popupAlert), "Missing Lunch time");
        }else if(btnEveTea.getText().toString().isEmpty()){
            showSweetDialog(mContext.getString(R.string.popupAlert), "Missing Evening Tea time");
        }else if(btnDinner.getText().toString().isEmpty()){
            showSweetDialog(mContext.getString(R.string.popupAlert), "Missing Dinner time");
        }else {
            String smoking = "";
            String alcohol = "";
            String eatOut = "";
            String eatFruitsDaily = "";
            String dietDryFruits = "";
            String eatVegetables = "";

            RadioButton rdoBtnSelected = null;
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById(-1) gives
            // null and getText throws; the catch turns that case into an empty value.
            try {
                rdoBtnSelected = (RadioButton) findViewById(rdgFruitDaily.getCheckedRadioButtonId());
                eatFruitsDaily = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                eatFruitsDaily = "";
            }
            try {
                rdoBtnSelected = (RadioButton) findViewById(rdgDietDry.getCheckedRadioButtonId());
                dietDryFruits = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                dietDryFruits = "";
            }
            try {
                rdoBtnSelected = (RadioButton) findViewById(rdgVegDaily.getCheckedRadioButtonId());
                eatVegetables = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                eatVegetables = "";
            }
            try {
                rdoBtnSelected = (RadioButton) findViewById(rdgEatOut.getCheckedRadioButtonId());
                eatOut = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                eatOut = "";
            }
            // When smokeNo is checked, its own label is stored. Otherwise, even when the main
            // group has nothing checked, the sub-group's label is used, and an empty sub-group
            // falls through to "". Example: smokeYes with smokeDaily stores the smokeDaily label,
            // which refreshParameters turns back into both checks.
            try {
                if(rdgSmoke.getCheckedRadioButtonId()==R.id.smokeNo) {
                    rdoBtnSelected = (RadioButton) findViewById(rdgSmoke.getCheckedRadioButtonId());
                }else{
                    rdoBtnSelected = (RadioButton) findViewById(rdgSmokeSub.getCheckedRadioButtonId());
                }
                smoking = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                smoking = "";
            }
            // Same rule as smoking: alcoholNo stores its own label; any other state reads the
            // frequency sub-group, or "" when that has nothing checked.
            try {
                if(rdgAlcohol.getCheckedRadioButtonId()==R.id.alcoholNo) {
                    rdoBtnSelected = (RadioButton) findViewById(rdgAlcohol.getCheckedRadioButtonId());
                }else{
                    rdoBtnSelected = (RadioButton) findViewById(rdgAlcoholSub.getCheckedRadioButtonId());
                }
                alcohol = rdoBtnSelected.getText().toString();
            } catch (Exception e) {
                alcohol = "";
            }

            // All thirteen items are written under the daily-lifestyle group name, using the same
            // item names refreshParameters reads; renaming one side without the other loses that
            // value on reload.
            DBOperation dbOpr = new DBOperation(mContext);
            dbOpr.openDatabase(true);

            dbOpr.UpdateAssessmentItemTable("wake_up", btnWakeUp.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("breakfast", btnBreakfast.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("lunch", btnLunch.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("evening_snack", btnEveTea.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("dinner", btnDinner.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("sleep", btnSleep.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("likes", editHobbies.getText().toString(), getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("smoking_since", smoking, getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("alcohol", alcohol, getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("eatout_preferences", eatOut, getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("eat_fruits_daily", eatFruitsDaily, getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("diet_dry_fruits", dietDryFruits, getString(R.string.assGrpDailyLifestyle));
            dbOpr.UpdateAssessmentItemTable("eat_vegetables", eatVegetables, getString(R.string.assGrpDailyLifestyle));

            dbOpr.closeDatabase();

            // The local save happens before this check, so when offline the data stays on the
            // device and only the server update is skipped, with a warning.
            if (new CheckInternetConnection().isOnline(mContext)) {
                //Send to server to update
                MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);
                // The request type is stored in preferences before the update request is issued,
                // the same way getRecordServer does before its sync request.
                sharedPreferences.setUpdateReqType(getString(R.string.assGrpDailyLifestyle));

                ConnRequestManager loginRequestMgr = new ConnRequestManager();
                loginRequestMgr.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), DailyLifestyleAct.this);

                sharedPreferences.getDrRefCode().equalsIgnoreCase("RLIVING");
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getString(R.string.noInternet))
                        .show();
            }

        }
    }

    /**
     * Shared warning popup used for the validation messages.
     */
    private void showSweetDialog(String title, String msg) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow arrives as android.R.id.home and acts like Back; action_next triggers the
        // save; other items go to the default handling.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            performBackOpr();
            return true;
        } else if (id == R.id.action_next) {
            performNextOpr();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a date-time picker preset to the label's current time and writes the chosen time, as
     * "hh:mm a", into the label selected by type. An unknown type still shows the picker but
     * changes nothing.
     */
    private void performModifyValue(final String type, String creationTime) {
        // Initial picker time: now, or today's date with the current value
        long initialDateInMillis = 0;
        // With no time yet, the current moment is formatted at minute precision and parsed back,
        // so the picker opens on the current minute. With a time such as "07:30 AM", today's
        // "yyyy-MM-dd" date plus a space and that text is parsed with "yyyy-MM-dd hh:mm a", giving
        // today at 07:30. This parse needs the label to hold the same "hh:mm a" form the listener
        // below writes.
        if (creationTime.isEmpty()) {
            String dateStr = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd hh:mm a");
            initialDateInMillis = DateTimeCasting.getLongDateFrmString(dateStr, "yyyy-MM-dd hh:mm a");
        } else {
            String dateStr = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
            dateStr += " " + creationTime;
            initialDateInMillis = DateTimeCasting.getLongDateFrmString(dateStr, "yyyy-MM-dd hh:mm a");
        }

        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Only the time of day is kept; for example, 7:05 in the evening becomes
                        // "07:05 PM", which the next call here can parse again.
                        String dateStr = DateTimeCasting.getDateStringFrmLong(date.getTime(), "hh:mm a");

                        if (type.equalsIgnoreCase("wakeup")) {
                            btnWakeUp.setText(dateStr);
                        } else if (type.equalsIgnoreCase("breakfast")) {
                            btnBreakfast.setText(dateStr);
                        } else if (type.equalsIgnoreCase("lunch")) {
                            btnLunch.setText(dateStr);
                        } else if (type.equalsIgnoreCase("eveTea")) {
                            btnEveTea.setText(dateStr);
                        } else if (type.equalsIgnoreCase("dinner")) {
                            btnDinner.setText(dateStr);
                        } else if (type.equalsIgnoreCase("sleep")) {
                            btnSleep.setText(dateStr);
                        }
                    }
                })
                .setInitialDate(new Date(initialDateInMillis))
                .setIsDateOnly(false)
                .build()
                .show();
    }

    /**
     * Asks the server for a profile sync of this group when online; offline it does nothing, and
     * the screen keeps the local values.
     */
    private void getRecordServer() {
        CheckInternetConnection internetConnect = new CheckInternetConnection();
        if (internetConnect.isOnline(mContext)) {
            MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);
            sharedPreferences.setUpdateReqType(getString(R.string.assGrpDailyLifestyle));

            ConnRequestManager loginRequestMgr = new ConnRequestManager();
            loginRequestMgr.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), DailyLifestyleAct.this);
        }
    }
}
