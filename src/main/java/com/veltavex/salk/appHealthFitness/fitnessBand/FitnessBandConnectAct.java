/*
 * Lists three fitness data sources, shows which are already connected, and opens the connect
 * screen for the one tapped. onCreate reads three connection flags from preferences to show or
 * hide each "connected" label, then gives each row a click listener. Each listener checks
 * connectivity at tap time. When online, it starts that source's connect activity and finishes
 * this one; when offline, it shows a warning dialog and stays. The back key and the up arrow both
 * just finish.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.fitbit.FitbitConnectAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.googleFit.GoogleFitConnectAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.sHealth.SHealthConnectAct;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FitnessBandConnectAct extends AppCompatActivity{

	private void performBackOpr(){
		finish();
	}

	@Override
	public void onBackPressed() {
		performBackOpr();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to this screen's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitnessband_connect);

		// Any exception while styling the action bar, such as a null bar, is ignored so the rows
		// are still set up.
		try{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Apps and Devices");
		}catch (Exception ex){
		}

		// Label visibility is set only here. Because a successful tap finishes this screen,
		// reopening it reads the flags again.
		MySharedPreferences prf = new MySharedPreferences(this);
		if(prf.getIsGoogleFitConnect()){
			findViewById(R.id.txtGoogleFitConned).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.txtGoogleFitConned).setVisibility(View.GONE);
		}
		if(prf.getIsFitbitConnect()){
			findViewById(R.id.txtFitbitConned).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.txtFitbitConned).setVisibility(View.GONE);
		}
		if(prf.getIsSHealthConnect()){
			findViewById(R.id.txtSHealthConned).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.txtSHealthConned).setVisibility(View.GONE);
		}
		// A final local so the anonymous listeners can use the activity as their Context.
		final FitnessBandConnectAct mContext = this;
		LinearLayout linGoogleFit = (LinearLayout) findViewById(R.id.linGoogleFit);
		linGoogleFit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new checker on each tap, so the test reflects connectivity at the moment of
				// the click rather than at onCreate.
				CheckInternetConnection checkConn = new CheckInternetConnection();
				if(checkConn.isOnline(mContext)) {
					Intent mIntent= new Intent (FitnessBandConnectAct.this, GoogleFitConnectAct.class);
					startActivity(mIntent);
					// Finishing removes this screen, so backing out of the connect screen does not
					// return here.
					finish();
				}else{
					// When offline, nothing is started and this screen stays open under the
					// warning.
					SweetAlertDialog alert = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
					alert.setTitleText("Oops...")
							.setContentText(mContext.getString(R.string.noInternet))
							.show();
				}
			}
		});


		LinearLayout linFitBit = (LinearLayout) findViewById(R.id.linFitBit);
		// Same flow as the first row, but it opens FitbitConnectAct.
		linFitBit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckInternetConnection checkConn = new CheckInternetConnection();
				if(checkConn.isOnline(mContext)) {
					Intent mIntent= new Intent (FitnessBandConnectAct.this, FitbitConnectAct.class);
					startActivity(mIntent);
					finish();
				}else{
					SweetAlertDialog alert = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
					alert.setTitleText("Oops...")
							.setContentText(mContext.getString(R.string.noInternet))
							.show();
				}
			}
		});


		LinearLayout linSHealth = (LinearLayout) findViewById(R.id.linSHealth);
		// Same flow again, opening SHealthConnectAct.
		linSHealth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckInternetConnection checkConn = new CheckInternetConnection();
				if(checkConn.isOnline(mContext)) {
					Intent mIntent= new Intent (FitnessBandConnectAct.this, SHealthConnectAct.class);
					startActivity(mIntent);
					finish();
				}else{
					SweetAlertDialog alert = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
					alert.setTitleText("Oops...")
							.setContentText(mContext.getString(R.string.noInternet))
							.show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like back; every other item goes to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				performBackOpr();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
