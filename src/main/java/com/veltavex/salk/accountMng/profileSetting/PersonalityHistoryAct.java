/*
 * An Android screen that shows a personality assessment as four groups of check boxes plus a
 * free-text "other" entry, fills them from the local AssessmentListTlb table and writes them back.
 * On create it sets the layout, finds the views, checks every box whose label appears in the
 * stored comma-joined value for its category, and then, when online, asks ConnRequestManager to
 * sync the profile. Choosing the next action in the menu rebuilds one comma-joined string per
 * category from the checked boxes' visible text, stores each with UpdateAssessmentItemTable, and,
 * when online, sends an update request. Saved values are box labels, so changing a label's text
 * stops older saved data from matching that box.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PersonalityHistoryAct extends AppCompatActivity {
	//session values
	private Context mContext=null;
	
	/**
	 * Psychological group; each box's text is both what is shown and what is stored under the
	 * "psychological_assessment" key.
	 */
	private CheckBox chkTypeA=null;
	private CheckBox chkTypeB=null;
	private CheckBox chkTypeC=null;
	private CheckBox chkTypeD=null;
	
	/**
	 * Yogic group, stored under "yogic_analysis".
	 */
	private CheckBox chkInertia=null;
	private CheckBox chkHyper=null;
	private CheckBox chkBalanced=null;
	
	/**
	 * Ayurvedic group, stored under "ayurvedic_body".
	 */
	private CheckBox chkMucus=null;
	private CheckBox chkBile=null;
	private CheckBox chkAir=null;
	
	/**
	 * Temperament group, stored under "personal_temperament"; its seven boxes are written in the
	 * order they are declared here.
	 */
	private CheckBox chkCalm=null;
	private CheckBox chkAccomodative=null;
	private CheckBox chkIrritable=null;
	private CheckBox chkAnxious=null;
	private CheckBox chkImpulsive=null;
	private CheckBox chkShort=null;
	private CheckBox chkAggressive=null;
	
	/**
	 * chkOther controls whether editOther is visible, and editOther's text is stored on its own
	 * under "personal_temperament_other".
	 */
	private CheckBox chkOther=null;
	private EditText editOther=null;

	

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context here, before onCreate, lets Calligraphy apply its fonts to
		// every view inflated by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	
	//Paused Action 
		@Override
		protected void onPause() {
			//Closing animation
			final int enter_anim = R.anim.activity_fadeout;
			final int exit_anim = R.anim.activity_fadein;
			// Called during pause, so this pair sets the fade used while this screen is leaving.
			overridePendingTransition(enter_anim, exit_anim);
			super.onPause();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Animation Open
			final int enter_anim = R.anim.activity_fadein;
			final int exit_anim = R.anim.activity_fadeout;
			// Set before the layout is attached, so the fade is used for the transition that opens
			// this screen.
			overridePendingTransition(enter_anim, exit_anim);
				
		//Attach view
		setContentView(R.layout.setting_layout_personality);
		//assign session value to keep application global
		mContext=this;
		
		//Set Title Bar
		 try {
			 // Any failure while styling the action bar, such as a null action bar, is swallowed
			 // by the empty catch, so the screen still opens with a default title bar.
			 getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			 getSupportActionBar().setTitle(mContext.getString(R.string.naviPersonalityHist));
			 
			 
		 	} catch (Exception e) {}
				
		///init controllers		
		init();
		
		//Sync stored record from the server
		getRecordServer();
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes the activity; nothing is written, so unsaved changes to the boxes are
		// dropped.
		performBackOpr();
	}
	
	private void performBackOpr(){
		finish();
	}
	
	
	
	
	/**
	 * Must run after setContentView, since findViewById returns null before the layout exists, and
	 * refreshParameters relies on every field being set.
	 */
	private void init(){
		chkTypeA=(CheckBox) findViewById(R.id.chkTypeA);
		chkTypeB=(CheckBox) findViewById(R.id.chkTypeB);
		chkTypeC=(CheckBox) findViewById(R.id.chkTypeC);
		chkTypeD=(CheckBox) findViewById(R.id.chkTypeD);
		
		chkInertia=(CheckBox) findViewById(R.id.chkInertia);
		chkHyper=(CheckBox) findViewById(R.id.chkHyper);
		chkBalanced=(CheckBox) findViewById(R.id.chkBalanced);
		
		
		chkMucus=(CheckBox) findViewById(R.id.chkMucus);
		chkBile=(CheckBox) findViewById(R.id.chkBile);
		chkAir=(CheckBox) findViewById(R.id.chkAir);
		
		chkCalm=(CheckBox) findViewById(R.id.chkCalm);
		chkAccomodative=(CheckBox) findViewById(R.id.chkAccomodative);
		chkIrritable=(CheckBox) findViewById(R.id.chkIrritable);
		chkAnxious=(CheckBox) findViewById(R.id.chkAnxious);
		chkImpulsive=(CheckBox) findViewById(R.id.chkImpulsive);
		chkShort=(CheckBox) findViewById(R.id.chkShort);
		chkAggressive=(CheckBox) findViewById(R.id.chkAggressive);
		
		chkOther=(CheckBox) findViewById(R.id.chkOther);
		editOther=(EditText) findViewById(R.id.editOther);
		
			
	     // Registered before refreshParameters runs, so when stored "other" text makes that method
	     // check chkOther, this listener also makes editOther visible.
	     chkOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editOther.setVisibility(View.VISIBLE);
				}else{
					editOther.setVisibility(View.GONE);
				}
			}
		});
	     
	     // Local values are shown before getRecordServer is called in onCreate.
	     refreshParameters();
		
	}


	/**
	 * Only ever sets boxes to checked and never clears one, so the result depends on the boxes'
	 * state before the call. Any database error is swallowed, leaving all four strings empty, and
	 * then no box is changed.
	 */
	public void refreshParameters(){
		
		String assObjPsychological="";
		String assObjYogic="";
		String assObjAyurvedic="";
		String assObjTemperament="";
		
		try {
			
			DBOperation dbObj=new DBOperation(mContext);
			dbObj.openDatabase(false);
			
			// The group name from resources is placed between single quotes in the SQL text, so
			// only rows of the personality group are read.
			Cursor chkAlive=dbObj.getReadData("SELECT * FROM "+"AssessmentListTlb"+" WHERE "+"GroupType"+" = '"+mContext.getString(R.string.assGrpPersonality)+"' ");
			// Column 0 holds the category key, matched ignoring case, and column 1 holds its
			// value; rows with other keys are skipped, and when a key appears twice the later row
			// wins.
			while (chkAlive.moveToNext()) {
				if (chkAlive.getString(0).equalsIgnoreCase("psychological_assessment")) {
					assObjPsychological=chkAlive.getString(1);
				}else if (chkAlive.getString(0).equalsIgnoreCase("yogic_analysis")) {
					assObjYogic=chkAlive.getString(1);
				}else if (chkAlive.getString(0).equalsIgnoreCase("ayurvedic_body")) {
					assObjAyurvedic=chkAlive.getString(1);
				}else if (chkAlive.getString(0).equalsIgnoreCase("personal_temperament")) {
					assObjTemperament=chkAlive.getString(1);
				}else if (chkAlive.getString(0).equalsIgnoreCase("personal_temperament_other")) {
					// The "other" text goes straight into the field instead of a local string, and
					// the check at the end of this method reads it back from there.
					editOther.setText(chkAlive.getString(1));
				}
	        }
			// Cursor and database are closed only when no exception occurs first.
			chkAlive.close();
			dbObj.closeDatabase();
		} catch (Exception e) {}
		
		
		///psychological
		if (!assObjPsychological.trim().isEmpty()) {
			String[] tempstr_psychological_assessment={};
			try {
				tempstr_psychological_assessment=assObjPsychological.split(",");
			} catch (Exception e) {
				tempstr_psychological_assessment=new String[]{assObjPsychological};
			}
			
			// Example: a stored value "X,Y" splits into "X" and "Y", and a box is checked when its
			// text equals one of them exactly, so case and any spaces around a comma must match. A
			// label that itself contains a comma can never match.
			for (int i = 0; i < tempstr_psychological_assessment.length; i++) {
				
				if (tempstr_psychological_assessment[i].equals(chkTypeA.getText().toString())) {
					chkTypeA.setChecked(true);
				}else if (tempstr_psychological_assessment[i].equals(chkTypeB.getText().toString())) {
					chkTypeB.setChecked(true);
				}else if (tempstr_psychological_assessment[i].equals(chkTypeC.getText().toString())) {
					chkTypeC.setChecked(true);
				}else if (tempstr_psychological_assessment[i].equals(chkTypeD.getText().toString())) {
					chkTypeD.setChecked(true);
				}
			}
		}
		///end Psychological
		
		///yogic_analysis
		if (!assObjYogic.trim().isEmpty()) {
			String[] tempstr_yogic_analysis={};
			try {
				tempstr_yogic_analysis=assObjYogic.split(",");
			} catch (Exception e) {
				tempstr_yogic_analysis=new String[]{assObjYogic};
			}
			
			for (int i = 0; i < tempstr_yogic_analysis.length; i++) {
				
				// Same matching as the psychological group, against the three yogic boxes.
				if (tempstr_yogic_analysis[i].equals(chkInertia.getText().toString())) {
					chkInertia.setChecked(true);
				}else if (tempstr_yogic_analysis[i].equals(chkHyper.getText().toString())) {
					chkHyper.setChecked(true);
				}else if (tempstr_yogic_analysis[i].equals(chkBalanced.getText().toString())) {
					chkBalanced.setChecked(true);
				}
			}
		}
		///end yogic_analysis
		
		
		///ayurvedic_body
		if (!assObjAyurvedic.trim().isEmpty()) {
			String[] tempstr_ayurvedic_body={};
			try {
				tempstr_ayurvedic_body=assObjAyurvedic.split(",");
			} catch (Exception e) {
				tempstr_ayurvedic_body=new String[]{assObjAyurvedic};
			}
			
			for (int i = 0; i < tempstr_ayurvedic_body.length; i++) {
				
				// Same matching against the three ayurvedic boxes.
				if (tempstr_ayurvedic_body[i].equals(chkMucus.getText().toString())) {
					chkMucus.setChecked(true);
				}else if (tempstr_ayurvedic_body[i].equals(chkBile.getText().toString())) {
					chkBile.setChecked(true);
				}else if (tempstr_ayurvedic_body[i].equals(chkAir.getText().toString())) {
					chkAir.setChecked(true);
				}
			}
		}
		///end ayurvedic_body
		
		
		
		///personal_temperament
		if (!assObjTemperament.trim().isEmpty()) {
			String[] tempstr_personal_temperament={};
			try {
				tempstr_personal_temperament=assObjTemperament.split(",");
			} catch (Exception e) {
				tempstr_personal_temperament=new String[]{assObjTemperament};
			}
			
			for (int i = 0; i < tempstr_personal_temperament.length; i++) {
				
				// Same matching against the seven temperament boxes; a part that matches no label
				// is ignored.
				if (tempstr_personal_temperament[i].equals(chkCalm.getText().toString())) {
					chkCalm.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkAccomodative.getText().toString())) {
					chkAccomodative.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkIrritable.getText().toString())) {
					chkIrritable.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkAnxious.getText().toString())) {
					chkAnxious.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkImpulsive.getText().toString())) {
					chkImpulsive.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkShort.getText().toString())) {
					chkShort.setChecked(true);
				}else if (tempstr_personal_temperament[i].equals(chkAggressive.getText().toString())) {
					chkAggressive.setChecked(true);
				}
			}
		}
		///end personal_temperament
		
		//setting other check value
		if (!editOther.getText().toString().trim().equals("")) {
			// Text that is only whitespace does not count, so the box stays unchecked and the
			// field stays hidden.
			chkOther.setChecked(true);
		}
		
		
		
	}
	
	

	/**
	 * Builds each category's value in declaration order, with no comma before the first checked
	 * label. Example: with only B and D checked, the psychological value is B's text, a comma,
	 * then D's text. With nothing checked the value is the empty string, which refreshParameters
	 * treats as no selection.
	 */
	private void performNextOpr(){
		
		DBOperation dbObj=new DBOperation(mContext);
		dbObj.openDatabase(true);
		String assObjPsychological="";
		String assObjYogic="";
		String assObjAyurvedic="";
		String assObjTemperament="";
		
		
		
		///start psychological_assessment
		if (chkTypeA.isChecked()) {
			assObjPsychological=chkTypeA.getText().toString();
		}
		if (chkTypeB.isChecked()) {
			if (assObjPsychological.isEmpty()) {
				assObjPsychological=chkTypeB.getText().toString();
			}else{
				assObjPsychological=assObjPsychological+","+chkTypeB.getText().toString();
			}
		}
		if (chkTypeC.isChecked()) {
			if (assObjPsychological.isEmpty()) {
				assObjPsychological=chkTypeC.getText().toString();
			}else{
				assObjPsychological=assObjPsychological+","+chkTypeC.getText().toString();
			}
		}
		if (chkTypeD.isChecked()) {
			if (assObjPsychological.isEmpty()) {
				assObjPsychological=chkTypeD.getText().toString();
			}else{
				assObjPsychological=assObjPsychological+","+chkTypeD.getText().toString();
			}
		}
		// The key strings written here are the ones refreshParameters compares against when
		// loading.
		dbObj.UpdateAssessmentItemTable("psychological_assessment", assObjPsychological, mContext.getString(R.string.assGrpPersonality));
		///end psychological_assessment
		
		///start yogic_analysis
		if (chkInertia.isChecked()) {
			assObjYogic=chkInertia.getText().toString();
		}
		if (chkHyper.isChecked()) {
			if (assObjYogic.isEmpty()) {
				assObjYogic=chkHyper.getText().toString();
			}else{
				assObjYogic=assObjYogic+","+ chkHyper.getText().toString();
			}
		}
		if (chkBalanced.isChecked()) {
			if (assObjYogic.isEmpty()) {
				assObjYogic=chkBalanced.getText().toString();
			}else{
				assObjYogic=assObjYogic+","+ chkBalanced.getText().toString();
			}
		}
		
		// Written right after its own group is built, like the other categories, so every category
		// row is replaced on each save, including with empty values.
		dbObj.UpdateAssessmentItemTable("yogic_analysis", assObjYogic,mContext.getString(R.string.assGrpPersonality));
		///end yogic_analysis
		
		///start ayurvedic_body
		if (chkMucus.isChecked()) {
			assObjAyurvedic=chkMucus.getText().toString();
		}
		if (chkBile.isChecked()) {
			if (assObjAyurvedic.isEmpty()) {
				assObjAyurvedic=chkBile.getText().toString();
			}else{
				assObjAyurvedic=assObjAyurvedic+","+ chkBile.getText().toString();
			}
		}
		if (chkAir.isChecked()) {
			if (assObjAyurvedic.isEmpty()) {
				assObjAyurvedic=chkAir.getText().toString();
			}else{
				assObjAyurvedic=assObjAyurvedic+","+ chkAir.getText().toString();
			}
		}
		
		// Ayurvedic row, rebuilt from all three boxes.
		dbObj.UpdateAssessmentItemTable("ayurvedic_body", assObjAyurvedic,mContext.getString(R.string.assGrpPersonality));
		///end ayurvedic_body
		
		///start personal_temperament
		if (chkCalm.isChecked()) {
			assObjTemperament=chkCalm.getText().toString();
		}
		if (chkAccomodative.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkAccomodative.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkAccomodative.getText().toString();
			}
		}
		if (chkIrritable.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkIrritable.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkIrritable.getText().toString();
			}
		}
		if (chkAnxious.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkAnxious.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkAnxious.getText().toString();
			}
		}
		if (chkImpulsive.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkImpulsive.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkImpulsive.getText().toString();
			}
		}
		if (chkShort.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkShort.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkShort.getText().toString();
			}
		}
		if (chkAggressive.isChecked()) {
			if (assObjTemperament.isEmpty()) {
				assObjTemperament=chkAggressive.getText().toString();
			}else{
				assObjTemperament=assObjTemperament+","+ chkAggressive.getText().toString();
			}
		}
		
		// Temperament row; the "other" text is written separately in the next call.
		dbObj.UpdateAssessmentItemTable("personal_temperament", assObjTemperament,mContext.getString(R.string.assGrpPersonality));
		// The "other" text is saved only while chkOther is checked; otherwise an empty value is
		// stored, so the box stays unchecked on the next load.
		dbObj.UpdateAssessmentItemTable("personal_temperament_other", chkOther.isChecked() ? editOther.getText().toString() : "",mContext.getString(R.string.assGrpPersonality));
		///end personal_temperament
		
		dbObj.closeDatabase();
		//Send request to the web server
		CheckInternetConnection chkInternet=new CheckInternetConnection();
		// Every row is written to the local database before connectivity is checked, so when
		// offline the choices stay saved locally and only a warning is shown. The activity is not
		// finished on either path.
		if (chkInternet.isOnline(mContext)) {
			MySharedPreferences Obj=new MySharedPreferences(this);
			// The group name is stored in preferences before the request manager is called, in the
			// same order as getRecordServer.
			Obj.setUpdateReqType(mContext.getString(R.string.assGrpPersonality));
			ConnRequestManager mngObj=new ConnRequestManager();
			// Sends the update-profile method name, passing this activity as the third argument.
			mngObj.getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
		}else{
			showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
		}
	}
	
	
	private void showSweetDialog(String title,String msg){
		// Shows a warning-style dialog with the given title and message; it is not dismissed here.
		SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        	pDialog.setTitleText(title).setContentText(msg).show();
	}
	
	
	
	//Action Menu bar
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				// Action bar Menu init
				getMenuInflater().inflate(R.menu.setting_act, menu);
				// The setting_act menu supplies the action_next item handled below.
				return super.onCreateOptionsMenu(menu);
			}
	
		
			//Selected menu Event
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
		    ///Action bar Back Button
			if (item.getItemId() == android.R.id.home) {
				// The action bar's up button behaves exactly like the back key.
				performBackOpr();
				return true;
		    }
			///Action Next Button
			else if(item.getItemId()==R.id.action_next){
				// The next action saves the form; this is the only path that writes to the
				// database.
				performNextOpr();
				return true;
			}
			
			else {
			// Items other than home and next go to the default handling.
			return super.onOptionsItemSelected(item);
			}
		}
		
			/**
			 * Runs once from onCreate after the local values are shown; when offline it does
			 * nothing and shows no message. It uses the sync method name, while performNextOpr
			 * uses the update method name.
			 */
			private void getRecordServer(){
				CheckInternetConnection chkInternet=new CheckInternetConnection();
				if (chkInternet.isOnline(mContext)) {
					MySharedPreferences Obj=new MySharedPreferences(mContext);
					Obj.setUpdateReqType(mContext.getString(R.string.assGrpPersonality));
					ConnRequestManager mngObj=new ConnRequestManager();
					mngObj.getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
				}
				
			}

		

	
}
