/*
 * Turns NoticeDialog into a confirm step for one order. The message is built from the order, the
 * ensure button starts PayManager's payment with the given channel and role, and the cancel button
 * closes the dialog and runs the activity's back action.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.core.analytics.PayManager;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Confirm mode: shows the goods and the amount; confirm pays through the configured channel and
 * reports to the pay page, cancel leaves the page as a cancelled payment.
 */
public class PayConfirmDialog extends NoticeDialog {

    /**
     * activity must be a PayActivity, because both pay callbacks cast it and would throw
     * ClassCastException otherwise.
     */
    public PayConfirmDialog(final Activity activity, final ChannelType payConfig, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        // The message is the goods name, two spaces, the yuan sign and the amount, joined by
        // string concatenation.
        super(activity, orderInfo.getGoodsName() + "  ￥" + orderInfo.getAmount());
        getEnsureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is already closed here, so the outcome reaches the user only through
                // PayActivity's callbackSuccess or callbackFaild. The msg text from the listener
                // is ignored on both paths.
                PayManager.getInstance().startPay(activity, orderInfo, roleInfo, payConfig, new PayResultListener() {
                    @Override
                    public void onSuccess(String msg) {
                        ((PayActivity) activity).callbackSuccess();
                    }

                    @Override
                    public void onFailed(String msg) {
                        ((PayActivity) activity).callbackFaild();
                    }
                });
            }
        });
        getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.onBackPressed();
            }
        });
    }

    public void start() {
        show();
    }
}
