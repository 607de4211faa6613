package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.BaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer service contacts: BaseResult fields from "Result", the items from array "a" of
 * "CustomerServiceResp".
 */
public class CustomerServiceListResult extends BaseResult {
    public static final String RESP_NAME = "CustomerServiceResp";
    public final String keyItems = "a";

    public ArrayList<CustomerServiceItem> items = new ArrayList<>();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject obj = json.optJSONObject(RESP_NAME);
        JSONArray array = obj == null ? null : obj.optJSONArray(keyItems);
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            CustomerServiceItem item = new CustomerServiceItem();
            item.fromJson(array.optJSONObject(i));
            items.add(item);
        }
    }

    public ArrayList<CustomerServiceItem> getItems() {
        return items;
    }
}
