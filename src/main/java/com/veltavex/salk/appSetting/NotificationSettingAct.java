/*
 * Shows the notification settings screen by building a fixed list of toggle entries seeded from
 * MySharedPreferences. The list goes to CustomAdapterNotiSettingList, which writes each switch
 * change back to the same preferences. Rows run diet, activity, separator, expert chat,
 * newsletter, promo code, separator, reminder. Both the back key and the action bar home button
 * close the screen with finish().
 */
package com.veltavex.salk.appSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.help.ArrHelpMenu;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationSettingAct extends AppCompatActivity{

	private Context mContext									= null;
	private CustomAdapterNotiSettingList listAdapter 			= null;
	private ListView listview									= null;
	/**
	 * Built by loadMenuOption and shared with the adapter, which updates an entry's isChecked
	 * whenever its switch flips.
	 */
	private ArrayList<ArrHelpMenu> arrMenuList 					= null;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its configured fonts to the
		// views this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void performBackOpr()
	{
		finish();
	}

	@Override
	public void onBackPressed()
	{
		performBackOpr();
	}

	@Override
	protected void onPause()
	{
		// Swaps the fade pair used in onCreate, so leaving the screen plays the reverse
		// transition.
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.help_activity_layout);
		mContext = this;
		try
		{
			// getSupportActionBar() returns null when the theme has no action bar, so any failure
			// here is swallowed and the screen still loads without a styled title.
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(mContext.getString(R.string.naviNotificationSetting));
		}catch(Exception x){}
		// initObj must run before loadMenuOption, which reads listview.
		initObj();
		loadMenuOption();
	}
	private void initObj()
	{
		listview =(ListView)findViewById(R.id.listHelp);
	}

	public void loadMenuOption()
	{
		// Each call builds a new list and adapter, so calling it again shows the current
		// preference values.
		arrMenuList = new ArrayList<ArrHelpMenu>();
		ArrHelpMenu arr;
		MySharedPreferences 		mPref = new MySharedPreferences(mContext);

		//add diet
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiDiet);
		arr.isChecked		= mPref.getIsNotifyDiet();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);

		//add activity
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiActivity);
		arr.isChecked		= mPref.getIsNotifyActivity();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);

		//separator
		arr					= new ArrHelpMenu();
		// Separator entries set only listItemLayout 3, so the adapter draws a plain divider for
		// them and binds no switch.
		arr.listItemLayout	= 3;
		arrMenuList.add(arr);


		//add expert chat
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiChat);
		arr.isChecked		= mPref.getIsNotifyExpertChat();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);


		//add newsletter
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiNewsLetter);
		arr.isChecked		= mPref.getIsNotifyNewsLetter();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);

		//add promo code
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiPromoCode);
		arr.isChecked		= mPref.getIsNotifyPromoCode();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);

		//separator
		arr					= new ArrHelpMenu();
		arr.listItemLayout	= 3;
		arrMenuList.add(arr);


		//add reminder
		arr					= new ArrHelpMenu();
		arr.menuStr			= mContext.getString(R.string.notiReminder);
		arr.isChecked		= mPref.getIsNotifyReminder();
		arr.listItemLayout	= 0;
		arrMenuList.add(arr);

		// An empty list hides the ListView and skips creating an adapter.
		if(arrMenuList.size() <= 0)
		{
			listview.setVisibility(View.INVISIBLE);
			return ;
		}else{
			listview.setVisibility(View.VISIBLE);
		}
		listAdapter = new CustomAdapterNotiSettingList(mContext,arrMenuList);
		listview.setAdapter(listAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				// The action bar up arrow behaves the same as the back key.
				performBackOpr();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
