/*
 * List adapter that shows a meal's food entries, one row each with name, quantity and unit, and
 * total calories. An optional icon opens a popup with Edit and Delete. Edit passes the entry's ids
 * back to the hosting FoodLogActivityMng. Delete removes entries that exist only on the device
 * straight away; for entries with a server id it starts a server request when online, or shows a
 * warning when offline. The context must be both an Activity and a FoodLogActivityMng, because
 * both the popup and the callbacks cast it.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

public class CustomAdapterFoodList extends BaseAdapter
{
    private Context mContext=null;
    private LayoutInflater inflater=null;
    private ArrayList<ArrFoodLog> arrMainList = null;
    /**
     * When false, the options icon is hidden, so rows cannot be edited or deleted;
     * CustomAdapterFoodLog passes false when no current day is set.
     */
    private boolean isShowOption=true;
    public CustomAdapterFoodList(Context context, ArrayList<ArrFoodLog> arrMainList, boolean isShowOption)
    {
        mContext = context;
        this.isShowOption=isShowOption;
        inflater = LayoutInflater.from(mContext);
        this.arrMainList = arrMainList;
    }

    @Override
    public int getCount()
    {
        return arrMainList.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return arrMainList.get(arg0);
    }

    @Override
    public long getItemId(int arg0){return arg0;}

    @Override
    public boolean hasStableIds(){return false;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final ArrFoodLog arrFoodLog = arrMainList.get(i);
        view = inflater.inflate(R.layout.list_item_calories_activity, viewGroup, false);

        TextView txtName = (TextView) view.findViewById(R.id.txtTitle);
        txtName.setText(arrFoodLog.foodName);
        TextView txtQuantity = (TextView) view.findViewById(R.id.txtSubTitle);
        txtQuantity.setText(arrFoodLog.quantity + " " + arrFoodLog.serveIn);
        TextView txtCal = (TextView) view.findViewById(R.id.txtTotalCalories);
        txtCal.setText(arrFoodLog.actCaloriesTotal + " cal");

        ImageView imgSelector = (ImageView)view.findViewById(R.id.imgSelector);
        if (isShowOption)
            imgSelector.setVisibility(View.VISIBLE);
        else
            imgSelector.setVisibility(View.GONE);

        // The row position is stored as the icon's view id so the shared click handler can find
        // the entry. This replaces the layout id on that view.
        imgSelector.setId(i);
        imgSelector.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Looks up the entry by the stored position, which gives the same object as the
                // one captured for this row.
                final ArrFoodLog arrFoodLog = arrMainList.get(view.getId());
                PopupWindow popup = getPopupWindow(arrFoodLog);
                popup.showAsDropDown(view, 0, 0);
            }
        });
        return view;
    }

    private PopupWindow getPopupWindow(final ArrFoodLog arrFoodLog)
    {
        final PopupWindow popupWindow = new PopupWindow(mContext);

        // list of popup options
        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

        try
        {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add("Edit");
            arrayList.add("Delete");
            // The order of these options sets the positions checked in onItemClick: 0 is Edit and
            // 1 is Delete.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, arrayList);
            if (adapter != null)
            {
                listView.setAdapter(adapter);
            }
        }
        catch (Exception ex)
        {
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int item, long id)
            {
                // Edit reuses the quick-list entry point, but passes the record id, quantity and
                // serving id so the existing entry is prefilled rather than added as new.
                if (item == 0)
                {
                    ((FoodLogActivityMng)mContext).addFoodFrmQuickList(arrFoodLog.foodID, arrFoodLog.recID, arrFoodLog.quantity, arrFoodLog.serveInID);
                }
                else if (item == 1)
                {
                    performDeleteOpr(arrFoodLog);
                }

                // The popup closes after any tap, including one on a position that matches neither
                // option.
                popupWindow.dismiss();
            }
        });

        // The popup is 30% of the screen width; on a display 1080 px wide that gives 324 px.
        int newWidth = (int)(((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.3);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(newWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listView);
        return popupWindow;
    }

    private void performDeleteOpr(ArrFoodLog arrFoodLog)
    {
        // A server id that is empty or "0" marks an entry that exists only on the device, so it is
        // deleted locally by its record id without checking the network.
        if (arrFoodLog.serverID.equalsIgnoreCase("0") || arrFoodLog.serverID.isEmpty())
        {
            performDeleteLocalDB(arrFoodLog.recID, true);
        }
        else if (new CheckInternetConnection().isOnline(mContext))
        {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            // The server id is stored as the temporary record id before the delete request is
            // started, and this adapter is passed as the last argument of that request.
            mySharedPreferences.setTempRecordID(arrFoodLog.serverID);
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDeleteFoodRec), this);
        }
        else
        {
            // Offline deletes of entries with a server id stop here: nothing is removed, and only
            // a warning is shown.
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /**
     * Deletes by local record id when isOffline is true and by server id when it is false. The
     * database is closed in the finally block, and any failure is swallowed. Because of that, the
     * activity always reloads its list afterwards, even if the delete failed.
     */
    public void performDeleteLocalDB(String strRecID, boolean isOffline)
    {
        //delete record from local database
        try
        {
            DBOperation dbObj = new DBOperation(mContext);
            dbObj.openDatabase(true);            //for Read / Write

            try
            {
                if (isOffline)
                    dbObj.TruncateFoodRecordLogList(strRecID);
                else
                    dbObj.TruncateFoodRecordLogServerIDList(strRecID);
            }
            finally
            {
                dbObj.closeDatabase();
            }
        }
        catch(Exception e)
        {
        }

        //update list
        ((FoodLogActivityMng)mContext).loadCurrentRecord();
    }

}
