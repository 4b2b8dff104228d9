/*
 * Final booking screen for a chosen doctor and slot. onCreate copies the extras into fields, and
 * initObj shows them and prefills name, e-mail and mobile from preferences. performConfirm checks
 * connectivity and sends createJsonAppoint through the dashboard ConnRequestManager, choosing a
 * new booking or a reschedule by whether aptID is empty. The server reply comes back through
 * successResponse. It sets the result for the caller and closes the screen after the user
 * acknowledges the success dialog. The reminder text chosen in the popup goes into the request
 * unchanged.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Last step of booking: shows the chosen doctor, date and slot (extras name, speciality, sp_id,
 * doc_id, date "dd MMM, yyyy", time "hh:mm a  -  hh:mm a", aptID, timeSlot), takes the name,
 * contact, reminder choice and notes, and confirms with methodAddAppoint, or with
 * methodAppointResched when aptID is set. On code 200 it returns RESULT_OK with "actions" =
 * "AddSuccess".
 */
public class BookAppointFinalAct extends AppCompatActivity {

    private Context mContext = null;
    private String name = "", speciality = "", sp_id = "", doc_id = "", date = "", time = "", aptID = "", timeSlot = "";
    private EditText editName = null, editEmail = null, editMobile = null, editDetails = null;
    private TextView txtRemindBy = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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
        setContentView(R.layout.book_appoint_final_act_layout);
        mContext = this;

        // Every key has a "" default, so a missing key keeps the field empty. If there are no
        // extras at all, the exception leaves every field at its initial "".
        try {
            Bundle extras = getIntent().getExtras();
            name = extras.getString("name", "");
            speciality = extras.getString("speciality", "");
            sp_id = extras.getString("sp_id", "");
            doc_id = extras.getString("doc_id", "");
            date = extras.getString("date", "");
            time = extras.getString("time", "");
            aptID = extras.getString("aptID", "");
            timeSlot = extras.getString("timeSlot", "");
        } catch (Exception e) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // An empty aptID, which also covers missing extras, means a new booking, and the title
            // says so.
            getSupportActionBar().setTitle(aptID.isEmpty() ? "Confirm appointment" : "Reschedule appointment");
        } catch (Exception e) {
        }

        initObj();
    }

    private void initObj() {
        ((TextView) findViewById(R.id.txt_menuStr)).setText(name);
        ((TextView) findViewById(R.id.txt_subMenuStr)).setText(speciality);
        ((TextView) findViewById(R.id.txt_date)).setText(date + "  " + time);

        MySharedPreferences appPref = new MySharedPreferences(mContext);
        editName = (EditText) findViewById(R.id.editName);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editMobile = (EditText) findViewById(R.id.editMobile);
        editDetails = (EditText) findViewById(R.id.editDetails);
        // trim drops the joining space when either name part is empty, so a first name with no
        // last name shows without a trailing space.
        editName.setText((appPref.getFirstName() + " " + appPref.getLastName()).trim());
        editEmail.setText(appPref.getEmailID());
        editMobile.setText(appPref.getMobile());

        txtRemindBy = (TextView) findViewById(R.id.btnRemindBy);
        txtRemindBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemindByPopup();
            }
        });

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performConfirm();
            }
        });
    }

    /** Reminder choice with check boxes, written into the text as "A, B". */
    private void openRemindByPopup() {
        // The dialog does not receive the current text, so reopening it does not restore the
        // earlier ticks.
        DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // No ticked box, or a null array, gives an empty string. That clears any earlier
                // choice, and createJsonAppoint then sends "" as reminderBy.
                CharSequence[] items = getSelectedValues();
                StringBuilder sb = new StringBuilder();
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        sb.append(i == 0 ? "" : ", ").append(items[i]);
                    }
                }
                txtRemindBy.setText(sb.toString());
                super.onPositiveActionClicked(fragment);
            }
        }
                .multiChoiceItems(new String[]{mContext.getString(R.string.sms), mContext.getString(R.string.email), mContext.getString(R.string.notification)})
                .title("Remind me by")
                .positiveAction(mContext.getString(R.string.okBnt)));
        fragment.show(getSupportFragmentManager(), null);
    }

    private void performConfirm() {
        // Offline, nothing is sent and only a warning is shown, so the user can tap confirm again
        // once connected.
        if (new CheckInternetConnection().isOnline(mContext)) {
            // The same aptID test as the title picks the server method, so the screen's title and
            // the request always match.
            String method = aptID.isEmpty() ? mContext.getString(R.string.methodAddAppoint) : mContext.getString(R.string.methodAppointResched);
            new ConnRequestManager().getRequestManager(mContext, method, BookAppointFinalAct.this, createJsonAppoint());
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /**
     * Body of methodAddAppoint/methodAppointResched: the slot keys of methodLoadAppointSlot
     * (specialityID, doctorID, date yyyy-MM-dd, appointTimeFrom/To "hh:mm a") plus the details;
     * "id" only on a reschedule.
     */
    private JSONObject createJsonAppoint() {
        MySharedPreferences appPref = new MySharedPreferences(mContext);
        JSONObject jObject = new JSONObject();
        try {
            // With time "10:00 AM  -  10:30 AM", split on "-" gives "10:00 AM  " and "  10:30 AM",
            // which are trimmed below. An empty time gives one empty piece, so both times are sent
            // as "".
            String[] times = time.split("-");
            jObject.put("patientID", appPref.getUserID());
            jObject.put("phonebookID", appPref.getPhonebookID());
            jObject.put("companyID", appPref.getCompanyID());
            // The id key is sent only when rescheduling; a new booking has no server id yet.
            if (!aptID.isEmpty())
                jObject.put("id", aptID);
            jObject.put("specialityID", sp_id);
            jObject.put("doctorID", doc_id);
            // The shown "dd MMM, yyyy" date is parsed to a long and formatted again as yyyy-MM-dd,
            // the form the server expects.
            jObject.put("date", DateTimeCasting.getDateStringFrmLong(DateTimeCasting.getLongDateFrmString(date, "dd MMM, yyyy"), "yyyy-MM-dd"));
            jObject.put("appointTimeFrom", times[0].trim());
            // A time without "-" yields one piece, so appointTimeTo falls back to "" instead of
            // reading past the array.
            jObject.put("appointTimeTo", times.length > 1 ? times[1].trim() : "");
            jObject.put("timeSlot", timeSlot);
            jObject.put("name", editName.getText().toString().trim());
            jObject.put("email", editEmail.getText().toString().trim());
            jObject.put("mobileNo", editMobile.getText().toString().trim());
            jObject.put("reminderBy", txtRemindBy.getText().toString());
            jObject.put("details", editDetails.getText().toString().trim());
        } catch (Exception e) {
        }
        return jObject;
    }

    /** Called by ConnHttpConnection for methodAddAppoint and methodAppointResched (code 200). */
    public void successResponse(JSONObject json) {
        try {
            // A reply with any code other than 200 does nothing here: no result is set and the
            // screen stays open.
            if (json.getInt("code") == 200) {
                Intent data = new Intent();
                data.putExtra("actions", "AddSuccess");
                // The result is set before the dialog appears, so the caller still receives
                // RESULT_OK with "AddSuccess" when this activity later finishes.
                setResult(Activity.RESULT_OK, data);
                new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(mContext.getString(R.string.popupSuccess))
                        .setContentText(mContext.getString(aptID.isEmpty() ? R.string.bookAppointSuccess : R.string.reschedAppointSuccess))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // The activity finishes 200 ms after the dialog is dismissed
                                // instead of at the same moment.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 200);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen without setting a result, and the caller sees that.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
