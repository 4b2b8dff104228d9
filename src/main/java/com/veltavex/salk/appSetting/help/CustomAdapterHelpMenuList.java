/*
 * Supplies the rows of a settings menu list from a list of ArrHelpMenu, choosing per row between a
 * separator and an icon-and-label entry by its listItemLayout.
 */
package com.veltavex.salk.appSetting.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

/**
 * Adapter for menu rows. The row kind comes from listItemLayout: 0 is an icon with a label (and a
 * "pending" mark for an unfinished profile section), 3 is a separator.
 */
public class CustomAdapterHelpMenuList extends BaseAdapter
{
	private Context		mContext	= null;
	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show once the
	 * list is told its data changed.
	 */
	private ArrayList<ArrHelpMenu> arrMenuList	= null ;

	public CustomAdapterHelpMenuList(Context theContext, ArrayList<ArrHelpMenu> myArr){
		mContext				= theContext ;
		arrMenuList				= myArr ;
		mLayoutInflater			= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return arrMenuList.size();
	}

	@Override
	public String getItem(int position)
	{
		// Returns the row's label, so a separator gives its empty menuStr.
		return arrMenuList.get(position).menuStr ;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Any listItemLayout other than 3 falls through to the entry row. convertView is never
		// reused, because BaseAdapter declares a single view type and a recycled view could be of
		// either row kind.
		ArrHelpMenu menuItem = arrMenuList.get(position);
		//separator layout
		if ( menuItem.listItemLayout == 3 )
		{
			return mLayoutInflater.inflate(R.layout.list_item_simple_separator, parent, false);
		}
		//row layout with data
		convertView	= mLayoutInflater.inflate(R.layout.list_item_help_menu, parent, false);
		((TextView)convertView.findViewById(R.id.txt_menuStr)).setText(menuItem.menuStr);
		((ImageView)convertView.findViewById(R.id.img_menuIcon)).setImageResource(menuItem.menuIcon);
		// GONE rather than INVISIBLE, so rows without the pending mark do not keep its space.
		convertView.findViewById(R.id.txt_pending).setVisibility(menuItem.isProfilePending ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
