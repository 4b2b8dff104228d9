/*
 * Fills the nested list of one day's row with that day's summary entries, each drawn as a colored
 * card with a title, a description, an icon and a badge for its count of detail records. Tapping a
 * card that has detail records opens SingleDayDetailsAct for that entry's type and day.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appTimeline.singleTimelineElement.SingleDayDetailsAct;

import java.util.ArrayList;

public class CustomAdapterTLData extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ArrTimelineData> arrMainList = null;
	
	public CustomAdapterTLData(Context context, ArrayList<ArrTimelineData> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrMainList = list;
	}


	@Override
	public int getCount() {
		return arrMainList.size();
	}


	@Override
	public Object getItem(int position) {
		return arrMainList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArrTimelineData item = arrMainList.get(position);

		// A new row is inflated on every call and convertView is never reused, so getView can also
		// be called with a null convertView just to measure rows.
		View view = inflater.inflate(R.layout.list_item_timeline_data_details, parent, false);

		((TextView) view.findViewById(R.id.txtHead)).setText(item.title);

		((TextView)view.findViewById(R.id.txtSubHead)).setText(item.desc);
		TextView txtCounter = (TextView) view.findViewById(R.id.txtCounter);
		if(item.totalSubRec > 0){
			// The badge is capped at two characters: 4 shows as 4, 12 shows as 9+, and 0 hides the
			// badge.
			txtCounter.setText((item.totalSubRec > 9) ? "9+" : String.valueOf(item.totalSubRec));
			txtCounter.setVisibility(View.VISIBLE);
		}else {
			txtCounter.setVisibility(View.GONE);
		}

		ImageView imgTLType = (ImageView) view.findViewById(R.id.imgTLType);
		imgTLType.setImageResource(item.imageIcon);

		imgTLType.setPadding(item.padding, item.padding, item.padding, item.padding);

		final CardView cv = (CardView)view.findViewById(R.id.cv);
		// The card's id is set to the row position so the click handler can find the entry again
		// in arrMainList through v.getId().
		cv.setId(position);
		cv.setCardBackgroundColor(mContext.getResources().getColor(item.cardBgColor));
		cv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only entries with at least one detail record respond to a tap; their title and
				// date are sent as the type and date extras.
				if(arrMainList.get(v.getId()).totalSubRec > 0){
					Intent intent = new Intent(mContext, SingleDayDetailsAct.class);
					intent.putExtra("type", arrMainList.get(v.getId()).title);
					intent.putExtra("date", arrMainList.get(v.getId()).date);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

}
