/*
 * Feeds a RecyclerView from a list of ArrRecentAct entries. Each entry's layoutType becomes the
 * view type, which picks one of three row layouts: 0 for a header, and 1 or 2 for activity rows.
 * ViewHolder looks up only the views that the chosen layout contains, and onBindViewHolder fills
 * them from the entry. Tapping an activity row queries recDashboardListTlb for a record whose
 * RecType equals the row heading. A match opens ActivityDonePopup with the heading and recID;
 * otherwise a dialog says the schedule is being prepared.
 */
package com.veltavex.salk.appHealthFitness;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.recentActivity.ActivityDonePopup;
import com.veltavex.salk.dbmanagment.DBOperation;

import java.util.ArrayList;

public class CustomAdapterRecentAct extends RecyclerView.Adapter<CustomAdapterRecentAct.ViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy, so later changes to it show only after the
     * adapter is notified.
     */
    private ArrayList<ArrRecentAct> mValues;
    private Context mContext = null;

    public CustomAdapterRecentAct(Context mContext, ArrayList<ArrRecentAct> items) {
        this.mContext = mContext;
        mValues = items;
    }

    @Override
    public CustomAdapterRecentAct.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // viewType comes from getItemViewType, so it equals the entry's layoutType; any value
        // other than 0, 1 or 2 returns no holder.
        if(viewType == 0) {
            view = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dailyroute_header, parent, false);
        } else if(viewType == 1){
            view = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dailyroute_layout, parent, false);
        } else if(viewType == 2){
            view = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dailyroute_layout_sel, parent, false);
        } else {
            return null;
        }

        // The type is passed on so the holder looks up the view ids that exist in the layout just
        // inflated.
        return new CustomAdapterRecentAct.ViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 share every binding and differ only in which layout file is inflated.
        return  mValues.get(position).layoutType;
    }

    @Override
    public void onBindViewHolder( final CustomAdapterRecentAct.ViewHolder holder, final int position) {
        final Context mContext = holder.mView.getContext();
        final ArrRecentAct item = mValues.get(position);

        // Header rows reuse the same holder fields: details goes into the date view, time into the
        // month view and heading into txtDetails.
        if(item.layoutType == 0){
            holder.textTypeName.setText(item.details);
            holder.textSubName.setText(item.time);
            holder.txtDetails.setText(item.heading);
        } else if(item.layoutType == 1 || item.layoutType == 2){

            try{
                holder.textTypeName.setText(item.heading);
                holder.textSubName.setText(item.time);
                // Details are parsed as HTML markup, so tags in the text are rendered rather than
                // shown literally.
                holder.txtDetails.setText(Html.fromHtml(item.details));
                // A nonzero resource id shows the icon and hides the text badge; zero shows
                // imageText in the badge instead, so exactly one of the two is visible.
                if(item.imgResouceID!=0) {
                    holder.imgDailyRoute.setImageResource(item.imgResouceID);
                    holder.imgDailyRoute.setVisibility(View.VISIBLE);
                    holder.txtDailyRoute.setVisibility(View.GONE);
                }else {

                    holder.txtDailyRoute.setText(item.imageText);
                    holder.imgDailyRoute.setVisibility(View.GONE);
                    holder.txtDailyRoute.setVisibility(View.VISIBLE);
                }
                // Done rows show the done mark and clear the icon's drawable; the icon keeps
                // whatever visibility the branch above gave it.
                if(item.isTodaysDone) {
                    holder.imgDone.setVisibility(View.VISIBLE);
                    holder.imgDailyRoute.setImageResource(0);
                }else{
                    holder.imgDone.setVisibility(View.GONE);
                }
            }catch(Exception ex){
            }
            // The view id carries the adapter position so the click handler can find the entry
            // again through v.getId(); binding a reused holder overwrites it.
            holder.linParent.setId(position);

            holder.linParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry is looked up again by the stored position rather than taken
                        // from the bind call.
                        final ArrRecentAct item = mValues.get(v.getId());
                        if(item.layoutType == 1 || item.layoutType == 2){
                            DBOperation dbHelper = new DBOperation(mContext);
                            dbHelper.openDatabase(false);
                            // quotes in the heading are doubled so they stay inside the SQL literal
                            String strSql = "SELECT RecID FROM recDashboardListTlb rD  WHERE RecType = '"
                                    + String.valueOf(item.heading).replace("'", "''") + "' ";
                            Cursor cur = dbHelper.getReadData(strSql);
                            // Only whether at least one row exists matters, and the RecID value is
                            // never read. The cursor and database are closed before any dialog
                            // opens.
                            boolean recAvail = cur.moveToNext();
                            cur.close();
                            dbHelper.closeDatabase();
                            // For example, a heading of Yoga with a matching RecType row opens the
                            // popup for Yoga and this entry's recID; with no such row the notice
                            // appears instead.
                            if(recAvail) {
                                new ActivityDonePopup(mContext).show(item.heading, item.recID);
                            } else  {
                                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText("").setContentText("Our experts are preparing your schedule. We will notify you soon!").show();
                            }
                        }
                    } catch (Exception ex){
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can get the context from the row view.
         */
        final View mView;
        ImageView imgBackgroud, imgDailyRoute, imgDone;
        TextView txtDetails, textTypeName, textSubName;
        TextView txtDailyRoute;
        LinearLayout linParent;

        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;

            // Header layouts have no icon, badge, done mark or parent container, so those fields
            // stay null in type 0 holders.
            if(viewType == 0){
                txtDetails = (TextView) view.findViewById(R.id.txtDetails);
                textTypeName = (TextView) view.findViewById(R.id.txtDate);
                textSubName = (TextView) view.findViewById(R.id.txtMonth);
            }else if(viewType == 1 || viewType == 2){
                txtDetails = (TextView) view.findViewById(R.id.txtDetails);
                textTypeName = (TextView) view.findViewById(R.id.textTypeName);
                textSubName = (TextView) view.findViewById(R.id.textSubName);

                imgDailyRoute = (ImageView) view.findViewById(R.id.imgDailyRoute);
                txtDailyRoute = (TextView) view.findViewById(R.id.txtDailyRoute);
                imgDone = (ImageView) view.findViewById(R.id.imgDone);
                linParent   = (LinearLayout)view.findViewById(R.id.linParent);
            }
        }

        @Override
        public String toString() {
            // Adds the details text after the default holder description.
            return super.toString() + " '" + txtDetails.getText();
        }
    }

}
