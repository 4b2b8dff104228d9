package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for the primary info group: name, gender, birth date and how the user heard of the app.
 * Unlike the other sections its values live in preferences (the group's request builder and sync
 * storer read and write those), not in the assessment table.
 */
public class PrimaryformationAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private EditText editFName = null, editLName = null, editOtherSource = null;
    private TextView txtEmail = null, txtMobile = null, btnDOB = null, btnKnowAbout = null;
    private RadioGroup rdgGender = null;
    /** Birth date in the stored form "yyyy-MM-dd hh:mm:ss a". */
    private String dob = "";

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
        setContentView(R.layout.setting_layout_primary_info);
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviPrimaryInfo));
        } catch (Exception e) {
        }
        init();
        getRecordServer();
    }

    private void init() {
        editFName = (EditText) findViewById(R.id.editFName);
        editLName = (EditText) findViewById(R.id.editLName);
        editOtherSource = (EditText) findViewById(R.id.editOtherSource);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtMobile = (TextView) findViewById(R.id.txtMobile);
        btnDOB = (TextView) findViewById(R.id.btnDOB);
        btnKnowAbout = (TextView) findViewById(R.id.btnKnowAbout);
        rdgGender = (RadioGroup) findViewById(R.id.rdgGender);

        btnDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDOBPicker();
            }
        });
        final ArrayList<String> mListOption = new ArrayList<String>(Arrays.asList(
                "Friends or family", "Doctor", "Social media", "Internet search", "Advertisement", "Other"));
        btnKnowAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOptionPopupWindow(btnKnowAbout, mListOption, 0.6).showAsDropDown(v, 0, 0);
            }
        });
        refreshParameters();
    }

    /** Fills the form from the preferences (the sync reply writes them). */
    public void refreshParameters() {
        editFName.setText(appPref.getFirstName());
        editLName.setText(appPref.getLastName());
        txtEmail.setText(appPref.getEmailID());
        txtMobile.setText(appPref.getMobile());
        if (appPref.getGender().equalsIgnoreCase("Male")) rdgGender.check(R.id.rdMale);
        else if (appPref.getGender().equalsIgnoreCase("Female")) rdgGender.check(R.id.rdFemale);
        long dobLong = DateTimeCasting.getLongDateFrmString(appPref.getDOB());
        if (dobLong != 0) setDOB(dobLong);
        btnKnowAbout.setText(appPref.getKnowAbout());
        editOtherSource.setText(appPref.getOtherSource());
        showOtherSource();
    }

    private void setDOB(long dobLong) {
        dob = DateTimeCasting.getDateStringFrmLong(dobLong);
        btnDOB.setText(DateTimeCasting.getDateStringFrmLong(dobLong, "dd MMM yyyy"));
    }

    /** The free-text source is asked only for the "Other" choice. */
    private void showOtherSource() {
        editOtherSource.setVisibility(btnKnowAbout.getText().toString()
                .equals("Other") ? View.VISIBLE : View.GONE);
    }

    private void openDOBPicker() {
        long initial = dob.isEmpty() ? System.currentTimeMillis() : DateTimeCasting.getLongDateFrmString(dob);
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        setDOB(date.getTime());
                    }
                })
                .setInitialDate(new Date(initial))
                .setIsDateOnly(true).build().show();
    }

    private PopupWindow getOptionPopupWindow(final TextView textView,
                                             final ArrayList<String> mListOption,
                                             final double perWidth) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)));
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, mListOption));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                textView.setText(mListOption.get(position));
                showOtherSource();
                popupWindow.dismiss();
            }
        });
        int measuredWidth = (int) (((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth() * perWidth);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(measuredWidth);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    private void performNextOpr() {
        if (editFName.getText().toString().trim().isEmpty()) {
            showSweetDialog(mContext.getString(R.string.popupAlert), mContext.getString(R.string.missFirstName));
        } else if (rdgGender.getCheckedRadioButtonId() == -1) {
            showSweetDialog(mContext.getString(R.string.popupAlert), mContext.getString(R.string.missGender));
        } else if (dob.isEmpty()) {
            showSweetDialog(mContext.getString(R.string.popupAlert), mContext.getString(R.string.missDOB));
        } else {
            // Kept locally first, so an offline edit is not lost.
            appPref.setFirstName(editFName.getText().toString().trim());
            appPref.setLastName(editLName.getText().toString().trim());
            appPref.setGender(((RadioButton) findViewById(rdgGender.getCheckedRadioButtonId())).getText().toString());
            appPref.setDOB(dob);
            appPref.setKnowAbout(btnKnowAbout.getText().toString());
            appPref.setOtherSource(editOtherSource.getVisibility() == View.VISIBLE
                    ? editOtherSource.getText().toString().trim() : "");
            if (new CheckInternetConnection().isOnline(mContext)) {
                appPref.setUpdateReqType(mContext.getString(R.string.assGrpPrimaryInfo));
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodUpdateProfile), this);
            } else {
                showSweetDialog("Oops...", mContext.getString(R.string.noInternet));
            }
        }
    }

    private void showSweetDialog(String title, String msg) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setContentText(msg).show();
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

    /** Asks the server for the group; the reply's storer fills the preferences, then refreshParameters runs. */
    private void getRecordServer() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            appPref.setUpdateReqType(mContext.getString(R.string.assGrpPrimaryInfo));
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncProfile), this);
        }
    }
}
