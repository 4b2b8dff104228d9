/*
 * Backs the day's activity list. Each row shows the name, the minutes with intensity, and the
 * total calories from an ArrActivity that CaloriesBurnActivityMng.loadCurrentRecord prepared. A
 * tap on a row's selector opens a small Edit/Delete popup, built fresh on each tap. Delete removes
 * the record through DBOperation and then calls loadCurrentRecord on the host, which binds a new
 * adapter. Edit hands the row to ActivitySearchResultAct. The context passed in must be a
 * CaloriesBurnActivityMng, because both the popup width and the reload cast it.
 */
package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;

import java.util.ArrayList;

/**
 * Lists the day's activities; each row offers a menu to edit or delete that entry.
 */
public class CustomAdapterActivityLog extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ArrayList<ArrActivity> arrMainList = null;

    public CustomAdapterActivityLog(Context context, ArrayList<ArrActivity> arrMainList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.arrMainList = arrMainList;
    }

    @Override
    public int getCount() {
        return arrMainList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arrMainList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ArrActivity arrActivity = arrMainList.get(i);
        // Each call inflates a fresh row and does not reuse the recycled view, so no earlier
        // listener or text carries over.
        view = inflater.inflate(R.layout.list_item_calories_activity, viewGroup, false);

        ((TextView) view.findViewById(R.id.txtTitle)).setText(arrActivity.actName);
        ((TextView) view.findViewById(R.id.txtSubTitle)).setText(arrActivity.duration + " min, " + arrActivity.actDoType);
        ((TextView) view.findViewById(R.id.txtTotalCalories)).setText(arrActivity.actCaloriesTotal + " cal");

        // The listener captures this row's final arrActivity, so the menu acts on the record shown
        // in this row.
        view.findViewById(R.id.imgSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupWindow(arrActivity).showAsDropDown(view, 0, 0);
            }
        });
        return view;
    }

    private PopupWindow getPopupWindow(final ArrActivity arrActivity) {
        // A new popup and its two-item list are built on every tap; nothing is kept between taps.
        final PopupWindow popupWindow = new PopupWindow(mContext);

        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("Edit");
        arrayList.add("Delete");
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, arrayList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int item, long id) {
                // Position 0 is Edit and 1 is Delete, in the order added above.
                popupWindow.dismiss();
                if (item == 0) {
                    // Passes the row itself, plus its record id, duration and intensity, to
                    // ActivitySearchResultAct.selectSportActivity.
                    ActivitySearchResultAct.selectSportActivity(mContext, arrActivity, arrActivity.recID,
                            arrActivity.duration, arrActivity.actDoType);
                } else if (item == 1) {
                    performDeleteLocalDB(arrActivity.recID);
                }
            }
        });

        // The popup width is 30% of the display width, as in the food log.
        popupWindow.setFocusable(true);
        // Casts the context to Activity to read the display width; for example, a display 1080
        // pixels wide gives a popup 324 pixels wide.
        popupWindow.setWidth((int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.3));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    private void performDeleteLocalDB(String strRecID) {
        // Any exception from the delete is swallowed, and the reload below still runs, so the list
        // is rebuilt from whatever the database then holds.
        try {
            DBOperation dbObj = new DBOperation(mContext);
            // Opened with true here, while loadCurrentRecord reads with false.
            dbObj.openDatabase(true);
            dbObj.TruncateSportActivityRecordList(strRecID);
            dbObj.closeDatabase();
        } catch (Exception e) {
        }
        ((CaloriesBurnActivityMng) mContext).loadCurrentRecord();
    }
}
