/*
 * Lets the user pick a serving container and an amount for one food, then saves a log entry. When
 * the intent carries a recID, the entry is updated, and otherwise a new one is inserted.
 * setFoodValue loads the food's nutrient row and its containers into four parallel arrays, and the
 * popup closes if there are none. Otherwise loadSizeNService builds the serving and size pickers.
 * In edit mode, the previous size and container are then preselected. Whenever either picker
 * changes, gettingServeInfo rebuilds the serving and total text. Submit saves, sends two local
 * broadcasts, closes and shows a toast.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.rey.material.widget.Button;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FoodSelectorPopup extends AppCompatActivity {

    private Context mContext = null;

    private NumberPicker numPickSize = null;
    private NumberPicker numPickSering = null;

    private TextView txtTitle;
    private TextView txtTotalCalories;
    private TextView txtTotalSize;
    private TextView txtService;

    private String foodID = "";
    private String currDateTime = "";
    /**
     * An empty recID means a new entry. preSizeStr and prevContIDStr are read only when editing.
     */
    private String recID = "", preSizeStr = "", prevContIDStr = "";
    private String scheduleName = "";

    /**
     * The four arrays share one index, which is the serving picker's value. Each slot holds one
     * container row.
     */
    private String[] arrServing = null, arrContainerID = null, arrContUint = null, arrContValue = null;
    /**
     * Holds the 103 size labels shown by the size picker. The stored size is the label text
     * itself.
     */
    private String[] arrSize = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_food_log_layout);
        mContext = this;
        try {
            foodID = getIntent().getExtras().getString("foodID");
            currDateTime = getIntent().getExtras().getString("currDateTime");
            recID = getIntent().getExtras().getString("recID");
            preSizeStr = getIntent().getExtras().getString("size");
            prevContIDStr = getIntent().getExtras().getString("contID");
            scheduleName = getIntent().getExtras().getString("scheduleName");
        } catch (Exception e) {
        }
        try {
            // Turns a missing recID into "" so the later isEmpty checks choose insert mode instead
            // of throwing.
            if (recID == null) {
                recID = "";
            }
        } catch (Exception e) {
            recID = "";
        }

        init();
        setFoodValue();
        // With no containers the serving picker would have no valid range, so the popup closes at
        // once.
        if (arrContainerID.length == 0) {
            finish();
        } else {
            loadSizeNService();

            try {
                if (!recID.isEmpty()) {
                    String preSize = preSizeStr;
                    int defIndexSize = 0;
                    // Matches by exact string, so the saved size must equal a label such as "0.5"
                    // or "3". With no match, index 0 ("0.25") stays selected.
                    for (int i = 0; i < arrSize.length; i++) {
                        if (arrSize[i].equals(preSize)) {
                            defIndexSize = i;
                            break;
                        }
                    }
                    numPickSize.setValue(defIndexSize);
                    defIndexSize = 0;
                    for (int i = 0; i < arrContainerID.length; i++) {
                        if (arrContainerID[i].equals(prevContIDStr)) {
                            defIndexSize = i;
                            break;
                        }
                    }
                    numPickSering.setValue(defIndexSize);
                    // Setting picker values in code does not fire their change listeners, so the
                    // labels are refreshed here by hand.
                    gettingServeInfo();
                }
            } catch (Exception e) {
            }
        }
    }

    private void init() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTotalCalories = (TextView) findViewById(R.id.txtTotalCalories);
        txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);
        txtService = (TextView) findViewById(R.id.txtService);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        ImageView imgDishInfo = (ImageView) findViewById(R.id.imgDishInfo);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgDishInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(mContext, ServingContainerAct.class);
                mContext.startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSubmit();
                finish();

                Toast.makeText(mContext, "Record Added", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadSizeNService() {
        MaterialNumberPicker.Builder builder = new MaterialNumberPicker.Builder(mContext);
        // The range 0 to length-1 is valid only because onCreate has already checked that at least
        // one container exists.
        builder.minValue(0)
                .maxValue(arrServing.length - 1)
                .defaultValue(0)
                .separatorColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .textColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                .textSize(18)
                .formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return arrServing[value];
                    }
                });
        numPickSering = builder.build();
        final LinearLayout.LayoutParams numberPickerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
        numPickSering.setLayoutParams(numberPickerParams);
        numPickSering.setBackgroundColor(Color.TRANSPARENT);
        numPickSering.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gettingServeInfo();
            }
        });
        RelativeLayout mainPanel = (RelativeLayout) findViewById(R.id.numPickSering);
        mainPanel.addView(numPickSering);


        // Indexes 0 to 2 hold quarter steps and every later index i holds i-2. So index 3 is "1"
        // and index 102 is "100". The default of 3 therefore starts at one unit.
        arrSize = new String[103];
        for (int i = 0; i < arrSize.length; i++) {
            if (i == 0) {
                arrSize[i] = "0.25";
            } else if (i == 1) {
                arrSize[i] = "0.5";
            } else if (i == 2) {
                arrSize[i] = "0.75";
            } else {
                arrSize[i] = "" + (i - 2);
            }
        }

        MaterialNumberPicker.Builder builderSize = new MaterialNumberPicker.Builder(mContext);
        builderSize.minValue(0)
                .maxValue(arrSize.length - 1)
                .defaultValue(3)
                .separatorColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .textColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                .textSize(18)
                .formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return arrSize[value];
                    }
                });
        numPickSize = builderSize.build();
        final LinearLayout.LayoutParams numberPickerSizeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
        numPickSize.setLayoutParams(numberPickerSizeParams);
        numPickSize.setBackgroundColor(Color.TRANSPARENT);
        numPickSize.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gettingServeInfo();
            }
        });
        RelativeLayout mainPanelSize = (RelativeLayout) findViewById(R.id.numPickSize);
        mainPanelSize.addView(numPickSize);

        // Fills the serving and total text for the default picks before the user touches either
        // picker.
        gettingServeInfo();
    }


    private void gettingServeInfo() {
        // Both pickers must exist before this is called, so it runs only after loadSizeNService
        // has built them.
        String sizeText = arrSize[numPickSize.getValue()];
        String servingName = arrServing[numPickSering.getValue()];

        txtService.setText(sizeText + " " + servingName);
        try {
            // If the unit or value is missing or not an integer, the exception leaves the total
            // text as it was. That text is the one set by setFoodValue or the last good result.
            String unitService = arrContUint[numPickSering.getValue()];
            // The total is the container value times the size. For example, value "150", unit
            // "gram" and size "2" give "300 gram". Fractional sizes such as "0.5" give "75 gram".
            int containerValue = Integer.parseInt(arrContValue[numPickSering.getValue()]);
            double sizeValue = Double.parseDouble(sizeText);
            double totalValue = containerValue * sizeValue;

            // Whole results print without a fraction, so 300.0 shows "300". Other results keep the
            // double text, so 150 × 0.25 shows "37.5".
            txtTotalSize.setText((totalValue == (long) totalValue ? "" + (long) totalValue : "" + totalValue) + " " + unitService);
        } catch (Exception e) {
        }
    }

    /**
     * Columns are read by position: 1 is the name, 2 feeds both the gram and calorie labels, 3 to
     * 6 are protein, fat, carbs and fiber, and 7 is the list of container IDs. An empty value
     * shows as 0.
     */
    private void setFoodValue() {
        TextView txtProtein = (TextView) findViewById(R.id.txtProtein);
        TextView txtFat = (TextView) findViewById(R.id.txtFat);
        TextView txtCarbs = (TextView) findViewById(R.id.txtCarbs);
        TextView txtFiber = (TextView) findViewById(R.id.txtFiber);

        if (!foodID.isEmpty()) {
            String ContainStr = "";
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String getQryStr = "SELECT * FROM FoodRecordListTlb";
            String whereStr = " WHERE FoodID = " + foodID;
            Cursor cur = dbOperation.getReadData(getQryStr + whereStr);
            // Only the first row is read, because FoodID is expected to pick a single food.
            while (cur.moveToNext()) {
                txtTitle.setText(cur.getString(1));

                txtTotalSize.setText(cur.getString(2).isEmpty() ? "0 gram" : cur.getString(2) + " gram");
                txtTotalCalories.setText(cur.getString(2).isEmpty() ? "0 cal" : cur.getString(2) + " cal");
                txtProtein.setText(cur.getString(3).isEmpty() ? "0 gr" : cur.getString(3) + " gr");
                txtFat.setText(cur.getString(4).isEmpty() ? "0 gr" : cur.getString(4) + " gr");

                txtCarbs.setText(cur.getString(5).isEmpty() ? "0 gr" : cur.getString(5) + " gr");
                txtFiber.setText(cur.getString(6).isEmpty() ? "0 gr" : cur.getString(6) + " gr");
                ContainStr = cur.getString(7);
                break;
            }
            cur.close();

            String getQryStrCon = "SELECT * FROM FoodContainerListTlb";
            // The container list from column 7 goes straight into IN (...). An empty list gives an
            // empty result, which closes the popup.
            String whereStrCon = " WHERE ContainID IN (" + ContainStr + ")";
            Cursor curCon = dbOperation.getReadData(getQryStrCon + whereStrCon);
            // The arrays are sized from the row count before the loop, so each row fills exactly
            // one slot.
            arrServing = new String[curCon.getCount()];
            arrContainerID = new String[curCon.getCount()];
            arrContUint = new String[curCon.getCount()];
            arrContValue = new String[curCon.getCount()];
            int indx = 0;
            while (curCon.moveToNext()) {
                // In container rows, column 0 is the ID, 1 the display name, 2 the numeric value
                // and 3 the unit.
                arrServing[indx] = curCon.getString(1);
                arrContainerID[indx] = curCon.getString(0);
                arrContUint[indx] = curCon.getString(3);
                arrContValue[indx] = curCon.getString(2);
                indx++;
            }
            curCon.close();

            dbOperation.closeDatabase();
        }
    }

    private void performSubmit() {
        if (!foodID.isEmpty()) {
            // What gets saved is the size label and the container ID, not the computed total. The
            // total is rebuilt from these when the entry is shown again.
            String size = arrSize[numPickSize.getValue()];
            String contID = arrContainerID[numPickSering.getValue()];
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(true);
            // recID picks the write path: empty inserts a new row, and otherwise the existing row
            // gets the new food, size and container.
            if (recID.isEmpty()) {
                dbOperation.InsertFoodRecordLogList(foodID, size, currDateTime, contID, "0", scheduleName, "0", "0");
            } else {
                dbOperation.UpdateFoodRecordLogList(recID, foodID, size, contID);
            }
            dbOperation.closeDatabase();

            // Both broadcasts use the same action and differ only in the "udpateType" extra. Each
            // is sent only after the database is closed.
            Intent intent = new Intent("com.veltavex.five.GCMIntentService");
            intent.putExtra("resultCode", 1);
            intent.putExtra("udpateType", "sendPendingData");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            Intent intentUpdateListView = new Intent("com.veltavex.five.GCMIntentService");
            intentUpdateListView.putExtra("resultCode", 1);
            intentUpdateListView.putExtra("udpateType", "foodRef");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentUpdateListView);
        }
    }
}
