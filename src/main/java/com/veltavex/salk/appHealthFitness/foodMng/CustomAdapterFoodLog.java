/*
 * Adapter for a day's meal slots. Each row shows the slot name, its calorie total, an icon or the
 * name's initial, and a nested list of its food entries drawn by CustomAdapterFoodList. An add
 * control starts FoodSearchResultAct for a result with request code 100, passing the slot's
 * timestamp and name. When currentDayDate is empty the adapter is read-only: the add control and
 * the nested edit/delete icons are both hidden.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;

public class CustomAdapterFoodLog extends BaseAdapter
{
    private Context mContext=null;
    private LayoutInflater inflater=null;
    private ArrayList<ArrFoodSchedule> arrMainList = null;
    /**
     * Date prefix combined with each slot's time when adding food; an empty value switches the
     * adapter to read-only.
     */
    private String currentDayDate="";

    public CustomAdapterFoodLog(Context context, ArrayList<ArrFoodSchedule> arrMainList, String currentDayDate)
    {
        mContext = context;
        this.currentDayDate=currentDayDate;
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
        final ArrFoodSchedule arrFoodSchedule = arrMainList.get(i);
        view = inflater.inflate(R.layout.list_item_food_log_schedule, viewGroup, false);

        TextView txtSchedule = (TextView) view.findViewById(R.id.txtSchedule);
        txtSchedule.setText(arrFoodSchedule.scheduleName);
        TextView txtTotalCalories = (TextView) view.findViewById(R.id.txtTotalCalories);
        txtTotalCalories.setText(String.valueOf(arrFoodSchedule.totalCal));

        // If the icon lookup fails, the row keeps its layout defaults rather than failing the
        // whole row.
        try
        {
            ImageView imgSchedule = (ImageView) view.findViewById(R.id.imgSchedule);
            TextView txtDailyRoute = (TextView) view.findViewById(R.id.txtDailyRoute);
            int iconResId = FoodScheduleType.getScheduleDefaultImage(mContext, arrFoodSchedule.scheduleName);
            // The generic food_color drawable counts as having no icon, so those slots show the
            // initial letter instead.
            if (iconResId == R.drawable.food_color) iconResId=0;
            if (iconResId == 0)
            {
                txtDailyRoute.setText(Util.getIntialLetter(arrFoodSchedule.scheduleName));
                txtDailyRoute.setVisibility(View.VISIBLE);
            }
            else
            {
                imgSchedule.setImageResource(iconResId);
                txtDailyRoute.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
        }

        ListView lvFoodList = (ListView) view.findViewById(R.id.lvFoodList);
        setFoodLogValue(arrFoodSchedule.arrFoodList, lvFoodList);

        LinearLayout linAddMrSnack = (LinearLayout) view.findViewById(R.id.linAddMrSnack);
        if (currentDayDate.isEmpty())
            linAddMrSnack.setVisibility(View.GONE);
        else
            linAddMrSnack.setVisibility(View.VISIBLE);

        // The row position is stored as the view id so the shared click handler can find the right
        // slot.
        linAddMrSnack.setId(i);
        linAddMrSnack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final ArrFoodSchedule arrFoodSchedule = arrMainList.get(view.getId());

                // Joins the day and the slot time with a space before converting. For day D and
                // time T, the string "D T" is parsed by DateTimeCasting and passed on as a string
                // value.
                String currFullDateTime = currentDayDate + " " + arrFoodSchedule.time;
                String timeStamp = DateTimeCasting.getDateLongFrm(currFullDateTime);
                Intent intentFoodSearch = new Intent(mContext, FoodSearchResultAct.class);
                intentFoodSearch.putExtra("currDateTime", timeStamp);
                intentFoodSearch.putExtra("scheduleName",arrFoodSchedule.scheduleName);
                ((Activity)mContext).startActivityForResult(intentFoodSearch, 100);
            }
        });
        return view;
    }

    private void setFoodLogValue(ArrayList<ArrFoodLog> arrList, ListView listView)
    {
        CustomAdapterFoodList customAdapter = new CustomAdapterFoodList(mContext, arrList,!currentDayDate.isEmpty());
        listView.setAdapter(customAdapter);

        // The nested ListView sits inside a list row, so its height is set to the total of its
        // rows, and every entry shows without its own scrolling. Each row is measured
        // unconstrained, and Util.dpToPx(25) is added per row; three rows of 60 px with a 50 px
        // gap give 330 px.
        int totalHeight = 0;
        for (int i = 0; i < customAdapter.getCount(); i++)
        {
            View listItem = customAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += Util.dpToPx(25,mContext) ;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        customAdapter.notifyDataSetChanged();
    }
}
