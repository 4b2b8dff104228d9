/*
 * Binds a list of ArrCountryCodeDet entries to radio-button rows showing the highlighted name,
 * phone code and flag. The adapter keeps the very list object it was given, so the isSelected
 * flags it writes are seen by the activity that built the list. Tapping a row makes it the only
 * selected entry, rebinds all rows and then calls CountryCodeAct.refreshList, so the context
 * passed in must be that activity. Flags are fetched through one ImageLoader per adapter, with a
 * placeholder when no ISO code is known.
 */
package com.veltavex.salk.accountMng.registerUser.countrySelection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;

import java.util.ArrayList;

public class CustomAdapterCountryCodeList extends RecyclerView.Adapter<CustomAdapterCountryCodeList.ViewHolder> {

    private ArrayList<ArrCountryCodeDet> mValues;
    private Context context = null;
    public ImageLoader imageLoader;

    public CustomAdapterCountryCodeList(Context context, ArrayList<ArrCountryCodeDet> items) {
        // The list is kept by reference; the ImageLoader is created once and reused for every row.
        mValues = items;
        this.context = context;
        imageLoader = new ImageLoader(context, R.drawable.not_available);
    }

    //region getValueAt
    public ArrCountryCodeDet getValueAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mValues.get(position);
    }
    //endregion

    //region Adapter
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_country_code, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mView.getContext();

        final ArrCountryCodeDet dataList = mValues.get(position);
        holder.mView.setId(position);

        try {
            // colorName may hold font tags from a search query, so it is parsed as HTML; without a
            // query it is the plain name.
            holder.textView.setText(Html.fromHtml(mValues.get(position).colorName));

            // The phone-code view is only made visible when the entry has a code.
            if (!mValues.get(position).countryPhCode.isEmpty()) {
                holder.txtCntPhoneCode.setVisibility(View.VISIBLE);
                holder.txtCntPhoneCode.setText(mValues.get(position).countryPhCode);
            }

            if (mValues.get(position).isSelected) {
                holder.radio.setImageResource(R.drawable.radio_on);
            } else {
                holder.radio.setImageResource(R.drawable.radio_off);
            }

            // The panel's id carries the row position so the click handler can tell which entry
            // was tapped.
            holder.checkPanel.setId(position);
            holder.checkPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Walks every entry and sets isSelected only on the tapped index, so exactly
                    // one entry is selected afterwards; notifyDataSetChanged then redraws each
                    // radio from those flags.
                    for(int i=0;i<mValues.size();i++)
                        if (i==view.getId()){
                            mValues.get(i).isSelected = true;
                            holder.radio.setImageResource(R.drawable.radio_on);
                        }else{
                            mValues.get(i).isSelected = false;
                            holder.radio.setImageResource(R.drawable.radio_off);
                        }
                    // rebind all rows so every radio reflects the new selection
                    notifyDataSetChanged();

                    // The ISO code is lowercased to match the flag URL form. The cast requires the
                    // adapter's context to be a CountryCodeAct; it runs at click time, outside the
                    // bind's try block.
                    ArrCountryCodeDet data= mValues.get(view.getId());
                    ((CountryCodeAct) context).refreshList(data.countryCodeName.toLowerCase(), data.name, data.countryPhCode);
                }
            });

            // The flag URL is built from the lowercased ISO code; an empty code shows the
            // placeholder instead.
            if(!mValues.get(position).countryCodeName.isEmpty()){
                final String url = natures_ProjConstants.ServerCountryFlagImage+mValues.get(position).countryCodeName.toLowerCase()+ context.getString(R.string.imageExtensionPNG);
                imageLoader.DisplayImage(url, holder.imgCountry, false);
            }else{
                holder.imgCountry.setImageResource(R.drawable.not_available);
            }
        } catch (Exception e) {
        }
    }
    //endregion

    //region ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView textView, txtCntPhoneCode;
        LinearLayout checkPanel;
        ImageView radio, imgCountry;

        /**
         * Looks up the row's views by layout id; a field stays null if the inflated layout lacks
         * that id.
         */
        public ViewHolder(final View view) {
            super(view);
            mView = view;

            textView = (TextView) view.findViewById(R.id.txtStudName);
            txtCntPhoneCode = (TextView) view.findViewById(R.id.txtCntPhoneCode);

            checkPanel = (LinearLayout) view.findViewById(R.id.checkPanel);
            radio = (ImageView) view.findViewById(R.id.radioImg);

            imgCountry = (ImageView) view.findViewById(R.id.img_country);
        }

        @Override
        public String toString() {
            // Appends the row's current text after a quote.
            return super.toString() + " '" + textView.getText();
        }
    }
    //endregion
}
