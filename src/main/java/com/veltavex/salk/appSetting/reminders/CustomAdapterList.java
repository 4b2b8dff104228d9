/*
 * Displays reminder strings as read-only rows in a RecyclerView. An entry of the form
 * heading*message is split at its first '*' into a title and a visible subtitle. Entries without
 * '*' show the whole text as the title and hide the subtitle.
 */
package com.veltavex.salk.appSetting.reminders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterList extends RecyclerView.Adapter<CustomAdapterList.ViewHolder> {


    private ArrayList<String> mValues;

    public CustomAdapterList(ArrayList<String> myDataset) {
        mValues = myDataset;
    }

    public String getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder_simple, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String value = mValues.get(position);

        holder.mView.setId(position);
        // The whole string is set as the title first, so it stays as the title if the split below
        // throws.
        holder.textHead.setText(value);

        try {
            // "heading*message" is shown as title and subtitle
            if (value.contains("*")) {
                String tempHeading=value.substring(0, value.indexOf("*"));
                // indexOf finds the first '*', so 'a*b*c' gives title 'a' and subtitle 'b*c', and
                // '*x' gives an empty title.
                String tempMessage=value.substring(value.indexOf("*") + 1);
                holder.textHead.setText(tempHeading);
                holder.txtSubTitle.setText(tempMessage);
                holder.txtSubTitle.setVisibility(View.VISIBLE);
            } else {
                // Hiding the subtitle here is needed because holders are reused: a row that once
                // had a subtitle would otherwise keep showing it for a plain entry.
                holder.txtSubTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView textHead,txtSubTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textHead = (TextView) view.findViewById(R.id.txtTitle);
            txtSubTitle=(TextView) view.findViewById(R.id.txtSubTitle);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + textHead.getText();
        }
    }
}
