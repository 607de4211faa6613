/*
 * Stand-in for the store billing services the SDK reaches by channel code (42 Google Play
 * Billing, 46 QooApp billing). No store exists here: every purchase and history-order query is
 * answered as not paid, unless a test has marked that code paid with setPaid.
 */
package com.cyvalio.sdk.core.network;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.response.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    private static ApiClient instance;
    private static final Map<Integer, String> paidOrders = new HashMap<Integer, String>();
    private int code;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** For tests: the store of this code answers paid, naming this order (null: unpaid again). */
    public static void setPaid(int code, String orderNo) {
        paidOrders.put(code, orderNo);
    }

    public ApiClient withCode(int code) {
        this.code = code;
        return this;
    }

    public void execute(Activity activity, String json, PayCallback callback) {
        String orderNo = paidOrders.get(code);
        if (orderNo != null) {
            callback.onSuccess(new ApiResponse(0, "HISTORY_ORDER:" + orderNo, "paid", orderNo));
        } else {
            callback.onFailed(new ApiResponse(1, "UNPAID", "unpaid", ""));
        }
    }
}
