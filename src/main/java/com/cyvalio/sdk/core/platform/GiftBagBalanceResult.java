/*
 * Reads the balance reply in two steps: BaseResult first takes the shared result fields from the
 * whole reply, then the section named by RESP_NAME fills the balance, its display text and the
 * exchange amount.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.BaseResult;

import org.json.JSONObject;

/**
 * Red-bag balance of the current role: BaseResult fields from "Result", the rest from
 * "GiftBagBalanceResp".
 */
public class GiftBagBalanceResult extends BaseResult {
    public static final String RESP_NAME = "GiftBagBalanceResp";
    public final String keyBalance = "a"; //余额
    public final String keyBalanceText = "b"; //余额展示文案
    public final String keyExchangeValue = "c"; //可兑换金额

    public double balance;
    public String balanceText;
    public int exchangeValue;

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject obj = json.optJSONObject(RESP_NAME);
        // Without that section the three fields keep their defaults (0, null and 0), while the
        // base result fields are already set.
        if (obj == null) return;
        balance = obj.optDouble(keyBalance, 0);
        balanceText = obj.optString(keyBalanceText, "");
        exchangeValue = obj.optInt(keyExchangeValue, 0);
    }

    public double getBalance() {
        return balance;
    }

    public String getBalanceText() {
        return balanceText;
    }

    public int getExchangeValue() {
        return exchangeValue;
    }
}
