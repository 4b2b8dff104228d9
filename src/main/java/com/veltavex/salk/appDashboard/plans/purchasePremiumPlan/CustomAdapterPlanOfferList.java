/*
 * Feeds a ListView with offer rows. Each getView builds a row from the layout and fills in the
 * title and details, then either hides the image or asks ImageLoaderCustom to load the named
 * promo-code image into it.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.util.imageProcessing.ImageLoaderCustom;

import java.util.ArrayList;

/**
 * List of promotional offers: title, details and the offer's image.
 */
public class CustomAdapterPlanOfferList extends BaseAdapter
{
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ArrayList<ArrOfferList> arrMainList = null;

    public CustomAdapterPlanOfferList(Context context, ArrayList<ArrOfferList> arrMainList)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.arrMainList = arrMainList;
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

    /**
     * The id is just the position, so an item's id changes whenever rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int arg0){return arg0;}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final ArrOfferList arrData = arrMainList.get(i);
        // A new row is inflated on every call and the passed view is not reused. A hidden image
        // therefore never carries into another row, so the else branch needs no setVisibility.
        view = inflater.inflate(R.layout.list_item_plan_offer, viewGroup, false);

        ((TextView) view.findViewById(R.id.txtTitle)).setText(arrData.title);
        ((TextView) view.findViewById(R.id.txtDetails)).setText(arrData.details);
        ImageView imgOffer = (ImageView) view.findViewById(R.id.imgOffer);
        if (arrData.imageName.isEmpty()) {
            imgOffer.setVisibility(View.GONE);
        } else {
            new ImageLoaderCustom().downlaodPromocodePhoto(mContext, arrData.imageName, imgOffer, false, false);
        }
        return view;
    }
}
