/*
 * Shared parser for list replies: a subclass names its reply section and supplies newItem, and
 * fromJson fills list with one parsed item per array entry, in array order.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list reply: BaseResult fields from "Result", the items from array "a" of the reply's section.
 */
public abstract class ListResult<T extends JsonModel> extends BaseResult {
    private final String section;

    /**
     * Filled only by fromJson and handed out by the subclasses' getters without copying; each
     * fromJson call appends and never clears.
     */
    public final ArrayList<T> list = new ArrayList<>();

    ListResult(String section) {
        this.section = section;
    }

    abstract T newItem();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject obj = json.optJSONObject(section);
        JSONArray array = obj == null ? null : obj.optJSONArray("a");
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            T item = newItem();
            // optJSONObject gives null for a non-object entry, and each item model shown here
            // returns early on null, so such an entry still adds an item with default fields.
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
    }
}
