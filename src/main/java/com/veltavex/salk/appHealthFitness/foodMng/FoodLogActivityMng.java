/*
 * Shows one day's food log as a list of diet schedules, each holding the entries logged that day
 * and its calorie total. The shown day is kept as a "yyyy-MM-dd" string in currentDayDate, with
 * "0" meaning not yet resolved. onCreate reads it from the intent, and init wires the header
 * buttons and resolves it through findDateNLoadRecord, which moves the day and calls
 * loadCurrentRecord to rebuild the list from the local database. Adding food from the quick list
 * or a voice search match opens FoodSelectorPopup with request code 100, and its return reloads
 * the day. Speech results return with code 200.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("deprecation")
public class FoodLogActivityMng extends AppCompatActivity {

	/**
	 * Holds this activity, set in onCreate before anything else runs; it serves as the database
	 * and adapter context and is cast to FragmentActivity in showSearchVoice.
	 */
	private Context mContext = null;

	private TextView txtDateHead,txtTimeHead;
	private ImageView imgBackDate,imgNextDate;

	/**
	 * The day on screen as yyyy-MM-dd, or "0" until findDateNLoadRecord replaces it with today's
	 * date.
	 */
	private String currentDayDate = "0";


	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets views inflated by this activity go through
		// CalligraphyContextWrapper's font handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_log_layout);
		mContext = FoodLogActivityMng.this;


        // A missing extras bundle throws here, and that, a null value or the literal text "null"
        // all fall back to "0", so the screen opens on today.
        try {


                currentDayDate = getIntent().getExtras().getString("currentDayDate");
				if(currentDayDate == null || currentDayDate.equalsIgnoreCase("null")){
					currentDayDate = "0";
				}
		}catch (Exception e){
			currentDayDate = "0";
		}

		
		// init must run first because it binds the header views that findDateNLoadRecord writes
		// to, and it triggers the first loadCurrentRecord.
		init();
		downloadFoodList();

		loadQuickList();
	}



	private void init() {

		// The top back image simply closes the screen; no result is set for the caller.
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


		imgNextDate =(ImageView) findViewById(R.id.imgNextDate);
		imgBackDate =(ImageView) findViewById(R.id.imgBackDate);
		txtDateHead =(TextView) findViewById(R.id.txtDateHead);
		txtTimeHead =(TextView) findViewById(R.id.txtTimeHead);



		imgBackDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findDateNLoadRecord(false);
			}
		});

		imgNextDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findDateNLoadRecord(true);
			}
		});

		findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptSpeechInput();
			}
		});


		// With "0" this resolves to today. A date passed in the intent is moved one day later first,
		// so that this call's step back shows the date itself.
		if(!currentDayDate.equals("0")) currentDayDate = DateTimeCasting.getDateStringFrmLong(Long.parseLong(DateTimeCasting.getDateLongFrm(currentDayDate+" 12:00:10 PM"))+24*60*60*1000L, "yyyy-MM-dd");
		findDateNLoadRecord(false);

	}


	/**
	 * this method change the date according to next or previous press buttons  
	 * @param isNext
	 */
	private void findDateNLoadRecord(boolean isNext){

		String dateNow;
		// On "0" the date becomes today and isNext is ignored; otherwise the stored day moves
		// exactly one day forward or back.
		if(currentDayDate.equals("0")){
			currentDayDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");

		}else{
			// Parses the day at 12:00:10 PM and shifts by whole days, so a one-hour clock change
			// cannot move the result off the next or previous date.
			long dateLong = Long.parseLong( DateTimeCasting.getDateLongFrm(currentDayDate+" 12:00:10 PM"));
			long oneDayMillis = 24*60*60*1000L;

			if(isNext){
				dateLong = dateLong+oneDayMillis;
			}else{
				dateLong = dateLong-oneDayMillis;
			}
			currentDayDate = DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd");
		}




		// Landing on today disables and greys the next arrow, so the user cannot page into future
		// days; any other day re-enables it and shows the day number with the full month name from
		// "dd MMMM".
		String currentDT = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"yyyy-MM-dd");
		if(currentDayDate.equals(currentDT)){
			dateNow = "Today"; 
			imgNextDate.setEnabled(false);
			imgNextDate.setColorFilter(Color.GRAY);
		}else{

			// Midnight is used here only to build the header label, not to select records.
			String timeNow = DateTimeCasting.getDateLongFrm(currentDayDate+" 12:00:10 AM");
			dateNow = DateTimeCasting.getDateStringFrmLong(Long.parseLong(timeNow), "dd MMMM");
			imgNextDate.setEnabled(true);
			imgNextDate.setColorFilter(Color.BLACK);
		}

		txtDateHead.setText(dateNow);


		// Guards the load so records are only queried for a resolved yyyy-MM-dd day.
		if(!currentDayDate.equals("0")){
			loadCurrentRecord();			
		}
	}

	/**
	 * Builds one ArrFoodSchedule per diet schedule in DBTime order, then fills each with that
	 * day's log rows whose RouteName matches the schedule name ignoring case, and hands the result
	 * to CustomAdapterFoodLog. A database error is printed and whatever was built so far is still
	 * shown, so a failure leaves empty or partial schedules rather than no list.
	 */
	public void loadCurrentRecord(){

		ArrayList<ArrFoodSchedule> arrFoodSchedule = new ArrayList<ArrFoodSchedule>();

		try {

			DBOperation dbop = new DBOperation(mContext);
			dbop.openDatabase(false);

			//load Schedule list
			{
				// Column 1 is read as a time in milliseconds and shown as hh:mm:ss a; column 2 is
				// the schedule name that the per-schedule query below matches against RouteName.
				Cursor cursor = dbop.getReadData("SELECT * FROM "+"ScheduleListTlb"
						+" WHERE UPPER("+"RouteName"+") = 'DIET'  ORDER BY CAST("+"DBTime"+" as INTEGER) ");
				while (cursor.moveToNext()) {
					ArrFoodSchedule scdl = new ArrFoodSchedule();
					scdl.scheduleName = cursor.getString(2);
					scdl.time = DateTimeCasting.getDateStringFrmLong(cursor.getLong(1), "hh:mm:ss a");
					scdl.arrFoodList = new ArrayList<ArrFoodLog>();
					scdl.totalCal = 0;
					arrFoodSchedule.add(scdl);				
				}
				cursor.close();


				for (int i = 0; i < arrFoodSchedule.size(); i++) {
					ArrFoodSchedule scdl = arrFoodSchedule.get(i);
					// The window runs from 12:00:00 AM to the last millisecond of 11:59:59 PM, so it
					// covers the whole day.
					String strFrmDate = DateTimeCasting.getDateLongFrm(currentDayDate+" 12:00:00 AM");
					String strToDate = String.valueOf(Long.parseLong(DateTimeCasting.getDateLongFrm(currentDayDate+" 11:59:59 PM"))+999L);
					
					

					// Calories is selected twice: column 2 keeps the per-unit value and column 3
					// becomes the entry total after multiplying by Quantity. Single quotes in the
					// schedule name are doubled so the name stays inside the SQL string literal.
					String query = "SELECT FL.FoodID, FoodName, Calories, Calories, Quantity,"
							+" (SELECT ContainerName FROM FoodContainerListTlb"
							+" WHERE ContainID = FL.ContainID"
							+" ), RecID, FL.ContainID, DateTime, FL.ServerID from FoodRecordListTlb as F,"
							+" FoodRecordLogListTlb as FL "
							+" WHERE F.FoodID = FL.FoodID"
							+" AND DateTime >= "+strFrmDate
							+" AND DateTime <= "+strToDate
							+" AND UPPER(RouteName) = '"+scdl.scheduleName.toUpperCase().replace("'", "''")+"' ";
					cursor = dbop.getReadData(query);

					ArrayList<ArrFoodLog> arrFoodList = new ArrayList<ArrFoodLog>();
					while (cursor.moveToNext()) {
						ArrFoodLog cal = new ArrFoodLog();
						cal.foodName = cursor.getString(1);
						cal.actCaloriesPerGram = cursor.getString(2);
						cal.actCaloriesTotal = cursor.getString(3);
						cal.quantity = cursor.getString(4);
						cal.serveIn = cursor.getString(5);
						cal.serveInID = cursor.getString(7);
						cal.recID = cursor.getString(6);
						cal.foodID = cursor.getString(0);
						cal.dateTime = cursor.getString(8);
						cal.serverID = cursor.getString(9);

						// Example: calories 52 and quantity 1.5 give "78.0". If either value does
						// not parse, the total stays as the raw per-unit calories.
						try {							
							cal.actCaloriesTotal = String.format(Locale.US, "%.1f",(Double.parseDouble(cal.actCaloriesTotal)*Double.parseDouble(cal.quantity)));


						} catch (Exception e) {}


						arrFoodList.add(cal);				
					}
					cursor.close();

					scdl.arrFoodList = arrFoodList;
					double cal = 0;
					for (int j = 0; j < arrFoodList.size(); j++) {
						try {			
							// Fractions are kept while summing: 78.5 then 40.7 gives 119.2, cast
							// to int once at the end. Unparseable totals are skipped.
							cal = cal + Double.parseDouble(arrFoodList.get(j).actCaloriesTotal);
						} catch (Exception e) {}

					}
					// The cast truncates instead of rounding, so a sum of 119.9 is stored as 119.
					scdl.totalCal = (int) cal;

				}
			}

			dbop.closeDatabase();


		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also runs after a caught database error, so the list still gets a fresh adapter.
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CustomAdapterFoodLog(mContext, arrFoodSchedule,currentDayDate));		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button closes the screen, just like the back image in init.
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}


		return super.onOptionsItemSelected(item);
	}




	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 comes back from FoodSelectorPopup, and the day is reloaded whatever its result
        // code. Code 200 is speech recognition, which is only handled on RESULT_OK and searches
        // only the first recognized phrase.
        if(requestCode == 100){
            loadCurrentRecord();
        }else if((requestCode == 200)&&(resultCode==RESULT_OK)){
            if(null != data){
                ArrayList<String> txtStrList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if(!txtStrList.get(0).isEmpty())
                    showSearchVoice(txtStrList.get(0));
            }
        }



    }

    /**
     * Downloads only when online and when the last recorded sync is more than 60 whole minutes
     * old. Example: 61 minutes passes, but 60 minutes 59 seconds divides down to 60 and does not;
     * the activity itself is passed on to ConnRequestManager with the request.
     */
    private void  downloadFoodList(){
        if(new CheckInternetConnection().isOnline(mContext)){

			MySharedPreferences myPref = new MySharedPreferences(mContext);
			long lastSync = myPref.getLastFoodLogListSycnTime();
			long now = System.currentTimeMillis();
			long difff = now - lastSync;
			long diffMinutes = difff / (60 * 1000);
			if(diffMinutes > 60){

			new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadFoodLog), FoodLogActivityMng.this);


			}

		}
    }
    
    /**
     * Sends the same kind of request as downloadFoodList, with the food container method name and
     * without the connectivity or sync-time checks.
     */
    public void downloadContainerList(){
		new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodDownloadFoodContainer), FoodLogActivityMng.this);
    }

	/**
	 * The quick list starts empty in a two-column grid; the adapter is given this activity as its
	 * third argument.
	 */
	private void  loadQuickList(){
			RecyclerView recyclerView = (RecyclerView) findViewById(R.id.quick_list);
			ArrayList<ArrFoodLog> quickListDataSet = new ArrayList<ArrFoodLog>();

        CustomAdapterQuickList adapter=new CustomAdapterQuickList(mContext,quickListDataSet,FoodLogActivityMng.this);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext,2);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


		recyclerView.setAdapter(new CustomAdapterQuickList(mContext, quickListDataSet, FoodLogActivityMng.this));


		}
    public void addFoodFrmQuickList(String food_ID, String rec_ID, String qty, String contID){
        try {
            // A new entry goes to the shown day under the last schedule due by now (the first one
            // before any is due), at that schedule's time, as the schedule's "+" does.
            ListView listView = (ListView) findViewById(R.id.listView);
            // The first schedule is the default, so it is used when the current time is earlier
            // than every schedule; an empty list throws and the catch drops the add without
            // notice.
            ArrFoodSchedule schedule = (ArrFoodSchedule) listView.getAdapter().getItem(0);
            // Both sides are parsed from hh:mm:ss a text alone, so only the time of day is
            // compared, never the date.
            long timeNow = DateTimeCasting.getLongDateFrmString(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "hh:mm:ss a"), "hh:mm:ss a");
            // Because schedules are in time order, the last one at or before now wins. Example:
            // schedules at 08:00 AM, 01:00 PM and 08:00 PM with now at 03:00 PM pick the 01:00 PM
            // one.
            for (int i = 1; i < listView.getAdapter().getCount(); i++) {
                ArrFoodSchedule scdl = (ArrFoodSchedule) listView.getAdapter().getItem(i);
                if (DateTimeCasting.getLongDateFrmString(scdl.time, "hh:mm:ss a") <= timeNow) schedule = scdl;
            }
            // The entry is stamped with the shown day at the schedule's time, not with the current
            // clock, so adding to a past day files it on that day.
            String dateTime = DateTimeCasting.getDateLongFrm(currentDayDate + " " + schedule.time);

            // Voice search passes empty strings for recID, size and contID, and they are forwarded
            // unchanged; the result returns under code 100, which reloads the day.
            Intent intent = new Intent(mContext, FoodSelectorPopup.class);
            intent.putExtra("scheduleName", schedule.scheduleName);
            intent.putExtra("currDateTime", dateTime);
            intent.putExtra("foodID", food_ID);
            intent.putExtra("recID", rec_ID);
            intent.putExtra("size", qty);
            intent.putExtra("contID", contID);
            startActivityForResult(intent,100);

        } catch (Exception e) {}
    }

    // For voice search
    private void promptSpeechInput() {
        // Asks for free-form speech in the device's default locale. The answer arrives in
        // onActivityResult with code 200, and a device without a recognizer only gets a toast.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }
    
    // search popup
    private void showSearchVoice(String strSearch){
        // An empty phrase returns at once without opening the database.
        if(strSearch.length() <= 0)
            return;
        try {
            ArrayList<ArrFoodLog> arrSearchList = new ArrayList<ArrFoodLog>();
            DBOperation dbop = new DBOperation(mContext);
            dbop.openDatabase(false);

            // load matching foods from the local food list
            String query  = "SELECT * FROM "+"FoodRecordListTlb"
                    +" WHERE "+"FoodName"+" like '%"+strSearch.replace("'", "''")+"%' "
                    +" ORDER BY "+"FoodName";
            Cursor cursor =  dbop.getReadData(query);
            while (cursor.moveToNext()) {
                ArrFoodLog foodLog = new ArrFoodLog();
                foodLog.foodID = cursor.getString(0);
                foodLog.foodName = cursor.getString(1);
                arrSearchList.add(foodLog);
            }
            cursor.close();
            dbop.closeDatabase();

            // The dialog opens only when something matched; otherwise a toast is shown.
            if(arrSearchList.size()>0){

                com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                    ListView listview;
                    CustomAdapterSearchList listAdapter = null;


                    @Override
                    protected void onBuildDone(final com.rey.material.app.Dialog dialog) {
                        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.setCanceledOnTouchOutside(false);

                        // init popup elements
                        listview = (ListView) dialog.findViewById(R.id.listview);
                        listAdapter = new CustomAdapterSearchList(mContext, arrSearchList);
                        listview.setAdapter(listAdapter);

                        // The height is measured from at most the first five rows, so longer lists
                        // scroll inside the dialog; with fewer than five rows the sum is doubled.
                        // Example: three rows of 60 px give 180, then 360.
                        int totalHeight = 0;
                        for (int i = 0; i < (listAdapter.getCount()>5?5:listAdapter.getCount()); i++) {
                            View listItem = listAdapter.getView(i, null, listview);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                        }

                        if(listAdapter.getCount()<5) totalHeight=totalHeight*2;
                        ViewGroup.LayoutParams params = listview.getLayoutParams();
                        params.height = totalHeight;
                        listview.setLayoutParams(params);

                        //popup callback code here
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    dialog.dismiss();
                                    addFoodFrmQuickList(arrSearchList.get(position).foodID, "", "", "");
                                } catch (Exception e) {}
                            }
                        });
                    }
                };
                builder.title("Search for '"+strSearch+"' ")
                        .contentView(R.layout.popup_search_result_layout)
                ;

                // mContext is this activity, an AppCompatActivity and so a FragmentActivity, which
                // is why the cast holds.
                DialogFragment.newInstance(builder).show(((FragmentActivity)mContext).getSupportFragmentManager(), null);
            }else{
                Toast.makeText(mContext, "No result found", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {

        }

    }

}
