/*
 * Turns ArrSubscription records into list rows. Each call inflates a fresh row and fills in the
 * plan, duration, optional text fields, validity range and status. Optional fields with no text
 * are hidden.
 */
package com.veltavex.salk.appSetting.mySubscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

/**
 * List of licences: plan name, duration, features, voucher key, company, validity dates and
 * active/expired status.
 */
public class CustomAdapterSubscription extends BaseAdapter
{
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ArrayList<ArrSubscription> arrMainList = null;
    private Object classRef = null;

    public CustomAdapterSubscription(Context context, ArrayList<ArrSubscription> arrMainList, Object classRef)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.arrMainList = arrMainList;
        this.classRef = classRef;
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

    @Override
    public long getItemId(int arg0){return arg0;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // The duration line joins plan_duration and measure and trims the result, so an empty
        // measure leaves no trailing space: "12 Months" + " " + "" becomes "12 Months". Validity
        // shows both dates in "dd MMM, yyyy" joined by " - ". Status reads "Active" only when
        // status is true.
        final ArrSubscription arrData = arrMainList.get(i);
        view = inflater.inflate(R.layout.list_item_subscription, viewGroup, false);

        ((TextView) view.findViewById(R.id.txtPlanName)).setText(arrData.plan_name);
        ((TextView) view.findViewById(R.id.txtDuration)).setText((arrData.plan_duration + " " + arrData.measure).trim());
        // details, voucherKey and companyName each disappear from the row when null or empty, so a
        // licence without them has no blank lines.
        setTextOrHide((TextView) view.findViewById(R.id.txtDetails), arrData.details);
        setTextOrHide((TextView) view.findViewById(R.id.txtVoucherKey), arrData.voucherKey);
        setTextOrHide((TextView) view.findViewById(R.id.txtCompany), arrData.companyName);
        ((TextView) view.findViewById(R.id.txtValidity)).setText(
                DateTimeCasting.getDateStringFrmLong(arrData.fromDate, "dd MMM, yyyy") + " - "
                        + DateTimeCasting.getDateStringFrmLong(arrData.toDate, "dd MMM, yyyy"));
        ((TextView) view.findViewById(R.id.txtStatus)).setText(arrData.status ? "Active" : "Expired");
        return view;
    }

    private void setTextOrHide(TextView textView, String text)
    {
        textView.setText(text);
        // The null check comes before isEmpty, so a null field hides the view instead of throwing.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
