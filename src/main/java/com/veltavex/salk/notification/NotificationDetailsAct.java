/*
 * Shows one notification looked up by the msgID extra and marks it read. onCreate reads the extra,
 * styles the action bar and calls onCreateView. onCreateView selects the matching row, fills
 * title, text and formatted time, and calls UpdateNotificationRead. When column 5 holds a
 * non-empty value, it also shows the image card and loads that image through ImageLoaderCustom.
 * The list screen starts this screen with request code 100 and reloads when it returns, so the
 * changed read state shows there.
 */
package com.veltavex.salk.notification;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.imageProcessing.ImageLoaderCustom;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationDetailsAct extends AppCompatActivity {
	private Context mContext = null;

	private String msgID = "";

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

		setContentView(R.layout.notification_details_act);

		mContext = NotificationDetailsAct.this;

		try{
			// With no extras the call throws and msgID stays ""; with extras lacking the key it
			// becomes null.
			msgID = getIntent().getExtras().getString("msgID");
		}catch (Exception e){

		}

		try{
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mContext.getString(R.string.naviNotification));
    	}catch (Exception e){

		}
		
		onCreateView();
	}
	
	
	private void onCreateView(){
		TextView txtDateTime = (TextView)findViewById(R.id.txtDateTime);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		TextView txtSubTitle = (TextView)findViewById(R.id.txtSubTitle);
		String strImage = "";
		
		try{
			DBOperation dbOpr = new DBOperation(mContext);
		    dbOpr.openDatabase(false);
		    
		    // quotes are doubled so the id stays a single SQL string literal
		    String safeMsgID = msgID == null ? null : msgID.replace("'", "''");
		    // For example msgID a'b is matched as 'a''b'; a null id is concatenated as the text
		    // null.
		    Cursor cursor = dbOpr.getReadData("Select * from "+dbOpr.NotificationList_tlb
		    		+" WHERE "+dbOpr.dbMsgID+" = '"+safeMsgID+"' ");
		    // Only the first matching row is shown; column 5 holds the image reference.
		    if(cursor.moveToNext()){
		    	txtSubTitle.setText(cursor.getString(1));
		    	txtTitle.setText(cursor.getString(3));
			    strImage = cursor.getString(5);
			    try {
		    		txtDateTime.setText(DateTimeCasting.getDateStringFrmLong(cursor.getLong(4), "MMM dd,  hh:mm a"));
		    	} catch (Exception e) {
		    	}
		    }
		    cursor.close();
		    // Runs even when no row matched, after the cursor is closed.
		    dbOpr.UpdateNotificationRead(msgID);
			dbOpr.closeDatabase();
		}catch (Exception e){
			
		}
		
		
	    // strImage stays "" when no row matched or the query failed, leaving the image card as the
	    // layout defines it.
	    if(!strImage.isEmpty()){
	    	findViewById(R.id.cardImage).setVisibility(View.VISIBLE);

	    	ImageView photoImageView = (ImageView)findViewById(R.id.imgPhoto);
	    	ImageLoaderCustom imgLoader = new ImageLoaderCustom();
	    	imgLoader.downlaodPromocodePhoto(mContext,strImage,photoImageView,false,false);
	    }
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this screen; every other item goes to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
