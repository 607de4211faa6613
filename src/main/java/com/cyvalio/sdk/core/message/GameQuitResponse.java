/*
 * Parses the quit response nested inside the envelope under the key "GameQuitResp"; it keeps no
 * fields, and toJson returns null.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class GameQuitResponse implements JsonModel {

    public static final String TAG = "GameQuitResp";

    public static final String KEY_RESULT = "a";

    @Override
    public void fromJson(JSONObject json) {
        if (null == json) {
            return;
        }

        // The cast assumes the nested value is a JSON object; any other type there throws
        // ClassCastException.
        JSONObject item = (JSONObject) json.opt(getTypeName());
        if (null != item) {
            item.optString(KEY_RESULT, "");
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
