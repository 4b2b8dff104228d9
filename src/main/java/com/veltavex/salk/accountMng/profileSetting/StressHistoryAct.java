/*
 * Shows and edits a stress history form with five categories (physical, mental, emotional, social,
 * religious), each holding a duration amount and unit, source, cause, trigger, grade and rate. On
 * creation, init binds the views and calls refreshParameters, which fills them from the local
 * AssessmentListTlb rows of the stress-history group, and then attaches the unit and grade
 * pickers; getRecordServer then sends a sync-profile request when the device is online. The next
 * menu action writes all thirty values back through UpdateAssessmentItemTable and, when online,
 * sends an update-profile request; back and home only finish the activity.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

public class StressHistoryAct extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate; getDurationPopupWindow casts it to Activity to read
     * the display width, so it must stay an Activity.
     */
    private Context mContext = null;

    /**
     * Amount half of the physical duration; it is saved together with btnPhyMonth's text as one
     * "amount unit" value and split back apart on load.
     */
    private EditText editPhyDuration = null;
    private EditText editPhySource = null;

    /**
     * Free-text fields are stored and restored verbatim under their own keys.
     */
    private EditText editPhyCause = null;
    private EditText editPhyTrigger = null;
    private EditText editPhyRate = null;

    private EditText editMenDuration = null;
    private EditText editMenSource = null;

    private EditText editMenCause = null;
    private EditText editMenTrigger = null;
    private EditText editMenRate = null;

    private EditText editEmoDuration = null;
    private EditText editEmoSource = null;

    private EditText editEmoCause = null;
    private EditText editEmoTrigger = null;
    private EditText editEmoRate = null;

    private EditText editSocDuration = null;
    private EditText editSocSource = null;

    private EditText editSocCause = null;
    private EditText editSocTrigger = null;
    private EditText editSocRate = null;

    private EditText editRelDuration = null;
    private EditText editRelSource = null;

    private EditText editRelCause = null;
    private EditText editRelTrigger = null;
    private EditText editRelRate = null;

    /**
     * Text views used as pickers: the Month view shows the duration unit and the Grade view shows
     * the grade label chosen from a popup list.
     */
    private TextView btnPhyMonth = null;
    private TextView btnPhyGrade = null;

    private TextView btnMenMonth = null;
    private TextView btnMenGrade = null;

    private TextView btnEmoMonth = null;
    private TextView btnEmoGrade = null;

    private TextView btnSocMonth = null;
    private TextView btnSocGrade = null;

    private TextView btnRelMonth = null;
    private TextView btnRelGrade = null;

    /**
     * Wraps the base context with Calligraphy so the library's font handling applies to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Single exit path shared by the hardware back key and the action bar home item; it finishes
     * without saving, so edits are persisted only through the next action.
     */
    private void performBackOpr() {
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Runs the fade transition as the activity leaves, mirroring the one set in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        this.setContentView(R.layout.setting_layout_stress_history);

        mContext = this;

        // Action bar styling is wrapped because getSupportActionBar can return null when the theme
        // has no action bar; any failure only skips the styling and the form still loads.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviStressHist));
        } catch (Exception ignored) {
        }

        // init must run before getRecordServer so the fields are bound and already show local
        // values before the server request is sent.
        init();

        getRecordServer();
    }

    /**
     * Binds all thirty input views, then loads stored values, then attaches the pickers;
     * refreshParameters needs the views bound first, since a null view would throw inside its
     * catch and leave the form unfilled.
     */
    private void init() {
        editPhyDuration = (EditText) findViewById(R.id.editPhyDuration);
        editPhySource = (EditText) findViewById(R.id.editPhySource);
        editPhyCause = (EditText) findViewById(R.id.editPhyCause);
        editPhyRate = (EditText) findViewById(R.id.editPhyRate);
        editPhyTrigger = (EditText) findViewById(R.id.editPhyTrigger);

        editMenDuration = (EditText) findViewById(R.id.editMenDuration);
        editMenSource = (EditText) findViewById(R.id.editMenSource);
        editMenCause = (EditText) findViewById(R.id.editMenCause);
        editMenRate = (EditText) findViewById(R.id.editMenRate);
        editMenTrigger = (EditText) findViewById(R.id.editMenTrigger);

        editEmoDuration = (EditText) findViewById(R.id.editEmoDuration);
        editEmoSource = (EditText) findViewById(R.id.editEmoSource);
        editEmoCause = (EditText) findViewById(R.id.editEmoCause);
        editEmoRate = (EditText) findViewById(R.id.editEmoRate);
        editEmoTrigger = (EditText) findViewById(R.id.editEmoTrigger);

        editSocDuration = (EditText) findViewById(R.id.editSocDuration);
        editSocSource = (EditText) findViewById(R.id.editSocSource);
        editSocCause = (EditText) findViewById(R.id.editSocCause);
        editSocRate = (EditText) findViewById(R.id.editSocRate);
        editSocTrigger = (EditText) findViewById(R.id.editSocTrigger);

        editRelDuration = (EditText) findViewById(R.id.editRelDuration);
        editRelSource = (EditText) findViewById(R.id.editRelSource);
        editRelCause = (EditText) findViewById(R.id.editRelCause);
        editRelRate = (EditText) findViewById(R.id.editRelRate);
        editRelTrigger = (EditText) findViewById(R.id.editRelTrigger);

        btnPhyMonth = (TextView) findViewById(R.id.btnPhyMonth);
        btnPhyGrade = (TextView) findViewById(R.id.btnPhyGrade);

        btnMenMonth = (TextView) findViewById(R.id.btnMenMonth);
        btnMenGrade = (TextView) findViewById(R.id.btnMenGrade);

        btnEmoMonth = (TextView) findViewById(R.id.btnEmoMonth);
        btnEmoGrade = (TextView) findViewById(R.id.btnEmoGrade);

        btnSocMonth = (TextView) findViewById(R.id.btnSocMonth);
        btnSocGrade = (TextView) findViewById(R.id.btnSocGrade);

        btnRelMonth = (TextView) findViewById(R.id.btnRelMonth);
        btnRelGrade = (TextView) findViewById(R.id.btnRelGrade);

        refreshParameters();

        durationPopup(btnPhyMonth);
        gradePopup(btnPhyGrade);

        durationPopup(btnMenMonth);
        gradePopup(btnMenGrade);

        durationPopup(btnEmoMonth);
        gradePopup(btnEmoGrade);

        durationPopup(btnSocMonth);
        gradePopup(btnSocGrade);

        durationPopup(btnRelMonth);
        gradePopup(btnRelGrade);
    }

    /**
     * Attaches a unit picker to the given view; the option list is built once per view and reused
     * by every popup that its clicks create.
     */
    private void durationPopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("Day");
        mListOption.add("Week");
        mListOption.add("Month");
        mListOption.add("Year");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup 0.3 of the screen width wide is created on each click and anchored
                // directly below the tapped view.
                getDurationPopupWindow(view, mListOption, 0.3).showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Same mechanism as durationPopup with the grade labels; it reuses getDurationPopupWindow,
     * which works for any option list.
     */
    private void gradePopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("None");
        mListOption.add("Mild");
        mListOption.add("Moderate");
        mListOption.add("Severe");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDurationPopupWindow(view, mListOption, 0.3).showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Builds a focusable popup holding a list of the options; tapping an item copies its text into
     * textView and dismisses the popup, so the chosen label is what performNextOpr later saves.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double pro) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(params));
        listView.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner__list_adapter, mListOption));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mListOption directly because the adapter was built from that
                // same list.
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });

        // popup width is a fraction of the screen width
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * pro);

        // Focusable lets the popup take focus and key events while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Reads every stored row of the stress-history group and routes each one to its view by a
     * case-insensitive match on column 0, using column 1 as the value; rows with unrecognised keys
     * are ignored, and a repeated key overwrites the earlier text.
     */
    public void refreshParameters() {
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            // The database is closed in the finally block below, whether the read succeeds or
            // fails.
            dbOperation.openDatabase(false);
            Cursor res = null;
            try {

            // The group filter uses the same resource string that performNextOpr passes as the
            // group, so reads and writes target the same rows.
            String Query = "SELECT * FROM AssessmentListTlb" +
                    " WHERE GroupType = '" + mContext.getString(R.string.assGrpStressHistory) + "' ";

            res = dbOperation.getReadData(Query);
            while (res.moveToNext()) {
                if (res.getString(0).equalsIgnoreCase("physical_stress_duration")) {

                    // durations are stored as "<amount> <unit>"
                    String value = res.getString(1);
                    // A duration saved with an empty amount and an empty unit is stored as " ";
                    // trimming makes that empty, so both views keep their layout text instead of
                    // being cleared.
                    if (!value.trim().isEmpty()) {
                        // The -1 limit keeps trailing empty strings: "2 " splits to ["2", ""], so
                        // values[1] exists and sets the unit view to empty; "3 Week" gives ["3",
                        // "Week"], and " Week" gives ["", "Week"].
                        String[] values = value.split(" ", -1);
                        editPhyDuration.setText(values[0]);
                        btnPhyMonth.setText(values[1]);
                    }
                } else if (res.getString(0).equalsIgnoreCase("physical_stress_source")) {
                    editPhySource.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("physical_stress_cause")) {
                    editPhyCause.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("physical_stress_trigger")) {
                    editPhyTrigger.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("physical_stress_grade")) {
                    // Grade views receive whatever label was stored, normally one of the
                    // gradePopup options.
                    btnPhyGrade.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("physical_stress_rate")) {
                    editPhyRate.setText(res.getString(1));
                }
                else if (res.getString(0).equalsIgnoreCase("mental_stress_duration")) {

                    // The mental, emotional, social and religious branches repeat the physical
                    // handling, differing only in key prefix and target views.
                    String value = res.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] values = value.split(" ", -1);
                        editMenDuration.setText(values[0]);
                        btnMenMonth.setText(values[1]);
                    }
                } else if (res.getString(0).equalsIgnoreCase("mental_stress_source")) {
                    editMenSource.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("mental_stress_cause")) {
                    editMenCause.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("mental_stress_trigger")) {
                    editMenTrigger.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("mental_stress_grade")) {
                    btnMenGrade.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("mental_stress_rate")) {
                    editMenRate.setText(res.getString(1));
                }
                else if (res.getString(0).equalsIgnoreCase("emotional_stress_duration")) {

                    String value = res.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] values = value.split(" ", -1);
                        editEmoDuration.setText(values[0]);
                        btnEmoMonth.setText(values[1]);
                    }
                } else if (res.getString(0).equalsIgnoreCase("emotional_stress_source")) {
                    editEmoSource.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("emotional_stress_cause")) {
                    editEmoCause.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("emotional_stress_trigger")) {
                    editEmoTrigger.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("emotional_stress_grade")) {
                    btnEmoGrade.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("emotional_stress_rate")) {
                    editEmoRate.setText(res.getString(1));
                }
                else if (res.getString(0).equalsIgnoreCase("social_stress_duration")) {

                    String value = res.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] values = value.split(" ", -1);
                        editSocDuration.setText(values[0]);
                        btnSocMonth.setText(values[1]);
                    }
                } else if (res.getString(0).equalsIgnoreCase("social_stress_source")) {
                    editSocSource.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("social_stress_cause")) {
                    editSocCause.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("social_stress_trigger")) {
                    editSocTrigger.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("social_stress_grade")) {
                    btnSocGrade.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("social_stress_rate")) {
                    editSocRate.setText(res.getString(1));
                }
                else if (res.getString(0).equalsIgnoreCase("religious_stress_duration")) {

                    String value = res.getString(1);
                    if (!value.trim().isEmpty()) {
                        String[] values = value.split(" ", -1);
                        editRelDuration.setText(values[0]);
                        btnRelMonth.setText(values[1]);
                    }
                } else if (res.getString(0).equalsIgnoreCase("religious_stress_source")) {
                    editRelSource.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("religious_stress_cause")) {
                    editRelCause.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("religious_stress_trigger")) {
                    editRelTrigger.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("religious_stress_grade")) {
                    btnRelGrade.setText(res.getString(1));
                } else if (res.getString(0).equalsIgnoreCase("religious_stress_rate")) {
                    editRelRate.setText(res.getString(1));
                }
            }
            } finally {
                // res stays null if getReadData threw, so only a cursor that was actually obtained
                // is closed, and this happens before the database itself is closed.
                if (res != null) {
                    res.close();
                }
                dbOperation.closeDatabase();
            }
        } catch (Exception e) {
            // Any exception, including a stored duration with no space that makes values[1] throw,
            // ends loading here; views filled before that row keep their new text.
            e.printStackTrace();
        }
    }

    /**
     * Saves every field of the form under its fixed key and the stress-history group, then tries
     * to push the profile update to the server; the local write happens whatever the connectivity.
     */
    private void performNextOpr() {

        DBOperation dbOperation = new DBOperation(mContext);
        dbOperation.openDatabase(true);

        // Amount and unit are joined with a single space, so "3" and "Week" are stored as "3
        // Week", the form refreshParameters splits on load.
        dbOperation.UpdateAssessmentItemTable("physical_stress_duration", editPhyDuration.getText().toString() + " " + btnPhyMonth.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("physical_stress_source", editPhySource.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("physical_stress_cause", editPhyCause.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("physical_stress_trigger", editPhyTrigger.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("physical_stress_grade", btnPhyGrade.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("physical_stress_rate", editPhyRate.getText().toString(), mContext.getString(R.string.assGrpStressHistory));

        dbOperation.UpdateAssessmentItemTable("mental_stress_duration", editMenDuration.getText().toString() + " " + btnMenMonth.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("mental_stress_source", editMenSource.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("mental_stress_cause", editMenCause.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("mental_stress_trigger", editMenTrigger.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("mental_stress_grade", btnMenGrade.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("mental_stress_rate", editMenRate.getText().toString(), mContext.getString(R.string.assGrpStressHistory));

        dbOperation.UpdateAssessmentItemTable("emotional_stress_duration", editEmoDuration.getText().toString() + " " + btnEmoMonth.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("emotional_stress_source", editEmoSource.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("emotional_stress_cause", editEmoCause.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("emotional_stress_trigger", editEmoTrigger.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("emotional_stress_grade", btnEmoGrade.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("emotional_stress_rate", editEmoRate.getText().toString(), mContext.getString(R.string.assGrpStressHistory));

        dbOperation.UpdateAssessmentItemTable("social_stress_duration", editSocDuration.getText().toString() + " " + btnSocMonth.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("social_stress_source", editSocSource.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("social_stress_cause", editSocCause.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("social_stress_trigger", editSocTrigger.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("social_stress_grade", btnSocGrade.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("social_stress_rate", editSocRate.getText().toString(), mContext.getString(R.string.assGrpStressHistory));

        dbOperation.UpdateAssessmentItemTable("religious_stress_duration", editRelDuration.getText().toString() + " " + btnRelMonth.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("religious_stress_source", editRelSource.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("religious_stress_cause", editRelCause.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("religious_stress_trigger", editRelTrigger.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("religious_stress_grade", btnRelGrade.getText().toString(), mContext.getString(R.string.assGrpStressHistory));
        dbOperation.UpdateAssessmentItemTable("religious_stress_rate", editRelRate.getText().toString(), mContext.getString(R.string.assGrpStressHistory));


        // Closed after all thirty writes and before any network work starts.
        dbOperation.closeDatabase();

        CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
        // The request type is stored in shared preferences before the update-profile request is
        // issued, the same order getRecordServer uses for its sync request.
        if (checkInternetConnection.isOnline(mContext)) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
            mySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpStressHistory));
            ConnRequestManager mRequestManager = new ConnRequestManager();
            mRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
        } else {
            // When offline the values are saved locally only, nothing is sent, and the activity
            // stays open after the message.
            showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
        }
    }

    /**
     * Builds and shows a new dialog on each call; here it is used only for the offline message.
     */
    private void showSweetDialog(String title, String content) {
        new SweetAlertDialog(mContext, 3)
                .setTitleText(title)
                .setContentText(content)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_next item that onOptionsItemSelected maps to
        // performNextOpr.
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the same exit as the back key, and next saves and submits; any other
        // item falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            performBackOpr();
            return true;
        } else if (item.getItemId() == R.id.action_next) {
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the sync-profile request only when a connection is available, after setting the stored
     * request type to the stress-history group; when offline it does nothing, and the form keeps
     * the values refreshParameters loaded.
     */
    private void getRecordServer() {
        CheckInternetConnection mConnection = new CheckInternetConnection();
        if (mConnection.isOnline(mContext)) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(this.mContext);
            mySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpStressHistory));
            ConnRequestManager mRequestManager = new ConnRequestManager();
            mRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
        }
    }
}
