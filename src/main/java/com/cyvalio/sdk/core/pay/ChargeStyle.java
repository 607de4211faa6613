/*
 * A marker section: toJson always sends an empty object under "ChargeStyle", and fromJson ignores
 * the reply.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * The charge-style section of the pay-list request. It carries no values of its own; the server
 * answers with the charge style (PayTipInfo) for the order sent beside it.
 */
public class ChargeStyle implements JsonModel {

    @Override
    public JSONObject toJson() {
        // Returns a new object on each call rather than a shared one.
        return new JSONObject();
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return "ChargeStyle";
    }
}
