/*
 * Passes the order straight to ApiClient with no parsing here.
 */
package com.cyvalio.sdk.core.handler;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.network.ApiClient;
import com.cyvalio.sdk.core.pay.PayHandler;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Payment from a store account (Google Play 42, QooApp 46): the store's billing service is asked
 * to buy the order's product and answers the listener itself.
 */
public class BalancePay implements PayHandler {

    @Override
    public void pay(PayActivity activity, int paymentId, String orderId, String userId, String json, PayCallback listener) {
        // The payment id is given to withCode before execute; the order JSON and listener go on
        // unchanged, so results reach the listener from there.
        ApiClient.getInstance().withCode(paymentId).execute(activity, json, listener);
    }
}
