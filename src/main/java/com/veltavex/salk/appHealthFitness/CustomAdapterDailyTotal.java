/*
 * Adapts a list of ArrDailyTotal rows to a ListView, writing each row's date label, formatted
 * total and goal percentage into one list_item_daily_total view.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

/**
 * Rows of the history screens: the day, its total and a bar of the goal reached.
 */
public class CustomAdapterDailyTotal extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<ArrDailyTotal> arrMainList = null;

    public CustomAdapterDailyTotal(Context context, ArrayList<ArrDailyTotal> arrMainList) {
        inflater = LayoutInflater.from(context);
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
        // The row's position doubles as its id.
        return arg0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ArrDailyTotal row = arrMainList.get(i);
        // The passed view is reused when present, and all three fields are written on every call.
        // A recycled row therefore never keeps an earlier day's text or progress.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_daily_total, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.txtDate)).setText(row.dayText);
        ((TextView) view.findViewById(R.id.txtValues)).setText(row.valueText);
        ((ProgressBar) view.findViewById(R.id.pgbDaily)).setProgress(row.percent);
        return view;
    }
}
