/*
 * PayManager variant that carries a fixed AppParams. The constructor fills PayManager's inherited
 * fields, start passes them to startPay, and getAppParams returns the stored params instead of the
 * inherited result.
 */
package com.cyvalio.sdk.core.simplepay;

import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.core.pay.AppParams;
import com.cyvalio.sdk.core.pay.PayManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Pays a channel whose order carries the channel's own AppParams (type 10, with its code); the
 * order and the payment then go as in PayManager, without a coupon.
 */
public class PayTaskWithParams extends PayManager {

    private final AppParams params;

    public PayTaskWithParams(PayActivity activity, int payType, OrderInfo orderInfo, RoleInfo roleInfo, PayChannel channel, AppParams params) {
        this.payActivity = activity;
        this.payType = payType;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payChannel = channel;
        this.params = params;
    }

    public void start() {
        // The null second argument is the coupon slot; every field it passes must already be set
        // by the constructor.
        startPay(payActivity, null, orderInfo, roleInfo, payChannel);
    }

    @Override
    public AppParams getAppParams() {
        return params;
    }
}
