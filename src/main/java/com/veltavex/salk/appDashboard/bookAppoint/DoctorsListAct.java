/*
 * Shows the doctors of the speciality passed in the extras and starts the booking screen for the
 * one picked. onCreate reads sp_id and speciality, titles the bar with the speciality and sends
 * the default body with specialityID added. successResponse fills arrDoctors and a display-name
 * list in the same order, so a clicked position indexes into arrDoctors. The pick opens
 * BookAppointTimeAct for result 200. A returned "actions" Intent is forwarded up unchanged and
 * this screen closes with it.
 */
package com.veltavex.salk.appDashboard.bookAppoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnJsonCreator;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Second step of booking: lists the doctors of one speciality (extras sp_id, speciality). The
 * request methodLoadDoctorList goes to the speciality URL like methodLoadSpecialList; its body
 * carries specialityID, which tells the two apart. Reply data[]{doctorID, fname, lname, email,
 * mobile, speciality, speciality_id}. A pick opens BookAppointTimeAct.
 */
public class DoctorsListAct extends AppCompatActivity {

    /**
     * Holds this activity after onCreate; dialogs, strings and requests below use it.
     */
    private Context mContext = null;
    private ListView listview = null;
    /**
     * Parsed doctors in list order; element i is row i of the adapter.
     */
    private ArrayList<ArrDoctor> arrDoctors = null;
    /**
     * Both come from the extras and stay "" when an extra is missing; they go into the request,
     * the title and the next screen's extras.
     */
    private String sp_id = "", speciality = "";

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
        setContentView(R.layout.doc_select_list_layout);
        mContext = this;

        try {
            // A missing extras Bundle makes getExtras return null; the exception is swallowed and
            // both fields stay "".
            Bundle bun = getIntent().getExtras();
            sp_id = bun.getString("sp_id", "");
            speciality = bun.getString("speciality", "");
        } catch (Exception e) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The bar title is the speciality name, empty if that extra was absent.
            getSupportActionBar().setTitle(speciality);
        } catch (Exception e) {
        }

        arrDoctors = new ArrayList<>();
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrDoctor arrDoctor = arrDoctors.get(position);
                Intent intent = new Intent(mContext, BookAppointTimeAct.class);
                intent.putExtra("sp_id", sp_id);
                intent.putExtra("doc_id", arrDoctor.doctorID);
                // Example: fname "Asha" with lname "" gives "Asha " and trim makes it "Asha", so
                // no stray space reaches the next screen.
                intent.putExtra("name", (arrDoctor.fname + " " + arrDoctor.lname).trim());
                intent.putExtra("speciality", speciality);
                startActivityForResult(intent, 200);
            }
        });

        if (new CheckInternetConnection().isOnline(mContext)) {
            JSONObject jsonBody = null;
            try {
                // put returns the same object, so specialityID is added to the default body; if
                // either step throws, jsonBody stays null.
                jsonBody = new ConnJsonCreator().putJsonDefualt(mContext).put("specialityID", sp_id);
            } catch (Exception e) {
            }
            // The reply arrives at successResponse below.
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodLoadDoctorList), DoctorsListAct.this, jsonBody);
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /** Called by ConnHttpConnection with the methodLoadDoctorList reply (code 200). */
    public void successResponse(JSONObject jsonData) {
        // Replaced on each reply so that old and new doctors never mix.
        arrDoctors = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray data = jsonData.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject rec = data.getJSONObject(i);
                ArrDoctor arrDoctor = new ArrDoctor();
                arrDoctor.doctorID = rec.getString("doctorID");
                arrDoctor.fname = rec.getString("fname");
                // Only doctorID and fname are required; the other fields fall back to "".
                arrDoctor.lname = rec.optString("lname");
                arrDoctor.email = rec.optString("email");
                arrDoctor.mobile = rec.optString("mobile");
                // A record without its own speciality fields takes this screen's values, so each
                // ArrDoctor always carries a speciality.
                arrDoctor.speciality = rec.optString("speciality", speciality);
                arrDoctor.speciality_id = rec.optString("speciality_id", sp_id);
                arrDoctors.add(arrDoctor);
                // Built the same way as the "name" extra, so the list shows exactly the name
                // passed on.
                names.add((arrDoctor.fname + " " + arrDoctor.lname).trim());
            }
        } catch (Exception e) {
        }
        listview.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, names));

        TextView txtNotAvail = (TextView) findViewById(R.id.txtNotAvail);
        // The layout is shared with the speciality list, so the text is switched to the no-doctor
        // message.
        txtNotAvail.setText(mContext.getString(R.string.noDoctor));
        txtNotAvail.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A booking made further on closes this step too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with an "actions" extra counts; resultCode is not checked.
        if (requestCode == 200 && data != null && data.getStringExtra("actions") != null) {
            // Forwarding data keeps "actions" so the speciality screen closes as well.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
