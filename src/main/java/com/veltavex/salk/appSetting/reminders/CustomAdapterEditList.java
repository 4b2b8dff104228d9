/*
 * Shows each reminder string as an editable row in a RecyclerView and sends row actions back to
 * the hosting ReminderAddAct. Each row's view id is set to its adapter position, so the click
 * handlers can find the entry in the shared list. For food and fitness lists, tapping a row passes
 * the time after the first ':' to addNewFoodReminder. In every list, the delete icon passes the
 * row's position to deleteReminder. Both casts need the context to be a ReminderAddAct.
 */
package com.veltavex.salk.appSetting.reminders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterEditList extends RecyclerView.Adapter<CustomAdapterEditList.ViewHolder> {

    private Context mContext=null;
    /**
     * The list is kept by reference, not copied: ReminderAddAct passes its own arrList, so entries
     * it appends show up in this adapter.
     */
    private ArrayList<String> mValues;
    private String type="";

    public CustomAdapterEditList(Context context,ArrayList<String> myDataset,String type)
    {
        mValues = myDataset;
        this.mContext=context;
        this.type=type;
    }

    public String getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder_simple_edit, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String value =mValues.get(position);

        // Storing the position as the view id lets the click listeners read the index back with
        // v.getId().
        holder.mView.setId(position);
        holder.textHead.setText(value);

        // Only the fixed-slot types are edited by tapping a row; other types can only add or
        // delete times.
        if (type.equalsIgnoreCase("food") || type.equalsIgnoreCase("fitness")) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String temp = mValues.get(v.getId());
                    // the stored time follows the ":" separator
                    final String remTime= temp.substring(temp.indexOf(":")+1).trim();
                    ((ReminderAddAct)mContext).addNewFoodReminder(v.getId(),remTime);
                }
            });

        }
        // The delete cast uses the row view's context, so the row must be inflated inside a
        // ReminderAddAct.
        final Context mContext=holder.mView.getContext();
        holder.imgDelete.setId(position);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReminderAddAct)mContext).deleteReminder(v.getId());
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView textHead;
        ImageView imgDelete;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textHead = (TextView) view.findViewById(R.id.txtTitle);
            imgDelete =(ImageView) view.findViewById(R.id.imgDelete);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + textHead.getText();
        }
    }
}
