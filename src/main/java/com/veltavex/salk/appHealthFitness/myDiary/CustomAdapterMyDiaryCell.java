/*
 * Feeds the rows of one day's card. Each ArrFitnessTypeData becomes a row showing its type name,
 * its HTML body parsed with Html.fromHtml, and either an icon or a fallback text. The list passed
 * in is kept by reference, so getCount and getItem read whatever it holds at the time of the call.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterMyDiaryCell extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ArrayList<ArrFitnessTypeData> arrMainList = null;

    public CustomAdapterMyDiaryCell(Context mContext, ArrayList<ArrFitnessTypeData> arraylist) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        this.arrMainList = arraylist;
    }

    @Override
    public int getCount() {
        return arrMainList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrMainList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates a fresh row on every call without reusing convertView, so CustomeAdpaterMyDiary can
     * call it with a null convertView to measure each row on its own.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ArrFitnessTypeData dTempObj = arrMainList.get(position);
        View vi = convertView;
        vi = inflater.inflate(R.layout.list_item_mydiary_cell, parent, false);
        ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);
        TextView txtDailyRoute = (TextView) vi.findViewById(R.id.txtDailyRoute);
        TextView txtType = (TextView) vi.findViewById(R.id.txtType);
        TextView txtTypeData = (TextView) vi.findViewById(R.id.txtTypeData);
        LinearLayout linPanel0 = (LinearLayout) vi.findViewById(R.id.linPanel0);
        linPanel0.setVisibility(View.VISIBLE);
        txtType.setText(dTempObj.type);

        // An empty typeData skips parsing and leaves the field blank.
        if (dTempObj.typeData.isEmpty()) {
            txtTypeData.setText("");
        } else {
            txtTypeData.setText(Html.fromHtml(dTempObj.typeData));
        }

        // A typeIcon of 0 means there is no drawable resource, so imageText is shown in place of
        // the icon; otherwise the icon is set and the text view is removed from the layout.
        if (dTempObj.typeIcon == 0) {
            txtDailyRoute.setText(dTempObj.imageText);
            txtDailyRoute.setVisibility(View.VISIBLE);
        } else {
            imgIcon.setImageResource(dTempObj.typeIcon);
            txtDailyRoute.setVisibility(View.GONE);
        }


        return vi;
    }
}
