/*
 * Stand-in for the Razorpay Android checkout's result callback (com.razorpay), with only what
 * RazorMerchantActivity implements. No payment service is reached.
 */
package com.razorpay;

/**
 * Implemented by the activity that opens the checkout; the checkout answers it once.
 */
public interface PaymentResultListener {

    /** The payment went through; the id names the payment. */
    void onPaymentSuccess(String razorpayPaymentID);

    /** The payment was cancelled or failed; nothing was paid. */
    void onPaymentError(int code, String response);
}
