/*
 * Shows a plan's title and per-month price from intent extras and forwards them to the checkout
 * screen. It passes an empty image name, so checkout hides its image. Back and the action-bar Up
 * button both reopen plan selection and close this screen.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltavex.salk.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HealthPlanDetailsAct extends AppCompatActivity {

    private Context mContext=null;
    private String plan="";
    private String price="";
    private String planID="";
    private String comboPlan="";
    private String comboPrice="";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        performBackOpreation();
    }
    /**
     * Unlike checkout, going back starts PlanSelectionAct explicitly before finishing; any failure
     * starting it is swallowed.
     */
    private void performBackOpreation() {
        try {
            Intent intent=new Intent(mContext, PlanSelectionAct.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_plan_details);
        mContext = this;

        // A missing extras bundle is swallowed, leaving empty strings; a missing key yields null,
        // which then shows as "null" in the title and price text.
        try {
            Bundle intent=getIntent().getExtras();
            plan=intent.getString("healthPlan");
            price=intent.getString("healthPrice");
            planID=intent.getString("planID");
            comboPrice=intent.getString("comboPrice");
            comboPlan=intent.getString("comboPlan");

        } catch (Exception e) {
        }


        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(plan+" Plans Details");
        } catch (Exception e) {
        }



        TextView txtPrice=(TextView)findViewById(R.id.txtPrice);
        // The price extra is shown as a monthly amount, for example "Rs. 500 / month".
        txtPrice.setText("Rs. "+price+" / month");

        TextView txtNext=(TextView)findViewById(R.id.txtNext);
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, HealthPlanCheckoutAct.class);
                intent.putExtra("healthPlan",plan);
                intent.putExtra("healthPrice",price);
                intent.putExtra("planID",planID);
                intent.putExtra("comboPrice",comboPrice);
                intent.putExtra("comboPlan",comboPlan);
                // Only these extras are forwarded, so checkout receives no subtitle, features or
                // long description, and it closes this screen behind it.
                intent.putExtra("imageName","");
                startActivity(intent);
                finish();
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpreation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
