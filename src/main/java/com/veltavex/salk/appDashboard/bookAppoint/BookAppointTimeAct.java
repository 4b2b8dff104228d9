/*
 * Lets the user pick a day and one appointment slot with a doctor, either for a new booking or,
 * when an appointment ID arrives in the intent, for moving an existing one. onCreate reads the
 * intent extras, then init wires the views, sets the starting day and calls getRecordServer, which
 * sends the query built by createJsonAppointSlot. successResponse turns the JSON reply into
 * ArrTime entries, and designLayout sorts those into morning, afternoon, evening and night lists
 * offered through dropdown popups. dateLong is the selected day shared by the query, the slot
 * parsing and the sorting, so it must be set before any of them run. A chosen slot is handed to
 * BookAppointFinalAct, and a non-empty result from there closes this screen with success.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.encryptionAlgo.SHA1Algo;
import com.veltavex.salk.util.imageProcessing.CircleTransform;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BookAppointTimeAct extends AppCompatActivity {
    private Context mContext = null;

    /**
     * Outer panel of each period; designLayout shows it only when that period has at least one
     * open slot.
     */
    private LinearLayout linMorMainPanel = null, linANMainPanel = null, linEveMainPanel = null, linNightMainPanel = null;
    /**
     * Per-period labels that hold the chosen "from  -  to" text; an empty label means nothing was
     * picked, which performNextOpr rejects.
     */
    private TextView btnSelMornTime = null, btnSelANTime = null, btnSelEveTime = null, btnSelNightTime = null;
    private TextView txtSelectDate = null;
    /**
     * Inner slot panels of each period; showDurationTimeSlot keeps at most one of them visible at
     * a time.
     */
    private LinearLayout linMorTimePanel = null, linANTimePanel = null, linEveTimePanel = null, linNightTimePanel = null;
    private ArrayList<ArrTime> arrTimes = null;
    private ArrayList<String> listMornTimes = null, listAfterTimes = null, listEvnTimes = null, listNightTimes = null;
    /**
     * Values taken from the intent; an empty aptID means a new booking, while a non-empty one
     * means rescheduling, and datePre then gives the starting day.
     */
    private String sp_id = "", doc_id = "", speciality = "", name = "", aptID = "", datePre = "", fromTimePre = "", toTimePre = "";
    /**
     * Selected day in epoch milliseconds; it is 0 only until init sets it, and the date picker
     * falls back to the current time while it is 0.
     */
    private long dateLong = 0L;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.book_appoint_time_act_layout);

        mContext = this;

        try {
            // When the intent has no extras, getExtras gives null and the exception lands in the
            // catch, which leaves aptID empty so the screen behaves as a new booking.
            Bundle bun = getIntent().getExtras();
            sp_id = bun.getString("sp_id");
            doc_id = bun.getString("doc_id");
            name = bun.getString("name");
            speciality = bun.getString("speciality");
            aptID = bun.getString("aptID");
            datePre = bun.getString("date");
            fromTimePre = bun.getString("fromTime");
            toTimePre = bun.getString("toTime");
            // A missing "aptID" extra comes back as null; turning it into "" lets the later
            // isEmpty checks run without failing.
            if (aptID == null) {
                aptID = "";
            }
        } catch (Exception ex) {
            aptID = "";
        }


        // Action bar setup sits in a try so a theme without a support action bar, where
        // getSupportActionBar returns null, does not stop the screen from loading.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select time");
        } catch (Exception ex) {

        }


        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen without setting any result.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void init() {
        TextView txtDoctorName = (TextView) findViewById(R.id.txt_menuStr);
        txtDoctorName.setText(name);

        TextView txt_subMenuStr = (TextView) findViewById(R.id.txt_subMenuStr);
        txt_subMenuStr.setText(speciality);

        ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
        try {
            // The avatar URL is the image base address, the SHA-1 of doc_id and the JPEG
            // extension. The StringSignature built from DateTimeCasting keys Glide's cache, so a
            // new value makes Glide fetch the image again. A failed load shows the error drawable,
            // and any exception is ignored so the rest of init still runs.
            Glide.with(mContext).load(natures_ProjConstants.ServeraddExpertImg + SHA1Algo.SHA1(doc_id) + mContext.getString(R.string.imageExtensionJPEG))
                    .placeholder(R.drawable.ic_person_light_gray_24dp)
                    .error(R.drawable.ic_person_black_48dp).crossFade().fitCenter().signature(new StringSignature(DateTimeCasting.getUnitTimeSignature("d")))
                    .transform(new CircleTransform(mContext)).into(imgIcon);
        } catch (Exception ex) {
        }


        linMorMainPanel = (LinearLayout) findViewById(R.id.linMorningMain);
        linANMainPanel = (LinearLayout) findViewById(R.id.linAfternoonMain);
        linEveMainPanel = (LinearLayout) findViewById(R.id.linEveningMain);
        linNightMainPanel = (LinearLayout) findViewById(R.id.linNightMain);

        linMorTimePanel = (LinearLayout) findViewById(R.id.linMorTime1);
        linANTimePanel = (LinearLayout) findViewById(R.id.linANTime1);
        linEveTimePanel = (LinearLayout) findViewById(R.id.linEveTime1);
        linNightTimePanel = (LinearLayout) findViewById(R.id.linNightTime1);

        btnSelMornTime = (TextView) findViewById(R.id.btnSelMornTime);
        btnSelANTime = (TextView) findViewById(R.id.btnSelANTime);
        btnSelEveTime = (TextView) findViewById(R.id.btnSelEveTime);
        btnSelNightTime = (TextView) findViewById(R.id.btnSelNightTime);

        // Each Done button hands its own period's label and shift name to performNextOpr.
        findViewById(R.id.btnMornDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNextOpr(btnSelMornTime, "Morn");
            }
        });

        findViewById(R.id.btnANDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNextOpr(btnSelANTime, "AN");
            }
        });

        findViewById(R.id.btnEveDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNextOpr(btnSelEveTime, "Eve");
            }
        });

        findViewById(R.id.btnNightDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNextOpr(btnSelNightTime, "Night");
            }
        });

        // Tapping a period header shows only that period's slot panel; "night" still matches
        // "Night" because showDurationTimeSlot ignores case.
        findViewById(R.id.linNight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationTimeSlot("night");
            }
        });

        findViewById(R.id.linMorning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationTimeSlot("Morn");
            }
        });

        findViewById(R.id.linAfternoon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationTimeSlot("AN");
            }
        });

        findViewById(R.id.linEvening).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationTimeSlot("Eve");
            }
        });

        txtSelectDate = (TextView) findViewById(R.id.btnSelectDate);
        txtSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current time unless a day has already been selected.
                long time = System.currentTimeMillis();
                // Initialize
                SlideDateTimeListener listener = new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Picking a day replaces dateLong, shows it in "dd MMM, yyyy" form and
                        // reloads the slots for that day.
                        String selDate = DateTimeCasting.getDateStringFrmLong(date.getTime(), "dd MMM, yyyy");
                        dateLong = date.getTime();
                        txtSelectDate.setText(selDate);
                        getRecordServer();
                    }
                };
                if (dateLong != 0) {
                    time = dateLong;
                }

                // Only a date is picked, and days before today cannot be chosen.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).
                        setListener(listener).
                        setInitialDate(new Date(time))
                        .setMinDate(new Date())
                        .setIsDateOnly(true)
                        .build()
                        .show();
            }
        });

        // A new booking starts on today, while a reschedule starts on the stored appointment day,
        // which must be in "dd MMM, yyyy" form to parse.
        if (aptID.isEmpty()) {
            dateLong = System.currentTimeMillis();
        } else {
            dateLong = DateTimeCasting.getLongDateFrmString(datePre, "dd MMM, yyyy");
        }
        String selDate = DateTimeCasting.getDateStringFrmLong(dateLong, "dd MMM, yyyy");
        txtSelectDate.setText(selDate);
        // The first slot load runs only after every panel and label field is set, because
        // designLayout and showDurationTimeSlot use them.
        getRecordServer();
    }


    private void getRecordServer() {
        CheckInternetConnection con = new CheckInternetConnection();
        // When offline, a warning dialog is shown, no request is sent and the slot lists shown
        // before stay as they were.
        if (con.isOnline(mContext)) {
            ConnRequestManager manager = new ConnRequestManager();
            // The activity itself is passed to the request manager together with the method name
            // from resources and the JSON payload.
            manager.getRequestManager(mContext, mContext.getString(R.string.methodLoadAppointSlot), BookAppointTimeAct.this, createJsonAppointSlot(mContext));
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
        }
    }

    /**
     * Builds the slot query from the logged-in user's IDs in shared preferences, the speciality
     * and doctor from the intent, and dateLong as "yyyy-MM-dd". Its time window covers the whole
     * day, from 00:00:00 to 23:59:59. A failing put is swallowed, so the object can go out holding
     * only the fields added before the failure.
     */
    public JSONObject createJsonAppointSlot(Context mContext) {
        MySharedPreferences preferences = new MySharedPreferences(mContext);
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("patientID", preferences.getUserID());
            jObject.put("phonebookID", preferences.getPhonebookID());
            jObject.put("companyID", preferences.getCompanyID());

            jObject.put("specialityID", sp_id);
            jObject.put("doctorID", doc_id);
            String selDate = DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd");
            jObject.put("date", selDate);
            jObject.put("appointTimeFrom", "00:00:00");
            jObject.put("appointTimeTo", "23:59:59");
        } catch (Exception ex) {
        }

        return jObject;
    }

    public void successResponse(JSONObject jsonData) {
        // arrTimes is replaced on every reply, so slots from an earlier day never mix with the new
        // ones.
        arrTimes = new ArrayList<ArrTime>();

        try {
            // Only code 200 is parsed; any other code leaves arrTimes empty, and a parse error
            // keeps only the slots read before it, so an empty list shows the "not available"
            // text.
            if (jsonData.getInt("code") == 200) {

                JSONObject dataObject = jsonData.getJSONObject("data");
                JSONArray str = dataObject.getJSONArray("str");

                for (int i = 0; i < str.length(); ++i) {
                    JSONObject rec = str.getJSONObject(i);

                    ArrTime arrTime = new ArrTime();
                    arrTime.fromTime = rec.getString("from");
                    // Each slot time is joined to the selected day and parsed with "yyyy-MM-dd
                    // hh:mm a", so the server must send 12-hour times with AM or PM; "09:30 AM"
                    // becomes 09:30 on the selected day in milliseconds.
                    arrTime.fromTimeLong = DateTimeCasting.getLongDateFrmString(DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd") + " " + arrTime.fromTime, "yyyy-MM-dd hh:mm a");
                    arrTime.toTime = rec.getString("to");
                    arrTime.toTimeLong = DateTimeCasting.getLongDateFrmString(DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd") + " " + arrTime.toTime, "yyyy-MM-dd hh:mm a");

                    arrTimes.add(arrTime);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LinearLayout linMainPanel = (LinearLayout) findViewById(R.id.linMainPanel);
        TextView txtNotAvail = (TextView) findViewById(R.id.txtNotAvail);
        // A non-empty list may still end with all four periods hidden when designLayout drops
        // every slot that has already started.
        if (arrTimes.size() > 0) {
            linMainPanel.setVisibility(View.VISIBLE);
            txtNotAvail.setVisibility(View.INVISIBLE);
            designLayout();
        } else {
            linMainPanel.setVisibility(View.INVISIBLE);
            txtNotAvail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the slots into four periods by start time, using limits at 12:00 PM, 04:00 PM and
     * 08:00 PM on the selected day. Each lower limit is inclusive, so a slot starting at 01:30 PM
     * goes to the afternoon, one at 04:00 PM to the evening and one at 08:30 PM to the night. It
     * then opens the first period that has slots and resets each period's label and popup.
     */
    private void designLayout() {
        String selDate = DateTimeCasting.getDateStringFrmLong(dateLong, "yyyy-MM-dd");

        long lLimit12 = DateTimeCasting.getLongDateFrmString(selDate + " 12:00 PM", "yyyy-MM-dd hh:mm a");
        long lLimit4 = DateTimeCasting.getLongDateFrmString(selDate + " 04:00 PM", "yyyy-MM-dd hh:mm a");
        long lLimit8 = DateTimeCasting.getLongDateFrmString(selDate + " 08:00 PM", "yyyy-MM-dd hh:mm a");
        // The current time is formatted and parsed back to drop seconds and milliseconds, so a
        // slot starting in the current minute still counts as open.
        long currentDate = DateTimeCasting.getLongDateFrmString(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd hh:mm a"), "yyyy-MM-dd hh:mm a");

        try {
            listAfterTimes = new ArrayList<String>();
            listEvnTimes = new ArrayList<String>();
            listMornTimes = new ArrayList<String>();
            listNightTimes = new ArrayList<String>();

            for (int i = 0; i < arrTimes.size(); ++i) {
                // Slots that have already started are skipped; at 10:15 AM today a 09:30 AM slot
                // is dropped, while on later days every slot passes.
                if (arrTimes.get(i).fromTimeLong >= currentDate) {
                    if (arrTimes.get(i).fromTimeLong < lLimit12) {
                        listMornTimes.add(arrTimes.get(i).fromTime + "  -  " + arrTimes.get(i).toTime);
                    } else if (arrTimes.get(i).fromTimeLong >= lLimit12 && arrTimes.get(i).fromTimeLong < lLimit4) {
                        listAfterTimes.add(arrTimes.get(i).fromTime + "  -  " + arrTimes.get(i).toTime);
                    } else if (arrTimes.get(i).fromTimeLong >= lLimit4 && arrTimes.get(i).fromTimeLong < lLimit8) {
                        listEvnTimes.add(arrTimes.get(i).fromTime + "  -  " + arrTimes.get(i).toTime);
                    } else if (arrTimes.get(i).fromTimeLong >= lLimit8) {
                        listNightTimes.add(arrTimes.get(i).fromTime + "  -  " + arrTimes.get(i).toTime);
                    }
                }
            }

            // Panels are shown only for periods that have slots, and hidden otherwise.
            linMorMainPanel.setVisibility(listMornTimes.size() > 0 ? View.VISIBLE : View.GONE);

            linANMainPanel.setVisibility(listAfterTimes.size() > 0 ? View.VISIBLE : View.GONE);

            linEveMainPanel.setVisibility(listEvnTimes.size() > 0 ? View.VISIBLE : View.GONE);

            linNightMainPanel.setVisibility(listNightTimes.size() > 0 ? View.VISIBLE : View.GONE);

            if (listMornTimes.size() > 0)
                showDurationTimeSlot("Morn");
            else if (listAfterTimes.size() > 0)
                showDurationTimeSlot("AN");
            else if (listEvnTimes.size() > 0)
                showDurationTimeSlot("Eve");
            else if (listNightTimes.size() > 0)
                showDurationTimeSlot("Night");

            // Rebinding clears any earlier choice, so after a change of day the user must pick a
            // slot again before pressing Done.
            durationPopup(btnSelMornTime, listMornTimes);
            durationPopup(btnSelANTime, listAfterTimes);
            durationPopup(btnSelEveTime, listEvnTimes);
            durationPopup(btnSelNightTime, listNightTimes);
        } catch (Exception ex) {
        }
    }

    /**
     * Hides all four slot panels first and then shows the one named by oprMode, compared ignoring
     * case; an unknown name leaves all four hidden.
     */
    private void showDurationTimeSlot(String oprMode) {
        linMorTimePanel.setVisibility(View.GONE);
        linANTimePanel.setVisibility(View.GONE);
        linEveTimePanel.setVisibility(View.GONE);
        linNightTimePanel.setVisibility(View.GONE);
        if (oprMode.equalsIgnoreCase("Morn")) {
            linMorTimePanel.setVisibility(View.VISIBLE);
        } else if (oprMode.equalsIgnoreCase("AN")) {
            linANTimePanel.setVisibility(View.VISIBLE);
        } else if (oprMode.equalsIgnoreCase("Eve")) {
            linEveTimePanel.setVisibility(View.VISIBLE);
        } else if (oprMode.equalsIgnoreCase("Night")) {
            linNightTimePanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the label and sets a click listener that builds a new popup over the given list on
     * every tap.
     */
    private void durationPopup(final TextView slotText, final ArrayList<String> mListOption) {
        slotText.setText("");
        slotText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDurationPopupWindow(slotText, mListOption, 0.60).showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Builds a focusable popup holding a white ListView of the options, as tall as its content and
     * widthRatio of the display width; with 0.60 on a display 1080 pixels wide, the width is 648.
     * Picking a row copies its text into textView and dismisses the popup. mContext must be an
     * Activity for the display lookup.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double widthRatio) {
        final android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(mContext);

        final ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.textWhiteColor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setLayoutParams(params);

        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, mListOption));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long id) {
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * widthRatio);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * One slot from the reply, holding the times as received and their start and end on the
     * selected day in epoch milliseconds.
     */
    private class ArrTime {
        String fromTime = "";
        String toTime = "";

        long fromTimeLong = 0L;
        long toTimeLong = 0L;
    }

    /**
     * Shows a toast when no slot was picked. Otherwise it sends the doctor details, the displayed
     * date text, the chosen "from  -  to" text, aptID and the shift name to BookAppointFinalAct
     * under request code 200.
     */
    private void performNextOpr(TextView timeTxt, String bookShift) {
        if (timeTxt.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Appointment time is missing !", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, BookAppointFinalAct.class);
            intent.putExtra("name", name);
            intent.putExtra("speciality", speciality);
            intent.putExtra("sp_id", sp_id);
            intent.putExtra("doc_id", doc_id);
            intent.putExtra("date", txtSelectDate.getText().toString());
            intent.putExtra("time", timeTxt.getText().toString());
            intent.putExtra("aptID", aptID);
            intent.putExtra("timeSlot", bookShift);

            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the booking screen's request code 200 are handled.
        if (requestCode == 200) {
            String actions = "";
            try {
                // A result without a data intent throws here and leaves actions empty, so nothing
                // further happens.
                actions = data.getStringExtra("actions");
            } catch (Exception ex) {

            }
            // Any non-empty action from the booking screen is passed up as "AddSuccess" with
            // RESULT_OK, and this screen closes.
            if (!actions.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("actions", "AddSuccess");
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }
}
