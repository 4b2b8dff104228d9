/*
 * RecyclerView adapter that lists experts. Each item's listLayoutIndex is its view type, and
 * holders are built and bound only for type 0. A bound row shows the expert's name, qualification,
 * sub-message, last message, unread badge and ID. The photo is loaded with Glide from an address
 * derived from the expert ID. Tapping a card opens DetailsExpertMsgActivity for that expert with
 * request code 200, so the calling activity receives that screen's result.
 */
package com.veltavex.salk.appExpertChat;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.veltavex.salk.R;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.encryptionAlgo.SHA1Algo;

import java.util.ArrayList;

public class CustomAdapterExpertList extends RecyclerView.Adapter<CustomAdapterExpertList.ViewHolder> {

    private ArrayList<ArrExpertChat> mValues;
    private Object classRef = null;

    public CustomAdapterExpertList(Context context, ArrayList<ArrExpertChat> items, Object classRef) {
        this.mValues = items;
        this.classRef=classRef;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                 View viewFg = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expert_users, parent, false);
                 return new ViewHolder(viewFg, viewType);
        }
        return null;
    }
    @Override
    public int getItemViewType(int position) {
        // Every listLayoutIndex that appears in mValues must be handled by onCreateViewHolder and
        // ViewHolder.
        return mValues.get(position).listLayoutIndex;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Context mContext = holder.mView.getContext();
        final ArrExpertChat mDataSet = mValues.get(position);
        if(mDataSet.listLayoutIndex==0) {
            try {
                holder.textHead.setText(mDataSet.expertName);
                // An empty qualification or sub-message hides its line with GONE, so it takes no
                // space.
                if (mDataSet.qualification.isEmpty())
                    holder.txtDetails1.setVisibility(View.GONE);
                else
                    holder.txtDetails1.setVisibility(View.VISIBLE);

                if (mDataSet.subMsg.isEmpty())
                    holder.txtDetails.setVisibility(View.GONE);
                else
                    holder.txtDetails.setVisibility(View.VISIBLE);

                holder.txtDetails1.setText(mDataSet.qualification.trim());
                holder.txtDetails.setText(mDataSet.subMsg.trim());
                holder.txtSubTitle2.setText(mDataSet.message);
                // The badge is hidden for "0" or an empty count; INVISIBLE keeps its space, so the
                // row layout does not shift.
                if(mDataSet.totalUnread.equals("0") || mDataSet.totalUnread.isEmpty()){
                    holder.txtUnread.setVisibility(View.INVISIBLE);
                }else{
                    holder.txtUnread.setVisibility(View.VISIBLE);
                    holder.txtUnread.setText(mDataSet.totalUnread);
                }
                holder.txtDocID.setText("Doctor ID : #"+mDataSet.expertID);
            }catch (Exception ex){ex.printStackTrace();}
            try {
                // The default icon is set first because a recycled holder may still show the
                // previous expert's photo.
                holder.imgMain.setImageResource(R.drawable.ic_person_light_gray_24dp);
                // The address joins the server base, the SHA-1 of the expert ID and the JPEG
                // extension. The StringSignature becomes part of Glide's cache key, so a new
                // signature string makes Glide fetch the image again.
                if (!mDataSet.expertID.isEmpty())
                    Glide.with(mContext)
                            .load(natures_ProjConstants.ServeraddExpertImg + SHA1Algo.SHA1(mDataSet.expertID)+mContext.getString(R.string.imageExtensionJPEG))
                            .placeholder(R.drawable.ic_person_light_gray_24dp)
                            .error(R.drawable.ic_person_black_48dp)
                            .crossFade()
                            .fitCenter()
                            .signature(new StringSignature(DateTimeCasting.getUnitTimeSignature("d")))
                            .into(holder.imgMain);
            }catch (Exception ex){}
            // The card keeps the bound position as its id, and rebinding a recycled holder
            // overwrites it, so the listener reads the current item.
            holder.cv.setId(position);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                       ArrExpertChat mDataSet = mValues.get(v.getId());
                        // The extras name the expert whose thread the detail screen opens.
                        Intent detailsPage = new Intent(mContext, DetailsExpertMsgActivity.class);
                        detailsPage.putExtra("expertID", mDataSet.expertID);
                        detailsPage.putExtra("expertName", mDataSet.expertName);
                        ((Activity) mContext).startActivityForResult(detailsPage, 200);
                    } catch (Exception ex) {}
                }
            });
        }
    }
    /**
     * Views are looked up only for type 0, so for any other type the fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView textHead, txtDetails, txtDetails1, txtSubTitle2, txtUnread, txtDocID;
        ImageView imgMain;
        CardView cv;
        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            switch (viewType) {
                case 0:
                    textHead = (TextView) view.findViewById(R.id.txtTitle);
                    txtDetails = (TextView) view.findViewById(R.id.txtSubTitle0);
                    txtDetails1 = (TextView) view.findViewById(R.id.txtSubTitle1);
                    txtSubTitle2 = (TextView) view.findViewById(R.id.txtSubTitle2);
                    txtUnread = (TextView) view.findViewById(R.id.txtUnread);
                    txtDocID = (TextView) view.findViewById(R.id.txtDocID);
                    imgMain = (ImageView) view.findViewById(R.id.imgUserPhoto);
                    cv = (CardView) view.findViewById(R.id.cv);
                    break;
            }
        }

        @Override
        public String toString() {
            // Reads textHead, which is set only for type 0 holders.
            return super.toString() + " '" + textHead.getText();
        }
    }
}
