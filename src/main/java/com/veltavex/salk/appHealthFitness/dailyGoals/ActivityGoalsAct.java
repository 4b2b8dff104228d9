/*
 * Shows the user's six daily goals in a one-column list and closes on the back key or the up
 * arrow. onCreate sets the layout, creates the preference store, styles the action bar, turns off
 * pull-to-refresh and then builds the list. loadDailyGoalsList reads each goal value from
 * preferences into ArrDailyGoals rows and attaches a fresh CustomAdapterDailyGoalList. The adapter
 * calls loadDailyGoalsList again after a goal is saved, so the list shows the new value.
 */
package com.veltavex.salk.appHealthFitness.dailyGoals;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.pullRefresh.PullRefreshLayout;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityGoalsAct extends AppCompatActivity{

	private Context mContext = null;
	/**
	 * Set in onCreate and read by loadDailyGoalsList, so the list can't be built before onCreate
	 * has run.
	 */
	private MySharedPreferences appPref = null;

	/**
	 * The back key and the action bar up arrow both come here, so both simply finish the screen.
	 */
	private void performBackOpr(){
		finish();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to the views this activity
		// inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed() {
		performBackOpr();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_act);

		mContext = ActivityGoalsAct.this;
		appPref = new MySharedPreferences(mContext);

		// Any exception while styling the action bar, such as a null bar, is ignored so the list
		// still loads.
		try{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.naviActGoals));
		}catch (Exception ex){
		}

		PullRefreshLayout laySwipeRef = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// Pulling does nothing here; the rows only change through the edit dialog.
		laySwipeRef.setEnabled(false);



		loadDailyGoalsList();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				performBackOpr();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Rebuilds the whole list from preferences on each call, in the order added here. The goalName
	 * strings are what the adapter's save dialog compares against to choose a setter, so a renamed
	 * label stops that goal being saved.
	 */
	public void loadDailyGoalsList(){

		ArrayList<ArrDailyGoals> listGoal= new ArrayList<>();
		ArrDailyGoals steps = new ArrDailyGoals();
		steps.goalName = "Steps";
		// Steps and both calorie rows leave unitValue empty, so the adapter shows the value
		// followed by a lone space.
		steps.goalValue = appPref.getDailySteps();
		steps.iconImg = R.drawable.padometer;
		listGoal.add(steps);

		ArrDailyGoals calorieBurn = new ArrDailyGoals();
		calorieBurn.goalName = "Calories out";//calorie burn
		calorieBurn.goalValue = appPref.getDailyCalBurn();
		calorieBurn.iconImg = R.drawable.calories_color;
		listGoal.add(calorieBurn);


		ArrDailyGoals calorieTake = new ArrDailyGoals();
		calorieTake.goalName = "Calories in";
		calorieTake.goalValue = appPref.getDailyCalTake();
		calorieTake.iconImg = R.drawable.food_color;
		listGoal.add(calorieTake);


		ArrDailyGoals distance = new ArrDailyGoals();
		distance.goalName = "Distance";
		distance.goalValue = appPref.getDailyDistance();
		distance.unitValue = "km";
		distance.iconImg = R.drawable.marker;
		listGoal.add(distance);


		ArrDailyGoals water = new ArrDailyGoals();
		water.goalName = "Water";
		water.goalValue = appPref.getDailyWater();
		water.unitValue = "ml";
		water.iconImg = R.drawable.water_color;
		listGoal.add(water);

		ArrDailyGoals sleep = new ArrDailyGoals();
		sleep.goalName = "Sleep";
		sleep.goalValue = appPref.getDailySleep();
		sleep.unitValue = "hours";
		sleep.iconImg = R.drawable.sleep_color;
		listGoal.add(sleep);

		RecyclerView viewGoals = (RecyclerView) findViewById(R.id.listView);
		// Each reload attaches a new adapter in place of the previous one.
		CustomAdapterDailyGoalList adapPeop = new CustomAdapterDailyGoalList(listGoal);

		// A grid with span 1 lays the rows out as a single column.
		viewGoals.setLayoutManager(new GridLayoutManager(mContext, 1));

		viewGoals.setAdapter(adapPeop);
	}

}
