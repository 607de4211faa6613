package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * 支付Handler接口
 */
public interface PayHandler {

    /**
     * 支付
     * @param activity  承载支付的activity
     * @param paymentId 支付方式
     * @param orderId   订单ID
     * @param userId    用户Id
     * @param json      支付参数
     * @param listener  支付回调
     */
    void pay(PayActivity activity, int paymentId, String orderId, String userId, String json, PayCallback listener);
}
