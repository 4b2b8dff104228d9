/*
 * Shows and edits a patient's personal history: diet preference, ethnicity, bowel movement,
 * micturition, appetite, up to five food and five drug allergies each with a "since" amount and
 * unit, family type and household size. onCreate first runs init, which looks up the views,
 * attaches the picker popups and then calls refreshParameters to fill the form from local
 * AssessmentListTlb rows of the personal-history group, keyed by name in column 0 with the value
 * in column 1. It then wires the add and remove row buttons and, when online, starts a profile
 * sync request. The tick menu item runs performNextOpr, which writes every field back under the
 * same keys through DBOperation and then, when online, starts a profile update request.
 * Multi-choice answers are stored as comma-joined checkbox labels, and durations as "amount unit"
 * joined by one space.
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
import android.widget.CheckBox;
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

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/*
 * Activity to capture the personal history of patient/user
 */
public class PersonalHistoryAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before init runs, because the popups, the database helper
     * and the label lookups all read it; getDurationPopupWindow also casts it to Activity.
     */
    private Context mContext = null;

    //private variable
    private EditText editfood1 = null, editAllergySince1 = null;
    /**
     * Food allergy slots 2 to 5 sit inside the linFoodName rows, which can be hidden, but
     * performNextOpr saves their text whether the row is shown or not.
     */
    private EditText editfood2 = null, editAllergySince2 = null;
    private EditText editfood3 = null, editAllergySince3 = null;
    private EditText editfood4 = null, editAllergySince4 = null;
    private EditText editfood5 = null, editAllergySince5 = null;

    /**
     * Drug allergy name fields and their "since" amount fields, paired by number with
     * btnDrugDuration1 to 5 for the unit; they are saved under the allergy_drugN and
     * allergy_drug_sinceN keys.
     */
    private EditText editDrug1 = null, editDrugSince1 = null;
    private EditText editDrug2 = null, editDrugSince2 = null;
    private EditText editDrug3 = null, editDrugSince3 = null;
    private EditText editDrug4 = null, editDrugSince4 = null;
    private EditText editDrug5 = null, editDrugSince5 = null;

    /**
     * Saved and restored as raw text under household_people; no number check is made here.
     */
    private EditText editHousehold = null;
    /**
     * Free-text fields for the "other" ethnicity and movement answers; they are shown only while
     * the matching last checkbox is checked.
     */
    private EditText editEthOther = null, editMoveOther = null;

    /**
     * TextViews used as pickers: the text they display is exactly what performNextOpr saves, so
     * the chosen option label is the stored value.
     */
    private TextView btnMicturition = null;
    private TextView btnAppetite = null;

    /**
     * Unit pickers for the five food allergy rows; a popup fills each one with Day, Week, Month or
     * Year.
     */
    private TextView btnAllergyDuration1 = null, btnAllergyDuration2 = null, btnAllergyDuration3 = null;
    private TextView btnAllergyDuration4 = null, btnAllergyDuration5 = null;

    private TextView btnDrugDuration1 = null, btnDrugDuration2 = null, btnDrugDuration3 = null, btnDrugDuration4 = null, btnDrugDuration5 = null;
    private TextView btnFamily = null;

    /**
     * The saved diet value is the label of the checked radio button, and it is restored by
     * comparing stored text with each button's label.
     */
    private RadioGroup rdgDiatPref = null;

    /**
     * Boxes 1 to 3 are saved together as one comma-joined string of their labels; box 4 only
     * controls the free-text field editEthOther.
     */
    private CheckBox chkEthenicity1 = null, chkEthenicity2 = null, chkEthenicity3 = null, chkEthenicity4 = null;
    /**
     * Boxes 1 to 4 are saved as a comma-joined label string; box 5 only controls the free-text
     * field editMoveOther.
     */
    private CheckBox chkMovement1 = null, chkMovement2 = null, chkMovement3 = null, chkMovement4 = null, chkMovement5 = null;

    /**
     * Containers for rows 2 to 5 of each allergy list; row 1 has no container field and this class
     * never hides it.
     */
    private LinearLayout linFoodName2 = null, linFoodName3 = null, linFoodName4 = null, linFoodName5 = null;
    private LinearLayout linDrugName2 = null, linDrugName3 = null, linDrugName4 = null, linDrugName5 = null;

    //Wrap the context so the custom fonts are applied
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen without saving, so any edits not yet saved through the tick item are lost;
     * both the back key and the up arrow come here.
     */
    private void performBackOpr() {
        finish();
    }

    //Over riding back press action
    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    //Override enter and exit animation specific activity
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the fade animation when this screen opens; onPause plays the reverse pair when it
        // leaves.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_personal);

        // Must come before init, because init ends in refreshParameters and the popup builders,
        // and these use mContext.
        mContext = PersonalHistoryAct.this;

        // Styles the action bar inside a try so that if no support action bar is present, the
        // NullPointerException is swallowed and the form still loads.
        try {
            getSupportActionBar().setBackgroundDrawable
                    (getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle((mContext.getString(R.string.naviPersonalHist)));
        } catch (Exception ex) { }

        // init has to run before the add/remove wiring and the sync request, because both use the
        // view fields it assigns.
        init();

        //Visibility of less used components
        visiOprMajComp();

        //Get data from server
        getRecordServer();
    }


    //Init method to initiate all attributes
    private void init() {
        // Views are looked up first, then the checkbox listeners and popups are attached, and the
        // stored data is loaded last, so that loading can rely on the listeners.
        rdgDiatPref = (RadioGroup) findViewById(R.id.rdgDiatPref);

        chkEthenicity1 = (CheckBox) findViewById(R.id.chkEthenicity1);
        chkEthenicity2 = (CheckBox) findViewById(R.id.chkEthenicity2);
        chkEthenicity3 = (CheckBox) findViewById(R.id.chkEthenicity3);
        chkEthenicity4 = (CheckBox) findViewById(R.id.chkEthenicity4);
        editEthOther = (EditText) findViewById(R.id.editEthOther);
        editMoveOther = (EditText) findViewById(R.id.editMoveOther);

        // Shows the free-text ethnicity field only while the "other" box is checked. Unchecking
        // hides it and keeps its text, but the text is saved only while the box is checked.
        chkEthenicity4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // Also fires when refreshParameters calls setChecked(true) on a box that was
            // unchecked, so loaded "other" text becomes visible without any user action.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editEthOther.setVisibility(View.VISIBLE);
                } else {
                    editEthOther.setVisibility(View.GONE);
                }
            }
        });

        chkMovement1 = (CheckBox) findViewById(R.id.chkMovement1);
        chkMovement2 = (CheckBox) findViewById(R.id.chkMovement2);
        chkMovement3 = (CheckBox) findViewById(R.id.chkMovement3);
        chkMovement4 = (CheckBox) findViewById(R.id.chkMovement4);
        chkMovement5 = (CheckBox) findViewById(R.id.chkMovement5);

        // Shows the free-text movement field only while the last box is checked. Its text is kept
        // while hidden, but saved only while the box is checked.
        chkMovement5.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // As with ethnicity, a programmatic setChecked during loading also runs this listener
            // and reveals the loaded movement text.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editMoveOther.setVisibility(View.VISIBLE);
                } else {
                    editMoveOther.setVisibility(View.GONE);
                }
            }
        });

        /*Allergy related select box*/
        editfood1 = (EditText) findViewById(R.id.editfood1);
        editfood2 = (EditText) findViewById(R.id.editfood2);
        editfood3 = (EditText) findViewById(R.id.editfood3);
        editfood4 = (EditText) findViewById(R.id.editFood4);
        editfood5 = (EditText) findViewById(R.id.editFood5);

        // Rows 2 to 5 of the food list are shown and hidden in order by the add/remove buttons
        // wired in visiOprMajComp.
        linFoodName2 = (LinearLayout) findViewById(R.id.linFoodName2);
        linFoodName3 = (LinearLayout) findViewById(R.id.linFoodName3);
        linFoodName4 = (LinearLayout) findViewById(R.id.linFoodName4);
        linFoodName5 = (LinearLayout) findViewById(R.id.linFoodName5);

        editAllergySince1 = (EditText) findViewById(R.id.editAllergySince1);
        editAllergySince2 = (EditText) findViewById(R.id.editAllergySince2);
        editAllergySince3 = (EditText) findViewById(R.id.editAllergySince3);
        editAllergySince4 = (EditText) findViewById(R.id.editAllergySince4);
        editAllergySince5 = (EditText) findViewById(R.id.editAllergySince5);

        /*Drug related select box*/
        linDrugName2 = (LinearLayout) findViewById(R.id.linDrugName2);
        linDrugName3 = (LinearLayout) findViewById(R.id.linDrugName3);
        linDrugName4 = (LinearLayout) findViewById(R.id.linDrugName4);
        linDrugName5 = (LinearLayout) findViewById(R.id.linDrugName5);

        // These TextViews show the unit part of each food "since" value; the amount sits in the
        // matching editAllergySince field.
        btnAllergyDuration1 = (TextView) findViewById(R.id.btnAllergyDuration1);
        btnAllergyDuration2 = (TextView) findViewById(R.id.btnAllergyDuration2);
        btnAllergyDuration3 = (TextView) findViewById(R.id.btnAllergyDuration3);
        btnAllergyDuration4 = (TextView) findViewById(R.id.btnAllergyDuration4);
        btnAllergyDuration5 = (TextView) findViewById(R.id.btnAllergyDuration5);

        editHousehold = (EditText) findViewById(R.id.editHousehold);

        btnAppetite = (TextView) findViewById(R.id.btnAppetite);
        btnFamily = (TextView) findViewById(R.id.btnFamily);
        btnMicturition = (TextView) findViewById(R.id.btnMicturition);

        editDrug1 = (EditText) findViewById(R.id.editDrug1);
        editDrug2 = (EditText) findViewById(R.id.editDrug2);
        editDrug3 = (EditText) findViewById(R.id.editDrug3);
        editDrug4 = (EditText) findViewById(R.id.editDrug4);
        editDrug5 = (EditText) findViewById(R.id.editDrug5);

        editDrugSince1 = (EditText) findViewById(R.id.editDrugSince1);
        editDrugSince2 = (EditText) findViewById(R.id.editDrugSince2);
        editDrugSince3 = (EditText) findViewById(R.id.editDrugSince3);
        editDrugSince4 = (EditText) findViewById(R.id.editDrugSince4);
        editDrugSince5 = (EditText) findViewById(R.id.editDrugSince5);

        btnDrugDuration1 = (TextView) findViewById(R.id.btnDrugDuration1);
        btnDrugDuration2 = (TextView) findViewById(R.id.btnDrugDuration2);
        btnDrugDuration3 = (TextView) findViewById(R.id.btnDrugDuration3);
        btnDrugDuration4 = (TextView) findViewById(R.id.btnDrugDuration4);
        btnDrugDuration5 = (TextView) findViewById(R.id.btnDrugDuration5);

        //Add popup of select list
        durationPopup(btnAllergyDuration1);
        // Each of the ten unit pickers gets its own option list and click listener; the same four
        // units apply to food and drug rows alike.
        durationPopup(btnAllergyDuration2);
        durationPopup(btnAllergyDuration3);
        durationPopup(btnAllergyDuration4);
        durationPopup(btnAllergyDuration5);
        durationPopup(btnDrugDuration1);
        durationPopup(btnDrugDuration2);
        durationPopup(btnDrugDuration3);
        durationPopup(btnDrugDuration4);
        durationPopup(btnDrugDuration5);

        // These three pickers share the popup builder but use their own option lists and widths.
        familyPopup();
        micturitionPopup();
        appetitePopup();

        // Called after the listeners are attached, so checkbox states set while loading also
        // update the visibility of the "other" fields.
        refreshParameters();
    }

    /*Duration list popup operation*/
    private void durationPopup(final TextView view) {
        // None of the unit labels contains a space, which refreshParameters relies on when it
        // splits "amount unit" on a single space; a unit with a space would break that round trip.
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Day");
        mListOption.add("Week");
        mListOption.add("Month");
        mListOption.add("Year");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // A new PopupWindow is built on every click, dropped just below the tapped view at
                // 30% of screen width; choosing an item writes the unit into the same view.
                getDurationPopupWindow(view, mListOption, .3).showAsDropDown(it, 0, 0);
            }
        });
    }

    /*Family type list popup operation*/
    private void familyPopup() {
        // The chosen family type is saved as shown, with no split on reload, so these labels may
        // contain spaces.
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Nuclear");
        mListOption.add("Joint");
        mListOption.add("Shared");

        btnFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses 30% of screen width, the same as the short unit lists.
                getDurationPopupWindow(btnFamily, mListOption, .3).showAsDropDown(view, 0, 0);
            }
        });
    }

    /*Micturition List popup opertaion*/
    private void micturitionPopup() {
        // These labels contain spaces, which is fine because micturition is stored and restored as
        // one whole string.
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Normal In Frequency");
        mListOption.add("Increased Frequency");
        mListOption.add("Decreased Frequency");

        btnMicturition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses 70% of screen width to fit the longer labels.
                getDurationPopupWindow(btnMicturition, mListOption, .7).showAsDropDown(view, 0, 0);
            }
        });
    }

    /*Appetite list popup opertaion*/
    private void appetitePopup() {
        // Appetite labels are stored whole, including the bracketed part, and are put straight
        // back into btnAppetite on load.
        final ArrayList<String> mListOption = new ArrayList<String>();
        mListOption.add("Normal");
        mListOption.add("Poor (Ajeernatva)");
        mListOption.add("Excess (Athijeernatva)");
        mListOption.add("Indigestion (Kujeernatva)");

        btnAppetite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses 70% of screen width, the same as the micturition list.
                getDurationPopupWindow(btnAppetite, mListOption, .7).showAsDropDown(view, 0, 0);
            }
        });
    }

    /*Generic popup window*/
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double screenSize) {

        // Shared by all four kinds of picker. It builds a new popup holding a white ListView over
        // the given options. Tapping an item copies that label into textView and dismisses the
        // popup. The width is display width times screenSize, truncated to an int: for example
        // 1080 px × 0.3 gives 324 and 1080 px × 0.7 gives 756. The height wraps the list.
        final PopupWindow popupWindow = new PopupWindow(mContext);

        final ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);

        listView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

        // The adapter wraps the same list that the click handler reads, so a row position indexes
        // both the same way.
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, mListOption));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });

        // The cast needs mContext to be an Activity, which holds because onCreate sets it to this
        // screen.
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth() * screenSize);

        // Focusable so the popup takes input focus while it is shown; it is dismissed on item
        // selection in the click handler.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /*
     * Refress the screen parameters which is coming from
     * local data records
     * */
    public void refreshParameters() {

        // These three values need work after the cursor loop (matching labels to buttons and
        // boxes), so they are gathered first; every other key is written straight into its view as
        // its row is read.
        String dietPrefer = "", ethnicity = "", movement = "";


        try {
            // Opened with false here, while performNextOpr opens with true before writing.
            DBOperation mDBOperation = new DBOperation(mContext);
            mDBOperation.openDatabase(false);
            Cursor cursor = null;
            // The inner finally closes the cursor and then the database even if a row throws. The
            // outer catch swallows any error, so the screen still opens with whatever fields were
            // filled before the failure, and the post-processing below still runs.
            try {
            // Selects every row of the personal-history group; the group name comes from a string
            // resource and is put into the SQL text as a quoted literal.
            cursor = mDBOperation.getReadData("SELECT * FROM AssessmentListTlb" +
                    " WHERE GroupType = '" + mContext.getString(R.string.assGrpPersonalHistory) + "' ");

            // Each row matches at most one key, compared without regard to case; unknown keys are
            // ignored, and if a key appears twice the later row wins.
            while (cursor.moveToNext()) {

                if (cursor.getString(0).equalsIgnoreCase("diet_preference")) {
                    dietPrefer = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase("ethnicity")) {
                    ethnicity = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase("eth_other_Details")) {
                    editEthOther.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("bowel_movement")) {
                    movement = cursor.getString(1);
                } else if (cursor.getString(0).equalsIgnoreCase("bowel_other_details")) {
                    editMoveOther.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("micturition")) {
                    btnMicturition.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("appetite_digestion")) {
                    btnAppetite.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food1")) {
                    editfood1.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food_since1")) {

                    // Splits the saved "amount unit" text on single spaces, so "3 Week" gives "3"
                    // and "Week". A blank value such as " " (saved when both parts were empty)
                    // trims to empty and leaves the fields unchanged. With limit -1, "3 " still
                    // gives two parts, "3" and "". Text with no space at all gives one part, so
                    // reading allItem[1] throws and the outer catch stops the loop.
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editAllergySince1.setText(allItem[0]);//Value
                        btnAllergyDuration1.setText(allItem[1]);//Duration
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food2")) {
                    editfood2.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food_since2")) {

                    // Same split as slot 1: the first part goes to the amount field and the second
                    // to the unit picker; any further parts are ignored.
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editAllergySince2.setText(allItem[0]);//Value
                        btnAllergyDuration2.setText(allItem[1]);
                    }

                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food3")) {
                    editfood3.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food_since3")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editAllergySince3.setText(allItem[0]);//Value
                        btnAllergyDuration3.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food4")) {
                    editfood4.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food_since4")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editAllergySince4.setText(allItem[0]);//Value
                        btnAllergyDuration4.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food5")) {
                    editfood5.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_food_since5")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editAllergySince5.setText(allItem[0]);//Value
                        btnAllergyDuration5.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug1")) {
                    editDrug1.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug_since1")) {
                    // Drug "since" values use the same "amount unit" format and split as the food
                    // rows.
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editDrugSince1.setText(allItem[0]);//Value
                        btnDrugDuration1.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug2")) {
                    editDrug2.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug_since2")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editDrugSince2.setText(allItem[0]);//Value
                        btnDrugDuration2.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug3")) {
                    editDrug3.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug_since3")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editDrugSince3.setText(allItem[0]);//Value
                        btnDrugDuration3.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug4")) {
                    editDrug4.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug_since4")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editDrugSince4.setText(allItem[0]);//Value
                        btnDrugDuration4.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug5")) {
                    editDrug5.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("allergy_drug_since5")) {
                    String allType = cursor.getString(1);
                    if (!allType.trim().isEmpty()) {
                        String[] allItem = allType.split(" ", -1);
                        editDrugSince5.setText(allItem[0]);//Value
                        btnDrugDuration5.setText(allItem[1]);
                    }
                } else if (cursor.getString(0).equalsIgnoreCase("family_type")) {
                    btnFamily.setText(cursor.getString(1));
                } else if (cursor.getString(0).equalsIgnoreCase("household_people")) {
                    editHousehold.setText(cursor.getString(1));
                }
            }
            } finally {
                // The cursor is closed before the database connection it was read from.
                if (cursor != null)
                    cursor.close();
                mDBOperation.closeDatabase();
            }
        } catch (Exception e) {
        }

        // Only runs when a diet value was stored. That value is compared in turn with the label of
        // each of the three radio buttons; if none matches, the group is left as the layout set
        // it.
        if (!dietPrefer.trim().isEmpty()) {
            CharSequence diet = ((RadioButton) findViewById(R.id.veg)).getText();
            if (dietPrefer.equals(diet)) {
                rdgDiatPref.check(R.id.veg);
            }

            diet = ((RadioButton) findViewById(R.id.nonVeg)).getText();
            if (dietPrefer.equals(diet)) {
                rdgDiatPref.check(R.id.nonVeg);
            }

            diet = ((RadioButton) findViewById(R.id.eggetaian)).getText();
            if (dietPrefer.equals(diet)) {
                rdgDiatPref.check(R.id.eggetaian);
            }
        }

        if (!ethnicity.trim().isEmpty()) {
            // Each comma-separated token is matched exactly, and with case, against the labels of
            // boxes 1 to 3. For example, a stored "L1,L3" checks boxes 1 and 3. Tokens that match
            // no label are ignored.
            String[] eth = ethnicity.split(",");

            for (int i = 0; i < eth.length; i++) {
                if (eth[i].equals(chkEthenicity1.getText().toString())) {
                    chkEthenicity1.setChecked(true);
                } else if (eth[i].equals(chkEthenicity2.getText().toString())) {
                    chkEthenicity2.setChecked(true);
                } else if (eth[i].equals(chkEthenicity3.getText().toString())) {
                    chkEthenicity3.setChecked(true);
                }
            }

        }

        // Box 4 is not stored as a flag; it is inferred from non-empty "other" text, which matches
        // performNextOpr saving that text only while the box is checked. Checking it here also
        // shows the field through its listener.
        if (!editEthOther.getText().toString().trim().equals(""))
            chkEthenicity4.setChecked(true);

        // Same comma-split matching as ethnicity, over the four labelled movement boxes; box 5 is
        // handled below from its text.
        if (!movement.trim().isEmpty()) {
            String[] mov = movement.split(",");

            for (int i = 0; i < mov.length; i++) {
                if (mov[i].equals(chkMovement1.getText().toString())) {
                    chkMovement1.setChecked(true);
                } else if (mov[i].equals(chkMovement2.getText().toString())) {
                    chkMovement2.setChecked(true);
                } else if (mov[i].equals(chkMovement3.getText().toString())) {
                    chkMovement3.setChecked(true);
                } else if (mov[i].equals(chkMovement4.getText().toString())) {
                    chkMovement4.setChecked(true);
                }
            }
        }

        // As with ethnicity, the "other" movement box is re-checked only when saved text exists,
        // and that also reveals the field.
        if (!editMoveOther.getText().toString().trim().equals(""))
            chkMovement5.setChecked(true);
    }


    /*
     * Next operation, It will trigger when user
     * click the tick mark button
     * */
    private void performNextOpr() {

        // Every key is written on each save, empty values included, so a field cleared by the user
        // overwrites its old stored value. All writes finish and the database is closed before any
        // server request starts.
        DBOperation mDBOperation = new DBOperation(mContext);
        mDBOperation.openDatabase(true);

        //Assigning the input value to database
        RadioButton chkDietPref = (RadioButton) findViewById(rdgDiatPref.getCheckedRadioButtonId());

        String dietPref = "";

        try {
            dietPref = chkDietPref.getText().toString();
        } catch (Exception ex) {

        }
        mDBOperation.UpdateAssessmentItemTable("diet_preference", dietPref, mContext.getString(R.string.assGrpPersonalHistory));


        // Joins the labels of checked boxes 1 to 3 in box order with commas and no spaces: boxes 1
        // and 3 give "L1,L3", and no box gives "". refreshParameters splits this back on commas.
        String ethinicity = "";
        if (chkEthenicity1.isChecked()) {
            ethinicity = chkEthenicity1.getText().toString();
        }
        if (chkEthenicity2.isChecked()) {
            if (ethinicity.isEmpty())
                ethinicity = chkEthenicity2.getText().toString();
            else
                ethinicity = ethinicity + "," + chkEthenicity2.getText().toString();
        }
        if (chkEthenicity3.isChecked()) {
            if (ethinicity.isEmpty())
                ethinicity = chkEthenicity3.getText().toString();
            else
                ethinicity = ethinicity + "," + chkEthenicity3.getText().toString();
        }

        mDBOperation.UpdateAssessmentItemTable("ethnicity", ethinicity, mContext.getString(R.string.assGrpPersonalHistory));

        // Saved only while box 4 is checked; on load, non-empty text re-checks box 4.
        mDBOperation.UpdateAssessmentItemTable("eth_other_Details", chkEthenicity4.isChecked() ? editEthOther.getText().toString() : "", mContext.getString(R.string.assGrpPersonalHistory));

        // Joins checked movement boxes 1 to 4 the same way; box 5 contributes only through
        // bowel_other_details.
        String movement = "";
        if (chkMovement1.isChecked()) {
            movement = chkMovement1.getText().toString();
        }
        if (chkMovement2.isChecked()) {
            if (movement.isEmpty())
                movement = chkMovement2.getText().toString();
            else
                movement = movement + "," + chkMovement2.getText().toString();
        }
        if (chkMovement3.isChecked()) {
            if (movement.isEmpty())
                movement = chkMovement3.getText().toString();
            else
                movement = movement + "," + chkMovement3.getText().toString();
        }
        if (chkMovement4.isChecked()) {
            if (movement.isEmpty())
                movement = chkMovement4.getText().toString();
            else
                movement = movement + "," + chkMovement4.getText().toString();
        }
        mDBOperation.UpdateAssessmentItemTable("bowel_movement", movement, mContext.getString(R.string.assGrpPersonalHistory));

        // Saves an empty string when box 5 is unchecked, so text typed and then hidden is dropped
        // from storage.
        mDBOperation.UpdateAssessmentItemTable("bowel_other_details", chkMovement5.isChecked() ? editMoveOther.getText().toString() : "", mContext.getString(R.string.assGrpPersonalHistory));

        // Saves whatever the picker currently shows, which is the layout's starting text if the
        // user never chose an option.
        mDBOperation.UpdateAssessmentItemTable("micturition", btnMicturition.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));

        mDBOperation.UpdateAssessmentItemTable("appetite_digestion", btnAppetite.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));


        // Rows are saved by number whether or not their container is visible, and hiding a row
        // does not clear its text, so text in a removed row is still stored.
        mDBOperation.UpdateAssessmentItemTable("allergy_food1", editfood1.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        // Builds the "since" value as amount + " " + unit, for example "3" and "Week" give "3
        // Week". With both parts empty it saves " ", which refreshParameters skips as blank.
        mDBOperation.UpdateAssessmentItemTable("allergy_food_since1", editAllergySince1.getText().toString() + " " + btnAllergyDuration1.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food2", editfood2.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food_since2", editAllergySince2.getText().toString() + " " + btnAllergyDuration2.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food3", editfood3.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food_since3", editAllergySince3.getText().toString() + " " + btnAllergyDuration3.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food4", editfood4.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food_since4", editAllergySince4.getText().toString() + " " + btnAllergyDuration4.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food5", editfood5.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_food_since5", editAllergySince5.getText().toString() + " " + btnAllergyDuration5.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));

        mDBOperation.UpdateAssessmentItemTable("allergy_drug1", editDrug1.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        // Drug "since" values use the same "amount unit" format as the food rows, so
        // refreshParameters can split them the same way.
        mDBOperation.UpdateAssessmentItemTable("allergy_drug_since1", editDrugSince1.getText().toString() + " " + btnDrugDuration1.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug2", editDrug2.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug_since2", editDrugSince2.getText().toString() + " " + btnDrugDuration2.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug3", editDrug3.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug_since3", editDrugSince3.getText().toString() + " " + btnDrugDuration3.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug4", editDrug4.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug_since4", editDrugSince4.getText().toString() + " " + btnDrugDuration4.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug5", editDrug5.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("allergy_drug_since5", editDrugSince5.getText().toString() + " " + btnDrugDuration5.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));

        mDBOperation.UpdateAssessmentItemTable("family_type", btnFamily.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.UpdateAssessmentItemTable("household_people", editHousehold.getText().toString(), mContext.getString(R.string.assGrpPersonalHistory));
        mDBOperation.closeDatabase();

        // When online, the update request type in shared preferences is set before
        // ConnRequestManager is called with the update-profile method. When offline, the data
        // stays only in the local table and a warning is shown. The screen stays open either way.
        if (new CheckInternetConnection().isOnline(mContext)) {
            MySharedPreferences mMySharedPreferences = new MySharedPreferences(this);
            mMySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpPersonalHistory));
            ConnRequestManager mConnRequestManager = new ConnRequestManager();
            mConnRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), PersonalHistoryAct.this);
        } else {
            showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
        }
    }


    //Generic sweet dialog box
    private void showSweetDialog(String title, String message) {
        // A warning-style dialog; only the title and message are set here, and it is shown at
        // once.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }


    // Set up the action bar top menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }


    //Action bar menu control
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //To handle the action based on clicks
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back key: the screen closes with no save.
            performBackOpr();
            return true;
        } else if (item.getItemId() == R.id.action_next) {
            // The tick item is the only path in this class that saves the form.
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Getting data from server checks
    private void getRecordServer() {

        // Runs only when online; like the update path, it sets the request type in shared
        // preferences first and then asks ConnRequestManager for the sync-profile method. When
        // offline it does nothing, and the form keeps the values refreshParameters loaded from the
        // local table.
        if (new CheckInternetConnection().isOnline(mContext)) {
            MySharedPreferences mMySharedPreferences = new MySharedPreferences(mContext);
            mMySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpPersonalHistory));
            ConnRequestManager mConnRequestManager = new ConnRequestManager();
            mConnRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), PersonalHistoryAct.this);
        }
    }



    //Visibility of major components
    private void visiOprMajComp() {

        // Add and remove treat rows 2 to 5 as a stack whose visible rows form an unbroken run from
        // row 2 up. Add shows the lowest hidden row, and remove hides the highest visible one.
        // refreshParameters never changes row visibility, so stored data in rows 2 to 5 stays
        // hidden until Add reveals it.
        final TextView btnAddFood = (TextView) findViewById(R.id.btnAddFood);
        final TextView btnRemoveFood = (TextView) findViewById(R.id.btnRemoveFood);
        btnAddFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Add shows the next row. For example, with rows 2 and 3 visible, the third branch
                // shows row 4. Showing row 2 also shows Remove, and showing row 5 hides Add,
                // because no sixth row exists.
                if (linFoodName2.getVisibility() != View.VISIBLE) {
                    linFoodName2.setVisibility(View.VISIBLE);
                    btnRemoveFood.setVisibility(View.VISIBLE);//Remove button
                } else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() != View.VISIBLE)
                    linFoodName3.setVisibility(View.VISIBLE);
                else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() == View.VISIBLE
                        && linFoodName4.getVisibility() != View.VISIBLE)
                    linFoodName4.setVisibility(View.VISIBLE);
                else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() == View.VISIBLE
                        && linFoodName4.getVisibility() == View.VISIBLE && linFoodName5.getVisibility() != View.VISIBLE) {
                    linFoodName5.setVisibility(View.VISIBLE);
                    btnAddFood.setVisibility(View.GONE);//Add button
                }
            }
        });
        btnRemoveFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Remove hides the highest visible row. For example, with rows 2, 3 and 4 visible,
                // the second branch hides row 4. Hiding row 5 brings Add back, and hiding row 2
                // hides Remove. The hidden row keeps its text.
                if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() == View.VISIBLE
                        && linFoodName4.getVisibility() == View.VISIBLE && linFoodName5.getVisibility() == View.VISIBLE) {
                    linFoodName5.setVisibility(View.GONE);
                    btnAddFood.setVisibility(View.VISIBLE);//Add button
                } else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() == View.VISIBLE
                        && linFoodName4.getVisibility() == View.VISIBLE && linFoodName5.getVisibility() != View.VISIBLE) {
                    linFoodName4.setVisibility(View.GONE);
                } else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() == View.VISIBLE
                        && linFoodName4.getVisibility() != View.VISIBLE && linFoodName5.getVisibility() != View.VISIBLE) {
                    linFoodName3.setVisibility(View.GONE);
                } else if (linFoodName2.getVisibility() == View.VISIBLE && linFoodName3.getVisibility() != View.VISIBLE
                        && linFoodName4.getVisibility() != View.VISIBLE && linFoodName5.getVisibility() != View.VISIBLE) {
                    linFoodName2.setVisibility(View.GONE);
                    btnRemoveFood.setVisibility(View.GONE);//remove button
                }
            }
        });

        //Drug details operation
        final TextView btnAddDrug = (TextView) findViewById(R.id.btnAddDrug);
        // The drug rows follow the same stack rules as the food rows, with their own add and
        // remove buttons.
        final TextView btnRemoveDrug = (TextView) findViewById(R.id.btnRemoveDrug);
        btnAddDrug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no drug row shown, the first branch shows row 2 and Remove; later clicks
                // show rows 3, 4 and 5 in turn, and the last one hides Add.
                if (linDrugName2.getVisibility() != View.VISIBLE) {
                    linDrugName2.setVisibility(View.VISIBLE);
                    btnRemoveDrug.setVisibility(View.VISIBLE);//Remove button
                } else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() != View.VISIBLE)
                    linDrugName3.setVisibility(View.VISIBLE);
                else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() == View.VISIBLE
                        && linDrugName4.getVisibility() != View.VISIBLE)
                    linDrugName4.setVisibility(View.VISIBLE);

                else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() == View.VISIBLE
                        && linDrugName4.getVisibility() == View.VISIBLE && linDrugName5.getVisibility() != View.VISIBLE) {
                    linDrugName5.setVisibility(View.VISIBLE);
                    btnAddDrug.setVisibility(View.GONE);//Add button
                }
            }
        });
        btnRemoveDrug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the highest visible drug row: row 5 first, which brings Add back, and row
                // 2 last, which also hides Remove.
                if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() == View.VISIBLE
                        && linDrugName4.getVisibility() == View.VISIBLE && linDrugName5.getVisibility() == View.VISIBLE) {
                    linDrugName5.setVisibility(View.GONE);
                    btnAddDrug.setVisibility(View.VISIBLE);//Add button
                } else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() == View.VISIBLE
                        && linDrugName4.getVisibility() == View.VISIBLE && linDrugName5.getVisibility() != View.VISIBLE) {
                    linDrugName4.setVisibility(View.GONE);
                } else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() == View.VISIBLE
                        && linDrugName4.getVisibility() != View.VISIBLE && linDrugName5.getVisibility() != View.VISIBLE) {
                    linDrugName3.setVisibility(View.GONE);
                } else if (linDrugName2.getVisibility() == View.VISIBLE && linDrugName3.getVisibility() != View.VISIBLE
                        && linDrugName4.getVisibility() != View.VISIBLE && linDrugName5.getVisibility() != View.VISIBLE) {
                    linDrugName2.setVisibility(View.GONE);
                    btnRemoveDrug.setVisibility(View.GONE);//remove button
                }
            }
        });

    }
}
