package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.BaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity gift bag list: BaseResult fields from "Result", the gift bags from array "a" of
 * "ActivityGiftBagListResp".
 */
public class ActivityGiftBagListResult extends BaseResult {
    public static final String RESP_NAME = "ActivityGiftBagListResp";
    public final String keyGiftBags = "a";

    public ArrayList<GiftBagReceiveRequest> giftBags = new ArrayList<>();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject obj = json.optJSONObject(RESP_NAME);
        JSONArray array = obj == null ? null : obj.optJSONArray(keyGiftBags);
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            GiftBagReceiveRequest gift = new GiftBagReceiveRequest();
            gift.fromJson(array.optJSONObject(i));
            giftBags.add(gift);
        }
    }

    public ArrayList<GiftBagReceiveRequest> getGiftBags() {
        return giftBags;
    }
}
