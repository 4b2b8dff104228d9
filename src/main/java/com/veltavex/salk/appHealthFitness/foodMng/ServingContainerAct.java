/*
 * Reads every row of FoodContainerListTlb once in onCreate, sorted by name, and formats each row
 * as name, value and unit. The strings are shown in a plain ListView with no item click handling,
 * and the home arrow just finishes the screen.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the serving containers the food log offers, each with its size (e.g. "Bowl : 250 ml"),
 * so the user can judge a serving in the food popup.
 */
public class ServingContainerAct extends AppCompatActivity {

    private Context mContext = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.serving_container_layout);
        mContext = ServingContainerAct.this;

        // A failure while styling the action bar is swallowed so the list still loads.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Serving sizes");
        } catch (Exception ex) {
        }

        ArrayList<String> arrContainer = new ArrayList<String>();
        DBOperation dbOperation = new DBOperation(mContext);
        dbOperation.openDatabase(false);
        Cursor cursor = dbOperation.getReadData("SELECT ContainerName, ContainValue, ContainUnit FROM FoodContainerListTlb ORDER BY ContainerName");
        // The cursor is drained into strings, and both the cursor and the database are closed
        // before the adapter is built, so the list holds no database resources.
        while (cursor.moveToNext()) {
            // Columns are joined as text, so the value 250 with unit ml reads as "Bowl : 250 ml".
            // A null column would show as the word null, because of Java string concatenation.
            arrContainer.add(cursor.getString(0) + " : " + cursor.getString(1) + " " + cursor.getString(2));
        }
        cursor.close();
        dbOperation.closeDatabase();

        ((ListView) findViewById(R.id.listView)).setAdapter(
                new ArrayAdapter<String>(mContext, R.layout.list_item_simple, R.id.txtTitle, arrContainer));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this screen and returns to whatever opened it; no parent intent
        // is started.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
