/*
 * Stand-in for the Razorpay Android checkout (com.razorpay.Checkout), with only what
 * RazorMerchantActivity calls. No payment service is reached and nothing is charged: the checkout
 * answers unpaid (cancelled) unless a test has called setTestPaymentPaid(true).
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Opens a payment for an order and answers the opening activity, which must implement
 * PaymentResultListener, on the main thread after open returns.
 */
public class Checkout {

    /** Code handed to onPaymentError when the payment is not made. */
    public static final int PAYMENT_CANCELED = 0;

    private static boolean isTestPaid = false;

    private String keyID = "";

    /** For tests only: true makes the following checkouts answer paid, false unpaid again. */
    public static void setTestPaymentPaid(boolean paid) {
        isTestPaid = paid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID == null ? "" : keyID;
    }

    /**
     * Answers onPaymentSuccess with a payment id made from the order id and the time, when a test
     * set it paid and a key and an order are given; otherwise onPaymentError(PAYMENT_CANCELED).
     */
    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String orderID = options == null ? "" : options.optString("order_id");
        final boolean isPaid = isTestPaid && !keyID.isEmpty() && !orderID.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) {
                    listener.onPaymentSuccess("pay_" + orderID + "_" + System.currentTimeMillis());
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user");
                }
            }
        });
    }
}
