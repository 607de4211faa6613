/*
 * Parses the coupon list reply through ListResult, giving it the section name and a fresh
 * ActivityCoupon per array entry; getCoupons hands out the list that fromJson filled, not a copy.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

/**
 * Coupon list of the account, from "ActivityCouponListResp".
 */
public class ActivityCouponListResult extends ListResult<ActivityCoupon> {

    public ActivityCouponListResult() {
        super("ActivityCouponListResp");
    }

    @Override
    ActivityCoupon newItem() {
        return new ActivityCoupon();
    }

    public ArrayList<ActivityCoupon> getCoupons() {
        return list;
    }
}
