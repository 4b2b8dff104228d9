/*
 * RecyclerView adapter that shows food names for quick selection. Tapping a row's panel passes the
 * food id to classRef as a FoodLogActivityMng, with the record id, quantity and serving id left
 * empty, so a new entry is added rather than an existing one edited. Entries without a food id
 * ignore taps.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

/***
 * CustomAdapterQuickList class is used for showing quick list of master food list
 */
public class CustomAdapterQuickList extends RecyclerView.Adapter<CustomAdapterQuickList.ViewHolder>
{
    private ArrayList<ArrFoodLog> mValues;
    /**
     * Receives the quick-add callback. It is stored as a plain Object and cast only on click; if
     * the cast fails, the exception is swallowed and the tap does nothing.
     */
    private Object classRef = null;

    public ArrFoodLog getValueAt(int position) {
        return mValues.get(position);
    }

    public CustomAdapterQuickList(Context context, ArrayList<ArrFoodLog> items, Object obj)
    {
        mValues = items;
        classRef = obj;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_quick_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        Context context = holder.mView.getContext();
        final ArrFoodLog arrFoodLog = mValues.get(position);

        holder.mView.setId(position);
        holder.txtTitle.setText(arrFoodLog.foodName);
        // The panel's id holds the bound position, and the click handler reads it back from the
        // view that was clicked.
        holder.linParentPanel.setId(position);
        holder.linParentPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ArrFoodLog arrFoodLog = mValues.get(v.getId());
                // Entries with an empty food id cannot be added, so the tap is ignored.
                if (arrFoodLog.foodID.isEmpty()) return;

                try
                {
                    ((FoodLogActivityMng)classRef).addFoodFrmQuickList(arrFoodLog.foodID,"","","");
                }
                catch (Exception ex)
                {}
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        TextView txtTitle;
        LinearLayout linParentPanel;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            linParentPanel = (LinearLayout) view.findViewById(R.id.linParentPanel);
        }

        @Override
        public String toString() {
            // Appends the shown title to the default description, which helps when logging
            // holders.
            return super.toString() + " '" + txtTitle.getText();
        }
    }
}
