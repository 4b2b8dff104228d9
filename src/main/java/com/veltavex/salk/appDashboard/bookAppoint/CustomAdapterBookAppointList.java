/*
 * Lists booked appointments in a RecyclerView, one row per ArrAppointDetail, showing doctor,
 * speciality, date with start time, and either the time left or "Closed". A row's reschedule
 * button opens BookAppointTimeAct with that appointment's details and ID, so that screen starts on
 * the stored day in reschedule mode. Its cancel button opens BookAppointCancelAct. Both screens
 * are started through the row's context cast to Activity with request code 200, so the hosting
 * activity receives their results.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterBookAppointList
        extends RecyclerView.Adapter<CustomAdapterBookAppointList.ViewHolder> {

    /**
     * Backing list, read by position and held by reference, so changes to it appear only after the
     * adapter is notified.
     */
    private ArrayList<ArrAppointDetail> mValues = null;
    private Object classRef = null;

    public CustomAdapterBookAppointList(Context context, ArrayList<ArrAppointDetail> items, Object objRef) {
        mValues = items;
        classRef = objRef;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only view type 0 has a layout; any other type returns null, so every listLayoutIndex
        // must be 0.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_book_appoint_layout, parent, false);
                return new ViewHolder(view, viewType);
        }

        return null;
    }

	/*
	 * Decides which view type is rendered at each position of the RecyclerView
	 * by looking at the data at that position.
	 */

    @Override
    public int getItemViewType(int position) {
        return mValues.get(position).listLayoutIndex;
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Context mContext = holder.mView.getContext();

        ArrAppointDetail appointDetail = mValues.get(position);
        // Rows with any other layout index are left unbound.
        if (appointDetail.listLayoutIndex == 0) {
            try {
                holder.textHead.setText(appointDetail.doctorName);
                holder.txtSpecial.setText(appointDetail.speciality);
                holder.txtAptTime.setText(appointDetail.date + ", " + appointDetail.appointTimeFrom);

                // A timeDiff containing "-" is treated as already past and shown as "Closed";
                // otherwise "in " is put in front, so "2 hrs" reads "in 2 hrs".
                if (!appointDetail.timeDiff.contains("-")) {
                    holder.txt_timeRemain.setText("in " + appointDetail.timeDiff);
                } else {
                    holder.txt_timeRemain.setText("Closed");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The button's view ID carries the row position and is reset on each bind, so the
            // click handler can find the row again in mValues when tapped.
            holder.btnReSched.setId(position);
            holder.btnReSched.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ArrAppointDetail appointDetail = mValues.get(v.getId());


                        // Sending aptID and the stored date makes BookAppointTimeAct start on that
                        // day rather than today; if the context is not an Activity, the cast fails
                        // inside the try and nothing opens.
                        Intent intent = new Intent(mContext, BookAppointTimeAct.class);
                        intent.putExtra("sp_id", appointDetail.specialityID);
                        intent.putExtra("doc_id", appointDetail.doctorID);
                        intent.putExtra("name", appointDetail.doctorName);
                        intent.putExtra("speciality", appointDetail.speciality);
                        intent.putExtra("date", appointDetail.date);
                        intent.putExtra("fromTime", appointDetail.appointTimeFrom);
                        intent.putExtra("toTime", appointDetail.appointTimeTo);
                        intent.putExtra("aptID", appointDetail.aptID);

                        ((Activity) mContext).startActivityForResult(intent, 200);

                    } catch (Exception ex) {
                    }
                }
            });

            holder.btnCancel.setId(position);
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ArrAppointDetail appointDetail = mValues.get(v.getId());


                        // The cancel screen also gets the remaining time and both slot times of
                        // the appointment.
                        Intent intent = new Intent(mContext, BookAppointCancelAct.class);

                        intent.putExtra("aptID", appointDetail.aptID);
                        intent.putExtra("name", appointDetail.doctorName);
                        intent.putExtra("date", appointDetail.date);
                        intent.putExtra("timeDiff", appointDetail.timeDiff);
                        intent.putExtra("fromTime", appointDetail.appointTimeFrom);
                        intent.putExtra("toTime", appointDetail.appointTimeTo);
                        intent.putExtra("speciality", appointDetail.speciality);

                        ((Activity) mContext).startActivityForResult(intent, 200);


                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        TextView textHead;
        TextView txtAptTime;
        TextView txtSpecial;
        TextView txt_aptStatus;
        TextView txt_timeRemain;
        TextView btnCancel;
        TextView btnReSched;

        /**
         * Views are looked up only for type 0; for any other type these fields stay null.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;

            switch (viewType) {
                case 0:
                    textHead = (TextView) view.findViewById(R.id.txt_menuStr);
                    txtAptTime = (TextView) view.findViewById(R.id.txt_subMenuStr);
                    txtSpecial = (TextView) view.findViewById(R.id.txt_special);
                    txt_aptStatus = (TextView) view.findViewById(R.id.txt_aptStatus);
                    txt_timeRemain = (TextView) view.findViewById(R.id.txt_timeRemain);
                    btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                    btnReSched = (TextView) view.findViewById(R.id.btnReSched);
                    break;
            }
        }

        @Override
        public String toString() {
            // Reads textHead, so it works only on holders created for type 0.
            return super.toString() + " '" + textHead.getText();
        }
    }
}
