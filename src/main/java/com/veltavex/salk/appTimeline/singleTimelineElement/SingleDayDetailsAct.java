/*
 * Hosts one day's timeline detail screen and picks a single fragment from the "type" extra:
 * routine, food, water/sleep or licence. Any other type closes the screen. Each fragment loads
 * from the local database. getRecordFromServer starts a timeline sync for the same type and date;
 * it runs from the refresh menu item or from FragmentWaterSleep when that fragment finds no rows.
 * refreshList then makes whichever fragment was created reload.
 */
package com.veltavex.salk.appTimeline.singleTimelineElement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleDayDetailsAct extends AppCompatActivity {
	
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // Wraps the base context with Calligraphy so views inflated here get its font handling.
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onPause() {
		// Sets the fade used when leaving this screen; onCreate sets the one used when entering.
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}
	
	private Context mContext=null;
	
	
	private String type="";
	private String date="";
		

	
	/**
	 * onCreate sets only the field for the chosen type, and refreshList relies on the others
	 * staying null.
	 */
	private FragmentRoutine fragmentRoute=null;	
	private FragmentFood fragmentFood=null;	
	private FragmentWaterSleep fragmentWaterSleep=null;	
	private FragmentLicence fragmentLicence=null;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.fitness_timeline_act);
		mContext=this;
				
		
		// With no extras the exception is caught and type stays empty, which reaches the final
		// else and finishes the activity.
		try{
			Bundle bundle= getIntent().getExtras();
			type = bundle.getString("type");
			date = bundle.getString("date");
		}catch(Exception e){}
		
		try{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.naviTimeline));
			getSupportActionBar().setSubtitle(type+" - "+date);
		}catch(Exception e){}
		
		
		findViewById(R.id.toolbar).setVisibility(View.GONE);
		
		// Each branch adds its fragment only if none is registered under its tag. After a
		// configuration change the restored fragment is found instead, and the field is pointed at
		// it rather than at the newly constructed one.
		if(type.equalsIgnoreCase("Routine")){
			fragmentRoute = new FragmentRoutine();
			FragmentManager FM=getSupportFragmentManager();
			if (FM.findFragmentByTag("fragment") == null) {
				FragmentTransaction FT = FM.beginTransaction();
				FT.add(R.id.container,fragmentRoute,"fragment");   
				FT.commit();
				// Runs the commit at once instead of later on the main thread, so the fragment is
				// registered before onCreate returns.
				FM.executePendingTransactions();
			} else {
				fragmentRoute = (FragmentRoutine) FM.findFragmentByTag("fragment");
			}
			
		}else if(type.equalsIgnoreCase("Food")){
			fragmentFood = new FragmentFood();
			FragmentManager FM=getSupportFragmentManager();
			if (FM.findFragmentByTag("fragment") == null) {
				FragmentTransaction FT = FM.beginTransaction();
				FT.add(R.id.container,fragmentFood,"fragment");   
				FT.commit();
				FM.executePendingTransactions();
			} else {
				fragmentFood = (FragmentFood) FM.findFragmentByTag("fragment");
			}
			
		}else if(type.equalsIgnoreCase("Sleep") || type.equalsIgnoreCase("Water")){
			fragmentWaterSleep= new FragmentWaterSleep();
			FragmentManager FM=getSupportFragmentManager();
			if (FM.findFragmentByTag(FragmentWaterSleep.FRAGMENT_TAG) == null) {
				FragmentTransaction FT = FM.beginTransaction();
				FT.add(R.id.container,fragmentWaterSleep,FragmentWaterSleep.FRAGMENT_TAG);   
				FT.commit();
				FM.executePendingTransactions();
			} else {
				fragmentWaterSleep = (FragmentWaterSleep) FM.findFragmentByTag(FragmentWaterSleep.FRAGMENT_TAG);
			}
		}else if(type.equalsIgnoreCase("LICALLOT")){
			fragmentLicence = new FragmentLicence();
			FragmentManager FM=getSupportFragmentManager();
			if (FM.findFragmentByTag(FragmentLicence.FRAGMENT_TAG) == null) {
				FragmentTransaction FT = FM.beginTransaction();
				FT.add(R.id.container,fragmentLicence,FragmentLicence.FRAGMENT_TAG);
				FT.commit();
				FM.executePendingTransactions();
			} else {
				fragmentLicence = (FragmentLicence) FM.findFragmentByTag(FragmentLicence.FRAGMENT_TAG);
			}
		}else{
			finish();
		}
		
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refresh_menu, menu);
		 return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		 if (id == android.R.id.home) {
			 	finish();
	            return true;
	        }else if(id == R.id.action_refresh) {
				getRecordFromServer();
				                 
	            return true;
	        }
		 
		 return super.onOptionsItemSelected(item);
		 
		}
	
	
	
	/**
	 * Does nothing when offline. Otherwise it stores the date and type in shared preferences
	 * first, then starts the sync request with this activity passed along.
	 */
	public void getRecordFromServer(){
		if(new CheckInternetConnection().isOnline(mContext)){
			MySharedPreferences mPref= new MySharedPreferences(mContext);
			mPref.setTimelineFromDate(date);
			mPref.setTimelineType(type);
			new ConnRequestManager().getRequestManager(mContext,mContext.getString(R.string.MethodSyncTimeline),this);
		}
	}
	
	
	
	
	
	/**
	 * Checks routine, food, licence, then water/sleep, and at most one of these is non-null, so at
	 * most one onLoad runs.
	 */
	public void refreshList(){
		
		if(fragmentRoute!=null ){
			fragmentRoute.onLoad();
		}else if(fragmentFood!=null ){
			fragmentFood.onLoad();
		}else if(fragmentLicence!=null ){
			fragmentLicence.onLoad();
		}else if(fragmentWaterSleep!=null ){
			fragmentWaterSleep.onLoad();
		}
		
	}
	

}
