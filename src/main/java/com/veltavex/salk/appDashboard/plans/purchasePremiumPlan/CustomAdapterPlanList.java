/*
 * Binds plan rows to cards showing the name, monthly price, detail line and an optional icon, and
 * turns a card tap into a checkout launch. Each click listener captures its own row, so a tap
 * copies that row's fields into the intent extras. It then starts HealthPlanCheckoutAct with
 * request code 200, which reaches the hosting activity's onActivityResult.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.util.imageProcessing.ImageLoaderCustom;

import java.util.ArrayList;

/**
 * Plan cards; a tap opens the plan's checkout for result 200.
 */
public class CustomAdapterPlanList extends RecyclerView.Adapter<CustomAdapterPlanList.ViewHolder> {

    private Context mContext;
    private ArrayList<ArrPlanList> mValues;

    public CustomAdapterPlanList(Context context, ArrayList<ArrPlanList> items) {
        this.mContext = context;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Final so the click listener below keeps this row's data instead of looking it up again
        // by position.
        final ArrPlanList mDataSet = mValues.get(position);
        holder.txtPlanName.setText(mDataSet.planName);
        // A price of "299" reads "Rs. 299 / month ".
        holder.txtPlanPrice.setText("Rs. " + mDataSet.price + " / month ");
        holder.txtPlanDetail.setText(mDataSet.planDetail);
        // An empty imageName hides the icon. Otherwise the icon is made visible again first, since
        // a recycled holder may have been hidden by an earlier row with no image.
        if (mDataSet.imageName.isEmpty()) {
            holder.imgIcon.setVisibility(View.GONE);
        } else {
            holder.imgIcon.setVisibility(View.VISIBLE);
            // Each bind creates a new ImageLoaderCustom, which loads the named plan photo into
            // this holder's icon.
            new ImageLoaderCustom().downlaodPlanPhoto(mContext, mDataSet.imageName, holder.imgIcon, false, false);
        }
        // The tap casts the adapter's context to Activity to call startActivityForResult, so the
        // adapter must be built with an Activity.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are keyed by the checkout screen's names rather than the field names:
                // planName goes as "healthPlan", price as "healthPrice" and planDetail as
                // "planSub". comboPlan travels as its raw JSON text.
                Intent intent = new Intent(mContext, HealthPlanCheckoutAct.class);
                intent.putExtra("healthPlan", mDataSet.planName);
                intent.putExtra("healthPrice", mDataSet.price);
                intent.putExtra("planID", mDataSet.planID);
                intent.putExtra("comboPrice", mDataSet.comboPrice);
                intent.putExtra("comboPlan", mDataSet.comboPlan);
                intent.putExtra("planSub", mDataSet.planDetail);
                intent.putExtra("features", mDataSet.features);
                intent.putExtra("longDesc", mDataSet.longDesc);
                intent.putExtra("imageName", mDataSet.imageName);
                ((Activity) mContext).startActivityForResult(intent, 200);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlanName, txtPlanPrice, txtPlanDetail;
        ImageView imgIcon;
        CardView cv;

        public ViewHolder(View view) {
            super(view);
            cv = (CardView) view.findViewById(R.id.cv);
            txtPlanName = (TextView) view.findViewById(R.id.txtPlanName);
            txtPlanPrice = (TextView) view.findViewById(R.id.txtPlanPrice);
            txtPlanDetail = (TextView) view.findViewById(R.id.txtPlanDetail);
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        }
    }
}
