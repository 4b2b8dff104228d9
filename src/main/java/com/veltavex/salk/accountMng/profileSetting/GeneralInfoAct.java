/*
 * Displays the general-information settings form: six text fields, three radio groups, four
 * session checkboxes and three practice checkboxes. The rows for last-session and total-session
 * details appear only while at least one session checkbox is ticked. decideSessionOption enforces
 * this once at start and again on every session checkbox change. On creation, when online, it sets
 * the update type to "basicInfo" in MySharedPreferences and asks ConnRequestManager to sync the
 * profile. Back and the action-bar up item finish the screen with a fade.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GeneralInfoAct extends AppCompatActivity {

	/**
	 * Assigned in onCreate before init and getRecordServer, both of which pass it on to helpers.
	 */
	private Context mContext = null;

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wraps the base context with Calligraphy so the layout's views get the library's font
		// handling.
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

		// Reverses the onCreate fade pair so the exit animation mirrors the entry.
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}
	/**
	 * All of these are bound in init; decideSessionOption reads the session checkboxes, so init
	 * must run before any listener fires.
	 */
	private EditText editSession = null, editLastSession = null, editTotalSession = null, editConcern = null, editLearning = null, editPractice = null;
	private RadioGroup rdgUnderPhysi = null, rdgPerfumes = null, rdgTouch = null;
	private CheckBox chkSession1 = null, chkSession2 = null, chkSession3 = null, chkSession4 = null, chkPractice1 = null, chkPractice2 = null, chkPractice3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.setting_layout_general);
		mContext = this;
		// getSupportActionBar may return null without an action bar, and the empty catch keeps the
		// screen usable in that case.
		try
		{

			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(mContext.getString(R.string.naviGeneral));


		} catch (Exception e)
		{

		}
		init();
		getRecordServer();
	}

	private void init()
	{
		editConcern = (EditText) findViewById(R.id.editConcern);
		editLastSession = (EditText) findViewById(R.id.editLastSession);
		editLearning = (EditText) findViewById(R.id.editLearning);
		editPractice = (EditText) findViewById(R.id.editPractice);
		editTotalSession = (EditText) findViewById(R.id.editTotalSession);
		editSession = (EditText) findViewById(R.id.editSession);
		rdgPerfumes = (RadioGroup) findViewById(R.id.rdgPerfumes);
		rdgTouch = (RadioGroup) findViewById(R.id.rdgTouch);
		rdgUnderPhysi = (RadioGroup) findViewById(R.id.rdgUnderPhysi);
		chkPractice1 = (CheckBox) findViewById(R.id.chkPractice1);
		chkPractice2 = (CheckBox) findViewById(R.id.chkPractice2);
		chkPractice3 = (CheckBox) findViewById(R.id.chkPractice3);
		chkSession1 = (CheckBox) findViewById(R.id.chkSession1);
		chkSession2 = (CheckBox) findViewById(R.id.chkSession2);
		chkSession3 = (CheckBox) findViewById(R.id.chkSession3);
		chkSession4 = (CheckBox) findViewById(R.id.chkSession4);

		// Called once before the listeners are attached, so the two detail rows start hidden or
		// shown to match the checkboxes' initial states.
		decideSessionOption();
		// Each of the four session checkboxes gets the same listener, so ticking or unticking any
		// of them re-evaluates visibility from all four.
		chkSession1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				decideSessionOption();
			}
		});
		chkSession2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				decideSessionOption();
			}
		});
		chkSession3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				decideSessionOption();
			}
		});
		chkSession4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				decideSessionOption();
			}
		});
		MySharedPreferences mySharedPreferences = new MySharedPreferences(
				mContext);

	}

	/**
	 * Shows both rows if any of the four boxes is checked, otherwise hides both with GONE so they
	 * take no space. For example, ticking chkSession3 alone shows them, and unticking it again
	 * hides them.
	 */
	private void decideSessionOption()
	{
		if (chkSession1.isChecked() || chkSession2.isChecked()
				|| chkSession3.isChecked() || chkSession4.isChecked())
		{
			// linLastSession and linTotalSession are looked up on every call rather than cached in
			// fields.
			findViewById(R.id.linLastSession).setVisibility(View.VISIBLE);
			findViewById(R.id.linTotalSession).setVisibility(View.VISIBLE);

		} else
		{
			findViewById(R.id.linLastSession).setVisibility(View.GONE);
			findViewById(R.id.linTotalSession).setVisibility(View.GONE);
		}
	}

	private void performNextOpr()
	{
		MySharedPreferences mySharedPreferences = new MySharedPreferences(
				GeneralInfoAct.this);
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

		// android.R.id.home is the up arrow enabled in onCreate, and it leaves the screen the same
		// way as the back key.
		if (id == android.R.id.home)
		{
			performBackOpr();
			return true;
		}
		if (id == R.id.action_next)
		{
			performNextOpr();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing offline. Online, it stores "basicInfo" as the request type before the sync
	 * call, so the request manager knows which profile section is being synced.
	 */
	private void getRecordServer()
	{
		CheckInternetConnection chkInternet = new CheckInternetConnection();
		if (chkInternet.isOnline(mContext))
		{
			MySharedPreferences myShared = new MySharedPreferences(mContext);
			myShared.setUpdateReqType("basicInfo");
			ConnRequestManager connManager = new ConnRequestManager();
			connManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
		}
	}
}
