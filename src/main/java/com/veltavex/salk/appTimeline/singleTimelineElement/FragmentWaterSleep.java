/*
 * Shows one day's water or sleep entries as timeline cards, read from the local timeline table by
 * the date and record type passed to the host activity. onCreateView reads those extras before
 * calling onLoad so the query can use them. When onLoad finds no rows, the fragment asks the host
 * SingleDayDetailsAct to fetch them from the server, and the host's refreshList later calls onLoad
 * again to redraw the list.
 */
package com.veltavex.salk.appTimeline.singleTimelineElement;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appTimeline.ArrTimelineData;
import com.veltavex.salk.appTimeline.CustomAdapterTLData;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentWaterSleep extends Fragment {
	/**
	 * The host adds this fragment under this tag, and its value equals the literal tag the host
	 * uses for its routine and food fragments.
	 */
	public static final String FRAGMENT_TAG="fragment";
	private  View rootView = null;
	private Context mContext=null;
	private String type="";
	private String date="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		rootView = inflater.inflate(R.layout.food_log_layout,container, false);
		mContext=getActivity();
		
		try{
			// Extras come from the host activity's intent, not from fragment arguments; with no
			// extras the exception is swallowed and type and date stay empty strings in the query.
			Bundle bundle= getActivity().getIntent().getExtras();
			type = bundle.getString("type");
			date = bundle.getString("date");
		}catch(Exception e){}
    	
		rootView.findViewById(R.id.cv).setVisibility(View.GONE);
		int sizeDB=onLoad();
		// A count of zero triggers a server fetch, and the cast means the fragment must be hosted
		// by SingleDayDetailsAct.
		if(sizeDB<=0){
			 ((SingleDayDetailsAct)mContext).getRecordFromServer();
		}
		
		return rootView;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the number of entries built, which onCreateView uses to decide whether to fetch from
	 * the server.
	 */
	public int onLoad() {
		ArrayList<ArrTimelineData> arrList=new  ArrayList<ArrTimelineData>();
       
       try{
    	    DBOperation dbOpr = new DBOperation(mContext);
    		 dbOpr.openDatabase(false);
    		 String tableName="TimelineSingleListTlb";
    		 String qry="SELECT * FROM "+tableName+" WHERE DateStr = '"+sqlEscape(date) + "'  AND RecType = '"+sqlEscape(type)+"' ";
    		Cursor data = dbOpr.getReadData(qry);
    		// Column 1 holds the entry time in milliseconds and column 2 a JSON object carrying
    		// qty and, for sleep, quality.
    		while( data.moveToNext()){
    			JSONObject jsonObj=new JSONObject( data.getString(2));
    			long millSec= data.getLong(1);
    			
    			// A row with a missing or malformed field is skipped by this inner catch while the
    			// other rows still load.
    			try {
    				ArrTimelineData entry=new ArrTimelineData();
    				if(type.equalsIgnoreCase("Water")){
    					entry.title="Drink Water";
    					entry.desc=jsonObj.getString("qty")+" ml";
    					entry.imageIcon=R.drawable.water;
    					entry.padding=Util.dpToPx(2, mContext);
    					entry.time=DateTimeCasting.getDateStringFrmLong(millSec, "hh:mm a");
    					entry.cardBgColor=R.color.water;
    				}else  if(type.equalsIgnoreCase("Sleep")){
    					
    					String slTitle="Sleep - ";
    					// For example, quality "2" with qty "450" gives the title "Sleep -
    					// Moderate" and a duration formatted from 450 minutes; any value other
    					// than "1" or "2" counts as Good.
    					if(jsonObj.getString("quality").equalsIgnoreCase("1")){
    						slTitle=slTitle+"Poor";
    					}else if(jsonObj.getString("quality").equalsIgnoreCase("2")){
    						slTitle=slTitle+"Moderate";
    					}else{
    						slTitle=slTitle+"Good";
    					}
    					entry.title=slTitle;
    					String time=DateTimeCasting.getDateParsingFrmMinute(Integer.parseInt(jsonObj.getString("qty")));
    					entry.desc="Duration "+time;
    					entry.imageIcon=R.drawable.sleep;
    					entry.time=DateTimeCasting.getDateStringFrmLong(millSec, "hh:mm a");
    					entry.cardBgColor=R.color.sleep;
    				}
    				
    				arrList.add(entry);
    			} catch (Exception e) {}
    		}
    		data.close();
    		dbOpr.closeDatabase();
       }catch(Exception e){
    	   Log.e("FragmentWaterSleep", "Failed to read local timeline entries", e);
       }

		
		// An empty result leaves the ListView's current adapter unchanged.
		if(arrList.size()>0){
			  CustomAdapterTLData cADP = new CustomAdapterTLData(mContext, arrList);
			  ((ListView)rootView.findViewById(R.id.listView)).setAdapter(cADP);
		}
		
		return arrList.size();
	}
	
}
