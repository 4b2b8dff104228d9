/*
 * Shows and edits a profile's basic body data (lifestyle, blood group, height, weight, chest,
 * waist, hip and body shape) and derives BMI and BMR from height and weight. onCreate binds the
 * views and loads the stored values from the local assessment table through init and
 * refreshParameters. It then shows the body-shape panel for the stored gender, asks the server to
 * sync when online, and attaches the ruler listeners. The string fields heightRuler, weightRuler,
 * chestRuler, waistRuler and hipRuler hold the current ruler readings; the listeners, the unit
 * dialogs, calculateBMIBMR and performNextOpr all read and rewrite them. The Next menu item
 * validates the values, writes each item back as a "value unit" string, and then requests a
 * profile update if the device is online.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lsp.RulerView;
import com.lsp.RulerView.OnChooseResulterListener;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.LockableScrollView;
import com.veltavex.salk.util.Util;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.Calendar;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This class used to Basic Information - 
 * 	1)btnLifestyle 2)btnBloodGrp 3)txtWeightUnit
 * 	4)txtHeightUnit 5)txtChestUnit 6)txtWaistUnit 7)txtHipUnit
 * 	8)rulerViewHeight 9)rulerViewWeight 10)rulerViewChest 11)rulerViewWaist
 *  12)rulerViewHip 13)txtBMR 14)txtBMI
 * 
 * 15)linMaleVeryLean 16)linMaleLean 17)linMaleSlightyHeavy 
 * 18)linMaleHeavy 19)linMalePrettyHeavy
 * 
 * 20)linfemaleSlim 21)linFemaleAverage 22)linFemaleHeavy 
 * 23)linFemalePrettyHeavy
 * 
 */
public class BasicInformationAct extends AppCompatActivity {
	 /**
	  * Set to this activity in onCreate and used for strings, preferences, database access, and as
	  * the FragmentActivity that hosts every choice dialog.
	  */
	 private Context mContext = null;
	 
	 /**
	  * Its scrolling is switched off from ACTION_DOWN to ACTION_UP on any ruler, so a drag on a
	  * ruler is not also taken by the page.
	  */
	 private LockableScrollView scrollParent = null;
	 /**
	  * The lifestyle and blood-group views act as buttons that open choice dialogs. Each unit
	  * label both opens its unit dialog and is read back as the unit of the matching ruler value
	  * when BMI is calculated and when values are saved.
	  */
	 private TextView btnLifestyle = null , btnBloodGrp = null , 
			 txtWeightUnit = null , txtHeightUnit = null , 
			 txtBMI = null , txtBMR = null, txtChestUnit = null, txtWaistUnit = null, 
			 txtHipUnit = null;
	 /**
	  * Each ruler's range and unit are set from its unit label, and its scroll and end callbacks
	  * update the matching *Ruler string field.
	  */
	 private RulerView rulerViewHeight = null, rulerViewWeight = null, rulerViewChest = null,
			 rulerViewWaist = null, rulerViewHip = null;
	 
	 /**
	  * Male body-shape tiles; only the panel matching the stored gender is made visible by
	  * decideBodyShape.
	  */
	 private LinearLayout linMaleVeryLean = null, linMaleLean = null, linMaleSlightyHeavy = null, 
			 linMaleHeavy = null, linMalePrettyHeavy = null;
	 /**
	  * Female body-shape tiles; "Heavy" and "Pretty Heavy" use the same shape text as the male
	  * tiles.
	  */
	 private LinearLayout linfemaleSlim = null, linFemaleAverage = null, linFemaleHeavy = null, 
			 linFemalePrettyHeavy = null;
	 
	 /**
	  * bodyShape is the selected shape text, and empty means none is chosen, which blocks saving.
	  * Each *Ruler field is the latest reading as text, in the unit its label shows. It starts as
	  * "0" and is replaced by loaded values, ruler callbacks or unit conversions.
	  */
	 private String bodyShape  = "", heightRuler = "0", weightRuler = "0", waistRuler= "0", chestRuler = "0", hipRuler = "0";
	 
	 /**Perform Back Operation*/
	 private void performBackOpr(){
		 // Closes the screen without saving; edits are written only by performNextOpr.
		 this.finish();
	 }
	 
	 @Override
	 public void onBackPressed() {
		 // Back follows the same path as the action-bar home button.
		 performBackOpr();
	 }
	 
	 @Override
		protected void onPause() {
			// The fade transition is applied on every pause, so it also runs when another activity
			// covers this one.
			overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
			super.onPause();
		}
	 @Override
	    protected void attachBaseContext(Context newBase) {
	        // Wraps the base context with Calligraphy so its font handling applies to views
	        // inflated in this activity.
	        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	    }
	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fade transition for entering the screen, matching the one set in onPause.
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.setting_layout_basic_info);
		mContext = this;
		// Action bar styling is wrapped in a catch-all so a theme without a support action bar,
		// where getSupportActionBar returns null, still lets the screen open.
		try {
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(mContext.getString(R.string.naviBasicInfo));
		} catch (Exception e) {}
		
		// Order matters: init binds views and loads bodyShape from the database, decideBodyShape
		// needs both, and the ruler listeners are attached only after the stored values are on the
		// rulers.
		init();
		decideBodyShape();
		// Only starts a sync request when online; the values already loaded from the database stay
		// on screen meanwhile.
		getRecordServer();
		heightCalculator();
	}
	
	/**Init the required UI objects*/
	private void init(){
		// The height ruler uses the plain rulerView id in the layout.
		scrollParent = (LockableScrollView) findViewById(R.id.scrollParent);
		rulerViewHeight = (RulerView) findViewById(R.id.rulerView);
		rulerViewWeight = (RulerView) findViewById(R.id.rulerViewWeight);
		rulerViewChest = (RulerView) findViewById(R.id.rulerViewChest);
		rulerViewWaist = (RulerView) findViewById(R.id.rulerViewWaist);
		rulerViewHip = (RulerView) findViewById(R.id.rulerViewHip);
		txtBMR = (TextView) findViewById(R.id.txtBMR);
		txtBMI = (TextView) findViewById(R.id.txtBMI);
		
		btnLifestyle = (TextView) findViewById(R.id.btnLifestyle);
		btnBloodGrp = (TextView) findViewById(R.id.btnBloodGrp);
		txtWeightUnit = (TextView) findViewById(R.id.txtWeightUnit);
		txtHeightUnit = (TextView) findViewById(R.id.txtHeightUnit);
		txtChestUnit = (TextView) findViewById(R.id.txtChestUnit);
		txtWaistUnit = (TextView) findViewById(R.id.txtWaistUnit);
		txtHipUnit = (TextView) findViewById(R.id.txtHipUnit);
		
		// Each listener opens a modal dialog, and a selection there writes straight back into the
		// tapped view.
		btnBloodGrp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeBloodGroup();
			}
		});
		
		btnLifestyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeLifeStyle();
			}
		});
		
		// Unit labels open conversion dialogs that rescale the matching ruler value as well as
		// changing the label.
		txtWeightUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeWeightKgLbg();
			}
		});
		
		txtHeightUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeHeightCmFoot();
			}
		});
		
		txtChestUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeChestCmFoot();
			}
		});
		
		txtWaistUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeWaistCmFoot();
			}
		});
		
		txtHipUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangeHipCmFoot();
			}
		});
		
		linMaleVeryLean = (LinearLayout) findViewById(R.id.linMaleVeryLean);
		linMaleLean = (LinearLayout) findViewById(R.id.linMaleLean);
		linMaleSlightyHeavy = (LinearLayout) findViewById(R.id.linMaleSlightyHeavy);
		linMaleHeavy = (LinearLayout) findViewById(R.id.linMaleHeavy);
		linMalePrettyHeavy = (LinearLayout) findViewById(R.id.linMalePrettyHeavy);
		
		linfemaleSlim = (LinearLayout) findViewById(R.id.linfemaleSlim);
		linFemaleAverage = (LinearLayout) findViewById(R.id.linFemaleAverage);
		linFemaleHeavy = (LinearLayout) findViewById(R.id.linFemaleHeavy);
		linFemalePrettyHeavy = (LinearLayout) findViewById(R.id.linFemalePrettyHeavy);
		
		// All five rulers get the same touch handling against the parent scroll view.
		disableScrollView(rulerViewChest);
		disableScrollView(rulerViewHeight);
		disableScrollView(rulerViewHip);
		disableScrollView(rulerViewWaist);
		disableScrollView(rulerViewWeight);
		
		// Runs last in init because it writes into every view bound above.
		refreshParameters();
	}
	/**Disable the parent scrolling while a ruler is touched*/
	private void disableScrollView(final RulerView rulView){
		// Returning false leaves the event unconsumed, so the ruler still receives it and handles
		// its own drag.
		rulView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scrollParent.setScrollingEnabled(false);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollParent.setScrollingEnabled(true);
				}
				return false;
			}
		});
	}
	
	/**Refresh the parameter*/
	public void refreshParameters(){
		// Locals default to empty text, so a missing row gives "".split(" ") = [""], and reading
		// item[1] throws. The catch then leaves that ruler at its layout defaults.
		String height = "", weight = "", chest = "", waist = "", hip = "";
		// The flag false is passed for reading; performNextOpr opens with true before writing.
		DBOperation dbOperation = new DBOperation(mContext);
		dbOperation.openDatabase(false);
		// Rows of the basic-info group: column 0 is the item key and column 1 its stored value
		// text.
		Cursor cursor = dbOperation.getReadData(
				"SELECT * FROM AssessmentListTlb WHERE GroupType = '"+ mContext.getString(R.string.assGrpBasicInfo) +"' ");
		
		// Keys match case-insensitively and unknown keys are ignored; if a key appears twice, the
		// later row wins.
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equalsIgnoreCase("lifestyle")) {
				btnLifestyle.setText(cursor.getString(1));
			}else if (cursor.getString(0).equalsIgnoreCase("blood_group")) {
				btnBloodGrp.setText(cursor.getString(1));
			}else if (cursor.getString(0).equalsIgnoreCase("waist")) {
				waist = cursor.getString(1);
			}else if (cursor.getString(0).equalsIgnoreCase("chest")) {
				chest = cursor.getString(1);
			}else if (cursor.getString(0).equalsIgnoreCase("hip")) {
				hip = cursor.getString(1);
			}else if (cursor.getString(0).equalsIgnoreCase("bmi")) {
				txtBMI.setText(cursor.getString(1));
			}else if (cursor.getString(0).equalsIgnoreCase("bmr")) {
				txtBMR.setText(cursor.getString(1));
			}else if (cursor.getString(0).equalsIgnoreCase("height")) {
				height = cursor.getString(1);
			}else if (cursor.getString(0).equalsIgnoreCase("weight")) {
				weight = cursor.getString(1);
			}else if (cursor.getString(0).equalsIgnoreCase("body_shape")) {
				bodyShape = cursor.getString(1);
			}
		}
		// Cursor and database are closed before any parsing, so a parse failure below cannot leave
		// them open.
		cursor.close();
		dbOperation.closeDatabase();
		
		// Stored weight looks like "70 Kg": item[0] is the number and item[1] the unit. The range
		// is set for that unit before the value is placed. Any failure leaves the ruler, label and
		// weightRuler unchanged.
		try {
			String[] item = weight.split(" ");
			setWeightRulerSetting(item[1]);
			rulerViewWeight.setFirstScale(Float.parseFloat(item[0]));
			txtWeightUnit.setText(item[1]);
			weightRuler = item[0];
		} catch (Exception e) {}
		try {
			// performNextOpr saves feet heights with the unit cut to "Ft", for example "5.7 Ft".
			// Splitting gives ["5.7", "Ft"], and setHeightRulerSetting's non-Cm branch selects the
			// feet range. The label is then restored to the full "Ft & In".
			String[] item = height.split(" ");
			setHeightRulerSetting(item[1]);
			rulerViewHeight.setFirstScale(Float.parseFloat(item[0]));
			txtHeightUnit.setText(item[1]);
			heightRuler = item[0];
			if (item[1].startsWith("Ft")) {
				txtHeightUnit.setText("Ft & In");
			}
		} catch (Exception e) {}
		
		// Without a stored height the label would stay empty and calculateBMIBMR would return
		// early, so it defaults to feet. The weight label has no such default.
		if (txtHeightUnit.getText().toString().isEmpty()) {
			txtHeightUnit.setText("Ft & In");
		}
		try {
			// Chest, waist and hip are saved with the full label, such as "30.0 Ft & In". The
			// split still yields item[1] = "Ft", which the startsWith check turns back into "Ft &
			// In".
			String[] item = chest.split(" ");
			rulerViewChest.setFirstScale(Float.parseFloat(item[0]));
			chestRuler = item[0];
			setBodyMeasurmentSetting(item[1], rulerViewChest);
			txtChestUnit.setText(item[1]);
			if (item[1].startsWith("Ft")) {
				txtChestUnit.setText("Ft & In");
			}
		} catch (Exception e) {
		}
		if (txtChestUnit.getText().toString().isEmpty()) {
			txtChestUnit.setText("Ft & In");
		}
		try {
			String[] item = waist.split(" ");
			setBodyMeasurmentSetting(item[1], rulerViewWaist);
			rulerViewWaist.setFirstScale(Float.parseFloat(item[0]));
			waistRuler = item[0];
			txtWaistUnit.setText(item[1]);
			if (item[1].startsWith("Ft")) {
				txtWaistUnit.setText("Ft & In");
			}
		} catch (Exception e){}
		if (txtWaistUnit.getText().toString().isEmpty()) {
			txtWaistUnit.setText("Ft & In");
		}
		try {
			String[] item = hip.split(" ");
			rulerViewHip.setFirstScale(Float.parseFloat(item[0]));
			hipRuler = item[0];
			setBodyMeasurmentSetting(item[1], rulerViewHip);
			txtHipUnit.setText(item[1]);
			if (item[1].startsWith("Ft")) {
				txtHipUnit.setText("Ft & In");
			}
		} catch (Exception e) {}
		if (txtHipUnit.getText().toString().isEmpty()) {
			txtHipUnit.setText("Ft & In");
		}
		// Applies the loaded shape to the label and tile highlights; an empty shape highlights
		// nothing.
		setBodyShape(bodyShape);
	}
	
	/**Calculate the BMI BMR*/
	private void calculateBMIBMR(){
		// Both units must be known to interpret the ruler readings; otherwise BMI and BMR are left
		// as they are.
		if (txtWeightUnit.getText().toString().isEmpty()) {
			return;
		}
		if (txtHeightUnit.getText().toString().isEmpty()) {
			return;
		}
		try {
			// Pounds become kilograms by dividing by 2.2, for example 154 Lb gives 70 kg.
			double weightInKg = Double.parseDouble(weightRuler);
			if (txtWeightUnit.getText().toString().equalsIgnoreCase("LB")) {
				weightInKg = weightInKg/2.2;
			}
			// With the "Ft & In" label the reading is decimal feet, converted at 30.48 cm per
			// foot, so 5.5 gives 167.64 cm. Any other label is treated as centimetres.
			double inCm = Double.parseDouble(heightRuler);
			if (txtHeightUnit.getText().toString().equalsIgnoreCase("Ft & In")) {
			 inCm = (inCm * 30.48);
			}
			// BMI is kg divided by metres squared: 70 / (1.6764 × 1.6764) = 70 / 2.8103 ≈ 24.91.
			double BMI = (weightInKg)/((inCm/100) * (inCm/100));
			// Locale.US keeps a dot as the decimal separator whatever the device locale, so the
			// saved text has a fixed format.
			String formatedBMI = String.format(Locale.US, "%.2f", BMI);
			txtBMI.setText(formatedBMI);
			MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
			// BMR needs an age; without a stored birth date only BMI is refreshed and the old BMR
			// text stays.
			if (mySharedPreferences.getDOB().isEmpty()) {
				return;
			}
			// The birth date is turned into milliseconds and split back into year, month and day
			// strings for getAge.
			long milis = DateTimeCasting.getLongDateFrmString(mySharedPreferences.getDOB());
			int age = 
			getAge(Integer.parseInt(DateTimeCasting.getDateStringFrmLong(milis, "yyyy")), 
					Integer.parseInt(DateTimeCasting.getDateStringFrmLong(milis, "MM")), 
					Integer.parseInt(DateTimeCasting.getDateStringFrmLong(milis, "dd")));
			
			double bmr = 0.0;
			// "Male", in any case, selects the first formula; every other gender value uses the
			// second. For a 70 kg, 167.64 cm, 30-year-old male: 66 + 959 + 838.2 − 204 = 1659.20.
			if (mySharedPreferences.getGender().equalsIgnoreCase("Male")) {
				bmr = 66 + (13.7 * weightInKg) + (5.0 * (inCm)) - (6.8 * age);
			}else {
				bmr = 655 + (9.6 * weightInKg) + (1.8 * (inCm)) - (4.7 * age);
			}
			// Any parse or date failure inside the try leaves both texts as they were before the
			// call.
			String formatedBMR = String.format(Locale.US, "%.2f", bmr);
			txtBMR.setText(formatedBMR);
		} catch (Exception e) {}
	}
	
	
	/**Age in years; month is 1-based*/
	private int getAge(int year, int month, int day){
		// Both calendars start at the current time; only the birth date fields of dob are then
		// changed.
		Calendar dob = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		// Calendar months are 0-based, hence month − 1 for the 1-based month passed in.
		dob.set(year, month - 1, day);
		// Years are subtracted, then one is removed if this year's day-of-year has not reached the
		// birth day-of-year. Born on day 335, checked on day 167 thirty-four years later, the
		// result is 33.
		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		if(today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
			age--;
		}
		return age;
	}
	
	
	
	/**Perform Next Operation*/
	private void performNextOpr(){
		
		// Checks run in order and the first failure shows an alert and saves nothing. Readings of
		// "80.0" height and "10.0" weight count as missing; these are exact text comparisons.
		if (heightRuler.equals("80.0")) {
			showSweetDialog(mContext.getString(R.string.popupAlert),
					"Missing your height");
		}
		else if (weightRuler.equals("10.0")) {
			showSweetDialog(mContext.getString(R.string.popupAlert),
					"Missing your weight");
		}
		else if (btnLifestyle.getText().toString().isEmpty()) {
			showSweetDialog(mContext.getString(R.string.popupAlert),
					"Missing your lifestyle");
		}
		else if (bodyShape.isEmpty()) {
			showSweetDialog(mContext.getString(R.string.popupAlert),
					"Missing body shape!");
		}else {
			
			// A chest, hip or waist reading of exactly "20.0" is stored as "0", since these
			// measurements are optional.
			if (chestRuler.equals("20.0")) {
				chestRuler = "0";
			}
			if (hipRuler.equals("20.0")) {
				hipRuler = "0";
			}
			if (waistRuler.equals("20.0")) {
				waistRuler = "0";
			}
			
			// Builds the saved height text; if building it throws, the empty string is saved.
			String hieght = "";
			try {
				String _h_value = heightRuler;
				String _unit = txtHeightUnit.getText().toString();
				// Feet keep their decimals, normalised through Double (so "5" becomes "5.0"), and
				// the unit is cut at its first space, so "Ft & In" is saved as "Ft".
				if (_unit.startsWith("Ft")) {
					_h_value = String.valueOf(Double.parseDouble(_h_value));
					_unit = _unit.substring(0, _unit.indexOf(" "));
				}else {
					// Centimetres are truncated to the whole part, so "170.5" is saved as "170
					// Cm".
					if (_h_value.contains(".")) {
						_h_value = _h_value.substring(0, _h_value.indexOf("."));
					}
				}
				hieght = _h_value + " " + _unit;
			} catch (Exception e) {}
			
			DBOperation dbOperation = new DBOperation(mContext);
			// Opened for writing; each call below updates one item key inside the basic-info
			// group.
			dbOperation.openDatabase(true);
			dbOperation.UpdateAssessmentItemTable("blood_group", 
					btnBloodGrp.getText().toString(), getString(R.string.assGrpBasicInfo));
			dbOperation.UpdateAssessmentItemTable("body_shape", 
					bodyShape, getString(R.string.assGrpBasicInfo));
			dbOperation.UpdateAssessmentItemTable("height", 
					hieght, getString(R.string.assGrpBasicInfo));
			// Weight, hip, waist and chest are saved as "<reading> <label>", the same format
			// refreshParameters splits on the first space.
			dbOperation.UpdateAssessmentItemTable("weight", 
					weightRuler + " " + txtWeightUnit.getText().toString(), 
					getString(R.string.assGrpBasicInfo));
			
			dbOperation.UpdateAssessmentItemTable("hip", 
					hipRuler + " " + txtHipUnit.getText().toString(), 
					getString(R.string.assGrpBasicInfo));
			
			dbOperation.UpdateAssessmentItemTable("waist", 
					waistRuler + " " + txtWaistUnit.getText().toString(), 
					getString(R.string.assGrpBasicInfo));
			
			dbOperation.UpdateAssessmentItemTable("chest", 
					chestRuler + " " + txtChestUnit.getText().toString(), 
					getString(R.string.assGrpBasicInfo));
			
			dbOperation.UpdateAssessmentItemTable("lifestyle", 
					btnLifestyle.getText().toString(), getString(R.string.assGrpBasicInfo));
			// BMI and BMR are written only when they have text, so a value that was never
			// calculated does not overwrite a stored one.
			if (!txtBMI.getText().toString().isEmpty()) {
				dbOperation.UpdateAssessmentItemTable("bmi", 
					txtBMI.getText().toString(), getString(R.string.assGrpBasicInfo));
			}
			if (!txtBMR.getText().toString().isEmpty()) {
				dbOperation.UpdateAssessmentItemTable("bmr", 
					txtBMR.getText().toString(), getString(R.string.assGrpBasicInfo));
			}
			
			dbOperation.closeDatabase();
			
			
			// Local data is already saved at this point. Online, the request type is marked as
			// basic info, the same marker getRecordServer sets, before the update request starts;
			// offline, only an alert is shown.
			if (new CheckInternetConnection().isOnline(mContext)) {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
				mySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpBasicInfo));
				new ConnRequestManager().getRequestManager(mContext, 
					mContext.getString(R.string.MethodUpdateProfile), this);
				
				mySharedPreferences.getDrRefCode().equalsIgnoreCase("RLIVING");
			}else {
				new SweetAlertDialog(mContext, 3)
				.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet))
				.show();
			}
		}
	}
	
	/**Show the alert message*/
	private void showSweetDialog(String title,String contenttext){
		// Shared alert used by every validation and missing-selection message in this screen.
		new SweetAlertDialog(mContext, 3)
		.setTitleText(title).setContentText(contenttext).show();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The setting_act menu supplies the action_next item handled below.
		inflater.inflate(R.menu.setting_act, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes without saving, action_next runs validation and save, and any other item
		// goes to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			performBackOpr();
			return true;
			
		case R.id.action_next:
			performNextOpr();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**Change life style*/
	private void performChangeLifeStyle(){
		// The builder subclass binds its views in onBuildDone, once the popup_activity_lifestyle
		// content is built. That same layout is reused by every choice dialog here.
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2, active3 , active4, active5;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// The dialog closes only through a selection or the cancel action, not by touching
				// outside it.
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				active3 = (RadioButton) dialog.findViewById(R.id.active3);
				active4 = (RadioButton) dialog.findViewById(R.id.active4);
				active5 = (RadioButton) dialog.findViewById(R.id.active5);
				
				// Pre-checks the button whose text exactly equals the current label; with no match
				// nothing is checked.
				String currentLifeStyle = btnLifestyle.getText().toString();
				if (currentLifeStyle.equals(active1.getText().toString())) {
					rdgActivity.check(R.id.active1);
				}else if (currentLifeStyle.equals(active2.getText().toString())) {
					rdgActivity.check(R.id.active2);
				}else if (currentLifeStyle.equals(active3.getText().toString())){
					rdgActivity.check(R.id.active3);
				}else if (currentLifeStyle.equals(active4.getText().toString())){
					rdgActivity.check(R.id.active4);
				}else if (currentLifeStyle.equals(active5.getText().toString())){
					rdgActivity.check(R.id.active5);
				}
				// The listener is attached after the pre-check, so that initial check does not
				// immediately fire and close the dialog.
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The id is read back from the group; any id outside the five buttons,
						// such as none checked, shows an alert instead.
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2
								|| radioButtonID == R.id.active3
								|| radioButtonID == R.id.active4
								|| radioButtonID == R.id.active5) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else if (radioButtonID == R.id.active2) {
								value = active2.getText().toString();
							}else if (radioButtonID == R.id.active3){
								value = active3.getText().toString();
							}else if (radioButtonID == R.id.active4){
								value = active4.getText().toString();
							}else if (radioButtonID == R.id.active5){
								value = active5.getText().toString();
							}
							// The new lifestyle is only shown here; it reaches the database when
							// Next is pressed.
							btnLifestyle.setText(value);
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any active state");
						}
					}
				});
			}

			@Override
			public void onNegativeActionClicked(final DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.title("Lifestyle")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		// mContext is this activity, which is a FragmentActivity through AppCompatActivity, so its
		// fragment manager hosts the dialog.
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	}
	
	/**Change blood group*/
	private void performChangeBloodGroup(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2, active3 , active4, 
					active5, active6, active7, active8;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				active3 = (RadioButton) dialog.findViewById(R.id.active3);
				active4 = (RadioButton) dialog.findViewById(R.id.active4);
				active5 = (RadioButton) dialog.findViewById(R.id.active5);
				active6 = (RadioButton) dialog.findViewById(R.id.active6);
				active7 = (RadioButton) dialog.findViewById(R.id.active7);
				active8 = (RadioButton) dialog.findViewById(R.id.active8);
				// The shared layout's sixth to eighth buttons are made visible and all eight are
				// relabelled with blood groups.
				active6.setVisibility(View.VISIBLE);
				active7.setVisibility(View.VISIBLE);
				active8.setVisibility(View.VISIBLE);
				active1.setText("O+ve");
				active2.setText("O-ve");
				active3.setText("A+ve");
				active4.setText("A-ve");
				active5.setText("B+ve");
				active6.setText("B-ve");
				active7.setText("AB+ve");
				active8.setText("AB-ve");
				
				// The current label is matched case-insensitively with contains, testing the
				// buttons in order, and the first match is checked.
				String currentGroup = btnBloodGrp.getText().toString();
				
				if (currentGroup.toUpperCase().contains(active1.getText().toString().toUpperCase())) {
					rdgActivity.check(R.id.active1);
				}else if (currentGroup.toUpperCase().contains(active2.getText().toString().toUpperCase())) {
					rdgActivity.check(R.id.active2);
				}else if (currentGroup.toUpperCase().contains(active3.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active3);
				}else if (currentGroup.toUpperCase().contains(active4.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active4);
				}else if (currentGroup.toUpperCase().contains(active5.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active5);
				}else if (currentGroup.toUpperCase().contains(active6.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active6);
				}else if (currentGroup.toUpperCase().contains(active7.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active7);
				}else if (currentGroup.toUpperCase().contains(active8.getText().toString().toUpperCase())){
					rdgActivity.check(R.id.active8);
				}
				
				// Attached after the pre-check so restoring the current group does not count as a
				// selection.
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2
								|| radioButtonID == R.id.active3
								|| radioButtonID == R.id.active4
								|| radioButtonID == R.id.active5
								|| radioButtonID == R.id.active6
								|| radioButtonID == R.id.active7
								|| radioButtonID == R.id.active8) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else if (radioButtonID == R.id.active2) {
								value = active2.getText().toString();
							}else if (radioButtonID == R.id.active3){
								value = active3.getText().toString();
							}else if (radioButtonID == R.id.active4){
								value = active4.getText().toString();
							}else if (radioButtonID == R.id.active5){
								value = active5.getText().toString();
							}else if (radioButtonID == R.id.active6){
								value = active6.getText().toString();
							}else if (radioButtonID == R.id.active7){
								value = active7.getText().toString();
							}else if (radioButtonID == R.id.active8){
								value = active8.getText().toString();
							}
							// Writes the chosen text; the value is saved with the other items on
							// Next.
							btnBloodGrp.setText(value);
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any blood group");
						}
					}
				});
			}

			@Override
			public void onNegativeActionClicked(final DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.title("Blood Group")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	}
	
	/**Set weight ruler setting*/
	private void setWeightRulerSetting(String unit){
		// "Kg", in any case, gives a 10–150 range with a scale count of 1 and a 40 dp gap. Any
		// other unit text, empty included, gives the 20–350 range with a count of 10 and a 10 dp
		// gap.
		if (unit.equalsIgnoreCase("Kg")) {
			rulerViewWeight.setMaxScale(150);
			rulerViewWeight.setMinScale(10);
			rulerViewWeight.setScaleCount(1);
			rulerViewWeight.setScaleGap(Util.dpToPx(40, mContext));
			rulerViewWeight.setUnit("Kg");
		}else {
			rulerViewWeight.setMaxScale(350);
			rulerViewWeight.setMinScale(20);
			rulerViewWeight.setScaleCount(10);
			rulerViewWeight.setScaleGap(Util.dpToPx(10, mContext));
			rulerViewWeight.setUnit("Lb");
		}
	}
	/**Unit of weight*/
	private void performChangeWeightKgLbg(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				// Only two options are needed, so the other three buttons of the shared layout are
				// hidden.
				dialog.findViewById(R.id.active3).setVisibility(View.GONE);
				dialog.findViewById(R.id.active4).setVisibility(View.GONE);
				dialog.findViewById(R.id.active5).setVisibility(View.GONE);
				active1.setText("Kg");
				active2.setText("Lb");
				
				// Anything other than "Kg", including an empty label, pre-checks the Lb option.
				if (txtWeightUnit.getText().toString().equalsIgnoreCase("Kg")) {
					rdgActivity.check(R.id.active1);
				}else {
					rdgActivity.check(R.id.active2);
				}
				
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else {
								value = active2.getText().toString();
							}
							try {
								String currentWeight = weightRuler;
								// A conversion happens only when the chosen unit differs from the
								// current label. Lb to Kg divides by 2.2, so 154 becomes 70.0; the
								// range is switched before the converted value is placed.
								if (value.equals("Kg") && !value.equals(txtWeightUnit.getText().toString())) {
									if (!currentWeight.isEmpty()) {
										String GivenWeight = currentWeight; 
										double convertToKg = (Double.parseDouble(GivenWeight) / 2.2);
										setWeightRulerSetting("Kg");
										rulerViewWeight.setFirstScale(Float.parseFloat(String.valueOf(convertToKg)));
										weightRuler = String.valueOf(convertToKg);
									}
								}else if (value.equals("Lb") && !value.equals(txtWeightUnit.getText().toString())) {
									if (!currentWeight.isEmpty()) {
										String GivenWeight = currentWeight;
										// Kg to Lb multiplies by 2.2, so 70 Kg becomes about 154
										// Lb; weightRuler keeps the full double text.
										double convertToKg = (Double.parseDouble(GivenWeight) * 2.2);
										setWeightRulerSetting("Lb");
										rulerViewWeight.setFirstScale(Float.parseFloat(String.valueOf(convertToKg)));
										weightRuler = String.valueOf(convertToKg);
									}
								}
							} catch (Exception e) {}
							
							// The label is changed only after the conversion, because the checks
							// above compare against the old label.
							txtWeightUnit.setText(value);
							// Weight feeds BMI and BMR, so they are recalculated with the new unit
							// and reading.
							calculateBMIBMR();
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any weight unit type");
						}
					}
				});
			}

			@Override
			public void onNegativeActionClicked(final DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.title("Body weight unit")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	
	}
	
	
	/**Set height ruler setting*/
	private void setHeightRulerSetting(String unit){
		// "Cm" gives a 30–240 range with a count of 1 and a 40 dp gap. Any other unit text selects
		// the feet ruler, with a 1–8 range, a count of 10 and a 10 dp gap.
		if (unit.equalsIgnoreCase("Cm")) {
			rulerViewHeight.setMaxScale(240);
			rulerViewHeight.setMinScale(30);
			rulerViewHeight.setScaleGap(Util.dpToPx(40, mContext));
			rulerViewHeight.setScaleCount(1);
			rulerViewHeight.setUnit("Cm");
		}else {
			rulerViewHeight.setMaxScale(8);
			rulerViewHeight.setMinScale(1);
			rulerViewHeight.setScaleGap(Util.dpToPx(10, mContext));
			rulerViewHeight.setScaleCount(10);
			rulerViewHeight.setUnit("Ft & In");
		}
	}
	
	/**Unit of height*/
	private void performChangeHeightCmFoot(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				dialog.findViewById(R.id.active3).setVisibility(View.GONE);
				dialog.findViewById(R.id.active4).setVisibility(View.GONE);
				dialog.findViewById(R.id.active5).setVisibility(View.GONE);
				active1.setText("Ft & In");
				active2.setText("Cm");
				
				// Any label starting with "Ft" pre-checks the feet option; otherwise Cm is
				// pre-checked.
				if (txtHeightUnit.getText().toString().startsWith("Ft")) {
					rdgActivity.check(R.id.active1);
				}else {
					rdgActivity.check(R.id.active2);
				}
				
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else {
								value = active2.getText().toString();
							}
							try {
								String currentHeight = heightRuler;
								// Centimetres become decimal feet at 30.48 cm per foot, so 170 cm
								// gives about 5.577.
								if (value.equals("Ft & In") && !value.equals(txtHeightUnit.getText().toString())) {
									if (!currentHeight.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentHeight) / 30.48);
										setHeightRulerSetting("Ft & In");
										rulerViewHeight.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										heightRuler = String.valueOf(GivenHieght);
									}
								}else if (value.equals("Cm") && !value.equals(txtHeightUnit.getText().toString())) {
									if (!currentHeight.isEmpty()) {
										// Feet back to centimetres multiplies by 30.48, so 5.5
										// gives 167.64.
										double GivenHieght = (Double.parseDouble(currentHeight) * 30.48);
										setHeightRulerSetting("Cm");
										rulerViewHeight.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										heightRuler = String.valueOf(GivenHieght);
									}
								}
							} catch (Exception e) {}
							
							// The label is set after the conversion, which compares against the
							// old label, and then BMI and BMR are recalculated.
							txtHeightUnit.setText(value);
							calculateBMIBMR();
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any height unit type");
						}
					}
				});
			}
		};
		builder.title("Body height unit")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	
	}
	
	/**Set body measurement setting*/
	private void setBodyMeasurmentSetting(String unit, RulerView rulerView){
		// Shared by chest, waist and hip: "Cm" gives a 20–150 range and any other unit gives 1–5,
		// labelled "Ft & In". Scale count and gap are left as they are.
		if (unit.equalsIgnoreCase("Cm")) {
			rulerView.setMaxScale(150);
			rulerView.setMinScale(20);
			rulerView.setUnit("Cm");
		}else {
			rulerView.setMaxScale(5);
			rulerView.setMinScale(1);
			rulerView.setUnit("Ft & In");
		}
	}
	/**Unit of chest*/
	private void performChangeChestCmFoot(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				dialog.findViewById(R.id.active3).setVisibility(View.GONE);
				dialog.findViewById(R.id.active4).setVisibility(View.GONE);
				dialog.findViewById(R.id.active5).setVisibility(View.GONE);
				active1.setText("Ft & In");
				active2.setText("Cm");
				
				// The unit is pre-selected from the chest label, using the same "Ft" prefix rule
				// as height.
				if (txtChestUnit.getText().toString().startsWith("Ft")) {
					rdgActivity.check(R.id.active1);
				}else {
					rdgActivity.check(R.id.active2);
				}
				
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else {
								value = active2.getText().toString();
							}
							try {
								String currentChest = chestRuler;
								// Chest readings use the same 30.48 factor in both directions and
								// switch the ruler range first.
								if (value.equals("Ft & In") && !value.equals(txtChestUnit.getText().toString())) {
									if (!currentChest.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentChest) / 30.48);
										setBodyMeasurmentSetting("Ft & In", rulerViewChest);
										rulerViewChest.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										chestRuler = String.valueOf(GivenHieght);
									}
								}else if (value.equals("Cm") && !value.equals(txtChestUnit.getText().toString())) {
									if (!currentChest.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentChest) * 30.48);
										setBodyMeasurmentSetting("Cm", rulerViewChest);
										rulerViewChest.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										chestRuler = String.valueOf(GivenHieght);
									}
								}
							} catch (Exception e) {}
							
							// Chest does not feed BMI or BMR, so nothing is recalculated here.
							txtChestUnit.setText(value);
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any chest unit type");
						}
					}
				});
			}
		};
		builder.title("Body chest unit")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	}
	
	/**Unit of waist*/
	private void performChangeWaistCmFoot(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				dialog.findViewById(R.id.active3).setVisibility(View.GONE);
				dialog.findViewById(R.id.active4).setVisibility(View.GONE);
				dialog.findViewById(R.id.active5).setVisibility(View.GONE);
				active1.setText("Ft & In");
				active2.setText("Cm");
				
				// The unit is pre-selected from the waist label, using the same "Ft" prefix rule.
				if (txtWaistUnit.getText().toString().startsWith("Ft")) {
					rdgActivity.check(R.id.active1);
				}else {
					rdgActivity.check(R.id.active2);
				}
				
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else {
								value = active2.getText().toString();
							}
							try {
								String currentWaist = waistRuler;
								// Waist converts only on a real unit change, dividing or
								// multiplying by 30.48.
								if (value.equals("Ft & In") && !value.equals(txtWaistUnit.getText().toString())) {
									if (!currentWaist.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentWaist) / 30.48);
										setBodyMeasurmentSetting("Ft & In", rulerViewWaist);
										rulerViewWaist.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										waistRuler = String.valueOf(GivenHieght);
									}
								}else if (value.equals("Cm") && !value.equals(txtWaistUnit.getText().toString())) {
									if (!currentWaist.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentWaist) * 30.48);
										setBodyMeasurmentSetting("Cm", rulerViewWaist);
										rulerViewWaist.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										waistRuler = String.valueOf(GivenHieght);
									}
								}
							} catch (Exception e) {}
							// The waist label changes after the conversion check, which relies on
							// the old label.
							txtWaistUnit.setText(value);
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any waist unit type");
						}
					}
				});
			}
		};
		builder.title("Body waist unit")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	}

	/**Unit of hip*/
	private void performChangeHipCmFoot(){
		Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			RadioGroup rdgActivity = null;
			RadioButton active1, active2;
			
			@Override
			protected void onBuildDone(final Dialog dialog) {
				dialog.layoutParams(-1, -2);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialog.setCanceledOnTouchOutside(false);
				rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
				active1 = (RadioButton) dialog.findViewById(R.id.active1);
				active2 = (RadioButton) dialog.findViewById(R.id.active2);
				dialog.findViewById(R.id.active3).setVisibility(View.GONE);
				dialog.findViewById(R.id.active4).setVisibility(View.GONE);
				dialog.findViewById(R.id.active5).setVisibility(View.GONE);
				active1.setText("Ft & In");
				active2.setText("Cm");
				
				// The unit is pre-selected from the hip label, using the same "Ft" prefix rule.
				if (txtHipUnit.getText().toString().startsWith("Ft")) {
					rdgActivity.check(R.id.active1);
				}else {
					rdgActivity.check(R.id.active2);
				}
				
				rdgActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonID = rdgActivity.getCheckedRadioButtonId();
						if (radioButtonID == R.id.active1
								|| radioButtonID == R.id.active2) {
							
							String value = "";
							if (radioButtonID == R.id.active1) {
								value = active1.getText().toString();
							}else {
								value = active2.getText().toString();
							}
							
							try {
								String currentHip = hipRuler;
								// Hip converts only on a real unit change, dividing or multiplying
								// by 30.48.
								if (value.equals("Ft & In") && !value.equals(txtHipUnit.getText().toString())) {
									if (!currentHip.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentHip) / 30.48);
										setBodyMeasurmentSetting("Ft & In", rulerViewHip);
										rulerViewHip.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										hipRuler = String.valueOf(GivenHieght);
									}
								}else if (value.equals("Cm") && !value.equals(txtHipUnit.getText().toString())) {
									if (!currentHip.isEmpty()) {
										double GivenHieght = (Double.parseDouble(currentHip) * 30.48);
										setBodyMeasurmentSetting("Cm", rulerViewHip);
										rulerViewHip.setFirstScale(Float.parseFloat(String.valueOf(GivenHieght)));
										hipRuler = String.valueOf(GivenHieght);
									}
								}
							} catch (Exception e) {}
							
							// The hip label changes after the conversion check, which relies on
							// the old label.
							txtHipUnit.setText(value);
							dialog.dismiss();
						}else {
							showSweetDialog(mContext.getString(R.string.popupAlert), "Select any hip unit type");
						}
					}
				});
			}
		};
		builder.title("Body hip unit")
		.negativeAction(mContext.getString(R.string.cancelBnt))
		.contentView(R.layout.popup_activity_lifestyle);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	
	}
	
	/**Decide body shape and gender */
	private void decideBodyShape(){
		// "MALE", in any case, shows the male tiles; every other gender value shows the female
		// tiles.
		if (new MySharedPreferences(mContext).getGender()
				.equalsIgnoreCase("MALE")) {
			findViewById(R.id.linMaleBodyShape).setVisibility(View.VISIBLE);
			findViewById(R.id.linFemaleBodyShape).setVisibility(View.GONE);
		}else {
			findViewById(R.id.linMaleBodyShape).setVisibility(View.GONE);
			findViewById(R.id.linFemaleBodyShape).setVisibility(View.VISIBLE);
		}
		// Re-applies the shape already loaded by init so the visible panel's tile is highlighted.
		setBodyShape(bodyShape);
		
		// Each tile sets its shape text right away; the choice is saved only on Next.
		linMaleVeryLean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Very lean");
			}
		});
		linMaleLean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Lean");
			}
		});
		linMaleSlightyHeavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Slightly Heavy");
			}
		});
		linMaleHeavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Heavy");
			}
		});
		linMalePrettyHeavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Pretty Heavy");
			}
		});
		linfemaleSlim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Slim");
			}
		});
		linFemaleAverage .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Average");
			}
		});
		linFemaleHeavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Heavy");
			}
		});
		linFemalePrettyHeavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBodyShape("Pretty Heavy");
			}
		});
	}
	
	/**Reset the background*/
	private void resetBackground(){
		// Every tile of both panels goes back to the unselected selector, so at most one is
		// highlighted afterwards.
		linMaleVeryLean.setBackgroundResource(R.drawable.press_event_selector);
		linMaleHeavy.setBackgroundResource(R.drawable.press_event_selector);
		linMaleLean.setBackgroundResource(R.drawable.press_event_selector);
		linMalePrettyHeavy.setBackgroundResource(R.drawable.press_event_selector);
		linMaleSlightyHeavy.setBackgroundResource(R.drawable.press_event_selector);
		linFemaleAverage.setBackgroundResource(R.drawable.press_event_selector);
		linfemaleSlim.setBackgroundResource(R.drawable.press_event_selector);
		linFemalePrettyHeavy.setBackgroundResource(R.drawable.press_event_selector);
		linFemaleHeavy.setBackgroundResource(R.drawable.press_event_selector);
	}
	
	/**Set body shape*/
	private void setBodyShape(String shape){
		resetBackground();
		// The label always shows the shape text, so an empty shape shows just "Body shape - ".
		TextView txtBodyShape = (TextView) findViewById(R.id.txtBodyShape);
		txtBodyShape.setText("Body shape - " + shape);
		// Stored before highlighting, so performNextOpr sees the new shape even if no tile matches
		// it.
		this.bodyShape = shape;
		
		if (new MySharedPreferences(mContext).getGender()
				.equalsIgnoreCase("MALE")) {
			// Matching is exact and case-sensitive, and only the visible gender's tiles are
			// considered; an unknown shape leaves all tiles unselected.
			if (shape.equals("Very lean")) {
				linMaleVeryLean.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Slightly Heavy")) {
				linMaleSlightyHeavy.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Pretty Heavy")) {
				linMalePrettyHeavy.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Heavy")) {
				linMaleHeavy.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Lean")) {
				linMaleLean.setBackgroundResource(R.drawable.press_event_selected);
			}
		}else {
			if (shape.equals("Slim")) {
				linfemaleSlim.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Average")) {
				linFemaleAverage.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Heavy")) {
				linFemaleHeavy.setBackgroundResource(R.drawable.press_event_selected);
			}else if (shape.equals("Pretty Heavy")) {
				linFemalePrettyHeavy.setBackgroundResource(R.drawable.press_event_selected);
			}
		}
	}
	
	/**Get record from server*/
	private void getRecordServer(){
		// Runs only when online; offline the screen keeps its locally loaded values without any
		// message.
		if (new CheckInternetConnection().isOnline(mContext)) {
			MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
			// Marks the request as basic info before the sync starts, as performNextOpr does
			// before an update.
			mySharedPreferences.setUpdateReqType(mContext.getString(R.string.assGrpBasicInfo));
			new ConnRequestManager().getRequestManager(mContext, 
				mContext.getString(R.string.MethodSyncProfile), this);
		}
	}
	
	/**Track the ruler values and recalculate BMI/BMR for height and weight*/
	private void heightCalculator(){
		// Scroll callbacks keep the field current while dragging, and the end callback also
		// recomputes BMI and BMR.
		rulerViewHeight.setOnChooseResulterListener(new OnChooseResulterListener() {
			
			@Override
			public void onEndResult(String result) {
				heightRuler = result;
				calculateBMIBMR();
			}
			
			@Override
			public void onScrollResult(String result) {
				heightRuler = result;
			}
		});
		
		// Weight follows the same pattern as height because both feed calculateBMIBMR.
		rulerViewWeight.setOnChooseResulterListener(new OnChooseResulterListener() {
			@Override
			public void onScrollResult(String result) {
				weightRuler = result;
			}	
			@Override
			public void onEndResult(String result) {
				weightRuler = result;
				calculateBMIBMR();
			}
		});
		
		// Chest, waist and hip only track their readings; they are used when saving and in unit
		// conversions.
		rulerViewChest.setOnChooseResulterListener(new OnChooseResulterListener() {
			@Override
			public void onScrollResult(String result) {
				chestRuler = result;
			}
			@Override
			public void onEndResult(String result) {
				chestRuler = result;
			}
		});
		
		rulerViewWaist.setOnChooseResulterListener(new OnChooseResulterListener() {	
			@Override
			public void onScrollResult(String result) {
				waistRuler = result;
			}
			@Override
			public void onEndResult(String result) {
				waistRuler = result;
			}
		});
		
		rulerViewHip.setOnChooseResulterListener(new OnChooseResulterListener() {
			@Override
			public void onScrollResult(String result) {
				hipRuler = result;
			}
			@Override
			public void onEndResult(String result) {
				hipRuler = result;
			}
		});
	}
}
