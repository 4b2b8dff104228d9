/*
 * Edits the Reiki history part of a profile assessment. The screen loads saved answers from the
 * local assessment table and lets the user change them through radio groups, drop-down pick lists
 * and date/time pickers. onCreate wires the views in init, which fills them from the database
 * through refreshParameters, and then asks the server for a profile sync. Saving goes through
 * performNextOpr, which stores each answer under a fixed key and the Reiki history group name. It
 * then sends a profile update if the device is online. Each answer lives as text in column 1
 * against its key in column 0.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("ALL")
public class ReikiHistoryAct extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate. getDurationPopupWindow casts it back to Activity to
     * reach the window manager, so it has to stay an Activity context.
     */
    private Context mContext = null;
    private EditText editConcern = null;
    private TextView btnTime = null;
    private TextView btnPreSession = null;
    private TextView btnFragrances = null;
    private TextView btnTouch = null;
    private TextView btnHosession = null;
    /**
     * Row holding the last-session date and time. It is shown only while the "yes" button of the
     * session group is checked.
     */
    private LinearLayout linLastSession = null;
    private RadioGroup rdgReikiCa = null;
    private RadioGroup rdgReikiSession = null;
    /**
     * Scratch value used only to seed a picker's initial date. Each picker overwrites it before
     * reading it, so the date and time pickers never see each other's value.
     */
    private String selTimeSet = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Both the hardware back key and the action bar up arrow end here. Neither path saves the
     * edited answers.
     */
    private void performBackOpr() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Plays the fade pair in the reverse order of the one used in onCreate, so closing mirrors
        // opening.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_reiki_history);

        mContext = ReikiHistoryAct.this;

        // Any failure while styling the action bar is ignored, and the screen still loads.
        try {
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(
                            R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.
                    getString(R.string.naviReikiHist));
        }catch (Exception e) {

        }
        // init fills the views from the local table first. getRecordServer only starts a request
        // afterwards.
        init();
        getRecordServer();
    }

    private void init() {
        btnHosession = (TextView) findViewById(R.id.btnHosession);
        editConcern = (EditText) findViewById(R.id.editConcern);
        btnTime = (TextView) findViewById(R.id.btnTime);
        btnPreSession = (TextView) findViewById(R.id.btnPreSession);
        btnFragrances = (TextView) findViewById(R.id.btnFragrances);
        btnTouch = (TextView) findViewById(R.id.btnTouch);

        rdgReikiCa = (RadioGroup) findViewById(R.id.rdgReikiCa);
        rdgReikiSession = (RadioGroup) findViewById(R.id.rdgReikiSession);
        RadioButton radioY = (RadioButton) findViewById(R.id.rdsessionY);

        // Toggles the last-session row with the "yes" button. Checking the other button in the
        // same group unchecks this one, which also hides the row.
        radioY.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    linLastSession.setVisibility(LinearLayout.VISIBLE);
                } else {
                    linLastSession.setVisibility(LinearLayout.GONE);
                }
            }
        });

        // This must be assigned before refreshParameters runs below. Restoring a saved "yes"
        // checks this button and fires the listener above, and that listener uses this field.
        linLastSession = (LinearLayout) findViewById(R.id.linLastSession);

        refreshParameters();

        // The number of previous sessions is picked from one to ten, and the two sensitivity
        // questions use a yes/no list. Each pick list writes its choice into the text view it is
        // attached to.
        countPopup(btnPreSession);
        yesNoPopup(btnFragrances);
        yesNoPopup(btnTouch);

        btnHosession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateSession();
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeSession();
            }
        });


    }

    /**
     * The option list is built once per view and captured by the click listener. A new popup is
     * built on every click.
     */
    private void yesNoPopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Yes");
        mListOption.add("No");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDurationPopupWindow(view, mListOption, 0.3).showAsDropDown(
                        v, 0, 0);
            }
        });

    }

    private void countPopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("1");
        mListOption.add("2");
        mListOption.add("3");
        mListOption.add("4");
        mListOption.add("5");
        mListOption.add("6");
        mListOption.add("7");
        mListOption.add("8");
        mListOption.add("9");
        mListOption.add("10");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDurationPopupWindow(view, mListOption, 0.3).showAsDropDown(
                        v, 0, 0);
            }
        });

    }

    /**
     * Builds a focusable drop-down whose list shows the options, with a width that is a share of
     * the screen width. Picking a row copies its text into textView and dismisses the popup.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView,
                                                      final ArrayList<String> mListOption,
                                                      final double perWidth) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)));
        listView.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.spinner__list_adapter, mListOption));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // The adapter shows this same list, so position picks exactly the row that was
                // tapped.
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });

        Display mDisplay = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        // The width is the display width times perWidth, truncated to an int. With 0.3 on a
        // 1080-pixel-wide display this gives 324 pixels. The height wraps the list.
        int measuredWidth = (int) (mDisplay.getWidth() * perWidth);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(measuredWidth);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * Seeds the picker with today formatted as "dd MMM yyyy" and parsed back, so it opens on the
     * current day. The chosen date is written to btnHosession in the same pattern that
     * performNextOpr later joins and parses.
     */
    private void setDateSession() {
        selTimeSet = DateTimeCasting
                .getDateStringFrmLong(System.currentTimeMillis(),
                        "dd MMM yyyy");
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        String strDate = DateTimeCasting
                                .getDateStringFrmLong(
                                        date.getTime(),
                                        "dd MMM yyyy");
                        btnHosession.setText(strDate);
                    }
                })

                .setInitialDate(
                        new Date(DateTimeCasting.getLongDateFrmString(
                                selTimeSet, "dd MMM yyyy")))
                .setIsDateOnly(true).build().show();

    }

    /**
     * Works like setDateSession but uses the "hh mm a" pattern and a picker that is not date-only.
     * The result goes into btnTime, whose text forms the second half of the saved last-session
     * value.
     */
    private void setTimeSession() {
        selTimeSet = DateTimeCasting
                .getDateStringFrmLong(System.currentTimeMillis(),
                        "hh mm a");
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        String strTime = DateTimeCasting
                                .getDateStringFrmLong(
                                        date.getTime(),
                                        "hh mm a");
                        btnTime.setText(strTime);
                    }
                })

                .setInitialDate(
                        new Date(DateTimeCasting.getLongDateFrmString(
                                selTimeSet, "hh mm a")))
                .setIsDateOnly(false).build().show();


    }

    /**
     * Reads every row of the Reiki history group and routes each value by its key. The two radio
     * answers and the session date are held for matching below; the other values go straight into
     * their views. Rows with other keys are skipped. Any exception during the read is ignored, and
     * values already read are kept.
     */
    public void refreshParameters() {

        String reiki = "", sessionStat = "", sessionDate = "";

        try {
            DBOperation dbOpr = new DBOperation(mContext);
            dbOpr.openDatabase(false);

            String sqlReiki = "SELECT * FROM AssessmentListTlb WHERE GroupType = '"
                    + mContext.getString(R.string.assGrpReikiHistory) + "' ";
            Cursor cursor = dbOpr.getReadData(sqlReiki);

            while (cursor.moveToNext()) {
                if (cursor.getString(0)
                        .equalsIgnoreCase("under_physician")) {
                    reiki = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase(
                        "reiki_session")) {
                    sessionStat = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase("last_session")) {
                    sessionDate = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase(
                        "previous_session")) {
                    btnPreSession.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("concern_area")) {
                    editConcern.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase(
                        "sensitive_perfumes")) {
                    btnFragrances.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("sensitive_touch")) {
                    btnTouch.setText(cursor.getString(1));
                }
            }
            cursor.close();
            dbOpr.closeDatabase();
        } catch (Exception e) {

        }

        // A saved answer checks the radio button whose label equals it exactly. A value matching
        // neither label leaves the group unchanged, and an empty value skips matching entirely.
        if (!reiki.trim().isEmpty()) {
            if (reiki.equals(((RadioButton) findViewById(R.id.rdCareY))
                    .getText())) {
                rdgReikiCa.check(R.id.rdCareY);
            }

            if (reiki.equals(((RadioButton) findViewById(R.id.rdCareNo))
                    .getText())) {
                rdgReikiCa.check(R.id.rdCareNo);
            }
        }

        // Checking the "yes" session button here fires the listener from init, so the last-session
        // row appears without any tap.
        if (!sessionStat.trim().isEmpty()) {
            if (sessionStat.equals(((RadioButton) findViewById(R.id.rdsessionY))
                    .getText())) {
                rdgReikiSession.check(R.id.rdsessionY);
            }

            if (sessionStat.equals(((RadioButton) findViewById(R.id.rdsessionno))
                    .getText())) {
                rdgReikiSession.check(R.id.rdsessionno);
            }

        }

        // The stored value is parsed with the one-argument form of DateTimeCasting, the same form
        // performNextOpr writes with. It is then split into date and time texts for the two
        // buttons. If parsing fails, both buttons keep their previous text.
        if (!sessionDate.trim().isEmpty()) {
            try {
                long dateLong = DateTimeCasting.getLongDateFrmString(sessionDate);
                btnHosession.setText(DateTimeCasting
                        .getDateStringFrmLong(dateLong,
                                "dd MMM yyyy"));
                btnTime.setText(DateTimeCasting
                        .getDateStringFrmLong(dateLong,
                                "hh mm a"));

            } catch (Exception e) {
            }
        }

    }

    // /////////////////////////////----------Database Operations
    // Start---------///////////////////////////////

    private void performNextOpr() {
        DBOperation dbOpr = new DBOperation(mContext);
        dbOpr.openDatabase(true);

        // getCheckedRadioButtonId gives -1 when nothing is checked. findViewById then returns null
        // and getText throws, and the catch keeps the answer as an empty string.
        String reiki = "", sessionStatus = "";
        try {

            reiki = ((RadioButton) findViewById(rdgReikiCa
                    .getCheckedRadioButtonId())).getText().toString();
        } catch (Exception e) {

        }

        try {

            sessionStatus = ((RadioButton) findViewById(rdgReikiSession
                    .getCheckedRadioButtonId())).getText().toString();
        } catch (Exception e) {

        }

        // /-----Update Item Table -----//
        dbOpr.UpdateAssessmentItemTable("under_physician", reiki,
                mContext.getString(R.string.assGrpReikiHistory));
        dbOpr.UpdateAssessmentItemTable("reiki_session", sessionStatus,
                mContext.getString(R.string.assGrpReikiHistory));

        // Joins the two button texts with a space so they fit the "dd MMM yyyy hh mm a" pattern
        // below. That is, a date in the first pattern followed by a time such as "04 30 PM" in the
        // second.
        String lastSession = btnHosession.getText().toString() +
                " " + btnTime.getText().toString();

        // The joined text is parsed to milliseconds and then formatted with the default
        // one-argument form. refreshParameters reads it back with that same form.
        dbOpr.UpdateAssessmentItemTable("last_session",
                DateTimeCasting.getDateStringFrmLong(
                        DateTimeCasting.getLongDateFrmString(lastSession, "dd MMM yyyy hh mm a")),
                mContext.getString(R.string.assGrpReikiHistory));
        // The pick-list and free-text answers are stored exactly as their views show them. A pick
        // list that was never used stores whatever text the view held from the layout or from
        // refreshParameters.
        dbOpr.UpdateAssessmentItemTable("previous_session",
                btnPreSession.getText().toString(),
                mContext.getString(R.string.assGrpReikiHistory));

        dbOpr.UpdateAssessmentItemTable("concern_area",
                editConcern.getText().toString(),
                mContext.getString(R.string.assGrpReikiHistory));
        dbOpr.UpdateAssessmentItemTable("sensitive_perfumes",
                btnFragrances.getText().toString(),
                mContext.getString(R.string.assGrpReikiHistory));
        dbOpr.UpdateAssessmentItemTable("sensitive_touch",
                btnTouch.getText().toString(),
                mContext.getString(R.string.assGrpReikiHistory));

        // The local save and the close of the database both come before any network step, so the
        // answers are stored even when offline.
        dbOpr.closeDatabase();
        // When online, the Reiki history group is stored as the update request type in shared
        // preferences. After that, the profile update request is made with this activity. Offline,
        // the answers stay saved locally and only an error dialog is shown.
        if (new CheckInternetConnection().isOnline(mContext)) {
            new MySharedPreferences(ReikiHistoryAct.this)
                    .setUpdateReqType(mContext.getString(R.string.assGrpReikiHistory));
            new ConnRequestManager().getRequestManager(mContext,
                    mContext.getString(R.string.MethodUpdateProfile),
                    ReikiHistoryAct.this);
        } else {
            showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
        }

    }


    // //////////////----------------Show Sweet Dialog------------------//////////////

    private void showSweetDialog(String message, String content) {
        new SweetAlertDialog(mContext, 3)
                .setTitleText(message).setContentText(content).show();
    }

    // ////////////-----Inflate Menu&Invoke-------------////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_act, menu);
        // The setting_act menu supplies action_next, the item that triggers saving.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key: it closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            performBackOpr();
            return true;
        } else if (item.getItemId() == R.id.action_next) {
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ///////////////////////////Get Record From
    // Server////////////////////////////

    private void getRecordServer() {
        // Runs only when online. Like the save path, it stores the Reiki history group as the
        // request type, then requests a profile sync. Offline, the screen keeps what
        // refreshParameters loaded.
        if (new CheckInternetConnection().isOnline(mContext)) {
            new MySharedPreferences(mContext)
                    .setUpdateReqType(mContext.getString(R.string.assGrpReikiHistory));
            new ConnRequestManager().getRequestManager(mContext,
                    mContext.getString(R.string.MethodSyncProfile),
                    ReikiHistoryAct.this);
        }
    }

}
