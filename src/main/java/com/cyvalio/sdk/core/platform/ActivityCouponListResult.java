package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.BaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coupon list of the account: BaseResult fields from "Result", the coupons from array "a" of
 * "ActivityCouponListResp".
 */
public class ActivityCouponListResult extends BaseResult {
    public static final String RESP_NAME = "ActivityCouponListResp";
    public final String keyCoupons = "a";

    public ArrayList<ActivityInfo2> coupons = new ArrayList<>();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject obj = json.optJSONObject(RESP_NAME);
        JSONArray array = obj == null ? null : obj.optJSONArray(keyCoupons);
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            ActivityInfo2 coupon = new ActivityInfo2();
            coupon.fromJson(array.optJSONObject(i));
            coupons.add(coupon);
        }
    }

    public ArrayList<ActivityInfo2> getCoupons() {
        return coupons;
    }
}
