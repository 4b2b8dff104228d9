/*
 * Adapts ArrActivity search results to rows built from list_item_simple, each showing only the
 * activity name. It holds no selection state and sets no click listeners of its own.
 */
package com.veltavex.salk.appHealthFitness.caloriesBurActivityMng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

/**
 * A plain list of activity names for search results; each row is inflated fresh and shows only
 * actName.
 */
public class CustomAdapterSearchList extends BaseAdapter
{
    private Context mContext=null;
    private LayoutInflater inflater=null;
    private ArrayList<ArrActivity> arrMainList = null;

    public CustomAdapterSearchList(Context context, ArrayList<ArrActivity> arrMainList)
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
     * Row positions serve as ids; hasStableIds is false, so the ids are not expected to last
     * across a change of the list.
     */
    @Override
    public long getItemId(int arg0){return arg0;}

    @Override
    public boolean hasStableIds(){return false;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final ArrActivity arrActivity = arrMainList.get(i);
        // The passed view is ignored, and a new row is inflated for every position.
        view = inflater.inflate(R.layout.list_item_simple, viewGroup, false);

        TextView txtHeader = (TextView) view.findViewById(R.id.txtTitle);
        txtHeader.setText(arrActivity.actName);

        return view;
    }
}
