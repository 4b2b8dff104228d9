/*
 * Shows and edits a medical-history form of up to four major and four minor complaints, each with
 * a "since" amount and a duration unit, plus free-text past illness, previous hospitalizations and
 * surgery. On creation the views are bound, the form is filled from local database rows of the
 * medical-history group, and the extra complaint rows are revealed for stored entries. A sync
 * request is then started when online. The "next" menu action writes every field back to the
 * database under fixed keys and, when online, starts a profile update request. Add and remove
 * buttons step the visible rows 2 to 4 of each complaint list up and down one at a time.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds view references as fields so that loading, saving and the row add/remove handlers all work
 * on the same widgets, which the first call to init binds.
 */
public class MedicalHistoryAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before init runs; the popup code casts it back to Activity
     * to read the display width.
     */
    private Context mContext = null;
    /**
     * Complaint text boxes; entry 1 has no row container in this class, while entries 2 to 4 sit
     * inside the lin* rows declared below.
     */
    private EditText editMajorCmpt1 = null, editMajorCmpt2 = null, editMajorCmpt3 = null, editMajorCmpt4 = null;
    private EditText editMinorCmpt1 = null, editMinorCmpt2 = null, editMinorCmpt3 = null, editMinorCmpt4 = null;
    private EditText editHOpast = null, editPrehospitalizations = null, editHOSurgery = null;
    /**
     * "Since" amount boxes, saved together with the matching duration label as one space-separated
     * value.
     */
    private EditText editMajorSince1 = null, editMajorSince2 = null, editMajorSince3 = null, editMajorSince4 = null;

    private EditText editMinorSince1 = null, editMinorSince2 = null, editMinorSince3 = null, editMinorrSince4 = null;
    /**
     * Labels that act as buttons: a click opens the Day/Week/Month/Year dropdown and the chosen
     * word becomes the label text.
     */
    private TextView btnMajorDuration1 = null, btnMajorDuration2 = null, btnMajorDuration3 = null, btnMajorDuration4 = null;
    private TextView btnMinorDuration1 = null, btnMinorDuration2 = null, btnMinorDuration3 = null, btnMinorDuration4 = null;

    /**
     * Rows for complaint entries 2 to 4, shown or hidden by the add/remove handlers and by
     * refreshParameters when stored text exists.
     */
    private LinearLayout linMajComp2 = null, linMajComp3 = null, linMajComp4 = null;
    private LinearLayout linMinComp2 = null, linMinComp3 = null, linMinComp4 = null;

    /**
     * Wraps the base context with Calligraphy so that its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen without writing to the database, so edits not saved through the next
     * action are dropped.
     */
    private void performBackOpr() {
        MedicalHistoryAct.this.finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    /**
     * The transition is set before super.onPause so it applies to the animation used as this
     * activity leaves.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout,R.anim.activity_fadein);
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade animation for entering; onPause sets the reverse pair for leaving.
        overridePendingTransition(R.anim.activity_fadein,R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_medical_history);
        mContext = this;
        // getSupportActionBar returns null when the theme has no action bar; the catch then skips
        // all title-bar styling and lets the screen open anyway.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mContext.getString(R.string.naviMedicalCond));
        }catch (Exception ignored){}
        // Order matters: init binds the views and fills them from the database, visiOprMajComp
        // looks up the add/remove buttons and uses the bound rows, and only then is the server
        // sync started.
        init();
        visiOprMajComp();
        getRecordServer();
    }

    /**
     * Binds every field to its layout view, then loads stored values and attaches duration
     * dropdowns; each later method depends on these references being set.
     */
    private void init(){
        editMajorCmpt1 = (EditText) findViewById(R.id.editMajorCmpt1);
        editMajorCmpt2 = (EditText) findViewById(R.id.editMajorCmpt2);
        editMajorCmpt3 = (EditText) findViewById(R.id.editMajorCmpt3);
        editMajorCmpt4 = (EditText) findViewById(R.id.editMajorCmpt4);
        editMajorSince1 = (EditText) findViewById(R.id.editMajorSince1);
        editMajorSince2 = (EditText) findViewById(R.id.editMajorSince2);
        editMajorSince3 = (EditText) findViewById(R.id.editMajorSince3);
        editMajorSince4 = (EditText) findViewById(R.id.editMajorSince4);
        linMajComp2 = (LinearLayout) findViewById(R.id.linMajComp2);
        linMajComp3 = (LinearLayout) findViewById(R.id.linMajComp3);
        linMajComp4 = (LinearLayout) findViewById(R.id.linMajComp4);

        editMinorCmpt1 = (EditText) findViewById(R.id.editMinorCmpt1);
        editMinorCmpt2 = (EditText) findViewById(R.id.editMinorCmpt2);
        editMinorCmpt3 = (EditText) findViewById(R.id.editMinorCmpt3);
        editMinorCmpt4 = (EditText) findViewById(R.id.editMinorCmpt4);
        editMinorSince1 = (EditText) findViewById(R.id.editMinorSince1);
        editMinorSince2 = (EditText) findViewById(R.id.editMinorSince2);
        editMinorSince3 = (EditText) findViewById(R.id.editMinorSince3);
        editMinorrSince4 = (EditText) findViewById(R.id.editMinorSince4);
        linMinComp2 = (LinearLayout) findViewById(R.id.linMinComp2);
        linMinComp3 = (LinearLayout) findViewById(R.id.linMinComp3);
        linMinComp4 = (LinearLayout) findViewById(R.id.linMinComp4);

        editHOpast = (EditText) findViewById(R.id.editHOpast);
        editPrehospitalizations = (EditText) findViewById(R.id.editPrehospitalizations);
        editHOSurgery = (EditText) findViewById(R.id.editHOSurgery);

        btnMajorDuration1 = (TextView) findViewById(R.id.btnMajorDuration1);
        btnMajorDuration2 = (TextView) findViewById(R.id.btnMajorDuration2);
        btnMajorDuration3 = (TextView) findViewById(R.id.btnMajorDuration3);
        btnMajorDuration4 = (TextView) findViewById(R.id.btnMajorDuration4);

        btnMinorDuration1 = (TextView) findViewById(R.id.btnMinorDuration1);
        btnMinorDuration2 = (TextView) findViewById(R.id.btnMinorDuration2);
        btnMinorDuration3 = (TextView) findViewById(R.id.btnMinorDuration3);
        btnMinorDuration4 = (TextView) findViewById(R.id.btnMinorDuration4);

        // Runs only after all findViewById calls because it writes into every bound field and
        // reads the complaint boxes to decide which rows to show.
        refreshParameters();

        // Each of the eight duration labels gets its own listener; the popup writes its choice
        // back into the label that was clicked.
        durationPopup(btnMajorDuration1);
        durationPopup(btnMajorDuration2);
        durationPopup(btnMajorDuration3);
        durationPopup(btnMajorDuration4);
        durationPopup(btnMinorDuration1);
        durationPopup(btnMinorDuration2);
        durationPopup(btnMinorDuration3);
        durationPopup(btnMinorDuration4);
    }
    /**
     * The option list is built once per label and captured by the listener, so every popup opened
     * from that label shows the same four entries in this order.
     */
    private void durationPopup(final TextView view){
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("Day");
        mListOption.add("Week");
        mListOption.add("Month");
        mListOption.add("Year");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupWindow is built on each click and anchored below the clicked label
                // with no offset; 0.3 makes it 30% of the screen width.
                getDurationPopupWindow(view, mListOption, 0.3).showAsDropDown(v, 0, 0);
            }
        });
    }
    /**
     * Builds a dropdown list that writes the tapped entry into textView and dismisses itself;
     * value is the fraction of the display width to use.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double value) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listViewGender = new ListView(mContext);
        listViewGender.setBackgroundResource(R.color.textWhiteColor);
        listViewGender.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

        listViewGender.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner__list_adapter, mListOption));
        listViewGender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text set here is what performNextOpr later appends after the "since"
                // amount, e.g. "Week".
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });
        // Width is the default display width times value, truncated to int: on a 1080-pixel-wide
        // display with 0.3 this gives 324.
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * value);

        // Focusable so that the list receives touch and key input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewGender);
        return popupWindow;
    }
    /**
     * Fills the form from rows of AssessmentListTlb whose GroupType equals the medical-history
     * group string, then shows complaint rows 2 to 4 for any stored complaint text.
     */
    public void refreshParameters(){
        try {
            DBOperation mDbOpr = new DBOperation(mContext);
            mDbOpr.openDatabase(false);
            // Column 0 of each row is treated as the item key and column 1 as its value; the same
            // group string is passed when performNextOpr saves.
            Cursor cursor = mDbOpr.getReadData("SELECT * FROM AssessmentListTlb WHERE GroupType = '" + mContext.getString(R.string.assGrpMedicalHistory) + "' ");
            // Rows are matched by key, ignoring case; rows whose key matches none of the checks
            // below are skipped.
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equalsIgnoreCase("major_complaint1")) {
                    editMajorCmpt1.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("major_since1")) {
                    String value = cursor.getString(1);
                    // A blank stored value, such as the single space saved when both the amount
                    // and the unit were empty, leaves the amount box and its label unchanged.
                    if (!value.trim().isEmpty()) {
                        // The limit of -1 keeps empty parts, so "3 Week" gives ["3", "Week"] and
                        // "10  Month" (two spaces) gives ["10", "", "Month"], leaving the label
                        // empty. A value with no space gives a one-element array, and reading
                        // index 1 then throws, which the catch below absorbs.
                        String[] editArr = value.split(" ", -1);
                        editMajorSince1.setText(editArr[0]);
                        btnMajorDuration1.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("major_complaint2")) {
                    editMajorCmpt2.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("major_since2")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMajorSince2.setText(editArr[0]);
                        btnMajorDuration2.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("major_complaint3")) {
                    editMajorCmpt3.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("major_since3")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMajorSince3.setText(editArr[0]);
                        btnMajorDuration3.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("major_complaint4")) {
                    editMajorCmpt4.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("major_since4")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMajorSince4.setText(editArr[0]);
                        btnMajorDuration4.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("minor_complaint1")) {
                    editMinorCmpt1.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("minor_since1")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMinorSince1.setText(editArr[0]);
                        btnMinorDuration1.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("minor_complaint2")) {
                    editMinorCmpt2.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("minor_since2")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMinorSince2.setText(editArr[0]);
                        btnMinorDuration2.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("minor_complaint3")) {
                    editMinorCmpt3.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("minor_since3")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMinorSince3.setText(editArr[0]);
                        btnMinorDuration3.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("minor_complaint4")) {
                    editMinorCmpt4.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("minor_since4")) {
                    String value = cursor.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] editArr = value.split(" ", -1);
                        editMinorrSince4.setText(editArr[0]);
                        btnMinorDuration4.setText(editArr[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("past_illness")) {
                    editHOpast.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("prev_hospitalization")) {
                    editPrehospitalizations.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("surgery")) {
                    editHOSurgery.setText(cursor.getString(1));
                }
            }
            // The cursor and database are closed only when the loop finishes; any exception thrown
            // earlier jumps to the empty catch, so rows after the failing one are not applied.
            cursor.close();
            mDbOpr.closeDatabase();
        }catch (Exception ignored){}
        // visible options
        if(!editMajorCmpt2.getText().toString().trim().isEmpty()){
            // Runs even if loading failed: a complaint box holding non-blank text makes its row
            // visible, so stored entries 2 to 4 are never left hidden. Entry 1 needs no check
            // because it has no row container.
            linMajComp2.setVisibility(View.VISIBLE);
        }
        if(!editMajorCmpt3.getText().toString().trim().isEmpty()){
            linMajComp3.setVisibility(View.VISIBLE);
        }
        if(!editMajorCmpt4.getText().toString().trim().isEmpty()){
            linMajComp4.setVisibility(View.VISIBLE);
        }
        if(!editMinorCmpt2.getText().toString().trim().isEmpty()){
            linMinComp2.setVisibility(View.VISIBLE);
        }
        if(!editMinorCmpt3.getText().toString().trim().isEmpty()){
            linMinComp3.setVisibility(View.VISIBLE);
        }
        if(!editMinorCmpt4.getText().toString().trim().isEmpty()){
            linMinComp4.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Saves all nineteen keys of the medical-history group from the current widget contents,
     * including hidden rows, then asks the server to update the profile or warns that there is no
     * connection.
     */
    private void performNextOpr() {
        DBOperation mDbOpr = new DBOperation(mContext);
        mDbOpr.openDatabase(true);
        // Each call passes the item key, the value and the group string; the keys are the same
        // ones refreshParameters matches when loading.
        mDbOpr.UpdateAssessmentItemTable("major_complaint1", editMajorCmpt1.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        // "Since" fields are stored as amount, one space, then unit: "3" and "Week" become "3
        // Week". With both parts empty the stored value is " ", which refreshParameters treats as
        // blank.
        mDbOpr.UpdateAssessmentItemTable("major_since1", editMajorSince1.getText().toString() + " " + btnMajorDuration1.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_complaint2", editMajorCmpt2.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_since2", editMajorSince2.getText().toString() + " " + btnMajorDuration2.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_complaint3", editMajorCmpt3.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_since3", editMajorSince3.getText().toString() + " " + btnMajorDuration3.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_complaint4", editMajorCmpt4.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("major_since4", editMajorSince4.getText().toString() + " " + btnMajorDuration4.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));

        mDbOpr.UpdateAssessmentItemTable("minor_complaint1", editMinorCmpt1.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_since1", editMinorSince1.getText().toString() + " " + btnMinorDuration1.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_complaint2", editMinorCmpt2.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_since2", editMinorSince2.getText().toString() + " " + btnMinorDuration2.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_complaint3", editMinorCmpt3.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_since3", editMinorSince3.getText().toString() + " " + btnMinorDuration3.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_complaint4", editMinorCmpt4.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("minor_since4", editMinorrSince4.getText().toString() + " " + btnMinorDuration4.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));

        mDbOpr.UpdateAssessmentItemTable("past_illness", editHOpast.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("prev_hospitalization", editPrehospitalizations.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        mDbOpr.UpdateAssessmentItemTable("surgery", editHOSurgery.getText().toString(), mContext.getString(R.string.assGrpMedicalHistory));
        // The database is closed before the network step, so local values are kept whether or not
        // the device is online.
        mDbOpr.closeDatabase();
        // Network work runs only when CheckInternetConnection reports the device as online.
        if(new CheckInternetConnection().isOnline(mContext)){
            MySharedPreferences mPrf = new MySharedPreferences(this);
            // The request type is written to preferences first, before the call that receives this
            // activity as its last argument.
            mPrf.setUpdateReqType(mContext.getString(R.string.assGrpMedicalHistory));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
        }else{
            // Offline saves stay local; the user gets a warning dialog and the screen stays open.
            showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
        }
    }
    /**
     * Shows a warning-style SweetAlertDialog with the given title and message and no extra button
     * setup.
     */
    private void showSweetDialog(String title,String message){
        SweetAlertDialog mSweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        mSweetDialog.setTitleText(title)
                .setContentText(message)
                .show();
    }
    /**
     * Inflates the menu that supplies the action_next item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives here as android.R.id.home and behaves like the
        // back button, closing without saving.
        if (id == android.R.id.home) {
            performBackOpr();
            return true;
        } if(id == R.id.action_next){
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts a profile sync for the medical-history group when online; when offline it does
     * nothing and the form keeps the values loaded from the database.
     */
    private void getRecordServer(){
        if(new CheckInternetConnection().isOnline(mContext)){
            MySharedPreferences mPrf = new MySharedPreferences(mContext);
            mPrf.setUpdateReqType(mContext.getString(R.string.assGrpMedicalHistory));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
        }
    }
    /**
     * Sets up the add and remove buttons for both complaint lists as a step counter over rows 2 to
     * 4. Add shows the lowest hidden row, and remove hides the highest visible row.
     */
    private void visiOprMajComp(){
        final TextView btnAddMajComp = (TextView) findViewById(R.id.btnAddMajorComp);
        final TextView btnRemoveMajComp = (TextView) findViewById(R.id.btnRemoveMajorComp);
        btnAddMajComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run from row 2 upward, so rows are always revealed in order. The first
                // reveal also shows the remove button, e.g. starting from rows 2 to 4 hidden, one
                // add click shows row 2 and the remove button.
                if(linMajComp2.getVisibility() != View.VISIBLE){
                    linMajComp2.setVisibility(View.VISIBLE);
                    btnRemoveMajComp.setVisibility(View.VISIBLE);
                } else if(linMajComp2.getVisibility() == View.VISIBLE && linMajComp3.getVisibility() != View.VISIBLE){
                    linMajComp3.setVisibility(View.VISIBLE);
                }else if(linMajComp2.getVisibility() == View.VISIBLE && linMajComp3.getVisibility() == View.VISIBLE && linMajComp4.getVisibility() != View.VISIBLE){
                    linMajComp4.setVisibility(View.VISIBLE);
                    // Once row 4 is shown all four entries are visible, so the add button is
                    // hidden.
                    btnAddMajComp.setVisibility(View.GONE);
                }

            }
        });
        btnRemoveMajComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove checks the fullest state first: with rows 2, 3 and 4 all visible it hides
                // row 4 and brings back the add button.
                if(linMajComp2.getVisibility() == View.VISIBLE && linMajComp3.getVisibility() == View.VISIBLE && linMajComp4.getVisibility() == View.VISIBLE) {
                    linMajComp4.setVisibility(View.GONE);
                    btnAddMajComp.setVisibility(View.VISIBLE);
                }else if(linMajComp2.getVisibility() == View.VISIBLE && linMajComp3.getVisibility() == View.VISIBLE && linMajComp4.getVisibility() != View.VISIBLE){
                    linMajComp3.setVisibility(View.GONE);
                }else if(linMajComp2.getVisibility() == View.VISIBLE && linMajComp3.getVisibility() != View.VISIBLE && linMajComp4.getVisibility() != View.VISIBLE){
                    linMajComp2.setVisibility(View.GONE);
                    // Hiding row 2 leaves only entry 1, so the remove button is hidden as well.
                    // Hidden rows keep their text, and performNextOpr still saves it.
                    btnRemoveMajComp.setVisibility(View.GONE);
                }
            }
        });

        // The minor complaint buttons follow the same add/remove steps as the major ones, using
        // the linMinComp rows.
        final TextView btnAddMinComp = (TextView) findViewById(R.id.btnAddMinorComp);
        final TextView btnRemoveMinComp = (TextView) findViewById(R.id.btnRemoveMinorComp);
        btnAddMinComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linMinComp2.getVisibility() != View.VISIBLE){
                    linMinComp2.setVisibility(View.VISIBLE);
                    btnRemoveMinComp.setVisibility(View.VISIBLE);
                } else if(linMinComp2.getVisibility() == View.VISIBLE && linMinComp3.getVisibility() != View.VISIBLE){
                    linMinComp3.setVisibility(View.VISIBLE);
                }else if(linMinComp2.getVisibility() == View.VISIBLE && linMinComp3.getVisibility() == View.VISIBLE && linMinComp4.getVisibility() != View.VISIBLE){
                    linMinComp4.setVisibility(View.VISIBLE);
                    // With minor row 4 shown there is no further row to reveal, so the add button
                    // is hidden.
                    btnAddMinComp.setVisibility(View.GONE);
                }

            }
        });
        btnRemoveMinComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linMinComp2.getVisibility() == View.VISIBLE && linMinComp3.getVisibility() == View.VISIBLE && linMinComp4.getVisibility() == View.VISIBLE) {
                    linMinComp4.setVisibility(View.GONE);
                    // Hiding minor row 4 makes room for another entry, so the add button is shown
                    // again.
                    btnAddMinComp.setVisibility(View.VISIBLE);
                }else if(linMinComp2.getVisibility() == View.VISIBLE && linMinComp3.getVisibility() == View.VISIBLE && linMinComp4.getVisibility() != View.VISIBLE){
                    linMinComp3.setVisibility(View.GONE);
                }else if(linMinComp2.getVisibility() == View.VISIBLE && linMinComp3.getVisibility() != View.VISIBLE && linMinComp4.getVisibility() != View.VISIBLE){
                    linMinComp2.setVisibility(View.GONE);
                    // Hiding minor row 2 leaves only entry 1, so the remove button is hidden too.
                    btnRemoveMinComp.setVisibility(View.GONE);
                }
            }
        });

    }
    private void validationOpr(){
        if(editMajorCmpt1.getText().toString().isEmpty()){

        }
    }
}
