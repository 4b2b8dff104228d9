/*
 * Drives the main timeline list, drawing each ArrTimeline row as an empty row, a month header or a
 * day row according to its listLayout value. A day row shows its date and weekday, and then either
 * a nested list of that day's summary entries, sized so every entry shows, or a no-data text.
 * Tapping a day's date panel or its no-data text asks the owning FragmentScheduleList to fetch
 * that day's month from the server, which it finds through monthIndexOf.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomeAdpaterTimeline extends RecyclerView.Adapter<CustomeAdpaterTimeline.ViewHolder> {

	private ArrayList<ArrTimeline> mValues;
	private Object classRef = null;

	public CustomeAdpaterTimeline(ArrayList<ArrTimeline> items, Object classRef) {
		mValues = items;
		this.classRef = classRef;
	}

	public ArrTimeline getValueAt(int position) {
		return mValues.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;

		// listLayout values 1, 2 and 3 select the empty, month and data layouts; any other value
		// returns no holder.
		switch (viewType) {
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline_empty, parent, false);
				return new ViewHolder(view,viewType);
			case 2:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline_month, parent, false);
				return new ViewHolder(view,viewType);
			case 3:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline_data, parent, false);
				return new ViewHolder(view,viewType);
			default:
				return null;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The row's listLayout is used directly as the view type, so it must be one of the three
		// cases handled in onCreateViewHolder.
		return mValues.get(position).listLayout;
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Context context = holder.mView.getContext();
		final ArrTimeline item = mValues.get(position);

		if(item.listLayout == 1){
			holder.txtHead.setText(item.title);
		}else if(item.listLayout == 2){
			holder.txtHead.setText(item.title);
		}else if(item.listLayout == 3){
			holder.txtDate.setText(item.date);
			holder.txtDay.setText(item.day);

			if(item.arrMainData.size() > 0){
				holder.txtNoData.setVisibility(View.GONE);
				holder.lvTLData.setVisibility(View.VISIBLE);

				// A new adapter is built on every bind, over the day's own arrMainData list.
				CustomAdapterTLData customAdapterTLData = new CustomAdapterTLData(context, item.arrMainData);
				holder.lvTLData.setAdapter(customAdapterTLData);

				// size the nested list to fit all of its rows
				int totalHeight = 0;
				for (int i = 0, len = customAdapterTLData.getCount(); i < len; i++) {
					View listItem = customAdapterTLData.getView(i, null, holder.lvTLData);
					// measure(0, 0) passes unspecified specs, so each row reports its natural
					// height. The sum becomes the ListView height so all rows show without
					// scrolling inside the card; for example, three rows of 80 px give 240 px.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = holder.lvTLData.getLayoutParams();
				params.height = totalHeight;
				holder.lvTLData.setLayoutParams(params);
				customAdapterTLData.notifyDataSetChanged();
			}else{
				holder.txtNoData.setVisibility(View.VISIBLE);
				holder.lvTLData.setVisibility(View.GONE);
			}

			// Ids hold the row position, from which the click handlers take the row's month index.
			holder.txtNoData.setId(position);
			holder.linDatePanel.setId(position);

			// The cast requires classRef to be a FragmentScheduleList, which holds when that
			// fragment builds this adapter with itself.
			holder.txtNoData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FragmentScheduleList) classRef).getRecordFromServer(((FragmentScheduleList) classRef).monthIndexOf(v.getId()));
				}
			});
			holder.linDatePanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FragmentScheduleList) classRef).getRecordFromServer(((FragmentScheduleList) classRef).monthIndexOf(v.getId()));
				}
			});
		}
	}

	/**
	 * Each holder looks up only the views of its own view type and leaves the others null, so
	 * binding must match the row's listLayout.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;

		TextView txtHead;

		TextView txtDate;
		TextView txtDay;
		TextView txtNoData;
		ListView lvTLData;
		LinearLayout linDatePanel;

		LinearLayout linParent;

		public ViewHolder(View view,int viewType) {
			super(view);
			mView = view;

			if(viewType == 1){
				txtHead = (TextView) view.findViewById(R.id.txtHead);
			}else if(viewType == 2){
				txtHead = (TextView) view.findViewById(R.id.txtHead);
			}else if(viewType == 3){
				txtDate = (TextView) view.findViewById(R.id.txtDate);
				txtDay = (TextView) view.findViewById(R.id.txtDay);
				txtNoData = (TextView) view.findViewById(R.id.txtNoData);
				lvTLData = (ListView) view.findViewById(R.id.lvTLData);
				linDatePanel = (LinearLayout) view.findViewById(R.id.linDatePanel);
				linParent = (LinearLayout) view.findViewById(R.id.linParent);
			}
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}
}
