/*
 * Backs a ListView of notification toggles, where each ArrHelpMenu entry becomes either a labelled
 * switch row (listItemLayout 0) or a plain separator (listItemLayout 3). Flipping a switch sets
 * the entry's isChecked in the shared list. It also writes the matching MySharedPreferences flag,
 * chosen by comparing the entry's label with the notification string resources. The adapter stores
 * the caller's list reference rather than a copy, so the caller's entries see the new checked
 * state.
 */
package com.veltavex.salk.appSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.help.ArrHelpMenu;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

public class CustomAdapterNotiSettingList extends BaseAdapter
{
	private Context		mContext	= null;
	private LayoutInflater mLayoutInflater;
	/**
	 * Entries in display order, indexed by position for count, item and view. A switch's view id
	 * is also used as an index into this list.
	 */
	private ArrayList<ArrHelpMenu> arrMenuList	= null ;

	public CustomAdapterNotiSettingList(Context theContext, ArrayList<ArrHelpMenu> myArr){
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
		// The item is the entry's label, not the ArrHelpMenu entry itself.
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
		// For layouts 0 and 3 a fresh row is inflated on every call, so convertView is not reused.
		// Any exception returns whatever convertView holds at that point.
		try
		{
			//row layout with data
			if ( arrMenuList.get(position).listItemLayout == 0 )
			{
				convertView	= mLayoutInflater.inflate(R.layout.list_item_notification_menu, null);
				try
				{
					((TextView)convertView.findViewById(R.id.txt_menuStr)).setText(arrMenuList.get(position).menuStr);
					Switch notiSwitch = (Switch)convertView.findViewById(R.id.noti_switch);
					notiSwitch.setOnClickListener	(null);
					// The switch id is set to its row position so the listener below can find its
					// entry through view.getId(); the switch at position 4 gets id 4, which maps
					// back to arrMenuList.get(4).
					notiSwitch.setId				(position);
					// The stored state is applied before the listener is attached, so showing it
					// does not write it back to preferences.
					notiSwitch.setChecked			(arrMenuList.get(position).isChecked);
					notiSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(Switch view, boolean checked)
						{
							try
							{
								ArrHelpMenu menuItem 		= arrMenuList.get(view.getId());
								menuItem.isChecked			= checked;
								MySharedPreferences 		mPref = new MySharedPreferences(mContext);
								// The preference to update is picked by matching the label against
								// the localized notification strings. A label that matches none of
								// them changes only the in-memory isChecked.
								if(menuItem.menuStr.equals(mContext.getString(R.string.notiDiet)))
								{
									mPref.setIsNotifyDiet(checked);
								}
								else if(menuItem.menuStr.equals(mContext.getString(R.string.notiActivity)))
								{
									mPref.setIsNotifyActivity(checked);
								}
								else if(menuItem.menuStr.equals(mContext.getString(R.string.notiReminder)))
								{
									mPref.setIsNotifyReminder(checked);
								}
								else if(menuItem.menuStr.equals(mContext.getString(R.string.notiChat)))
								{
									mPref.setIsNotifyExpertChat(checked);
								}
								else if(menuItem.menuStr.equals(mContext.getString(R.string.notiNewsLetter)))
								{
									mPref.setIsNotifyNewsLetter(checked);
								}
								else if(menuItem.menuStr.equals(mContext.getString(R.string.notiPromoCode)))
								{
									mPref.setIsNotifyPromoCode(checked);
								}
							}
							catch (Exception e)
							{

							}
						}
					});
				}
				catch (Exception e){}
			}
			//separator layout
			else if ( arrMenuList.get(position).listItemLayout == 3 )
			{
				// Separator rows have no text or switch to bind, so the inflated view is returned
				// as is.
				convertView	= mLayoutInflater.inflate(R.layout.list_item_simple_separator,null);
				return convertView;
			}
		}
		catch (Exception e)
		{
			return convertView;
		}
		return convertView;
	}
}
