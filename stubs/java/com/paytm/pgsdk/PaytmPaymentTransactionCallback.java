/*
 * Stand-in for the Paytm payment SDK's transaction callback (com.paytm.pgsdk), with only what
 * payTM.MerchantActivity implements. No payment service is reached.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Answered once per transaction. The bundle holds STATUS ("TXN_SUCCESS" or "TXN_FAILURE"),
 * RESPMSG, ORDERID, TXNAMOUNT and, when paid, TXNID.
 */
public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);
}
