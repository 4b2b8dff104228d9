/*
 * Shows one expert's profile screen. onCreate reads the expert ID and name from the launching
 * intent's extras, sets up the action bar and then calls loadProfileDetails. loadProfileDetails
 * fills the text views from the first matching row of the local expert table and loads a photo
 * whose URL is built from a SHA-1 of the ID. Slide animations play on open and on pause. If there
 * is no extras bundle, the ID and name stay as empty strings.
 */
package com.veltavex.salk.appExpertChat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.encryptionAlgo.SHA1Algo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ExpertProfileDetailAct extends AppCompatActivity{
    private Context mContext = null;
    private String expertID = "";
    private String expertName = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        // Sets the slide-out animation for the transition that starts when this screen is left.
        overridePendingTransition(R.anim.stays, R.anim.popup_left_to_right);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_right_to_left, R.anim.stays);
        setContentView(R.layout.expert_detail_act_layout);
        mContext = this;
        // A null extras bundle throws here and the exception is swallowed, so expertID and
        // expertName keep their empty defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            expertID = bundle.getString("expertID");
            expertName = bundle.getString("expertName");
        }catch(Exception ex){}

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Expert");
        }catch (Exception ex){}

        // This must run after setContentView, because loadProfileDetails looks up views in the
        // inflated layout.
        loadProfileDetails();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes this screen and returns to the previous activity on the back
            // stack.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadProfileDetails(){
        String education = "";
        String about = "";
        String subMsg = "";
        try{
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            // escape single quotes so the ID cannot break out of the SQL literal
            String safeExpertID = String.valueOf(this.expertID).replace("'", "''");
            String sqlQuery = "SELECT * FROM "+dbOperation.ExpertUserList_tlb + " WHERE " +
                    dbOperation.dbExpertID + " = '"+safeExpertID+"' ;";

            Cursor cursor = dbOperation.getReadData(sqlQuery);
            // Only the first matching row is used; if no row matches, education, about and subMsg
            // stay empty.
            if (cursor.moveToNext()) {
                // Columns are read by position (2, 3, 4), so this depends on the physical column
                // order of the expert table.
                education    =  cursor.getString(2);
                about    =  cursor.getString(3);
                subMsg    =  cursor.getString(4);
            }
            cursor.close();
            dbOperation.closeDatabase();

        }catch (Exception ex ){
            // After the toast, execution still falls through to fill the views with whatever
            // values were loaded before the failure.
            Toast.makeText(mContext, "Could not load expert details", Toast.LENGTH_SHORT).show();
        }

        ((TextView)findViewById(R.id.txtExpertName)).setText(expertName);
        ((TextView)findViewById(R.id.txtExperiance)).setText("");
        ((TextView)findViewById(R.id.txtEducation)).setText(education);
        ((TextView)findViewById(R.id.txtSpecialist)).setText(subMsg);
        ((TextView)findViewById(R.id.txtAbout)).setText(about);
        ((TextView)findViewById(R.id.txtAvailablity)).setText("");


        ImageView userImg = (ImageView)findViewById(R.id.imgUserPhoto);
        // The image name is the SHA-1 hash of the expert ID plus the JPEG extension string
        // resource, appended to the server image path.
        String URL = natures_ProjConstants.ServeraddExpertImg + SHA1Algo.SHA1(expertID) + mContext.getString(R.string.imageExtensionJPEG);
        Glide.with(mContext)
                .load(URL)
                .placeholder(R.drawable.ic_person_light_gray_24dp)
                .error(R.drawable.ic_person_black_48dp)
                .crossFade()
                .fitCenter()
                .signature(new StringSignature(DateTimeCasting.getUnitTimeSignature("d")))
                .into(userImg);
    }
}
