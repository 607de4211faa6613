/*
 * Parses an activity gift bag claim reply. It reads the base fields first, then the nested
 * claimed-gift object keyed by GiftBagReceiveRequest's type name.
 */
package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.platform.GiftBagReceiveRequest;

import org.json.JSONObject;

/**
 * Reply to an activity gift bag claim: BaseResult fields from "Result" and the claimed gift (new
 * status and gift code) from "GiftBagReceive". received stays null when that object is absent.
 */
public class GiftBagReceiveResult extends BaseResult {

    public GiftBagReceiveRequest received = null;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        GiftBagReceiveRequest gift = new GiftBagReceiveRequest();
        // The key comes from the model's getTypeName, so it follows that class rather than a
        // literal here.
        JSONObject sub = jsonObject.optJSONObject(gift.getTypeName());
        if (null != sub) {
            gift.fromJson(sub);
            // Assigned only after fromJson returns, so received is either null or parsed.
            received = gift;
        }
    }
}
