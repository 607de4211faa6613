/*
 * Hands an order to a web pay page and turns the page's answer into a PayCallback result. The
 * order JSON is parsed first. The page is then opened through WebViewActivity.start with a private
 * callback that maps the page's code before reaching the caller's listener.
 */
package com.cyvalio.sdk.core.handler;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.pay.PayHandler;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 payment, the default handler: opens the pay page the order gives (wapUrl, POSTed with
 * wapReqBody when there is one) in WebViewActivity. The page's end (JS bridge or closing the
 * page) comes back as paid, cancelled or failed.
 */
public class AliPay implements PayHandler {

    @Override
    public void pay(PayActivity activity, int paymentId, String orderId, String userId, String json, final PayCallback listener) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed order JSON fails at once with code -1 and the parser's message, and no
            // page is opened.
            listener.onFailed(new ApiResponse(-1, e.getMessage(), "", ""));
            return;
        }
        PayCallback pageCallback = new PayCallback() {
            @Override
            public void onResult(WebResult result) {
                // "0" is success and "1" goes to the message-only onFailed. Any other code, such
                // as the "2" a bad bridge reply gives, fails with -1 and keeps the page's code and
                // data.
                if ("0".equals(result.getCode())) {
                    listener.onSuccess(new ApiResponse(0, result.getMessage(), result.getCode(), result.getData()));
                } else if ("1".equals(result.getCode())) {
                    listener.onFailed(result.getMessage());
                } else {
                    listener.onFailed(new ApiResponse(-1, result.getMessage(), result.getCode(), result.getData()));
                }
            }
        };
        // optString gives "" for a missing key, so an order without wapReqBody or referer passes
        // empty strings on.
        WebViewActivity.start(activity, pageCallback, params.optString("wapUrl"), params.optString("wapReqBody"),
                params.optString("referer"), paymentId, orderId);
    }
}
