/*
 * Shows the doctor specialities and starts the rest of the booking chain from the one the user
 * picks. successResponse fills arrSpecialities and a names list together, in the same order.
 * Because of that, a clicked row position indexes directly into arrSpecialities. The next step is
 * started for result with code 200. When any later step returns "actions", this screen passes the
 * same Intent upward and closes, so the chain unwinds back to the screen that started it.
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
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * First step of booking: lists the specialities from the server (methodLoadSpecialList, reply
 * data[]{id, speciality, description}). A pick opens DoctorsListAct for that speciality.
 */
public class DocSpecialityListAct extends AppCompatActivity {

    /**
     * Holds this activity after onCreate; the click handler and the reply handler both use it.
     */
    private Context mContext = null;
    private ListView listview = null;
    /**
     * Row i of the list adapter shows the speciality of element i here; the two lists must stay in
     * step.
     */
    private ArrayList<ArrSpeciality> arrSpecialities = null;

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
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select speciality");
        } catch (Exception e) {
        }

        // Starts empty so the field is never null; successResponse replaces it with the parsed
        // records.
        arrSpecialities = new ArrayList<>();
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is in range because this list and the adapter's names were filled in
                // one loop.
                ArrSpeciality arrSpeciality = arrSpecialities.get(position);
                Intent intent = new Intent(mContext, DoctorsListAct.class);
                intent.putExtra("sp_id", arrSpeciality.id);
                intent.putExtra("speciality", arrSpeciality.speciality);
                // Request code 200 is the value onActivityResult checks before it closes this
                // step.
                startActivityForResult(intent, 200);
            }
        });

        if (new CheckInternetConnection().isOnline(mContext)) {
            // No body is passed here, only the method name and this activity as the receiver.
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodLoadSpecialList), DocSpecialityListAct.this);
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /** Called by ConnHttpConnection with the methodLoadSpecialList reply (code 200). */
    public void successResponse(JSONObject jsonData) {
        // Replaced rather than cleared, so a second reply never mixes its records with the old
        // ones.
        arrSpecialities = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray data = jsonData.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject rec = data.getJSONObject(i);
                ArrSpeciality arrSpeciality = new ArrSpeciality();
                arrSpeciality.id = rec.getString("id");
                arrSpeciality.speciality = rec.getString("speciality");
                // Optional; an absent description becomes "".
                arrSpeciality.description = rec.optString("description");
                arrSpecialities.add(arrSpeciality);
                names.add(arrSpeciality.speciality);
            }
        } catch (Exception e) {
        }
        // spinner__list_adapter is the row layout; ArrayAdapter writes each name into its text
        // view.
        listview.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner__list_adapter, names));

        TextView txtNotAvail = (TextView) findViewById(R.id.txtNotAvail);
        // The layout is shared with the doctor list, so the empty-state text is set here to the
        // speciality message.
        txtNotAvail.setText(mContext.getString(R.string.noSpeciality));
        txtNotAvail.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A booking made further on closes this step too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null && data.getStringExtra("actions") != null) {
            // The same Intent goes up unchanged, so its "actions" extra reaches the screen that
            // started this one.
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
