/*
 * Takes a plan's id, name, duration and final price from the extras and collects payment for it
 * with the Paytm SDK. requestChecksum posts the plan fields, and its reply reaches
 * onStartTransaction. That method copies every field of the reply's data into the order map and
 * starts the transaction with this activity as the callback. onTransactionResponse then decides
 * the outcome from STATUS. Every attempt, whether automatic or from the Pay button, starts again
 * from requestChecksum.
 */
package com.veltavex.salk.appDashboard.plans.paymentGateway.payTM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Pays a plan through Paytm (extras planID, planName, duration, durationID, priceFinal):
 * MethodPaytmChecksum asks the server for the signed order, onStartTransaction runs the Paytm
 * transaction with it. Paid, the screen returns "actions" = "PlanPurchase"; unpaid, it stays
 * open for another try.
 */
public class MerchantActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {

    /**
     * Holds this activity after onCreate; dialogs and requests use it.
     */
    private Context mContext = null;
    /**
     * Filled from the extras, each defaulting to ""; they are shown on screen and sent in every
     * checksum request.
     */
    private String planID = "", planName = "", duration = "", durationID = "", priceFinal = "";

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
        setContentView(R.layout.plan_payment_act_layout);
        mContext = this;

        try {
            // A null extras Bundle throws here; the exception is swallowed and all five fields
            // stay "".
            Bundle extras = getIntent().getExtras();
            planID = extras.getString("planID", "");
            planName = extras.getString("planName", "");
            duration = extras.getString("duration", "");
            durationID = extras.getString("durationID", "");
            priceFinal = extras.getString("priceFinal", "");
        } catch (Exception e) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Payment");
        } catch (Exception e) {
        }

        ((TextView) findViewById(R.id.txtPlanName)).setText(planName + "  " + duration);
        ((TextView) findViewById(R.id.txtAmount)).setText("Rs. " + priceFinal + " /- ");
        // Pay reruns the whole sequence, so each retry asks the server for a new signed order
        // instead of reusing the last one.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChecksum();
            }
        });

        // The first attempt starts as soon as the screen opens, without a tap.
        requestChecksum();
    }

    /** MethodPaytmChecksum with the plan and amount; the reply's data are the order parameters. */
    private void requestChecksum() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            // Only the plan fields and amount go into this body; the default body used by the
            // booking screens is not added.
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("plan_id", planID);
                jObject.put("planName", planName);
                jObject.put("duration", duration);
                jObject.put("durationID", durationID);
                jObject.put("amount", priceFinal);
            } catch (Exception e) {
            }
            // This activity is passed as the receiver, and the reply is handed to
            // onStartTransaction.
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodPaytmChecksum), MerchantActivity.this, jObject);
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /**
     * Called by ConnHttpConnection with the MethodPaytmChecksum reply (code 200): every key of
     * data (ORDER_ID, TXN_AMOUNT, CHECKSUMHASH...) goes into the Paytm order as it came.
     */
    public void onStartTransaction(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            HashMap<String, String> orderParams = new HashMap<>();
            // Every key is copied with its name unchanged, so the order map holds exactly what the
            // server signed.
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString converts non-string values to text, so a numeric amount such as 499
                // enters the map as "499".
                orderParams.put(key, data.getString(key));
            }
            PaytmPGService service = PaytmPGService.getStagingService();
            // The order map must be set with initialize before startPaymentTransaction is called.
            service.initialize(orderParams);
            // This activity serves as both the host Activity and the callback, so the result
            // arrives at onTransactionResponse.
            service.startPaymentTransaction(MerchantActivity.this, MerchantActivity.this);
        } catch (Exception e) {
            // A missing data object or any SDK exception shows the not-done warning and leaves the
            // screen open for Pay.
            paymentNotDone();
        }
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
        // Comparing from the constant side treats a missing STATUS (null) as not paid instead of
        // throwing.
        if ("TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
            new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(mContext.getString(R.string.popupSuccess))
                    .setContentText(mContext.getString(R.string.paymentSuccess))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The result is set and the screen closes only when the user confirms
                            // the success dialog.
                            sDialog.dismiss();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("actions", "PlanPurchase");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    })
                    .show();
        } else {
            // Any status other than TXN_SUCCESS only warns the user; no result is set.
            paymentNotDone();
        }
    }

    private void paymentNotDone() {
        // Only shows a warning: the screen stays open and no result is returned, so the caller
        // sees no purchase.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.oops))
                .setContentText(mContext.getString(R.string.paymentNotDone))
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving with Up sets no result, so the calling screen receives no "actions" extra.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
