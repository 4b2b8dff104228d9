/*
 * Shows frequent activities as checkboxes labelled with actName, ticked where isChecked is set.
 * Each toggle goes to the host's performFreqSelect with the row position, so the context must be
 * an ActivitySearchResultAct, which the listener casts it to.
 */
package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltavex.salk.R;

import java.util.ArrayList;

/**
 * A checkbox list of frequent activities. Each toggle is reported to ActivitySearchResultAct with
 * the row position.
 */
public class CustomAdapterFreqActivityList extends BaseAdapter
{
    private Context mContext=null;
    private LayoutInflater inflater=null;
    private ArrayList<ArrActivity> arrMainList = null;

    public CustomAdapterFreqActivityList(Context context, ArrayList<ArrActivity> arrMainList)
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

    /**
     * Ids are row positions and are not stable, which matches hasStableIds returning false.
     */
    @Override
    public long getItemId(int arg0){return arg0;}

    @Override
    public boolean hasStableIds(){return false;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final ArrActivity arrActivity = arrMainList.get(i);
        // Uses the food log's frequent-item row layout.
        view = inflater.inflate(R.layout.list_item_food_freq, viewGroup, false);

        CheckBox chkBox = (CheckBox)view.findViewById(R.id.chkBox);
        chkBox.setText(arrActivity.actName);
        // The state is restored before the listener is attached below, so restoring a ticked row
        // does not call performFreqSelect.
        if (arrActivity.isChecked) chkBox.setChecked(true);

        // The row position becomes the checkbox's view id, which is how onCheckedChanged gets the
        // position back through getId().
        chkBox.setId(i);
        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                ((ActivitySearchResultAct)mContext).performFreqSelect(compoundButton.getId(), b);
            }
        });
        return view;
    }
}
