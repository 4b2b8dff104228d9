/*
 * Takes a plan's id, name, duration and final price from the extras and collects payment for it
 * with Razorpay Checkout. The server creates the order first, and its orderID is kept in a field
 * for the later report. After Checkout reports success, the payment and order ids go back to the
 * server. The app then reloads the licences. Only after that, and once the user confirms the
 * dialog, does the screen return "actions" and broadcast a restart. Each step moves on only when
 * ConnHttpConnection calls the next method.
 */
package com.veltavex.salk.appDashboard.plans.paymentGateway.razorePay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Pays a plan through Razorpay (extras planID, planName, duration, durationID, priceFinal):
 * MethodRazorPlaceOrder -> startPayment opens the checkout -> on success MethodRazorPaymentDone ->
 * successPlanPurchase loads the licences -> restartPlanInfo returns "actions" and restarts the app.
 * An unpaid checkout leaves the plan unbought and the screen open for another try.
 */
public class RazorMerchantActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Holds this activity after onCreate; dialogs, preferences and requests use it.
     */
    private Context mContext = null;
    /**
     * Filled from the extras, each defaulting to ""; createJsonPlan sends them in both server
     * requests.
     */
    private String planID = "", planName = "", duration = "", durationID = "", priceFinal = "";
    /**
     * Set by startPayment and read by onPaymentSuccess, so the report names the order the checkout
     * was opened for; stays "" until the first order reply.
     */
    private String orderID = "";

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
            // A null extras Bundle throws here; the exception is swallowed and all fields stay "".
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
        // Pay places a new order each time, so a retry never reuses the orderID from a failed
        // checkout.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        // The first order is placed as soon as the screen opens.
        placeOrder();
    }

    /**
     * Used by both the order request and the payment report, so the server receives the same plan
     * fields in each.
     */
    private JSONObject createJsonPlan() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("plan_id", planID);
        jObject.put("planName", planName);
        jObject.put("duration", duration);
        jObject.put("durationID", durationID);
        jObject.put("amount", priceFinal);
        return jObject;
    }

    /** MethodRazorPlaceOrder with the plan and amount; the reply carries data.orderID. */
    private void placeOrder() {
        if (new CheckInternetConnection().isOnline(mContext)) {
            try {
                // If building the body throws, the exception is swallowed and no request goes out.
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodRazorPlaceOrder), RazorMerchantActivity.this, createJsonPlan());
            } catch (Exception e) {
            }
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(mContext.getString(R.string.oops))
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    /**
     * Called by ConnHttpConnection when MethodRazorPlaceOrder fails on the HTTP level, where it
     * shows nothing itself; Pay sends the order again.
     */
    public void stopRefresh() {
        // Shown as a Toast only; the screen stays open, so Pay can send the order again.
        Toast.makeText(mContext, mContext.getString(R.string.ServerNotWork), Toast.LENGTH_LONG).show();
    }

    /**
     * Called by ConnHttpConnection with the MethodRazorPlaceOrder reply (code 200): opens the
     * checkout for data.orderID, data.amount and data.currency.
     */
    public void startPayment(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            // A reply without orderID throws, and the user sees the not-done warning instead of
            // the checkout.
            orderID = data.getString("orderID");
            // Prefill takes the email and mobile stored in the app's preferences.
            MySharedPreferences appPref = new MySharedPreferences(mContext);

            JSONObject options = new JSONObject();
            options.put("name", mContext.getString(R.string.app_name));
            options.put("description", planName + " " + duration);
            options.put("order_id", orderID);
            // The checkout uses the amount sent by the server, not priceFinal from the extras.
            options.put("amount", data.getString("amount"));
            // If the reply has no currency field, INR is used.
            options.put("currency", data.optString("currency", "INR"));
            JSONObject prefill = new JSONObject();
            prefill.put("email", appPref.getEmailID());
            prefill.put("contact", appPref.getMobile());
            options.put("prefill", prefill);

            Checkout checkout = new Checkout();
            // The public key comes from resources and must be set before open is called.
            checkout.setKeyID(mContext.getString(R.string.razerPayAPIKey));
            // This activity implements PaymentResultListener, so the outcome returns to
            // onPaymentSuccess or onPaymentError.
            checkout.open(RazorMerchantActivity.this, options);
        } catch (Exception e) {
            paymentNotDone();
        }
    }

    /** The checkout took the payment: tells the server with MethodRazorPaymentDone. */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            JSONObject jObject = createJsonPlan();
            // The orderID from the same order reply is added, so the server can match this payment
            // to the order it created.
            jObject.put("orderID", orderID);
            jObject.put("paymentID", razorpayPaymentID);
            // The reply is handed to successPlanPurchase; an exception while building the body is
            // swallowed and nothing is sent.
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodRazorPaymentDone), RazorMerchantActivity.this, jObject);
        } catch (Exception e) {
        }
    }

    /** The checkout was cancelled or failed: nothing is bought. */
    @Override
    public void onPaymentError(int code, String response) {
        // code and response are not read; every checkout error leads to the same warning.
        paymentNotDone();
    }

    private void paymentNotDone() {
        // Only warns: the screen stays open with no result set, so the caller sees no purchase.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.oops))
                .setContentText(mContext.getString(R.string.paymentNotDone))
                .show();
    }

    /** Called by ConnHttpConnection after MethodRazorPaymentDone (code 200): reloads the licences. */
    public void successPlanPurchase() {
        // No body is sent; the reply leads on to restartPlanInfo.
        new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodLoadPatientLicList), RazorMerchantActivity.this);
    }

    /**
     * Called by ConnHttpConnection after methodLoadPatientLicList (code 200): returns "actions" to
     * the checkout and restarts the app so every tab sees the plan.
     */
    public void restartPlanInfo() {
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText(mContext.getString(R.string.paymentSuccess))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Nothing is returned until the user confirms this dialog.
                        sDialog.dismiss();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("actions", "PlanPurchase");
                        setResult(Activity.RESULT_OK, returnIntent);
                        // The broadcast below is sent after finish;
                        // LocalBroadcastManager.getInstance keeps the application context, so
                        // mContext still works for it.
                        finish();

                        // The action string and the extras resultCode 1 and udpateType
                        // "restartApp" are spelled exactly as they stand; a receiver has to match
                        // them exactly.
                        Intent mIntent = new Intent("com.veltavex.five.GCMIntentService");
                        mIntent.putExtra("resultCode", 1);
                        mIntent.putExtra("udpateType", "restartApp");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving with Up sets no result, so the calling screen receives no "actions" extra.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
