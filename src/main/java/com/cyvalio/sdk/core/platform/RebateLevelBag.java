/*
 * Parses one rebate bag: a name and an array of GiftBagItem entries, each read by the item's own
 * fromJson.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rebate gift bag of the gift bag centre with its items. Read-only: toJson returns null.
 */
public class RebateLevelBag implements JsonModel {
    public final String keyBagName = "a"; //礼包名
    public final String keyItems = "b"; //道具列表

    public String bagName;
    /**
     * Starts empty and only grows: each fromJson call appends the parsed items.
     */
    public ArrayList<GiftBagItem> items = new ArrayList<>();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        bagName = object.optString(keyBagName, "");
        JSONArray array = object.optJSONArray(keyItems);
        // A missing or non-array items key leaves the list as it was, after the name has already
        // been set.
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            GiftBagItem item = new GiftBagItem();
            // A non-object entry is passed as null to GiftBagItem.fromJson and the item is still
            // added.
            item.fromJson(array.optJSONObject(i));
            items.add(item);
        }
    }

    @Override
    public String getTypeName() {
        return "RebateLevelBag";
    }

    public String getBagName() {
        return bagName;
    }

    public ArrayList<GiftBagItem> getItems() {
        return items;
    }
}
