/*
 * Lets the user pick one of four goals shown as radio buttons and stores the chosen button's label
 * text as the user goal in MySharedPreferences. On creation, init checks whichever button's label
 * equals the stored goal. The next action requires a selection, saves it, and sends an
 * update-profile request through ConnRequestManager when online, or warns when offline. Back and
 * up both finish the screen.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GoalModificationAct extends AppCompatActivity {

	/**
	 * Assigned in onCreate; used by performNextOpr for the connectivity check, the request and the
	 * dialogs.
	 */
	private Context mContext = null;

	private void performBackOpr()
	{

		finish();
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wraps the base context with Calligraphy so the layout's views get the library's font
		// handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed()
	{
		performBackOpr();
	}

	@Override
	protected void onPause()
	{

		// Uses the reverse of the onCreate fade pair so leaving mirrors entering.
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.setting_layout_goal);
		mContext = this;
		// getSupportActionBar may return null, and the empty catch keeps the screen loading in
		// that case.
		try
		{

			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("My Goal");


		} catch (Exception e)
		{

		}
		init();
	}

	/**
	 * The stored goal is matched against each button's visible label with case-sensitive equals,
	 * so changing a label string stops an earlier saved goal from being preselected. If the stored
	 * value matches no label, no button is checked. For example, a stored goal equal to goal3's
	 * text checks only goal3.
	 */
	private void init()
	{
		MySharedPreferences mySharedPreferences = new MySharedPreferences(GoalModificationAct.this);
		RadioButton rdgBtn = (RadioButton) findViewById(R.id.goal1);
		if (mySharedPreferences.getUserGoal().equals(rdgBtn.getText().toString()))
			rdgBtn.setChecked(true);
		rdgBtn = (RadioButton) findViewById(R.id.goal2);
		if (mySharedPreferences.getUserGoal().equals(rdgBtn.getText().toString()))
			rdgBtn.setChecked(true);
		rdgBtn = (RadioButton) findViewById(R.id.goal3);
		if (mySharedPreferences.getUserGoal().equals(rdgBtn.getText().toString()))
			rdgBtn.setChecked(true);
		rdgBtn = (RadioButton) findViewById(R.id.goal4);
		if (mySharedPreferences.getUserGoal().equals(rdgBtn.getText().toString()))
			rdgBtn.setChecked(true);
	}

	private void performNextOpr()
	{
		MySharedPreferences mySharedPreferences = new MySharedPreferences(GoalModificationAct.this);
		RadioGroup rdgOption = (RadioGroup) findViewById(R.id.rdgGoal);

		// getCheckedRadioButtonId returns -1 when nothing is selected, which fails the id test
		// below and leads to the "Select any goal" dialog.
		int selectId = rdgOption.getCheckedRadioButtonId();
		if (selectId == R.id.goal1 | selectId == R.id.goal2 | selectId == R.id.goal3 | selectId == R.id.goal4)
		{
			RadioButton rdgBtn = (RadioButton) findViewById(selectId);
			// The goal is saved locally before the connectivity check, so it persists even when
			// the server update is skipped offline.
			mySharedPreferences.setUserGoal(rdgBtn.getText().toString());
			// update profile
			CheckInternetConnection chkInternet = new CheckInternetConnection();
			if (chkInternet.isOnline(mContext))
			{
				ConnRequestManager connManager = new ConnRequestManager();
				connManager.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
			} else
			{
				SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
				sweetDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
			}

		} else
		{

			showSweetDialog(mContext.getString(R.string.popupAlert), "Select any goal");
		}
	}

	private void showSweetDialog(String title, String msg)
	{

		SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText(title).setContentText(msg).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_act, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The up arrow enabled in onCreate closes the screen the same way as the back key.
		if (id == android.R.id.home)
		{
			performBackOpr();
			return true;
		}
		// The next item comes from the shared setting_act menu inflated above and triggers the
		// save-and-update path.
		if (id == R.id.action_next)
		{
			performNextOpr();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
