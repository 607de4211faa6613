/*
 * Round-trips a card through keys a, b and c: fromJson reads one entry of a channel's card list,
 * and toJson writes the same keys back for the charge.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prepaid (telecom) card: card number, card password and face value. Read from a pay channel's
 * card list and sent back with a card charge.
 */
public class CardInfo implements JsonModel {

    public String cardNo;
    public String password;
    public double amount;

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        cardNo = json.optString("a");
        password = json.optString("b");
        // A missing or non-numeric face value becomes 0 rather than NaN.
        amount = json.optDouble("c", 0);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", cardNo);
            json.put("b", password);
            // A NaN or infinite amount makes put throw. The exception is logged and key c is left
            // out, while a and b are already set.
            json.put("c", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return "CardInfo";
    }

    @Override
    public String toString() {
        // The card password is left out of this text.
        return "(cardNo=" + cardNo + ", amount=" + amount + ")";
    }
}
