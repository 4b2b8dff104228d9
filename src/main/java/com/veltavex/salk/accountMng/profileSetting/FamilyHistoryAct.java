/*
 * Shows a family-history form with fields for father, mother and siblings, backed by rows of the
 * local AssessmentListTlb table. On creation it wires the three fields, fills them from the
 * database, and, when online, asks ConnRequestManager to sync the profile. The next action in the
 * action bar checks the form and writes all three values back to the table. Then, if online, it
 * records the family-history group as the update type in MySharedPreferences and sends an
 * update-profile request. Back and up both just finish the screen.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FamilyHistoryAct extends AppCompatActivity {
	/**
	 * Set to this activity in onCreate before init runs, because every database, preference and
	 * dialog call below uses it.
	 */
	private Context mContext = null; 
	@Override
	protected void attachBaseContext(Context newBase) {
		 // Wraps the base context with Calligraphy so the layout's views get the library's font
		 // handling.
		 super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	private void performBackOpr() {
		
		finish();
	}
	@Override
	public void onBackPressed() {
		performBackOpr();
	}
	@Override
	protected void onPause() {
		
		// Plays the fade pair reversed from onCreate, so leaving the screen animates opposite to
		// entering it.
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}
	/**
	 * Bound in init; refreshParameters and performNextOpr assume they are already set.
	 */
	private EditText editFather = null,editMother = null,editSiblings = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.setting_layout_family_history);
		mContext = this;
		// getSupportActionBar can return null when the theme has no action bar, and the empty
		// catch lets the screen load anyway.
		try{
			
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(mContext.getString(R.string.naviFamilyHistory));
			
			
		} catch(Exception e) {
			
		}
		// The local database fills the fields first, so they show stored values even when
		// getRecordServer makes no request while offline.
		init ();
		getRecordServer();
	}
	private void init () {
		
		editFather = (EditText) findViewById(R.id.editFather);
		editMother = (EditText) findViewById(R.id.editMother);
		editSiblings = (EditText) findViewById(R.id.editSiblings);
		refreshParameters();
	}
	/**
	 * Reads every row of the family-history group and matches column 0 against the keys disease1,
	 * disease2 and disease3, ignoring case, to fill father, mother and siblings from column 1.
	 * Rows with other keys are skipped. Any exception abandons loading silently and leaves the
	 * fields as they are.
	 */
	public void refreshParameters () {
		try
		{
			DBOperation dbOpr = new DBOperation(mContext);
			dbOpr.openDatabase(false);
			// The group name is the same string resource that performNextOpr passes as the group,
			// so read and write target the same rows.
			String assessmentItems = "SELECT * FROM AssessmentListTlb WHERE GroupType = '"+mContext.getString(R.string.assGrpFamilyHistory)+"' ";
			Cursor c = dbOpr.getReadData(assessmentItems);
			while(c.moveToNext())
			{
				
				if(c.getString(0).equalsIgnoreCase("disease1"))
					editFather.setText(c.getString(1));
				else if(c.getString(0).equalsIgnoreCase("disease2"))
					editMother.setText(c.getString(1));
				else if(c.getString(0).equalsIgnoreCase("disease3"))
					editSiblings.setText(c.getString(1));
			}
			c.close();
			dbOpr.closeDatabase();
		}catch (Exception e ) {}
	}
	/**
	 * Father and mother must be non-empty, checked in that order so only the first gap is
	 * reported. Siblings may stay empty and is stored as an empty string.
	 */
	private void performNextOpr() {
		if(editFather.getText().toString().isEmpty()) {
			showSweetDialog(mContext.getString(R.string.popupAlert),"Missing father disease");
		} else if(editMother.getText().toString().isEmpty()) {
			showSweetDialog(mContext.getString(R.string.popupAlert),"Missing mother disease");
		} else {
			DBOperation dbOpr = new DBOperation(mContext);
			// Opened with true, unlike the false used for reading in refreshParameters, because
			// the three updates below write.
			dbOpr.openDatabase(true);
			// update data in database
			dbOpr.UpdateAssessmentItemTable("disease1", editFather.getText().toString(), mContext.getString(R.string.assGrpFamilyHistory));
			dbOpr.UpdateAssessmentItemTable("disease2", editMother.getText().toString(), mContext.getString(R.string.assGrpFamilyHistory));
			dbOpr.UpdateAssessmentItemTable("disease3", editSiblings.getText().toString(), mContext.getString(R.string.assGrpFamilyHistory));
			dbOpr.closeDatabase();
			// The local write above has already happened, so offline input is kept locally and
			// only the server update is skipped.
			CheckInternetConnection chkInternet = new CheckInternetConnection();
			if(chkInternet.isOnline(mContext)) {
				MySharedPreferences myShared = new MySharedPreferences(this);
				// Set before the request so the request manager can tell this update is for the
				// family-history group.
				myShared.setUpdateReqType(mContext.getString(R.string.assGrpFamilyHistory));
				ConnRequestManager  connManager = new ConnRequestManager();
				connManager.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile),this);
			} else {
				SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
				sweetDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
			}
		}
	}
	private void showSweetDialog(String title,String msg) {
		
		SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText(title).setContentText(msg).show();
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_act, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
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
	 * Runs only when online; with no connection it returns without notice.
	 */
	private void getRecordServer () {
		CheckInternetConnection chkInternet = new CheckInternetConnection();
		if(chkInternet.isOnline(mContext)) {
			MySharedPreferences myShared = new MySharedPreferences(mContext);
			myShared.setUpdateReqType(mContext.getString(R.string.assGrpFamilyHistory));
			ConnRequestManager  connManager = new ConnRequestManager();
			connManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile),this);
		} 
	}
}
