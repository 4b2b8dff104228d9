/*
 * Lists timeline entries by inflating the same description row for each position, without binding
 * any data to it. The count is zero when no list was given.
 */
package com.veltavex.salk.appTimeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomTimeLineHist extends BaseAdapter {

	private ArrayList<ArrTimeline> mListItems = null;
	private LayoutInflater mLayoutInflater = null;
	private Context context = null;
	private Object classRef = null;

	public CustomTimeLineHist(Context context,ArrayList<ArrTimeline> listItems,Object classRef) {
		this.context = context;
		this.mListItems = listItems;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.classRef = classRef;
	}


	@Override
	public int getCount() {
		if(mListItems==null)
			return 0;
		else
			return mListItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		// No row object is exposed; every position yields null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) 
	{
		View view = convertview;
		ArrTimeline timeline = mListItems.get(position);
		try 
		{
			// Inflation uses no parent, and convertView is returned only when inflation throws.
			view = mLayoutInflater.inflate(R.layout.list_item_timeline_desc, null);
		}catch (Exception e) 
		{
			// keep the recycled view if inflation fails
		}
		
		return view;
	}

}
