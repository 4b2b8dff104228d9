/*
 * Lets the user find a sport activity and log it for today, or tick several frequently tracked
 * activities and log them together. onCreate binds the views, loads the ten most-logged activities
 * and wires the search box. Every search event queries the activity table again, rebuilds the
 * result adapter and then switches between the result list and a no-result panel. Tapping a result
 * opens the static selectSportActivity dialog, which asks for a duration and an intensity, then
 * inserts a record, or updates one when a record id is passed. After saving, the dialog broadcasts
 * a pending-data sync request and then either closes this screen or reloads a
 * CaloriesBurnActivityMng caller.
 */
package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.quinny898.library.persistentsearch.SearchBox;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySearchResultAct extends AppCompatActivity {
    private Context mContext = null;
    private SearchBox searchBox = null;
    private ListView listview = null;
    private ListView freqlistview = null;
    private RelativeLayout mainPanel = null;
    private CustomAdapterSearchList listAdapter = null;
    private CustomAdapterFreqActivityList listFreqAdapter = null;
    /**
     * Rebuilt on every search, so the item click handler always indexes the list that backs the
     * adapter now shown.
     */
    private ArrayList<ArrActivity> arrMainList = null;
    /**
     * Holds the top-ten activities; their isChecked flags are the only selection state the submit
     * button reads.
     */
    private ArrayList<ArrActivity> arrFreqMainList = null;
    private TextView txtTotalSel = null;
    private com.rey.material.widget.Button btnSubmit = null;
    private CardView cvBottom = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    /**
     * A back press first clears any typed search text, and only a back press on an empty search
     * box closes the screen.
     */
    private void performBackOpr() {
        if (searchBox.getSearchText().length() > 0) {
            searchBox.setSearchString("");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address_result_activity_layout);

        mContext = ActivitySearchResultAct.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.activityDark));
        }

        // Must run before the list loads, because they use the listview, freqlistview and footer
        // fields it assigns.
        initObj();
        loadFrequentActivityList();
        arrMainList = new ArrayList<>();
        listAdapter = new CustomAdapterSearchList(mContext, arrMainList);
        listview.setAdapter(listAdapter);

        // Must come before loadActivityList, because refreshSearchList reads searchBox, which is
        // only assigned here.
        searchOpr();
        // An empty term becomes LIKE '%%', which matches every activity, so the screen opens with
        // the full list in name order.
        loadActivityList("");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    ArrActivity arrData = arrMainList.get(position);
                    selectSportActivity(mContext, arrData);
                } catch (Exception e) {

                }
            }
        });
    }

    private void initObj() {

        ((TextView) findViewById(R.id.txtFreqList)).setText("Frequently Tracked Activities");

        listview = (ListView) findViewById(R.id.listview);
        freqlistview = (ListView) findViewById(R.id.freqlistview);

        mainPanel = (RelativeLayout) findViewById(R.id.mainPanel);
        txtTotalSel = (TextView) findViewById(R.id.txtTotalSel);
        btnSubmit = (com.rey.material.widget.Button) findViewById(R.id.btnSubmit);
        cvBottom = (CardView) findViewById(R.id.cvBottom);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    DBOperation dbOp = new DBOperation(mContext);
                    // Opened with true for the inserts below, while the read-only loaders in this
                    // class pass false.
                    dbOp.openDatabase(true);
                    // arrFreqMainList is filled by loadFrequentActivityList in onCreate, before the
                    // button can be tapped.
                    for (ArrActivity arrD: arrFreqMainList) {
                        if (arrD.isChecked){
                            // Each checked activity is stamped with today's date at 00:00:01, the
                            // same time-of-day stamp the dialog path uses.
                            String tempCrDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
                            tempCrDate = tempCrDate + " 00:00:01 am";
                            String tempDateLong = DateTimeCasting.getDateLongFrm(tempCrDate);
                            // Bulk entries get a fixed duration of "1" and intensity "Easy",
                            // because no per-item input is collected here.
                            dbOp.InsertSportActivityRecordList(arrD.actID,"1",tempDateLong
                                    ,"Easy");
                        }
                    }
                    dbOp.closeDatabase();

                    //For pending data sync
                    Intent intent2 = new Intent("com.veltavex.five.GCMIntentService");
                    intent2.putExtra("resultCode", 1);
                    intent2.putExtra("udpateType", "sendPendingData");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                    // Reached only if every insert and the broadcast succeed; an exception leaves
                    // the screen open.
                    finish();
                }catch (Exception e){

                }

            }
        });
    }


    private void loadFrequentActivityList() {
        DBOperation dbOp = new DBOperation(mContext);
        dbOp.openDatabase(false);
        // A correlated subquery counts each activity's logged records; sorting on that count and
        // limiting to 10 keeps the most-logged ones. Activities with no records can still fill the
        // list, since their count is 0.
        String query = "SELECT SA."+dbOp.dbActID+", SA."+dbOp.dbActName
                +", (SELECT count(*) from "+dbOp.SportActivityRecordList_tlb+ " SAR "
                +" WHERE SA."+dbOp.dbActID+" = SAR."+dbOp.dbActID
                +" ) as totalVal"
                +" FROM "+dbOp.SportActivityList_tlb + " SA "
                +" ORDER BY totalVal desc " +
                " LIMIT 10 ";

        arrFreqMainList = new ArrayList<>();
        ArrActivity arrData;
        Cursor cur = dbOp.getReadData(query);
        while (cur.moveToNext()) {
            arrData = new ArrActivity();
            // Column 0 is the activity id and column 1 is its name, in the order the SELECT lists
            // them.
            arrData.actID= cur.getString(0);
            arrData.actName= cur.getString(1);
            arrFreqMainList.add(arrData);
        }
        cur.close();
        dbOp.closeDatabase();

        listFreqAdapter = new CustomAdapterFreqActivityList(mContext, arrFreqMainList);
        freqlistview.setAdapter(listFreqAdapter);
    }
    /**
     * Stores the tick for one row, then recounts all ticks to set the footer. For example, ticking
     * two rows gives "2 activities selected", one tick uses the singular, and zero hides the card.
     * An index out of range is caught, and the adapter is still refreshed.
     */
    public void performFreqSelect(int lstPos,boolean isSel){
        try{
            arrFreqMainList.get(lstPos).isChecked = isSel;
            int totalSel = 0;
            for (ArrActivity arrD: arrFreqMainList) {
                if (arrD.isChecked) totalSel = totalSel + 1;
            }
            if (totalSel==0) {
                cvBottom.setVisibility(View.GONE);
            }else if (totalSel==1){
                cvBottom.setVisibility(View.VISIBLE);
                txtTotalSel.setText(totalSel+" activity selected");
            }else if (totalSel>1){
                cvBottom.setVisibility(View.VISIBLE);
                txtTotalSel.setText(totalSel+" activities selected");
            }
        }catch (Exception e){

        }

        listFreqAdapter.notifyDataSetChanged();
    }

    private void loadActivityList(String searchText) {
        arrMainList = new ArrayList<>();
        // Quotes and non-ASCII characters are removed because the term is pasted into a quoted
        // LIKE literal, so "O'Brien run" becomes "OBrien run".
        searchText = searchText.replaceAll("'", "");
        searchText = searchText.replaceAll("[^\\x00-\\x7F]", "");
        DBOperation dbOp = new DBOperation(mContext);
        dbOp.openDatabase(false);
        ArrActivity arrData;
        // Matches the term anywhere in the name; SQLite LIKE ignores ASCII case, so "run" also
        // finds "Running".
        String query = "SELECT * FROM " + dbOp.SportActivityList_tlb
                + " WHERE " + dbOp.dbActName + " like '%" + searchText  + "%' "
                + " ORDER BY " + dbOp.dbActName;
        Cursor cur = dbOp.getReadData(query);
        while (cur.moveToNext()) {
            arrData = new ArrActivity();
            // Reads from SELECT * by position, so this assumes the table's first three columns are
            // id, name and calories per minute.
            arrData.actID= cur.getString(0);
            arrData.actName= cur.getString(1);
            arrData.actCaloriesPerMin= cur.getString(2);
            arrMainList.add(arrData);
        }
        cur.close();
        dbOp.closeDatabase();

        // A fresh adapter is set on each search, replacing the placeholder adapter made in
        // onCreate.
        listAdapter = new CustomAdapterSearchList(mContext, arrMainList);
        listview.setAdapter(listAdapter);

        refreshSearchList();
    }


    private void searchOpr() {
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.micVisibility(false);
        searchBox.setAnimateDrawerLogo(false);
        searchBox.setDrawerLogo(R.drawable.ic_arrow_back_black_48dp);

        // The search field is opened half a second later, not straight away, presumably so the box
        // is laid out before it animates open.
        final Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.toggleSearch();
            }
        }, 500);

        openSearch();

    }

    public void openSearch() {

        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
                performBackOpr();
            }
        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // Both a submitted search and each change to the text run the query again, so
                // results update as the user types.
                loadActivityList(searchTerm);
            }

            @Override
            public void onSearchTermChanged(String searchTerm) {
                loadActivityList(searchTerm);
            }

            @Override
            public void onSearchCleared() {

            }
        });
    }


    /**
     * The list is hidden first and then shown only when there are matches. With no matches and
     * typed text, the no-result panel shows that text; with an empty search, both stay hidden.
     */
    private void refreshSearchList() {
        listview.setVisibility(View.INVISIBLE);
        if (arrMainList.size()>0) {
            listview.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.INVISIBLE);
        } else if(searchBox.getSearchText().length()>0){
            mainPanel.setVisibility(View.VISIBLE);
            String noResultTxt = mContext.getString(R.string.addrSearchNoResult, searchBox.getSearchText());
            ((TextView) findViewById(R.id.txtNoResultFnd)).setText(noResultTxt);
        }else {
            mainPanel.setVisibility(View.INVISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Empty record id, duration and type put the dialog in insert mode with blank inputs.
     */
    public static void selectSportActivity(final Context mContext, final ArrActivity arrData) {
        selectSportActivity(mContext,arrData,"","","");
    }
    /**
     * A non-empty recID switches to edit mode: the inputs are prefilled from durStr and typeStr,
     * and saving updates that record instead of inserting a new one.
     */
    public static void selectSportActivity(final Context mContext, final ArrActivity arrData,final String recID,
                                    final String durStr, final String typeStr) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            EditText editDuration = null;
            RadioGroup rdgActivityType = null;
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);


                editDuration = (EditText) dialog.findViewById(R.id.edit_buzzMsg);
                rdgActivityType = (RadioGroup) dialog.findViewById(R.id.rdgActivityType);
                if (recID.isEmpty() == false){
                    editDuration.setText(durStr);
                    // Any type other than the three known labels leaves no radio button checked,
                    // so the user must pick one before saving.
                    if (typeStr.equals("Easy")){
                        rdgActivityType.check(R.id.easy);
                    }else if (typeStr.equals("Moderate")){
                        rdgActivityType.check(R.id.moderate);
                    }else if (typeStr.equals("Intense")){
                        rdgActivityType.check(R.id.intense);
                    }
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String durMin = editDuration.getText().toString().trim();
                String actType = "";
                // Maps the checked radio button back to the same labels that are stored and
                // matched when editing.
                int checkedId = rdgActivityType.getCheckedRadioButtonId();
                if (checkedId == R.id.easy) {
                    actType = "Easy";
                }else if (checkedId == R.id.moderate) {
                    actType = "Moderate";
                }else if (checkedId == R.id.intense) {
                    actType = "Intense";
                }

                // Saving needs a duration other than empty or "0" and a chosen intensity;
                // otherwise nothing is written and super is not called, so the dialog stays open.
                if (durMin.isEmpty()==false && durMin.equals("0")==false && actType.isEmpty()==false){
                    try{

                        // Today's "yyyy-MM-dd" string plus " 00:00:01 am" is turned into a long by
                        // DateTimeCasting, so every record from today shares one timestamp.
                        String tempCrDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
                        tempCrDate = tempCrDate + " 00:00:01 am";
                        String tempDateLong = DateTimeCasting.getDateLongFrm(tempCrDate);

                        DBOperation dbOp = new DBOperation(mContext);
                        dbOp.openDatabase(true);
                        if (recID.isEmpty()){
                            dbOp.InsertSportActivityRecordList(arrData.actID,durMin,tempDateLong,actType);
                        }else {
                            dbOp.UpdateSportActivityRecordList(recID,arrData.actID,durMin,tempDateLong,actType);
                        }
                        dbOp.closeDatabase();

                        //For pending data sync
                        Intent intent2 = new Intent("com.veltavex.five.GCMIntentService");
                        intent2.putExtra("resultCode", 1);
                        intent2.putExtra("udpateType", "sendPendingData");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    }catch (Exception e){
                    }


                    // The dialog is dismissed only after valid input, even if the database write
                    // above threw.
                    super.onPositiveActionClicked(fragment);
                    // The search screen finishes after a save, while the main tracker screen stays
                    // open and reloads its records to show the change.
                    if (mContext instanceof ActivitySearchResultAct){
                       ((ActivitySearchResultAct)mContext).finish();
                    }else if (mContext instanceof CaloriesBurnActivityMng){
                        ((CaloriesBurnActivityMng)mContext).loadCurrentRecord();
                    }
                }

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        // The dialog title is the activity name, and the content layout supplies the duration
        // field and the intensity radio group.
        builder.title(arrData.actName).positiveAction(mContext.getString(R.string.okBnt))
                .negativeAction(mContext.getString(R.string.cancelBnt))
                .contentView(R.layout.popup_sport_actvites_layout);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // mContext must be a FragmentActivity, because its support fragment manager is used to
        // show the dialog.
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }
}
