/*
 * Checkbox list of frequent foods, each labelled with the food name and checked if its entry is
 * already marked. Every toggle reports the row position and the new state to the hosting
 * FoodSearchResultAct, which must be the context passed in.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterFreqFoodList extends BaseAdapter
{
    private Context mContext=null;
    private LayoutInflater inflater=null;
    private ArrayList<ArrFoodLog> arrMainList = null;

    public CustomAdapterFreqFoodList(Context context, ArrayList<ArrFoodLog> arrMainList)
    {
        mContext = context;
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
        view = inflater.inflate(R.layout.list_item_food_freq, viewGroup, false);

        CheckBox chkBox = (CheckBox)view.findViewById(R.id.chkBox);
        chkBox.setText(arrFoodLog.foodName);
        // Rows are inflated fresh and start unchecked, so only the checked state needs to be set.
        if (arrFoodLog.isChecked) chkBox.setChecked(true);

        // The position is kept in the checkbox id, and the callback reads it back from there.
        chkBox.setId(i);
        // The listener is attached after the initial check, so prefilling a row does not count as
        // a user toggle.
        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                ((FoodSearchResultAct)mContext).performFreqSelect(compoundButton.getId(), b);
            }
        });
        return view;
    }
}
