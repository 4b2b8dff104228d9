/*
 * Lets the user view and edit a menstrual and pregnancy history form whose values are stored as
 * key/value rows of AssessmentListTlb under the menstrual-history group. On creation the views are
 * bound, picker popups are attached to the unit, count and yes/no fields, and refreshParameters
 * fills the form from the stored rows; then, if the device is online, a profile sync request is
 * sent. The children-count picker decides which child-age rows are shown, through a text watcher
 * that calls visiOpr. Choosing the next action writes every field back as an item of the group
 * and, when online, sends a profile update request; offline it shows a warning instead.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * The item keys used by refreshParameters and performNextOpr (for example "frequency" or
 * "children3_age") must stay identical in both, so that a saved value is read back into the same
 * view it came from.
 */
public class MenstrualHistoryAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. getDurationPopupWindow casts it to Activity to read the
     * display width, so it must remain an Activity.
     */
    private Context mContext = null;


    /**
     * Free-text fields for single-value items. editMenopause, editFreq and editLastMenstruation
     * hold only the number part of a "number unit" pair; the unit lives in the matching picker
     * TextView.
     */
    private EditText editMStatus = null;
    private EditText editMenopause = null;
    private EditText editFreq = null;
    private EditText editLastMenstruation = null;
    private EditText editPainful = null;
    private EditText editExcess = null;
    private EditText editMissed = null;
    private EditText editPre = null;
    private EditText editAbortions = null;
    /**
     * Age inputs for up to ten children. editAgeN pairs with txtAgeN as its label, and the pair is
     * shown only when the children count is at least N.
     */
    private EditText editAge1 = null;
    private EditText editAge2 = null;
    private EditText editAge3 = null;
    private EditText editAge4 = null;
    private EditText editAge5 = null;
    private EditText editAge6 = null;
    private EditText editAge7 = null;
    private EditText editAge8 = null;
    private EditText editAge9 = null;
    private EditText editAge10 = null;
    private TextView txtAge1 = null;
    private TextView txtAge2 = null;
    private TextView txtAge3 = null;
    private TextView txtAge4 = null;
    private TextView txtAge5 = null;
    private TextView txtAge6 = null;
    private TextView txtAge7 = null;
    private TextView txtAge8 = null;
    private TextView txtAge9 = null;
    private TextView txtAge10 = null;

    /**
     * linAgeMain wraps all the age rows. Each linAgeXY row holds children X and Y, so it becomes
     * visible once the count reaches X.
     */
    private LinearLayout linAgeMain = null;
    private LinearLayout linAge12 = null;
    private LinearLayout linAge34 = null;
    private LinearLayout linAge56 = null;
    private LinearLayout linAge78 = null;
    private LinearLayout linAge910 = null;


    // popup
    private TextView btnMenopauseDay = null;
    /**
     * Picker fields whose displayed text is the chosen option itself. performNextOpr reads that
     * text back with getText, so whatever is displayed is what gets stored.
     */
    private TextView btnHz = null;
    private TextView btnLastMenstruationDay = null;
    private TextView btnPregnant = null;
    private TextView btnBioChildren = null;


    /**
     * Shared by the back key and the action bar home button. It only closes the activity, so edits
     * are not written to the database on this path.
     */
    private void performBackOpr() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font settings to the
        // views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Plays the same fade pair as onCreate, with the enter and exit animations swapped, when
        // the screen is left.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_menstrual_history);

        mContext = MenstrualHistoryAct.this;
        // getSupportActionBar returns null when the theme has no action bar. The empty catch lets
        // the screen still open, without the styled title, in that case.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviMenstrualHist));
        } catch (Exception ex) {
        }

        // init runs before getRecordServer and ends by loading the local values, so the form shows
        // stored data even when no sync request is sent.
        init();
        getRecordServer();
    }

    /**
     * Binds the views, attaches the pickers and the children-count watcher, then loads stored
     * values. The watcher is registered before refreshParameters so that setting the stored
     * children_count text fires it and reveals the matching age rows. In the reverse order, the
     * age rows would keep the visibility given by the layout.
     */
    private void init() {
        editMStatus = (EditText) findViewById(R.id.editMStatus);
        editMenopause = (EditText) findViewById(R.id.editMenopause);
        editFreq = (EditText) findViewById(R.id.editFreq);
        editLastMenstruation = (EditText) findViewById(R.id.editLastMenstruation);
        editPainful = (EditText) findViewById(R.id.editPainful);
        editExcess = (EditText) findViewById(R.id.editExcess);
        editMissed = (EditText) findViewById(R.id.editMissed);
        editPre = (EditText) findViewById(R.id.editPre);
        editAbortions = (EditText) findViewById(R.id.editAbortions);

        btnMenopauseDay = (TextView) findViewById(R.id.btnMenopauseDay);
        btnHz = (TextView) findViewById(R.id.btnHz);
        btnBioChildren = (TextView) findViewById(R.id.btnBioChildren);
        btnLastMenstruationDay = (TextView) findViewById(R.id.btnLastMenstruationDay);
        btnPregnant = (TextView) findViewById(R.id.btnPregnant);


        editAge1 = (EditText) findViewById(R.id.editAge1);
        editAge2 = (EditText) findViewById(R.id.editAge2);
        editAge3 = (EditText) findViewById(R.id.editAge3);
        editAge4 = (EditText) findViewById(R.id.editAge4);
        editAge5 = (EditText) findViewById(R.id.editAge5);
        editAge6 = (EditText) findViewById(R.id.editAge6);
        editAge7 = (EditText) findViewById(R.id.editAge7);
        editAge8 = (EditText) findViewById(R.id.editAge8);
        editAge9 = (EditText) findViewById(R.id.editAge9);
        editAge10 = (EditText) findViewById(R.id.editAge10);



        txtAge1 = (TextView) findViewById(R.id.txtAge1);
        txtAge2 = (TextView) findViewById(R.id.txtAge2);
        txtAge3 = (TextView) findViewById(R.id.txtAge3);
        txtAge4 = (TextView) findViewById(R.id.txtAge4);
        txtAge5 = (TextView) findViewById(R.id.txtAge5);
        txtAge6 = (TextView) findViewById(R.id.txtAge6);
        txtAge7 = (TextView) findViewById(R.id.txtAge7);
        txtAge8 = (TextView) findViewById(R.id.txtAge8);
        txtAge9 = (TextView) findViewById(R.id.txtAge9);
        txtAge10 = (TextView) findViewById(R.id.txtAge10);

        linAgeMain = (LinearLayout) findViewById(R.id.linAgeMain);
        linAge12 = (LinearLayout) findViewById(R.id.linAge12);
        linAge34 = (LinearLayout) findViewById(R.id.linAge34);
        linAge56 = (LinearLayout) findViewById(R.id.linAge56);
        linAge78 = (LinearLayout) findViewById(R.id.linAge78);
        linAge910 = (LinearLayout) findViewById(R.id.linAge910);


        durationPopup(btnMenopauseDay);
        freqPopup(btnHz);
        durationPopup(btnLastMenstruationDay);
        countPopup(btnBioChildren);
        pregnancyPopup(btnPregnant);


        // Every change to the picker's text, whether it comes from a popup choice or from
        // refreshParameters, re-runs visiOpr with the new value.
        btnBioChildren.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                visiOpr(s.toString());
            }
        });


        refreshParameters();
    }

    /**
     * Hides every age view through goneOpr, then reveals the rows and fields for children 1 to N,
     * where N is the exact text "1" to "10". For example, "3" shows linAge12 with children 1 and 2
     * and linAge34 with only child 3, leaving txtAge4 and editAge4 hidden. Any other text, such as
     * "0", an empty string or "11", leaves all age views gone.
     */
    private void visiOpr(String child) {

        // Resetting first means that a smaller count hides rows shown by a larger earlier count.
        // The typed ages are kept in their fields and are still saved.
        goneOpr();
        if (child.equals("1")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);

        } else if (child.equals("2")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

        } else if (child.equals("3")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
        } else if (child.equals("4")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);
        } else if (child.equals("5")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
        } else if (child.equals("6")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
            txtAge6.setVisibility(View.VISIBLE);
            editAge6.setVisibility(View.VISIBLE);
        } else if (child.equals("7")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
            txtAge6.setVisibility(View.VISIBLE);
            editAge6.setVisibility(View.VISIBLE);

            linAge78.setVisibility(View.VISIBLE);
            txtAge7.setVisibility(View.VISIBLE);
            editAge7.setVisibility(View.VISIBLE);
        } else if (child.equals("8")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
            txtAge6.setVisibility(View.VISIBLE);
            editAge6.setVisibility(View.VISIBLE);

            linAge78.setVisibility(View.VISIBLE);
            txtAge7.setVisibility(View.VISIBLE);
            editAge7.setVisibility(View.VISIBLE);
            txtAge8.setVisibility(View.VISIBLE);
            editAge8.setVisibility(View.VISIBLE);
        } else if (child.equals("9")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
            txtAge6.setVisibility(View.VISIBLE);
            editAge6.setVisibility(View.VISIBLE);

            linAge78.setVisibility(View.VISIBLE);
            txtAge7.setVisibility(View.VISIBLE);
            editAge7.setVisibility(View.VISIBLE);
            txtAge8.setVisibility(View.VISIBLE);
            editAge8.setVisibility(View.VISIBLE);

            linAge910.setVisibility(View.VISIBLE);
            txtAge9.setVisibility(View.VISIBLE);
            editAge9.setVisibility(View.VISIBLE);
        } else if (child.equals("10")) {
            linAgeMain.setVisibility(View.VISIBLE);

            linAge12.setVisibility(View.VISIBLE);
            txtAge1.setVisibility(View.VISIBLE);
            editAge1.setVisibility(View.VISIBLE);
            txtAge2.setVisibility(View.VISIBLE);
            editAge2.setVisibility(View.VISIBLE);

            linAge34.setVisibility(View.VISIBLE);
            txtAge3.setVisibility(View.VISIBLE);
            editAge3.setVisibility(View.VISIBLE);
            txtAge4.setVisibility(View.VISIBLE);
            editAge4.setVisibility(View.VISIBLE);

            linAge56.setVisibility(View.VISIBLE);
            txtAge5.setVisibility(View.VISIBLE);
            editAge5.setVisibility(View.VISIBLE);
            txtAge6.setVisibility(View.VISIBLE);
            editAge6.setVisibility(View.VISIBLE);

            linAge78.setVisibility(View.VISIBLE);
            txtAge7.setVisibility(View.VISIBLE);
            editAge7.setVisibility(View.VISIBLE);
            txtAge8.setVisibility(View.VISIBLE);
            editAge8.setVisibility(View.VISIBLE);

            linAge910.setVisibility(View.VISIBLE);
            txtAge9.setVisibility(View.VISIBLE);
            editAge9.setVisibility(View.VISIBLE);
            txtAge10.setVisibility(View.VISIBLE);
            editAge10.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Hides the container, all five row layouts and all ten label/field pairs. visiOpr calls it as
     * the baseline before showing anything.
     */
    private void goneOpr() {

        linAgeMain.setVisibility(View.GONE);

        linAge12.setVisibility(View.GONE);
        txtAge1.setVisibility(View.GONE);
        editAge1.setVisibility(View.GONE);
        txtAge2.setVisibility(View.GONE);
        editAge2.setVisibility(View.GONE);

        linAge34.setVisibility(View.GONE);
        txtAge3.setVisibility(View.GONE);
        editAge3.setVisibility(View.GONE);
        txtAge4.setVisibility(View.GONE);
        editAge4.setVisibility(View.GONE);

        linAge56.setVisibility(View.GONE);
        txtAge5.setVisibility(View.GONE);
        editAge5.setVisibility(View.GONE);
        txtAge6.setVisibility(View.GONE);
        editAge6.setVisibility(View.GONE);

        linAge78.setVisibility(View.GONE);
        txtAge7.setVisibility(View.GONE);
        editAge7.setVisibility(View.GONE);
        txtAge8.setVisibility(View.GONE);
        editAge8.setVisibility(View.GONE);

        linAge910.setVisibility(View.GONE);
        txtAge9.setVisibility(View.GONE);
        editAge9.setVisibility(View.GONE);
        txtAge10.setVisibility(View.GONE);
        editAge10.setVisibility(View.GONE);

    }

    /**
     * A single-option picker whose only choice is "Hz", so selecting it simply sets that text.
     */
    private void freqPopup(final TextView textView) {

        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Hz");

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // A new popup is built on every click from the captured option list, and it is
                // anchored below the tapped view.
                PopupWindow popupWindow = getDurationPopupWindow(textView, mListOption, 0.3);
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
    }

    /**
     * Shared by the menopause and last-menstruation unit pickers. Each call builds its own option
     * list, so the two pickers share no state.
     */
    private void durationPopup(final TextView textView) {

        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Day");
        mListOption.add("Week");
        mListOption.add("Month");
        mListOption.add("Year");

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                PopupWindow popupWindow = getDurationPopupWindow(textView, mListOption, 0.3);
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
    }

    /**
     * The options "0" to "10" match the cases handled by visiOpr. Choosing one sets the text and,
     * through the watcher set up in init, updates which age rows are visible.
     */
    private void countPopup(final TextView textView) {

        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("0");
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

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                PopupWindow popupWindow = getDurationPopupWindow(textView, mListOption, 0.3);
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
    }

    /**
     * A Yes/No picker for pregnancy_status; the chosen word is stored exactly as shown.
     */
    private void pregnancyPopup(final TextView textView) {

        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Yes");
        mListOption.add("No");

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                PopupWindow popupWindow = getDurationPopupWindow(textView, mListOption, 0.3);
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
    }

    /**
     * Builds a focusable drop-down list of the given options for the caller to anchor. Tapping an
     * item writes that option into textView and dismisses the popup. The parameter d is used only
     * for the width, and every caller passes 0.3.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double d) {

        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listview = new ListView(mContext);

        listview.setBackgroundResource(R.color.textWhiteColor);
        listview.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        listview.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, mListOption));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position can index mListOption directly because the adapter was built from that
                // same list.
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });

        // The width is fraction d of the display width. For example, with d at 0.3 on a display
        // 1080 pixels wide, (int)(1080 * 0.3) gives 324 pixels; the height wraps the list.
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * d);

        // Made focusable so the popup, rather than the activity behind it, receives input while it
        // is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listview);

        return popupWindow;
    }


    /**
     * Reads every row of AssessmentListTlb for the menstrual-history group and copies each value
     * into the view matching its key. Column 0 is compared case-insensitively to the key, and
     * column 1 is the value. Unknown keys are ignored, and keys missing from the table leave their
     * views unchanged. Any exception is printed, and the form keeps whatever had already been set.
     */
    public void refreshParameters() {
        try {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            Cursor cursor = null;
            try {

            // The group name from resources is placed into the query, so performNextOpr must write
            // under the same string for the values to be found here.
            String query = "SELECT * FROM AssessmentListTlb WHERE GroupType = '" + mContext.getString(R.string.assGrpMenstrualHistory) + "' ";
            cursor = db.getReadData(query);

            // Rows are applied in cursor order, so if a key appears twice, the value from the
            // later row wins.
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equalsIgnoreCase("menstruation_status")) {
                    editMStatus.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("menopause_since")) {
                    // Compound values are stored as "number unit" by performNextOpr. For example,
                    // "3 Month" splits into ["3", "Month"]. A saved " Month" is not empty after
                    // trimming and, with limit -1, splits into ["", "Month"], which restores an
                    // empty number field. A value that is empty after trimming leaves both views
                    // as they are.
                    String itemVal = cursor.getString(1);
                    if(itemVal.trim().isEmpty() == false) {
                        String[] bits = itemVal.split(" ", -1);
                        editMenopause.setText(bits[0]);
                        btnMenopauseDay.setText(bits[1]);
                    }
                }
                else if (cursor.getString(0).equalsIgnoreCase("frequency")) {
                    String itemVal = cursor.getString(1);
                    if(itemVal.trim().isEmpty() == false) {
                        String[] bits = itemVal.split(" ", -1);
                        editFreq.setText(bits[0]);
                        btnHz.setText(bits[1]);
                    }
                }
                else if (cursor.getString(0).equalsIgnoreCase("last_menstruation")) {
                    String itemVal = cursor.getString(1);
                    if(itemVal.trim().isEmpty() == false) {
                        String[] bits = itemVal.split(" ", -1);
                        editLastMenstruation.setText(bits[0]);
                        btnLastMenstruationDay.setText(bits[1]);
                    }
                }
                else if (cursor.getString(0).equalsIgnoreCase("painful_menstruation")) {
                    editPainful.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("excess_flow")) {
                    editExcess.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("missed_periods")) {
                    editMissed.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("menstrual_syndrome")) {
                    editPre.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("pregnancy_status")) {
                    // pregnancy_status and children_count go to picker TextViews. Setting
                    // children_count fires the watcher from init, which shows the matching age
                    // rows.
                    btnPregnant.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("abortions")) {
                    editAbortions.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children_count")) {
                    btnBioChildren.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children1_age")) {
                    // Ages are filled whether or not their rows are visible; visibility depends
                    // only on children_count.
                    editAge1.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children2_age")) {
                    editAge2.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children3_age")) {
                    editAge3.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children4_age")) {
                    editAge4.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children5_age")) {
                    editAge5.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children6_age")) {
                    editAge6.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children7_age")) {
                    editAge7.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children8_age")) {
                    editAge8.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children9_age")) {
                    editAge9.setText(cursor.getString(1));
                }
                else if (cursor.getString(0).equalsIgnoreCase("children10_age")) {
                    editAge10.setText(cursor.getString(1));
                }
            }
            } finally {
                // Closing in finally releases the cursor and the database even when a row throws,
                // before the outer catch prints the error.
                if (cursor != null) {
                    cursor.close();
                }
                db.closeDatabase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes all twenty-one items of the group, storing compound ones as the number, a space, then
     * the unit. The database is closed before any network step, so the local copy is updated even
     * when offline. If online, the request type is stored in preferences and a profile update
     * request is sent with this activity; if offline, only a warning dialog is shown.
     */
    private void performNextOpr() {
        DBOperation db = new DBOperation(mContext);
        db.openDatabase(true);

        db.UpdateAssessmentItemTable("menstruation_status", editMStatus.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        // For example, "2" in editMenopause with "Year" in the picker stores "2 Year", while an
        // empty number with "Day" stores " Day".
        db.UpdateAssessmentItemTable("menopause_since", editMenopause.getText().toString() + " " + btnMenopauseDay.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("frequency", editFreq.getText().toString() + " " + btnHz.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("last_menstruation", editLastMenstruation.getText().toString() + " " + btnLastMenstruationDay.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("painful_menstruation", editPainful.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("excess_flow", editExcess.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("missed_periods", editMissed.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("menstrual_syndrome", editPre.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("pregnancy_status", btnPregnant.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("abortions", editAbortions.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children_count", btnBioChildren.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        // All ten ages are written, including those hidden by a lower count, so ages entered under
        // a larger count stay stored.
        db.UpdateAssessmentItemTable("children1_age", editAge1.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children2_age", editAge2.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children3_age", editAge3.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children4_age", editAge4.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children5_age", editAge5.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children6_age", editAge6.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children7_age", editAge7.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children8_age", editAge8.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children9_age", editAge9.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));
        db.UpdateAssessmentItemTable("children10_age", editAge10.getText().toString(), mContext.getString(R.string.assGrpMenstrualHistory));

        db.closeDatabase();

        CheckInternetConnection isOnline = new CheckInternetConnection();
        if (isOnline.isOnline(mContext)) {
            // The request type is set before the request is sent, and the same group name marks
            // both this update and the sync in getRecordServer.
            MySharedPreferences pref = new MySharedPreferences(this);
            pref.setUpdateReqType(mContext.getString(R.string.assGrpMenstrualHistory));

            ConnRequestManager conn = new ConnRequestManager();
            conn.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
        } else {
            showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
        }
    }


    /**
     * Shows a warning-style SweetAlert dialog. Here it is used only for the offline message after
     * saving.
     */
    private void showSweetDialog(final String title, final String description) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(description)
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home, the up arrow enabled in onCreate, closes the screen without saving, and action_next
     * saves and sends. Both return true to consume the event; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            performBackOpr();
            return true;
        }

        if (item.getItemId() == R.id.action_next) {
            performNextOpr();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When online, stores the menstrual-history group as the request type in preferences and sends
     * a profile sync request with this activity. When offline it does nothing, and the form keeps
     * the values loaded locally by init.
     */
    private void getRecordServer() {

        CheckInternetConnection isOnline = new CheckInternetConnection();
        if (isOnline.isOnline(mContext)) {
            MySharedPreferences pref = new MySharedPreferences(mContext);
            pref.setUpdateReqType(mContext.getString(R.string.assGrpMenstrualHistory));
            ConnRequestManager conn = new ConnRequestManager();
            conn.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
        }
    }

}
