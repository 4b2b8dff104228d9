/*
 * Lists the diary days in a RecyclerView, one card per ArrMyDiary, each card holding a nested
 * ListView of that day's sections fed by CustomAdapterMyDiaryCell. The view type comes from
 * listLayoutIndex, and only type 0 has a layout and a binding. Binding builds the inner adapter,
 * then sizes the inner ListView to the summed height of its rows plus spacing so that every row
 * fits inside the card. When the reference passed in is a FragmentRoutine, the card click is wired
 * to that fragment's openElementDetails.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appTimeline.singleTimelineElement.FragmentRoutine;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;

public class CustomeAdpaterMyDiary extends RecyclerView.Adapter<CustomeAdpaterMyDiary.ViewHolder> {

    private ArrayList<ArrMyDiary> mValues;
    /**
     * Caller, used only in instanceof checks that decide whether cards get a click listener.
     */
    private Object classRef = null;

    public CustomeAdpaterMyDiary(Context context, ArrayList<ArrMyDiary> values, Object ref) {
        mValues = values;
        classRef = ref;

    }

    public ArrMyDiary getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        TextView txtHead;
        CardView cardView;
        ListView listView;
        LinearLayout linNoPanel;

        /**
         * Child views are looked up only for viewType 0; for any other type these fields stay
         * null.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            switch (viewType) {
                case 0: {
                    txtHead = (TextView) view.findViewById(R.id.txtHead);
                    cardView = (CardView) view.findViewById(R.id.cv);
                    listView = (ListView) view.findViewById(R.id.lvFoodList);
                    linNoPanel = (LinearLayout) view.findViewById(R.id.linNoPanel);
                    break;
                }
            }

        }

        @Override
        public String toString() {
            return super.toString() + " '" + txtHead.getText();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        View v;
        switch (viewType) {
            case 0: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_mydiary, parent, false);
                ViewHolder vh = new ViewHolder(v, viewType);
                return vh;

            }
        }
        return null;

    }

    @Override
    public int getItemViewType(int position) {
        // Drives the switch in onCreateViewHolder; items built by MyDiaryActivityFragment keep the
        // default 0 and so use list_item_mydiary.
        return mValues.get(position).listLayoutIndex;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context mContext = holder.mView.getContext();
        final ArrMyDiary mTempObj = mValues.get(position);

        switch (mTempObj.listLayoutIndex) {
            case 0: {
                holder.txtHead.setText(mTempObj.dayStr);
                // The no-data panel shows when the day has no sections; typeDataList must be
                // non-null here.
                if(mTempObj.typeDataList.size()<=0)
                    holder.linNoPanel.setVisibility(View.VISIBLE);
                else
                    holder.linNoPanel.setVisibility(View.GONE);

                CustomAdapterMyDiaryCell cusMyDiaryHead = new CustomAdapterMyDiaryCell(mContext, mTempObj.typeDataList);
                holder.listView.setAdapter(cusMyDiaryHead);

                int totalHeight =0 ;
                // Before the RecyclerView has laid the list out its width is 0, so in that case
                // the rows are measured with an UNSPECIFIED width instead.
                int listWidth = holder.listView.getWidth() - holder.listView.getPaddingLeft() - holder.listView.getPaddingRight();
                int widthSpec = listWidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                for(int i=0;i<cusMyDiaryHead.getCount();i++){
                    View listItem = cusMyDiaryHead.getView(i,null,holder.listView);
                    // Each row is measured at the list's inner width when known, so wrapped text
                    // is counted; the height is left UNSPECIFIED.
                    listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Each row adds its measured height plus 20 dp of spacing; for example, rows
                    // of 120 and 80 px with dpToPx returning 40 give 120+40+80+40 = 280 px.
                    totalHeight += listItem.getMeasuredHeight() + Util.dpToPx(20,mContext);
                }
                ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
                params.height = totalHeight;
                holder.listView.setLayoutParams(params);
                cusMyDiaryHead.notifyDataSetChanged();
                // The inner list is disabled and made non-clickable so that it does not respond to
                // touches itself.
                holder.listView.setEnabled(false);
                holder.listView.setClickable(false);

                if (classRef instanceof FragmentRoutine) {
                    // The position is stored as the card's view id so that the listener can look
                    // the item up again from the clicked view; the id is overwritten each time the
                    // holder is rebound.
                    holder.cardView.setId(position);
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrMyDiary mTempObj = mValues.get(view.getId());
                            if (classRef instanceof FragmentRoutine) {

                                ((FragmentRoutine) classRef).openElementDetails(mTempObj);
                            }
                        }
                    });
                }

            }
        }


    }


}
