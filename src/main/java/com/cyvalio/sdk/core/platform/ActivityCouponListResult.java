package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

/**
 * Coupon list of the account, from "ActivityCouponListResp".
 */
public class ActivityCouponListResult extends ListResult<ActivityInfo2> {

    public ActivityCouponListResult() {
        super("ActivityCouponListResp");
    }

    @Override
    ActivityInfo2 newItem() {
        return new ActivityInfo2();
    }

    public ArrayList<ActivityInfo2> getCoupons() {
        return list;
    }
}
