/*
 * Builds the whole picker in the constructor: a transparent window without a title, a list of the
 * given coupons and a "none" control. Each of these passes the choice to the PayView and dismisses
 * the dialog.
 */
package com.cyvalio.sdk.core.paychannel;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.CouponListAdapter;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * Coupon picker of the pay view: a tap on a coupon, or on "no coupon", sets it on the PayView and
 * closes.
 */
public class CouponDialog extends Dialog {

    public CouponDialog(PayActivity activity, final PayView payView, final List<ActivityCoupon> coupons) {
        super(activity);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_coupon_dialog"));

        ListView listView = findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list"));
        listView.setAdapter(new CouponListAdapter(activity, coupons, null));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes coupons directly, because the adapter is built from that same
                // list and no header views are added here.
                payView.setSelectActivityCoupon(coupons.get(position));
                dismiss();
            }
        });
        findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_none")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null clears any coupon chosen earlier.
                payView.setSelectActivityCoupon(null);
                dismiss();
            }
        });
    }
}
