/*
 * Stand-in for the Paytm payment SDK's service (com.paytm.pgsdk.PaytmPGService), with only what
 * payTM.MerchantActivity calls. No payment service is reached and nothing is charged: a
 * transaction answers TXN_FAILURE (cancelled) unless a test has called
 * setTestTransactionPaid(true).
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Holds one order (the parameters the checksum request returned) and runs its transaction.
 */
public class PaytmPGService {

    private static boolean isTestPaid = false;

    private HashMap<String, String> orderParams = new HashMap<>();

    /** For tests only: true makes the following transactions answer paid, false unpaid again. */
    public static void setTestTransactionPaid(boolean paid) {
        isTestPaid = paid;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(HashMap<String, String> orderParams) {
        this.orderParams = orderParams == null ? new HashMap<String, String>() : orderParams;
    }

    /**
     * Answers the callback on the main thread after this returns. Paid only when a test set it
     * and the order carries an ORDER_ID and a CHECKSUMHASH.
     */
    public void startPaymentTransaction(Activity activity, final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        String orderID = orderParams.get("ORDER_ID");
        boolean isPaid = isTestPaid && orderID != null && orderParams.get("CHECKSUMHASH") != null;
        response.putString("ORDERID", orderID);
        response.putString("TXNAMOUNT", orderParams.get("TXN_AMOUNT"));
        if (isPaid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", "TXN" + System.currentTimeMillis());
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPMSG", "Transaction cancelled by user");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
