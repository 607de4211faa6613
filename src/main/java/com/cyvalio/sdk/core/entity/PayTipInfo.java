/*
 * Parses the charge-style part of a reply. fromJson reads the object nested under the key returned
 * by getTypeName, then fills the fields from keys a to d inside it. Each coupon entry is handed to
 * ActivityCoupon's own fromJson.
 */
package com.cyvalio.sdk.core.entity;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.platform.ActivityCoupon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The charge style of the pay-list reply (section "ChargeStyleResp"): the pay channels as JSON
 * text, the coupons that fit the order, the pay type to start at once (0: show the list) and the
 * notice shown before paying with a "tip" coupon.
 */
public class PayTipInfo implements JsonModel {

    public String chargeListJson;
    /**
     * Starts empty and is only appended to, so calling fromJson twice on one instance adds every
     * coupon twice.
     */
    public List<ActivityCoupon> activityCoupons = new ArrayList<ActivityCoupon>();
    public int defaultPayType;
    public String content;

    @Override
    public void fromJson(JSONObject json) {
        // A null argument or a missing section returns early. chargeListJson and content then stay
        // null, defaultPayType stays 0 and the coupon list stays empty.
        JSONObject style = json == null ? null : json.optJSONObject(getTypeName());
        if (style == null) {
            return;
        }
        // The channel list is kept as raw JSON text and is not parsed here.
        chargeListJson = style.optString("a");
        JSONArray coupons = style.optJSONArray("b");
        if (coupons != null) {
            for (int i = 0; i < coupons.length(); i++) {
                ActivityCoupon coupon = new ActivityCoupon();
                // An entry that is not an object makes optJSONObject return null, and that null is
                // passed to ActivityCoupon.fromJson unchanged.
                coupon.fromJson(coupons.optJSONObject(i));
                activityCoupons.add(coupon);
            }
        }
        // A missing or non-numeric "c" gives 0.
        defaultPayType = style.optInt("c");
        content = style.optString("d");
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "ChargeStyleResp";
    }

    public String getChargeListJson() {
        return chargeListJson;
    }

    public List<ActivityCoupon> getActivityCoupons() {
        return activityCoupons;
    }

    public int getDefaultPayType() {
        return defaultPayType;
    }

    public String getContent() {
        return content;
    }
}
