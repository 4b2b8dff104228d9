/*
 * Lets the user find foods by name and quickly log foods they log often. onCreate reads the
 * date-time and schedule extras and fills the frequent list with the ten most logged foods. It
 * then sets up the search box and, one second later, loads every food with an empty key. Each
 * change to the search term runs loadFoodList, which requeries the database, rebuilds the result
 * adapter and calls refreshSearchList to set which panel shows. Tapping a result opens
 * FoodSelectorPopup for that food. Submitting inserts one log row, with size "1", for each ticked
 * frequent food, then broadcasts and closes.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.quinny898.library.persistentsearch.SearchBox;
import com.rey.material.widget.Button;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FoodSearchResultAct extends AppCompatActivity {

    private Context mContext = null;
    private SearchBox searchBox = null;

    private ListView listview = null;
    private ListView freqlistview = null;
    private RelativeLayout mainPanel = null;

    private CustomAdapterSearchList listAdapter = null;
    private CustomAdapterFreqFoodList listFreqAdapter = null;
    private ArrayList<ArrFoodLog> arrMainList = null;
    private ArrayList<ArrFoodLog> arrFreqMainList = null;

    private TextView txtTotalSel = null;
    private CardView cvBottom = null;

    /**
     * Both values come from the launching intent and are passed on unchanged to FoodSelectorPopup
     * and to the inserted log rows. They stay empty if the intent has no extras bundle; a missing
     * key gives null.
     */
    private String currDateTime = "";
    private String scheduleName = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    /**
     * The first back press only clears a non-empty search term. The activity finishes only when
     * the box is already empty.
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

        mContext = this;
        try {
            // The whole extras bundle is optional here: any exception is swallowed and the
            // defaults stay.
            currDateTime = getIntent().getExtras().getString("currDateTime");
            scheduleName = getIntent().getExtras().getString("scheduleName");
        } catch (Exception e) {
        }
        initObj();
        // Runs before the search adapter exists, so the frequent list appears straight away.
        loadFrequentFoodList();
        // Starts with an empty list so the result view has an adapter before the delayed first
        // load replaces it.
        arrMainList = new ArrayList<ArrFoodLog>();
        listAdapter = new CustomAdapterSearchList(mContext, arrMainList);
        listview.setAdapter(listAdapter);
        searchOpr();
        try {

            final Handler handler = new Handler();
            // A key of "" becomes LIKE '%%', which matches every non-null food name, so the full
            // list appears about one second after creation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFoodList("");
                }
            }, 1000);
        } catch (Exception e) {
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // Works because loadFoodList swaps arrMainList and the adapter together, so a
                    // position always indexes the list on screen.
                    ArrFoodLog arrFoodLog = arrMainList.get(position);
                    selectFood(arrFoodLog);
                } catch (Exception e) {
                }
            }
        });
    }

    private void initObj() {
        listview = (ListView) findViewById(R.id.listview);
        freqlistview = (ListView) findViewById(R.id.freqlistview);

        mainPanel = (RelativeLayout) findViewById(R.id.mainPanel);
        txtTotalSel = (TextView) findViewById(R.id.txtTotalSel);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        cvBottom = (CardView) findViewById(R.id.cvBottom);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DBOperation dbOperation = new DBOperation(mContext);
                    dbOperation.openDatabase(true);
                    // Only ticked rows are logged. Ticks are set through performFreqSelect.
                    for (ArrFoodLog arrFoodLog : arrFreqMainList) {
                        if (arrFoodLog.isChecked) {

                            String ContainStr = "";
                            String getQryStr = "SELECT * FROM FoodContainerListTlb";
                            // containerIDStr is placed directly inside IN (...), so it must be a
                            // comma-separated list of container IDs.
                            String whereStr = " WHERE ContainID IN (" + arrFoodLog.containerIDStr + ")";

                            Cursor cur = dbOperation.getReadData(getQryStr + whereStr);
                            while (cur.moveToNext()) {
                                ContainStr = cur.getString(0);
                                // Only the first matching row is used. Column 0 is the container
                                // ID, as in FoodSelectorPopup. If no row matches, an empty
                                // container string is logged.
                                break;
                            }
                            cur.close();
                            dbOperation.InsertFoodRecordLogList(arrFoodLog.foodID, "1", currDateTime, ContainStr, "0", scheduleName, "0", "0");
                        }
                    }
                    dbOperation.closeDatabase();

                    // Sent only after every insert is done and the database is closed, so
                    // receivers see all new rows.
                    Intent intent = new Intent("com.veltavex.five.GCMIntentService");
                    intent.putExtra("resultCode", 1);
                    intent.putExtra("udpateType", "sendPendingData");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    finish();
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadFrequentFoodList() {
        DBOperation dbOperation = new DBOperation(mContext);
        dbOperation.openDatabase(false);
        // A subquery counts each food's log rows. The result is sorted by that count, highest
        // first, and cut to ten. Foods never logged can still appear when fewer than ten foods
        // have logs.
        String strScript = "SELECT FR." + "FoodID" + ", FR." + "FoodName" + ", FR." + "ContainID" +
                ", (SELECT count(*) from " + "FoodRecordLogListTlb" + " FL " +
                " WHERE FR." + "FoodID" + " = FL." + "FoodID" + " ) as totalVal FROM " + "FoodRecordListTlb" + " FR " +
                " ORDER BY totalVal desc " +
                " LIMIT 10 ";
        arrFreqMainList = new ArrayList<ArrFoodLog>();
        Cursor cur = dbOperation.getReadData(strScript);
        while (cur.moveToNext()) {
            ArrFoodLog arrFoodLog = new ArrFoodLog();
            arrFoodLog.foodID = cur.getString(0);
            arrFoodLog.foodName = cur.getString(1);
            arrFoodLog.containerIDStr = cur.getString(2);
            arrFreqMainList.add(arrFoodLog);
        }
        cur.close();
        dbOperation.closeDatabase();
        listFreqAdapter = new CustomAdapterFreqFoodList(mContext, arrFreqMainList);
        freqlistview.setAdapter(listFreqAdapter);
    }

    /**
     * Stores the tick at the given position, then recounts every ticked row to drive the bottom
     * card. For example, two ticks give "2 foods selected" and zero ticks hide the card.
     */
    public void performFreqSelect(int position, boolean b) {
        try {
            ArrFoodLog arrFoodLog = arrFreqMainList.get(position);
            arrFoodLog.isChecked = b;
            int size = 0;
            for (ArrFoodLog arrFoodLog1 : arrFreqMainList) {
                if (arrFoodLog1.isChecked) size++;
            }
            if (size == 0) {
                cvBottom.setVisibility(View.GONE);
            } else if (size == 1) {
                cvBottom.setVisibility(View.VISIBLE);
                txtTotalSel.setText("" + size + " food selected");
            } else if (size > 1) {
                cvBottom.setVisibility(View.VISIBLE);
                txtTotalSel.setText("" + size + " foods selected");
            }
        } catch (Exception e) {
        }
        // Sits outside the try, so the list redraws even when the position is out of range.
        listFreqAdapter.notifyDataSetChanged();
    }

    private void loadFoodList(String key) {
        arrMainList = new ArrayList<ArrFoodLog>();

        // Apostrophes, then non-ASCII characters, are removed before the key goes into the quoted
        // LIKE pattern. For example, "Café's" becomes "Cafés" and then "Cafs".
        key = key.replaceAll("'", "");
        key = key.replaceAll("[^\\x00-\\x7F]", "");

        DBOperation dbOperation = new DBOperation(mContext);
        dbOperation.openDatabase(false);

        String getQryStr = "SELECT * FROM FoodRecordListTlb";
        String whereStr = " WHERE FoodName like '%" + key + "%'";
        String orderBy = "  ORDER BY FoodName";

        Cursor cur = dbOperation.getReadData(getQryStr + whereStr + orderBy);
        while (cur.moveToNext()) {
            ArrFoodLog arrFoodLog = new ArrFoodLog();
            arrFoodLog.foodID = cur.getString(0);
            arrFoodLog.foodName = cur.getString(1);
            // Column 2 of FoodRecordListTlb is kept as the per-gram calorie value.
            arrFoodLog.actCaloriesPerGram = cur.getString(2);
            arrMainList.add(arrFoodLog);
        }
        cur.close();
        dbOperation.closeDatabase();

        // A new adapter is built on every call, because arrMainList was replaced above and the old
        // adapter still holds the previous list.
        listAdapter = new CustomAdapterSearchList(mContext, arrMainList);
        listview.setAdapter(listAdapter);
        if (arrMainList.size() > 0) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }
        // refreshSearchList makes the final visibility choice and overrides the one made just
        // above.
        refreshSearchList();
    }

    private void searchOpr() {
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.micVisibility(false);

        searchBox.setAnimateDrawerLogo(false);
        searchBox.setDrawerLogo(R.drawable.ic_arrow_back_black_48dp);

        final Handler handler = new Handler();
        // Opens the search field half a second after setup instead of at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.toggleSearch();
            }
        }, 500);

        openSearch();
    }

    public void openSearch() {
        searchBox.setMenuListener(new com.quinny898.library.persistentsearch.SearchBox.MenuListener() {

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

            // Runs a full database query on every edit of the term, not only on submit.
            @Override
            public void onSearchTermChanged(String searchTermOld) {
                String searchTerm = searchTermOld;
                loadFoodList(searchTerm);
            }

            @Override
            public void onSearch(String searchTerm) {
                loadFoodList(searchTerm);
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    private void refreshSearchList() {
        // Hides the list first so a stale list never shows while the outcome is decided.
        listview.setVisibility(View.INVISIBLE);
        if (arrMainList.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.INVISIBLE);
        } else {
            // The "no result" panel, which shows the typed text, appears only when a term was
            // entered. An empty term with no rows hides both list and panel.
            if (searchBox.getSearchText().length() > 0) {
                mainPanel.setVisibility(View.VISIBLE);
                TextView txtInfo = (TextView) findViewById(R.id.txtNoResultFnd);
                txtInfo.setText(mContext.getString(R.string.addrSearchNoResult, searchBox.getSearchText()));
            } else {
                mainPanel.setVisibility(View.INVISIBLE);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * No recID is passed, so the popup adds a new log entry instead of editing one.
     */
    private void selectFood(ArrFoodLog arrFoodLog) {
        Intent intent = new Intent(mContext, FoodSelectorPopup.class);
        intent.putExtra("currDateTime", currDateTime);
        intent.putExtra("scheduleName", scheduleName);
        intent.putExtra("foodID", arrFoodLog.foodID);
        startActivity(intent);
    }

}
