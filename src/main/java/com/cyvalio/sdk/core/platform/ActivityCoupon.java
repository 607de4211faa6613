/*
 * Holds one coupon as read from a server reply and writes it back in the same shape. fromJson and
 * toJson use the same single-letter keys a to i, so a coupon parsed from a list can be sent on
 * unchanged. Amounts are doubles, while state, type and ids stay strings with the meanings given
 * in the field comments.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon: what it takes off (value), from which order amount it applies (minUsage), its texts
 * and state. Read from the pay list and the coupon list, and sent with the order it is used on
 * (section "ActivityCoupon").
 */
public class ActivityCoupon implements JsonModel {

    public String id;
    public String name;
    /** 抵扣金额 */
    public double value;
    /** 显示的面额文字 */
    public String money;
    public String description;
    public String limitDesc;
    /** "0" 未使用, "1" 已使用, "2" 已过期 */
    public String status;
    /** "tip": 使用前需确认 */
    public String type;
    /** 满多少可用 */
    public double minUsage;

    @Override
    public void fromJson(JSONObject json) {
        // A null object leaves every field as it was, so a fresh coupon keeps null strings and
        // zero amounts.
        if (json == null) {
            return;
        }
        id = json.optString("a");
        name = json.optString("b");
        // optString gives "" for a missing key, and optDouble falls back to 0 here, so an absent
        // minUsage reads as 0.
        value = json.optDouble("c", 0);
        money = json.optString("d");
        description = json.optString("e");
        limitDesc = json.optString("f");
        status = json.optString("g");
        type = json.optString("h");
        minUsage = json.optDouble("i", 0);
    }

    @Override
    public JSONObject toJson() {
        // A null string field makes put drop that key, so unset texts are left out of the sent
        // object; put throws only for a NaN or infinite number, so only value or minUsage can
        // reach the catch.
        JSONObject json = new JSONObject();
        try {
            json.put("a", id);
            json.put("b", name);
            json.put("c", value);
            json.put("d", money);
            json.put("e", description);
            json.put("f", limitDesc);
            json.put("g", status);
            json.put("h", type);
            json.put("i", minUsage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return "ActivityCoupon";
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getMoney() {
        return money;
    }

    public String getDescription() {
        return description;
    }

    public String getLimitDesc() {
        return limitDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public double getMinUsage() {
        return minUsage;
    }
}
