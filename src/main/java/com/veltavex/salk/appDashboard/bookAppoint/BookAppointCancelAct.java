/*
 * Screen that cancels one appointment: onCreate reads the appointment's fields from the launching
 * intent, and init shows name, speciality and date and wires two pickers plus the cancel button.
 * The reason and notify pickers write their choices straight into two TextViews, which are the
 * only store of those choices: performNext validates them and createJsonAppointSlot copies them
 * into the request body. performNext sends that body through ConnRequestManager along with this
 * activity. successResponse handles a reply whose code is 200 by setting RESULT_OK and showing a
 * dialog that closes the screen.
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.util.DateTimeCasting;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BookAppointCancelAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; used for strings, toasts and dialogs everywhere else.
     */
    private Context mContext = null;

    /**
     * Overwritten from intent extras in onCreate; Bundle.getString returns null for a missing key,
     * so a field can end up null rather than "".
     */
    private String speciality = "";
    private String aptID = "";
    private String name = "";
    private String date = "";
    private String timeDiff = "";
    private String fromTime = "";
    private String toTime = "";

    private EditText editCancelNotes = null;
    private TextView txtCancelReason = null;
    private TextView txtCancelNotify = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its custom fonts are applied to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // Fade animation for leaving this screen, paired with the fade-in used in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.book_appoint_cancel_act_layout);
        mContext = this;

        // If there are no extras, getExtras returns null and the first getString throws; the catch
        // leaves every field at "", so init shows blank name and speciality.
        try {
            // get intent data
            Bundle extras = getIntent().getExtras();
            this.aptID = extras.getString("aptID");
            this.name = extras.getString("name");
            this.date = extras.getString("date");
            this.timeDiff = extras.getString("timeDiff");
            this.fromTime = extras.getString("fromTime");
            this.toTime = extras.getString("toTime");
            this.speciality = extras.getString("speciality");

        } catch (Exception e) {

        }

        // getSupportActionBar can be null when the theme has no action bar; the catch lets the
        // screen open without the title setup.
        try {
            //  maintain action bar
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);        //  back button
            getSupportActionBar().setTitle("Appointment cancellation");
        } catch (Exception e) {

        }

        // Must run after setContentView, because init looks up views in this layout.
        init();
    }

    private void init() {
        //set text
        ((TextView)findViewById(R.id.txt_menuStr)).setText(this.name);
        ((TextView)findViewById(R.id.txt_subMenuStr)).setText(this.speciality);
        TextView txtDate = (TextView)findViewById(R.id.txt_date);
        // Compares today's date formatted as "dd MMM, yyyy" with the date extra as plain strings,
        // so the extra must use that exact format to match; on a match the label reads "Today  "
        // plus fromTime, otherwise the date, two spaces and fromTime.
        if (DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "dd MMM, yyyy").equals(this.date)) {
            txtDate.setText("Today  " + this.fromTime);
        } else {
            txtDate.setText(this.date + "  " + this.fromTime);
        }

        //  maintain text fields
        editCancelNotes = (EditText)findViewById(R.id.editCancelNotes);
        // These TextViews act as buttons and also hold the chosen values that performNext checks
        // and createJsonAppointSlot sends.
        txtCancelReason = (TextView)findViewById(R.id.btnCancelReason);
        txtCancelNotify = (TextView)findViewById(R.id.btnCancelNotify);

        txtCancelReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAptForPopup();
            }
        });
        txtCancelNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemindByPopup();
            }
        });

        //  cancel button
        (findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNext();
            }
        });
    }

    //  popup to select the cancel reason
    private void openAptForPopup() {
        //show with radio button
        DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            /* If you want to be notified of onPositiveActionClicked,
                override onPositiveActionClicked when you use the DialogFragment class.
                If you want to be notified of onNegativeActionClicked,
                override onNegativeActionClicked when you use the DialogFragment class */
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Stretches the dialog to full screen width and keeps the soft keyboard hidden
                // while it is open.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//set dialog width match parent
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Writes the chosen label back; that text is what the items call below compares
                // against to preselect a row on the next open, e.g. a previously chosen sick label
                // gives index 3, while empty or unmatched text gives 0, the first option.
                BookAppointCancelAct.this.txtCancelReason.setText(getSelectedValue());
                super.onPositiveActionClicked(fragment);
            }

        }
                .items(new String[]{mContext.getString(R.string.feelBetter), mContext.getString(R.string.condWorse), mContext.getString(R.string.away), mContext.getString(R.string.sick), mContext.getString(R.string.work), mContext.getString(R.string.other)}, (txtCancelReason.getText().toString().equals(mContext.getString(R.string.feelBetter)) ?
                        0 : (txtCancelReason.getText().toString().equals(mContext.getString(R.string.condWorse)) ?
                        1 : (txtCancelReason.getText().toString().equals(mContext.getString(R.string.away)) ?
                                2 : (txtCancelReason.getText().toString().equals(mContext.getString(R.string.sick)) ?
                                        3 : (txtCancelReason.getText().toString().equals(mContext.getString(R.string.work)) ?
                                                4 : (txtCancelReason.getText().toString().equals(mContext.getString(R.string.other)) ? 5 : 0)))))))
                .title("Reason for cancel")
                .positiveAction(mContext.getString(R.string.okBnt))
        );
        // The dialog is shown without a fragment tag.
        fragment.show(getSupportFragmentManager(), null);
    }

    //  popup to select the notify options
    private void openRemindByPopup() {
        //show with check boxes
        DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            /* If you want to be notified of onPositiveActionClicked,
                override onPositiveActionClicked when you use the DialogFragment class.
                If you want to be notified of onNegativeActionClicked,
                override onNegativeActionClicked when you use the DialogFragment class */
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//set dialog width match parent
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // getSelectedValues is null when no box is checked; the text is then cleared so
                // performNext will refuse to continue.
                CharSequence[] items = getSelectedValues();
                if (items == null) {
                    BookAppointCancelAct.this.txtCancelNotify.setText("");
                    Toast.makeText(BookAppointCancelAct.this.mContext, "You have selected nothing.", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuffer sb = new StringBuffer();
                    // size is the last index, so a separator goes after every item but the last:
                    // checked items A and B give "A, B", a single item A gives "A".
                    for (int i = 0, size = (items.length - 1); i < items.length; i++) {
                        sb.append(items[i]);
                        sb.append(i == size ? "" : ", ");
                    }

                    BookAppointCancelAct.this.txtCancelNotify.setText(sb.toString());
                }
                super.onPositiveActionClicked(fragment);
            }

        }
                .multiChoiceItems(new String[]{mContext.getString(R.string.sms), mContext.getString(R.string.email), mContext.getString(R.string.notification)})
                .title("Notify by")
                .positiveAction(mContext.getString(R.string.okBnt))
        );
        fragment.show(getSupportFragmentManager(), null);
    }

    //called when clicked on cancel button
    private void performNext() {
        // Checks run in order and stop at the first failure: reason, then notify option, then
        // connectivity. trim makes whitespace-only text count as missing. Cancel notes are
        // optional and not checked.
        if (txtCancelReason.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Reason for cancel is missing!", Toast.LENGTH_LONG).show();
        } else if (txtCancelNotify.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Cancel notify option is missing!", Toast.LENGTH_LONG).show();
        } else if (new CheckInternetConnection().isOnline(mContext)) {
            //  connects to server
            ConnRequestManager connRequestManager = new ConnRequestManager();
            // The request name comes from a string resource, and the activity itself is passed
            // along with the body.
            connRequestManager.getRequestManager(mContext, mContext.getString(R.string.methodAppointCancel), this, createJsonAppointSlot(mContext));
        } else {
            // When offline, only a warning dialog is shown and no request is made.
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
        }
    }

    // builds the cancel request body
    public JSONObject createJsonAppointSlot(Context mContext) {
        // If aptID is null, org.json's put removes the key, so "id" is absent from the body. Any
        // exception is swallowed and whatever was put so far is returned.
        JSONObject jsonArr = new JSONObject();
        try {
            jsonArr.put("id", aptID);
            jsonArr.put("cancelReason", txtCancelReason.getText().toString());
            jsonArr.put("cancelNotify", txtCancelNotify.getText().toString());
            jsonArr.put("cancelNotes", editCancelNotes.getText().toString());
        } catch (Exception e) {

        }
        return jsonArr;
    }

    // called when success
    public void successResponse(JSONObject json) {
        try {
            // getInt throws if "code" is missing or not numeric; the catch then ignores the reply.
            // Codes other than 200 also produce no message.
            int code = json.getInt("code");
            if (code == 200) {
                // The result is set before the dialog, so the caller receives RESULT_OK with
                // actions = "AddSuccess" however this screen is closed afterwards.
                final Intent data = new Intent();
                data.putExtra("actions", "AddSuccess");
                BookAppointCancelAct.this.setResult(Activity.RESULT_OK, data);
                mSuccDialogue(BookAppointCancelAct.this.mContext.getString(R.string.cancelAppointSuccess));
            }
        } catch (Exception e) {
        }
    }

    private void mSuccDialogue(String msg) {
        new SweetAlertDialog(BookAppointCancelAct.this.mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(BookAppointCancelAct.this.mContext.getString(R.string.popupSuccess))
                .setContentText(msg)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // new Handler() binds to the looper of the current thread, the UI thread
                        // inside this click callback, so finish runs there 200 ms after the
                        // dismiss.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                })
                .show();
    }


    /*
    * Actionbar back button click event (Menu)
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED unless successResponse already set RESULT_OK.
        int id = item.getItemId();

        switch(id)
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
