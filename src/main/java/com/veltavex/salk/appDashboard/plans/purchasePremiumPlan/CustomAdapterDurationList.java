/*
 * Binds a plan's durations into selectable cells and reports the chosen index to the hosting
 * checkout activity. The only state kept across binds is selectedIndex. At -1 no cell is
 * highlighted; each tap sets it, rebinds every cell and passes the new index to performPlanClick.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

/**
 * Grid of a plan's durations with their prices; a tap selects one (highlighted) and hands it to
 * the checkout screen.
 */
public class CustomAdapterDurationList extends RecyclerView.Adapter<CustomAdapterDurationList.ViewHolder> {

    private Context mContext;
    private ArrayList<ArrDuration> mValues;
    /**
     * Index of the highlighted cell; it stays -1 until the first tap, so every cell starts
     * white_pressed.
     */
    private int selectedIndex = -1;

    public CustomAdapterDurationList(Context context, ArrayList<ArrDuration> items) {
        this.mContext = context;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_plan_duration, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ArrDuration mDataSet = mValues.get(position);
        holder.txtDuration.setText(mDataSet.duration);
        // A price of "499" shows as "Rs. 499 /- ".
        holder.txtPrice.setText("Rs. " + mDataSet.price + " /- ");
        // Set on every bind in both directions, because a recycled view may still carry the green
        // of an earlier selection.
        holder.mView.setBackgroundColor(ContextCompat.getColor(mContext,
                position == selectedIndex ? R.color.mainGreenColor : R.color.white_pressed));
        // The tap casts the adapter's context to HealthPlanCheckoutAct, so any other context
        // throws ClassCastException on the first tap.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current place, which the position captured at
                // bind time may no longer match.
                selectedIndex = holder.getAdapterPosition();
                // Rebinds all cells so the previous selection goes back to white and the new one
                // turns green, before the activity hears of the choice.
                notifyDataSetChanged();
                ((HealthPlanCheckoutAct) mContext).performPlanClick(selectedIndex);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        TextView txtDuration, txtPrice;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        }
    }
}
