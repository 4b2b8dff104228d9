/*
 * Shows and edits a current-history form made of three groups of eight CurrentHistPanelDesign
 * rows: one group for medications, one for herbs and one for supplements. Each row holds a brand
 * name, generic name, dose and duration. onCreate builds the panels in init, adds them to three
 * LinearLayout containers and fills them from the local AssessmentListTlb rows whose GroupType is
 * the assGrpCurrentHistory string, using keys made of a group prefix, a field name and an index
 * from 1 to 8. visiOprMajComp wires add and remove buttons that reveal or hide panels 2 to 8 of a
 * group in index order. The next action item runs performNextOpr, which writes all 96 values back
 * under the same keys. When online, it then issues the update request, while getRecordServer
 * issues the sync request at start-up; before either request the same group string is passed to
 * setUpdateReqType.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps the 24 panels as separate fields rather than arrays, so each group's loading, saving and
 * add/remove logic is written out once per index. Changing the number of panels per group means
 * touching the field list, init, refreshParameters, performNextOpr and both click handlers of that
 * group in visiOprMajComp, keeping the index-to-key-suffix mapping identical in all of them.
 */
public class CurrentHistoryAct extends AppCompatActivity {
    /**
     * Assigned to this activity in onCreate just before init runs. Every helper here reads
     * strings, colours, database helpers and dialogs through it, so none of the private methods
     * may run before onCreate has set it; while it is still null, each of them would fail on its
     * first use.
     */
    private Context mContext = null;
    /**
     * Medication panels. Panel n is loaded from and saved to the keys medication_brand_name n,
     * medication_generic_name n, medication_dose n and medication_duration n (written without the
     * space). The field index and the key suffix must stay in step in refreshParameters and
     * performNextOpr, or a value is shown in one row and saved from another.
     */
    private CurrentHistPanelDesign medPanel1 = null;
    private CurrentHistPanelDesign medPanel2 = null;
    private CurrentHistPanelDesign medPanel3 = null;
    private CurrentHistPanelDesign medPanel4 = null;
    private CurrentHistPanelDesign medPanel5 = null;
    private CurrentHistPanelDesign medPanel6 = null;
    private CurrentHistPanelDesign medPanel7 = null;
    private CurrentHistPanelDesign medPanel8 = null;

    /**
     * Herb panels, paired with keys that use the herbs_ prefix and the same four field names and
     * index suffixes 1 to 8 as the medication panels.
     */
    private CurrentHistPanelDesign herbPanel1 = null;
    private CurrentHistPanelDesign herbPanel2 = null;
    private CurrentHistPanelDesign herbPanel3 = null;
    private CurrentHistPanelDesign herbPanel4 = null;
    private CurrentHistPanelDesign herbPanel5 = null;
    private CurrentHistPanelDesign herbPanel6 = null;
    private CurrentHistPanelDesign herbPanel7 = null;
    private CurrentHistPanelDesign herbPanel8 = null;

    /**
     * Supplement panels, paired with keys that use the supplements_ prefix and the same four field
     * names and index suffixes 1 to 8.
     */
    private CurrentHistPanelDesign suplPanel1 = null;
    private CurrentHistPanelDesign suplPanel2 = null;
    private CurrentHistPanelDesign suplPanel3 = null;
    private CurrentHistPanelDesign suplPanel4 = null;
    private CurrentHistPanelDesign suplPanel5 = null;
    private CurrentHistPanelDesign suplPanel6 = null;
    private CurrentHistPanelDesign suplPanel7 = null;
    private CurrentHistPanelDesign suplPanel8 = null;

    /**
     * Containers taken from the layout in init. Each receives its group's eight panel views in
     * index order, so panel 1 is at the top and panel 8 at the bottom, which is the order the add
     * and remove handlers reveal and hide.
     */
    private LinearLayout linMedPanel = null;
    private LinearLayout linHerbPanel = null;
    private LinearLayout linSupPanel = null;

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so the views inflated
     * afterwards, including those built by the panels in init, pass through the library's font
     * handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shared by the hardware back key and the action bar up arrow. It only finishes the activity,
     * so any edits made since the screen opened are dropped unless the next item was used first to
     * write them through performNextOpr.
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
        // The fade pair is passed here in the reverse order from onCreate, so leaving the screen
        // uses the opposite animation pairing from entering it; the call comes before
        // super.onPause.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fade transition right after super.onCreate and before the layout is inflated,
        // so the screen fades in as it opens.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        // The layout has to be set before init and visiOprMajComp run, because both look up
        // containers and buttons with findViewById, and those lookups return null before a content
        // view exists.
        setContentView(R.layout.setting_layout_current_medication_history);
        mContext = this;

        // getSupportActionBar returns null when the theme provides no action bar. The catch lets
        // the screen carry on loading without the background, up arrow and title in that case
        // rather than stopping onCreate.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviCurrentHist));
        }
        catch (Exception e){
        }

        // Order matters here. init creates the panels, attaches them and loads their stored
        // values; the button handlers from visiOprMajComp act on those panels; and getRecordServer
        // runs last, so the values from the local table are already in the panels when the sync
        // request is issued.
        init();
        visiOprMajComp();
        getRecordServer();
    }

    //inititalize components
    private void init() {
        // All three ids must exist in setting_layout_current_medication_history, because addView
        // below is called directly on the references found here.
        linMedPanel = (LinearLayout) findViewById(R.id.linMedPanel);
        linHerbPanel = (LinearLayout) findViewById(R.id.linHerbPanel);
        linSupPanel = (LinearLayout) findViewById(R.id.linSupPanel);
        //medication panels
        medPanel1 = new CurrentHistPanelDesign(mContext);
        // Panel 1 of each group is set visible here, and no method in this class hides it again.
        // The add and remove handlers and the brand-name pass in refreshParameters only ever
        // change panels 2 to 8, so each group keeps at least its first entry row.
        medPanel1.setVisibility(View.VISIBLE);
        medPanel2 = new CurrentHistPanelDesign(mContext);
        // The even-numbered panels 2, 4, 6 and 8 get mainWhiteColor as their background, while the
        // odd ones keep the panel's own background. This gives alternating row colours down each
        // list, and the same pattern is repeated for the herb and supplement groups.
        medPanel2.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        medPanel3 = new CurrentHistPanelDesign(mContext);
        medPanel4 = new CurrentHistPanelDesign(mContext);
        medPanel4.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        medPanel5 = new CurrentHistPanelDesign(mContext);
        medPanel6 = new CurrentHistPanelDesign(mContext);
        medPanel6.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        medPanel7 = new CurrentHistPanelDesign(mContext);
        medPanel8 = new CurrentHistPanelDesign(mContext);
        medPanel8.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        //add to root view
        linMedPanel.addView(medPanel1.getView());
        // Views are added in index order, which becomes their on-screen order; the add handler
        // reveals the next index and the remove handler hides the highest one, so the list grows
        // and shrinks from the bottom.
        linMedPanel.addView(medPanel2.getView());
        linMedPanel.addView(medPanel3.getView());
        linMedPanel.addView(medPanel4.getView());
        linMedPanel.addView(medPanel5.getView());
        linMedPanel.addView(medPanel6.getView());
        linMedPanel.addView(medPanel7.getView());
        linMedPanel.addView(medPanel8.getView());


        //herb panels
        herbPanel1 = new CurrentHistPanelDesign(mContext);
        // Herb panels follow the medication pattern: panel 1 is set visible, the even indexes are
        // given the white background, and all eight are then added to linHerbPanel in index order.
        herbPanel1.setVisibility(View.VISIBLE);
        herbPanel2 = new CurrentHistPanelDesign(mContext);
        herbPanel2.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        herbPanel3 = new CurrentHistPanelDesign(mContext);
        herbPanel4 = new CurrentHistPanelDesign(mContext);
        herbPanel4.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        herbPanel5 = new CurrentHistPanelDesign(mContext);
        herbPanel6 = new CurrentHistPanelDesign(mContext);
        herbPanel6.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        herbPanel7 = new CurrentHistPanelDesign(mContext);
        herbPanel8 = new CurrentHistPanelDesign(mContext);
        herbPanel8.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        //add to root view
        linHerbPanel.addView(herbPanel1.getView());
        linHerbPanel.addView(herbPanel2.getView());
        linHerbPanel.addView(herbPanel3.getView());
        linHerbPanel.addView(herbPanel4.getView());
        linHerbPanel.addView(herbPanel5.getView());
        linHerbPanel.addView(herbPanel6.getView());
        linHerbPanel.addView(herbPanel7.getView());
        linHerbPanel.addView(herbPanel8.getView());


        //supplement panels
        suplPanel1 = new CurrentHistPanelDesign(mContext);
        // Supplement panels follow the same pattern: panel 1 is visible, the even indexes are
        // white, and all eight are added to linSupPanel in order.
        suplPanel1.setVisibility(View.VISIBLE);
        suplPanel2 = new CurrentHistPanelDesign(mContext);
        suplPanel2.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        suplPanel3 = new CurrentHistPanelDesign(mContext);
        suplPanel4 = new CurrentHistPanelDesign(mContext);
        suplPanel4.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        suplPanel5 = new CurrentHistPanelDesign(mContext);
        suplPanel6 = new CurrentHistPanelDesign(mContext);
        suplPanel6.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        suplPanel7 = new CurrentHistPanelDesign(mContext);
        suplPanel8 = new CurrentHistPanelDesign(mContext);
        suplPanel8.setBackgroundColor(mContext.getResources().
                getColor(R.color.mainWhiteColor));
        //add to root view
        linSupPanel.addView(suplPanel1.getView());
        linSupPanel.addView(suplPanel2.getView());
        linSupPanel.addView(suplPanel3.getView());
        linSupPanel.addView(suplPanel4.getView());
        linSupPanel.addView(suplPanel5.getView());
        linSupPanel.addView(suplPanel6.getView());
        linSupPanel.addView(suplPanel7.getView());
        linSupPanel.addView(suplPanel8.getView());

        // Runs only after all 24 panels exist and are attached, because it calls setters on every
        // one of them and then reads their brand names to decide which of panels 2 to 8 to show.
        refreshParameters();
    }

    /**
     * Loads the saved values into the panels, then reveals those of panels 2 to 8 that have a
     * brand name. It is public and only ever makes panels visible. Calling it again later reloads
     * the values, but it does not hide rows whose brand name has since become empty, and it does
     * not touch the add or remove buttons.
     */
    public void refreshParameters() {
        try {
            DBOperation mDBOpr = new DBOperation(mContext);
            // A new DBOperation is created and opened for each call. The false argument is what
            // this read path passes, while performNextOpr opens its own helper with true before
            // writing.
            mDBOpr.openDatabase(false);

            //get data
            Cursor cursor = mDBOpr.getReadData("SELECT * FROM AssessmentListTlb WHERE GroupType = '"
                    + mContext.getString(R.string.assGrpCurrentHistory) + "' ");

            // The query selects every column of the rows whose GroupType equals the
            // assGrpCurrentHistory string. The loop reads columns 0 and 1 by position, so the
            // table's column order decides which column acts as the key and which as the value. An
            // empty result skips the loop, and the panels keep whatever their constructors set.
            // Example: the row ("medication_dose3", "10 mg") matches only the medication_dose3
            // test and calls medPanel3.setDose("10 mg"); the key "MEDICATION_DOSE3" matches as
            // well, because equalsIgnoreCase ignores case.
            while (cursor.moveToNext()) {
                //medPanel1
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name1")) {
                    medPanel1.setBrandName(cursor.getString(1));
                }

                // No branch stops the checks after a match, so all 96 comparisons run for every
                // row. The keys are distinct, so a row sets at most one field; rows with unknown
                // keys set nothing. If a key appears twice, the later row wins because the setters
                // run in cursor order. A null key makes the first equalsIgnoreCase call throw, and
                // the catch below then ends the load.
                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name1")) {
                    medPanel1.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose1")) {
                    medPanel1.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration1")) {
                    medPanel1.setDuration(cursor.getString(1));
                }

                //medPanel2
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name2")) {
                    medPanel2.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name2")) {
                    medPanel2.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose2")) {
                    medPanel2.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration2")) {
                    medPanel2.setDuration(cursor.getString(1));
                }

                //medPanel3
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name3")) {
                    medPanel3.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name3")) {
                    medPanel3.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose3")) {
                    medPanel3.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration3")) {
                    medPanel3.setDuration(cursor.getString(1));
                }

                //medPanel4
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name4")) {
                    medPanel4.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name4")) {
                    medPanel4.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose4")) {
                    medPanel4.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration4")) {
                    medPanel4.setDuration(cursor.getString(1));
                }

                //medPanel5
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name5")) {
                    medPanel5.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name5")) {
                    medPanel5.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose5")) {
                    medPanel5.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration5")) {
                    medPanel5.setDuration(cursor.getString(1));
                }

                //medPanel6
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name6")) {
                    medPanel6.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name6")) {
                    medPanel6.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose6")) {
                    medPanel6.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration6")) {
                    medPanel6.setDuration(cursor.getString(1));
                }

                //medPanel7
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name7")) {
                    medPanel7.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name7")) {
                    medPanel7.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose7")) {
                    medPanel7.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration7")) {
                    medPanel7.setDuration(cursor.getString(1));
                }

                //medPanel8
                if (cursor.getString(0).equalsIgnoreCase("medication_brand_name8")) {
                    medPanel8.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_generic_name8")) {
                    medPanel8.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_dose8")) {
                    medPanel8.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("medication_duration8")) {
                    medPanel8.setDuration(cursor.getString(1));
                }

                //herbPanel1
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name1")) {
                    herbPanel1.setBrandName(cursor.getString(1));
                }

                // Herb rows use the herbs_ prefix. Herb panel n takes the values of
                // herbs_brand_name n, herbs_generic_name n, herbs_dose n and herbs_duration n,
                // tested in the same order as the medication keys.
                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name1")) {
                    herbPanel1.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose1")) {
                    herbPanel1.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration1")) {
                    herbPanel1.setDuration(cursor.getString(1));
                }

                //herbPanel2
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name2")) {
                    herbPanel2.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name2")) {
                    herbPanel2.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose2")) {
                    herbPanel2.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration2")) {
                    herbPanel2.setDuration(cursor.getString(1));
                }

                //herbPanel3
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name3")) {
                    herbPanel3.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name3")) {
                    herbPanel3.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose3")) {
                    herbPanel3.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration3")) {
                    herbPanel3.setDuration(cursor.getString(1));
                }

                //herbPanel4
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name4")) {
                    herbPanel4.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name4")) {
                    herbPanel4.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose4")) {
                    herbPanel4.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration4")) {
                    herbPanel4.setDuration(cursor.getString(1));
                }

                //herbPanel5
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name5")) {
                    herbPanel5.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name5")) {
                    herbPanel5.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose5")) {
                    herbPanel5.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration5")) {
                    herbPanel5.setDuration(cursor.getString(1));
                }

                //herbPanel6
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name6")) {
                    herbPanel6.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name6")) {
                    herbPanel6.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose6")) {
                    herbPanel6.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration6")) {
                    herbPanel6.setDuration(cursor.getString(1));
                }

                //herbPanel7
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name7")) {
                    herbPanel7.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name7")) {
                    herbPanel7.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose7")) {
                    herbPanel7.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration7")) {
                    herbPanel7.setDuration(cursor.getString(1));
                }

                //herbPanel8
                if (cursor.getString(0).equalsIgnoreCase("herbs_brand_name8")) {
                    herbPanel8.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_generic_name8")) {
                    herbPanel8.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_dose8")) {
                    herbPanel8.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("herbs_duration8")) {
                    herbPanel8.setDuration(cursor.getString(1));
                }

                //suplPanel1
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name1")) {
                    suplPanel1.setBrandName(cursor.getString(1));
                }

                // Supplement rows use the supplements_ prefix, mapped to suplPanel1 to suplPanel8
                // by the trailing index in the same way.
                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name1")) {
                    suplPanel1.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose1")) {
                    suplPanel1.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration1")) {
                    suplPanel1.setDuration(cursor.getString(1));
                }

                //suplPanel2
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name2")) {
                    suplPanel2.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name2")) {
                    suplPanel2.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose2")) {
                    suplPanel2.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration2")) {
                    suplPanel2.setDuration(cursor.getString(1));
                }

                //suplPanel3
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name3")) {
                    suplPanel3.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name3")) {
                    suplPanel3.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose3")) {
                    suplPanel3.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration3")) {
                    suplPanel3.setDuration(cursor.getString(1));
                }

                //suplPanel4
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name4")) {
                    suplPanel4.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name4")) {
                    suplPanel4.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose4")) {
                    suplPanel4.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration4")) {
                    suplPanel4.setDuration(cursor.getString(1));
                }

                //suplPanel5
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name5")) {
                    suplPanel5.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name5")) {
                    suplPanel5.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose5")) {
                    suplPanel5.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration5")) {
                    suplPanel5.setDuration(cursor.getString(1));
                }

                //suplPanel6
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name6")) {
                    suplPanel6.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name6")) {
                    suplPanel6.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose6")) {
                    suplPanel6.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration6")) {
                    suplPanel6.setDuration(cursor.getString(1));
                }

                //suplPanel7
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name7")) {
                    suplPanel7.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name7")) {
                    suplPanel7.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose7")) {
                    suplPanel7.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration7")) {
                    suplPanel7.setDuration(cursor.getString(1));
                }

                //suplPanel8
                if (cursor.getString(0).equalsIgnoreCase("supplements_brand_name8")) {
                    suplPanel8.setBrandName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_generic_name8")) {
                    suplPanel8.setGenericName(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_dose8")) {
                    suplPanel8.setDose(cursor.getString(1));
                }

                if (cursor.getString(0).equalsIgnoreCase("supplements_duration8")) {
                    suplPanel8.setDuration(cursor.getString(1));
                }
            }

            // The cursor is closed before the database helper once every row has been read; the
            // panels already hold their values by this point.
            cursor.close();
            mDBOpr.closeDatabase();
        }
        catch (Exception e){
        }

        //set visibility of panels
        if(!medPanel2.getBrandName().isEmpty()){
            // The visibility pass runs after the try block even when the load threw, using
            // whatever values had been set by then. Only a non-empty brand name reveals a panel; a
            // row that has just a generic name, dose or duration stored stays as it was. Panel 1
            // is not tested because init already made it visible.
            medPanel2.setVisibility(View.VISIBLE);
        }
        // Each index is tested on its own, so the result follows the stored data rather than the
        // add order. Example: with brand names saved only for panels 2 and 5, panels 2 and 5 are
        // made visible while 3 and 4 are left as they were.
        if(!medPanel3.getBrandName().isEmpty()){
            medPanel3.setVisibility(View.VISIBLE);
        }
        if(!medPanel4.getBrandName().isEmpty()){
            medPanel4.setVisibility(View.VISIBLE);
        }
        if(!medPanel5.getBrandName().isEmpty()){
            medPanel5.setVisibility(View.VISIBLE);
        }
        if(!medPanel6.getBrandName().isEmpty()){
            medPanel6.setVisibility(View.VISIBLE);
        }
        if(!medPanel7.getBrandName().isEmpty()){
            medPanel7.setVisibility(View.VISIBLE);
        }
        if(!medPanel8.getBrandName().isEmpty()){
            // Showing panel 8 from stored data leaves btnAddMed as it is, and this pass never
            // changes btnRemoveMed either. Only the click handlers in visiOprMajComp switch those
            // buttons on and off.
            medPanel8.setVisibility(View.VISIBLE);
        }

        //herb
        if(!herbPanel2.getBrandName().isEmpty()){
            // Herb panels 2 to 8 use the same brand-name test, and panel 1 is again skipped.
            herbPanel2.setVisibility(View.VISIBLE);
        }
        if(!herbPanel3.getBrandName().isEmpty()){
            herbPanel3.setVisibility(View.VISIBLE);
        }
        if(!herbPanel4.getBrandName().isEmpty()){
            herbPanel4.setVisibility(View.VISIBLE);
        }
        if(!herbPanel5.getBrandName().isEmpty()){
            herbPanel5.setVisibility(View.VISIBLE);
        }
        if(!herbPanel6.getBrandName().isEmpty()){
            herbPanel6.setVisibility(View.VISIBLE);
        }
        if(!herbPanel7.getBrandName().isEmpty()){
            herbPanel7.setVisibility(View.VISIBLE);
        }
        if(!herbPanel8.getBrandName().isEmpty()){
            herbPanel8.setVisibility(View.VISIBLE);
        }

        //supl
        if(!suplPanel2.getBrandName().isEmpty()){
            // Supplement panels 2 to 8 use the same brand-name test, and panel 1 is again skipped.
            suplPanel2.setVisibility(View.VISIBLE);
        }
        if(!suplPanel3.getBrandName().isEmpty()){
            suplPanel3.setVisibility(View.VISIBLE);
        }
        if(!suplPanel4.getBrandName().isEmpty()){
            suplPanel4.setVisibility(View.VISIBLE);
        }
        if(!suplPanel5.getBrandName().isEmpty()){
            suplPanel5.setVisibility(View.VISIBLE);
        }
        if(!suplPanel6.getBrandName().isEmpty()){
            suplPanel6.setVisibility(View.VISIBLE);
        }
        if(!suplPanel7.getBrandName().isEmpty()){
            suplPanel7.setVisibility(View.VISIBLE);
        }
        if(!suplPanel8.getBrandName().isEmpty()){
            suplPanel8.setVisibility(View.VISIBLE);
        }
    }

    //save entries and send update request
    private void performNextOpr() {
        // Saves every field of all 24 panels through UpdateAssessmentItemTable, passing the key,
        // the panel's current value and the assGrpCurrentHistory group. Hidden panels are written
        // too, since visibility is never checked here. The local write always happens first,
        // whether or not the device is online, and the database is closed before any network work
        // starts.
        DBOperation mDBOpr = new DBOperation(mContext);
        // Opened with true for the writes, unlike the false that refreshParameters passes for its
        // read.
        mDBOpr.openDatabase(true);

        //panel1
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name1", medPanel1.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        // The keys written here mirror the keys refreshParameters tests. If a key is renamed in
        // only one of the two places, that field is still saved but no longer loaded back into its
        // panel.
        mDBOpr.UpdateAssessmentItemTable("medication_generic_name1", medPanel1.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose1", medPanel1.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration1", medPanel1.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel2
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name2", medPanel2.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name2", medPanel2.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose2", medPanel2.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration2", medPanel2.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel3
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name3", medPanel3.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name3", medPanel3.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose3", medPanel3.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration3", medPanel3.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel4
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name4", medPanel4.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name4", medPanel4.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose4", medPanel4.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration4", medPanel4.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel5
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name5", medPanel5.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name5", medPanel5.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose5", medPanel5.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration5", medPanel5.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel6
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name6", medPanel6.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name6", medPanel6.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose6", medPanel6.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration6", medPanel6.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel7
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name7", medPanel7.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name7", medPanel7.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose7", medPanel7.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration7", medPanel7.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel8
        mDBOpr.UpdateAssessmentItemTable("medication_brand_name8", medPanel8.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_generic_name8", medPanel8.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_dose8", medPanel8.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("medication_duration8", medPanel8.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //herbs
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name1", herbPanel1.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        // Herb values are written under the herbs_ keys, with panel n going to suffix n, in the
        // same field order as the medication block.
        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name1", herbPanel1.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose1", herbPanel1.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration1", herbPanel1.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel2
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name2", herbPanel2.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name2", herbPanel2.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose2", herbPanel2.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration2", herbPanel2.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel3
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name3", herbPanel3.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name3", herbPanel3.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose3", herbPanel3.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration3", herbPanel3.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel4
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name4", herbPanel4.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name4", herbPanel4.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose4", herbPanel4.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration4", herbPanel4.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel5
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name5", herbPanel5.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name5", herbPanel5.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose5", herbPanel5.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration5", herbPanel5.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel6
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name6", herbPanel6.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name6", herbPanel6.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose6", herbPanel6.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration6", herbPanel6.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel7
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name7", herbPanel7.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name7", herbPanel7.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose7", herbPanel7.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration7", herbPanel7.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel8
        mDBOpr.UpdateAssessmentItemTable("herbs_brand_name8", herbPanel8.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_generic_name8", herbPanel8.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_dose8", herbPanel8.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("herbs_duration8", herbPanel8.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //supplements
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name1", suplPanel1.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        // Supplement values are written under the supplements_ keys, with panel n going to suffix
        // n.
        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name1", suplPanel1.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose1", suplPanel1.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration1", suplPanel1.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel2
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name2", suplPanel2.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name2", suplPanel2.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose2", suplPanel2.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration2", suplPanel2.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel3
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name3", suplPanel3.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name3", suplPanel3.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose3", suplPanel3.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration3", suplPanel3.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel4
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name4", suplPanel4.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name4", suplPanel4.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose4", suplPanel4.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration4", suplPanel4.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel5
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name5", suplPanel5.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name5", suplPanel5.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose5", suplPanel5.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration5", suplPanel5.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel6
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name6", suplPanel6.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name6", suplPanel6.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose6", suplPanel6.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration6", suplPanel6.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel7
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name7", suplPanel7.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name7", suplPanel7.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose7", suplPanel7.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration7", suplPanel7.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        //panel8
        mDBOpr.UpdateAssessmentItemTable("supplements_brand_name8", suplPanel8.getBrandName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_generic_name8", suplPanel8.getGenericName(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_dose8", suplPanel8.getDose(),
                mContext.getString(R.string.assGrpCurrentHistory));

        mDBOpr.UpdateAssessmentItemTable("supplements_duration8", suplPanel8.getDuration(),
                mContext.getString(R.string.assGrpCurrentHistory));

        // Closed after all 96 updates and before the connectivity check, so this method holds no
        // database handle while the request below is being made.
        mDBOpr.closeDatabase();

        //send update request to server
        CheckInternetConnection objInternetConnection = new CheckInternetConnection();
        // When online, the group string is passed to setUpdateReqType before getRequestManager is
        // called with the MethodUpdateProfile string and this activity; getRecordServer follows
        // the same order. When offline, the values stay saved locally, and the only other step is
        // the warning dialog showing the noInternet text.
        if (objInternetConnection.isOnline(mContext)) {
            // The preferences helper is given this while getRecordServer gives mContext; both are
            // the same object, because onCreate assigns mContext = this.
            MySharedPreferences objSettingPref = new MySharedPreferences(this);
            objSettingPref.setUpdateReqType(mContext.getString(R.string.assGrpCurrentHistory));

            ConnRequestManager objConnManager = new ConnRequestManager();
            objConnManager.getRequestManager(mContext,
                    mContext.getString(R.string.MethodUpdateProfile), this);
        } else {
            // The offline dialog is built and shown in one chain with a fixed title. This method
            // does nothing more on that path; it neither retries nor finishes the activity.
            SweetAlertDialog alertSuccess = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            alertSuccess.setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    //show sweetDialog
    private void showSweetDialog(String title, String msg) {
        // Builds and shows a new warning-style SweetAlertDialog with the given title and message
        // on every call.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_act, menu);
        // Adds the setting_act menu, whose action_next item is routed to performNextOpr in
        // onOptionsItemSelected. The superclass result is returned so the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Routes the action bar items: the up arrow closes the screen, and the next item saves the
     * panels and may send the update request.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle  presses on the action bar items
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and is handled exactly
            // like the back key, so it closes the screen without saving.
            case android.R.id.home:
                performBackOpr();
                return true;
            // Returning true marks the item as handled, so the superclass never sees action_next.
            case R.id.action_next:
                performNextOpr();
                return true;

            // Any other id goes to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the MethodSyncProfile method with this activity, but only when isOnline reports a
     * connection, and after the group string has been passed to setUpdateReqType. Offline it
     * returns silently, with no dialog, and leaves the values loaded from the local table on
     * screen.
     */
    private void getRecordServer() {
        CheckInternetConnection objInternetConnection = new CheckInternetConnection();
        if (objInternetConnection.isOnline(mContext)) {
            MySharedPreferences objSettingPref = new MySharedPreferences(mContext);
            objSettingPref.setUpdateReqType(mContext.getString(R.string.assGrpCurrentHistory));

            ConnRequestManager objConnManager = new ConnRequestManager();
            objConnManager.getRequestManager(mContext,
                    mContext.getString(R.string.MethodSyncProfile), this);
        }
    }

    //visible opr of major component
    private void visiOprMajComp() {
        // Looks up the six add and remove buttons. They are final so the anonymous listeners below
        // can reach them: each add handler shows its group's remove button when it reveals panel
        // 2, and each remove handler shows its group's add button when it hides panel 8.
        final TextView btnAddMed = (TextView) findViewById(R.id.btnAddMed);
        final TextView btnRemoveMed = (TextView) findViewById(R.id.btnRemoveMed);
        final TextView btnAddHerb = (TextView) findViewById(R.id.btnAddHerb);
        final TextView btnRemoveHerb = (TextView) findViewById(R.id.btnRemoveHerb);
        final TextView btnAddSup = (TextView) findViewById(R.id.btnAddSup);
        final TextView btnRemoveSup = (TextView) findViewById(R.id.btnRemoveSup);

        // Reveals the first hidden panel among 2 to 8. The branches are tried in order, and each
        // one requires every lower panel to be visible. Example: with panels 2 and 3 visible and
        // panel 4 hidden, the first two branches fail and the third shows panel 4. Showing panel 2
        // also shows the remove button, and showing panel 8 hides this button, capping the group
        // at eight rows. When panels 2 to 8 are all visible, no branch matches and the click does
        // nothing.
        btnAddMed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medPanel2.getVisibility() != View.VISIBLE) {
                    medPanel2.setVisibility(View.VISIBLE);
                    btnRemoveMed.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() != View.VISIBLE) {
                    // Reaching this branch means panel 2 is already visible. Each later branch
                    // restates the conditions that the earlier failed branches imply, so only the
                    // lowest-index hidden panel is ever revealed.
                    medPanel3.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() != View.VISIBLE) {
                    medPanel4.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() != View.VISIBLE) {
                    medPanel5.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() != View.VISIBLE) {
                    medPanel6.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() == View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE) {
                    medPanel7.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() == View.VISIBLE &&
                        medPanel7.getVisibility() == View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel8.setVisibility(View.VISIBLE);
                    // The add button is hidden only once panel 8 is shown, and the remove handler
                    // makes it visible again when panel 8 is hidden.
                    btnAddMed.setVisibility(View.GONE);
                }
            }
        });


        // Hides the highest visible panel, but each branch requires panels 2 up to that one to be
        // visible and every panel above it to be hidden. Example: with panels 2, 3 and 4 visible,
        // the fifth branch hides panel 4. When the visible panels do not form an unbroken run from
        // panel 2, such as 2 and 5 after refreshParameters, no branch matches and the click
        // changes nothing.
        btnRemoveMed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding a panel does not clear its brand name, generic name, dose or duration, so
                // performNextOpr still writes those values, and refreshParameters shows the panel
                // again next time if its brand name is not empty.
                if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() == View.VISIBLE &&
                        medPanel7.getVisibility() == View.VISIBLE &&
                        medPanel8.getVisibility() == View.VISIBLE) {
                    medPanel8.setVisibility(View.GONE);
                    // With all seven of panels 2 to 8 visible, the add button had been hidden by
                    // the add handler, so it is restored as panel 8 goes away.
                    btnAddMed.setVisibility(View.VISIBLE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() == View.VISIBLE &&
                        medPanel7.getVisibility() == View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel7.setVisibility(View.GONE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() == View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel6.setVisibility(View.GONE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() == View.VISIBLE &&
                        medPanel6.getVisibility() != View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel5.setVisibility(View.GONE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() == View.VISIBLE &&
                        medPanel5.getVisibility() != View.VISIBLE &&
                        medPanel6.getVisibility() != View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel4.setVisibility(View.GONE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() == View.VISIBLE &&
                        medPanel4.getVisibility() != View.VISIBLE &&
                        medPanel5.getVisibility() != View.VISIBLE &&
                        medPanel6.getVisibility() != View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel3.setVisibility(View.GONE);
                } else if (medPanel2.getVisibility() == View.VISIBLE &&
                        medPanel3.getVisibility() != View.VISIBLE &&
                        medPanel4.getVisibility() != View.VISIBLE &&
                        medPanel5.getVisibility() != View.VISIBLE &&
                        medPanel6.getVisibility() != View.VISIBLE &&
                        medPanel7.getVisibility() != View.VISIBLE &&
                        medPanel8.getVisibility() != View.VISIBLE) {
                    medPanel2.setVisibility(View.GONE);
                    // Once panel 2 is gone, only panel 1 remains and there is nothing left to
                    // remove, so this button is hidden until the add handler shows panel 2 again.
                    btnRemoveMed.setVisibility(View.GONE);
                }
            }
        });

        // Reveals herb panels 2 to 8 in the same order as btnAddMed does for medications. It shows
        // btnRemoveHerb together with panel 2, hides btnAddHerb once panel 8 is shown, and does
        // nothing when all seven are already visible.
        btnAddHerb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (herbPanel2.getVisibility() != View.VISIBLE) {
                    herbPanel2.setVisibility(View.VISIBLE);
                    btnRemoveHerb.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() != View.VISIBLE) {
                    herbPanel3.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() != View.VISIBLE) {
                    herbPanel4.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() != View.VISIBLE) {
                    herbPanel5.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() != View.VISIBLE) {
                    herbPanel6.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() == View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE) {
                    herbPanel7.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() == View.VISIBLE &&
                        herbPanel7.getVisibility() == View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel8.setVisibility(View.VISIBLE);
                    // The herb add button stays hidden until the herb remove handler hides panel
                    // 8.
                    btnAddHerb.setVisibility(View.GONE);
                }
            }
        });


        // Hides the highest visible herb panel using the same unbroken-run conditions as the
        // medication remove handler; any other visibility pattern leaves the panels unchanged.
        btnRemoveHerb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() == View.VISIBLE &&
                        herbPanel7.getVisibility() == View.VISIBLE &&
                        herbPanel8.getVisibility() == View.VISIBLE) {
                    herbPanel8.setVisibility(View.GONE);
                    btnAddHerb.setVisibility(View.VISIBLE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() == View.VISIBLE &&
                        herbPanel7.getVisibility() == View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel7.setVisibility(View.GONE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() == View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel6.setVisibility(View.GONE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() == View.VISIBLE &&
                        herbPanel6.getVisibility() != View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel5.setVisibility(View.GONE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() == View.VISIBLE &&
                        herbPanel5.getVisibility() != View.VISIBLE &&
                        herbPanel6.getVisibility() != View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel4.setVisibility(View.GONE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() == View.VISIBLE &&
                        herbPanel4.getVisibility() != View.VISIBLE &&
                        herbPanel5.getVisibility() != View.VISIBLE &&
                        herbPanel6.getVisibility() != View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel3.setVisibility(View.GONE);
                } else if (herbPanel2.getVisibility() == View.VISIBLE &&
                        herbPanel3.getVisibility() != View.VISIBLE &&
                        herbPanel4.getVisibility() != View.VISIBLE &&
                        herbPanel5.getVisibility() != View.VISIBLE &&
                        herbPanel6.getVisibility() != View.VISIBLE &&
                        herbPanel7.getVisibility() != View.VISIBLE &&
                        herbPanel8.getVisibility() != View.VISIBLE) {
                    herbPanel2.setVisibility(View.GONE);
                    // With herb panel 2 hidden only panel 1 remains, so the herb remove button is
                    // hidden as well.
                    btnRemoveHerb.setVisibility(View.GONE);
                }
            }
        });

        // Reveals supplement panels 2 to 8 in order, showing btnRemoveSup with panel 2 and hiding
        // btnAddSup once panel 8 is visible.
        btnAddSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suplPanel2.getVisibility() != View.VISIBLE) {
                    suplPanel2.setVisibility(View.VISIBLE);
                    btnRemoveSup.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() != View.VISIBLE) {
                    suplPanel3.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() != View.VISIBLE) {
                    suplPanel4.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() != View.VISIBLE) {
                    suplPanel5.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() != View.VISIBLE) {
                    suplPanel6.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() == View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE) {
                    suplPanel7.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() == View.VISIBLE &&
                        suplPanel7.getVisibility() == View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel8.setVisibility(View.VISIBLE);
                    // Hiding the supplement add button here is reversed when the supplement remove
                    // handler hides panel 8.
                    btnAddSup.setVisibility(View.GONE);
                }
            }
        });

        // Hides the highest visible supplement panel, but only when panels 2 up to that one are
        // all visible and every higher panel is hidden; otherwise the click changes nothing.
        btnRemoveSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() == View.VISIBLE &&
                        suplPanel7.getVisibility() == View.VISIBLE &&
                        suplPanel8.getVisibility() == View.VISIBLE) {
                    suplPanel8.setVisibility(View.GONE);
                    btnAddSup.setVisibility(View.VISIBLE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() == View.VISIBLE &&
                        suplPanel7.getVisibility() == View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel7.setVisibility(View.GONE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() == View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel6.setVisibility(View.GONE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() == View.VISIBLE &&
                        suplPanel6.getVisibility() != View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel5.setVisibility(View.GONE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() == View.VISIBLE &&
                        suplPanel5.getVisibility() != View.VISIBLE &&
                        suplPanel6.getVisibility() != View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel4.setVisibility(View.GONE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() == View.VISIBLE &&
                        suplPanel4.getVisibility() != View.VISIBLE &&
                        suplPanel5.getVisibility() != View.VISIBLE &&
                        suplPanel6.getVisibility() != View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel3.setVisibility(View.GONE);
                } else if (suplPanel2.getVisibility() == View.VISIBLE &&
                        suplPanel3.getVisibility() != View.VISIBLE &&
                        suplPanel4.getVisibility() != View.VISIBLE &&
                        suplPanel5.getVisibility() != View.VISIBLE &&
                        suplPanel6.getVisibility() != View.VISIBLE &&
                        suplPanel7.getVisibility() != View.VISIBLE &&
                        suplPanel8.getVisibility() != View.VISIBLE) {
                    suplPanel2.setVisibility(View.GONE);
                    // Panel 2 gone leaves supplement panel 1 alone, so the remove button is hidden
                    // until btnAddSup reveals panel 2 again.
                    btnRemoveSup.setVisibility(View.GONE);
                }
            }
        });
    }
}
