package com.veltavex.salk.accountMng.profileSetting;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for the yoga history group (learning_yoga, practiced_before, current_injuries). Values
 * are read from and saved to the local assessment table, and sent to the server when online.
 */
public class YogaHistoryAct extends AppCompatActivity {

    private Context mContext = null;
    private EditText editLearning = null, editInjuries = null;
    private RadioGroup rdgPractice = null;

    @Override
    protected void attachBaseContext(Context newBase) {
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
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_yoga_history);
        mContext = this;
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviYogaHist));
        } catch (Exception e) {
        }
        init();
        getRecordServer();
    }

    private void init() {
        editLearning = (EditText) findViewById(R.id.editLearning);
        editInjuries = (EditText) findViewById(R.id.editInjuries);
        rdgPractice = (RadioGroup) findViewById(R.id.rdgPractice);
        refreshParameters();
    }

    /**
     * Column 0 holds the item key and column 1 its value; practiced_before holds the label of the
     * checked radio button.
     */
    public void refreshParameters() {
        try {
            DBOperation dbOpr = new DBOperation(mContext);
            dbOpr.openDatabase(false);
            Cursor c = dbOpr.getReadData("SELECT * FROM AssessmentListTlb WHERE GroupType = '"
                    + mContext.getString(R.string.assGrpYogaHistory) + "' ");
            while (c.moveToNext()) {
                if (c.getString(0).equalsIgnoreCase("learning_yoga"))
                    editLearning.setText(c.getString(1));
                else if (c.getString(0).equalsIgnoreCase("current_injuries"))
                    editInjuries.setText(c.getString(1));
                else if (c.getString(0).equalsIgnoreCase("practiced_before")) {
                    if (c.getString(1).equals(((RadioButton) findViewById(R.id.rdPracticeY)).getText().toString()))
                        rdgPractice.check(R.id.rdPracticeY);
                    else if (c.getString(1).equals(((RadioButton) findViewById(R.id.rdPracticeNo)).getText().toString()))
                        rdgPractice.check(R.id.rdPracticeNo);
                }
            }
            c.close();
            dbOpr.closeDatabase();
        } catch (Exception e) {
        }
    }

    private void performNextOpr() {
        String practiced = "";
        if (rdgPractice.getCheckedRadioButtonId() != -1)
            practiced = ((RadioButton) findViewById(rdgPractice.getCheckedRadioButtonId())).getText().toString();

        // The local table is written before the online check, so edits persist offline.
        DBOperation dbOpr = new DBOperation(mContext);
        dbOpr.openDatabase(true);
        dbOpr.UpdateAssessmentItemTable("learning_yoga", editLearning.getText().toString(), mContext.getString(R.string.assGrpYogaHistory));
        dbOpr.UpdateAssessmentItemTable("practiced_before", practiced, mContext.getString(R.string.assGrpYogaHistory));
        dbOpr.UpdateAssessmentItemTable("current_injuries", editInjuries.getText().toString(), mContext.getString(R.string.assGrpYogaHistory));
        dbOpr.closeDatabase();

        if (new CheckInternetConnection().isOnline(mContext)) {
            new MySharedPreferences(mContext).setUpdateReqType(mContext.getString(R.string.assGrpYogaHistory));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            performBackOpr();
            return true;
        } else if (item.getItemId() == R.id.action_next) {
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A sync is requested only when online; the reply's storer fills the table, then refreshParameters runs. */
    private void getRecordServer() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            new MySharedPreferences(mContext).setUpdateReqType(mContext.getString(R.string.assGrpYogaHistory));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
        }
    }
}
