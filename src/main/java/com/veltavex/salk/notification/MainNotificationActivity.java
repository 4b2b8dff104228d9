/*
 * Shows the stored notifications, newest first, and keeps the list current. onCreate sets up the
 * action bar and list, loads rows through onCreateView and registers messageReceiver for local
 * broadcasts. onDestroy unregisters it. The list is rebuilt from the database after a "newsLetter"
 * broadcast with resultCode 1, after returning from NotificationDetailsAct, and after Clear all
 * empties the table. Tapping a row opens the detail screen with that row's msgID.
 */
package com.veltavex.salk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.appevents.AppEventsLogger;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainNotificationActivity extends AppCompatActivity {
	
	private Context mContext = null;
	
	private ListView listview = null;
	private ArrayList<ArrNotification> arrMainList = null;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.activity_fadeout,R.anim.activity_fadein);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_fadein,R.anim.activity_fadeout);

		setContentView(R.layout.notification_act);

		mContext = MainNotificationActivity.this;

		try{
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mContext.getString(R.string.naviNotification));
    	}catch (Exception e){

		}
		
		listview = (ListView)findViewById(R.id.listview);
		
		// listview must be assigned first, because onCreateView sets its adapter and visibility.
		onCreateView();
		
		try{
			// Must match the action the sender broadcasts locally; onDestroy removes this
			// registration.
			IntentFilter intentFilter= new IntentFilter("com.veltavex.five.GCMIntentService");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
		}catch (Exception e){

		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        	try{
	        		// The adapter wraps this same list, so position indexes the tapped row
	        		// directly; onCreateView replaces both together.
	        		ArrNotification objNotification = arrMainList.get(position);
		        	Intent mIntent = new Intent(mContext, NotificationDetailsAct.class);
		        	mIntent.putExtra("msgID", objNotification.msgID);
	            	// Request code 100 is what onActivityResult checks before reloading.
	            	startActivityForResult(mIntent,100);
	        	}catch (Exception e){

				}
	        }
	    });

		try{
			AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
			logger.logEvent("App Notification");
		}catch (Exception e){

		}
	}
	
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only when resultCode is 1 and the "udpateType" extra is "newsLetter"; a
			// missing type throws inside the try and nothing is reloaded.
			int resultCode = intent.getIntExtra("resultCode", 0);
			String updateType = intent.getStringExtra("udpateType");
			
			if(resultCode == 1){
				try{
					if(updateType.equals("newsLetter")){
						onCreateView();
					}
				}catch (Exception e){

				}
			}
		}
	};
	
	
	
	
	/**
	 * Rebuilds arrMainList and a new adapter from NotificationList_tlb on every call.
	 */
	private void onCreateView(){
		
		arrMainList = new ArrayList<ArrNotification>();
		
		try{
			DBOperation dbOpr = new DBOperation(mContext);
		    dbOpr.openDatabase(false);
		    
		    // The CAST sorts times numerically: as text "900" would sort above "1000", but as
		    // integers 1000 comes first.
		    Cursor cursor = dbOpr.getReadData("Select * from "+dbOpr.NotificationList_tlb+" as CM "
					+" ORDER BY CAST(CM."+dbOpr.dbDateTime+" as INTEGER) DESC ");
		    while(cursor.moveToNext()){
		    	ArrNotification objNotification = new ArrNotification();
		    	// Columns are read by position: 0 id, 1 message, 2 read flag, 3 title, 4 time as a
		    	// long.
		    	objNotification.msgID = cursor.getString(0);
		    	objNotification.msg = cursor.getString(1);
		    	objNotification.isRead = cursor.getString(2);
		    	objNotification.msgTitle = cursor.getString(3);
		    	try {
					// If formatting fails, dateTime keeps its "" default and the row is still
					// added.
					objNotification.dateTime = DateTimeCasting.getDateStringFrmLong(cursor.getLong(4), "MMM dd,  hh:mm a");
				} catch (Exception e) {
				}
		    	arrMainList.add(objNotification);
		    }
		    cursor.close();
			dbOpr.closeDatabase();
		}catch (Exception e){
			
		}

		CustomAdapterNotificationList arradapter = new CustomAdapterNotificationList(mContext, arrMainList);
        listview.setAdapter(arradapter);
        
	    // An empty list, including one left empty by a database failure, shows linNotFoundPanel in
	    // place of the list.
	    if(arrMainList.size()==0){
	          findViewById(R.id.linNotFoundPanel).setVisibility(View.VISIBLE);
	          listview.setVisibility(View.GONE);
	    }else{
	    	  findViewById(R.id.linNotFoundPanel).setVisibility(View.GONE);
			  listview.setVisibility(View.VISIBLE);
	    }
	}
	
	
    /**
     * Empties the notification table and reloads, so the not-found panel appears.
     */
    private void performClearAll(){
    	try{
    		DBOperation dbOpr = new DBOperation(mContext);
			dbOpr.openDatabase(true);
			dbOpr.TruncateNotificationList();
			dbOpr.closeDatabase();
			
			onCreateView();
    	}catch (Exception e) {
		}
    }
    
    
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notification_menu, menu);
		return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
        // Returns true for every item, handled or not.
        if(item.getItemId()==android.R.id.home){
        	finish();
        }else if(item.getItemId()==R.id.action_clear_all){
        	performClearAll();
        }
        return true;
    }
    
    @Override
	public void onDestroy() {
    	try{
    		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
		}catch (Exception e){

		}
        super.onDestroy();
        
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	// Reloads whatever resultCode the detail screen returns, so rows it marked read lose their
    	// highlight.
    	if(requestCode == 100){
    		onCreateView();
    	}
    }
    
    
}
