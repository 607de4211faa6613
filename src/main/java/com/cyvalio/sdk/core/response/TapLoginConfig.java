/*
 * Reads app id, key and URL from keys "a", "b" and "c" of the given object and copies them into
 * the static SubConstant values. Each call therefore overwrites the global settings. toJson
 * returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class TapLoginConfig implements JsonModel {
    /**
     * getTypeName returns this constant's value, "QqLoginConfig", while fromJson reads its keys
     * from literals.
     */
    public final String tapAppId = "QqLoginConfig";
    public final String tapAppKey = "a";
    public final String tapAppUrl = "b";
    public final String KEY_TAP_APP_URL = "c";


    public String appId = "";
    public String appKey = "";
    public String appUrl = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

            this.appId = jsonObject.optString("a", "");
            this.appKey = jsonObject.optString("b", "");
            this.appUrl = jsonObject.optString("c", "");

            // Missing keys become empty strings and are published that way, which clears earlier
            // values in SubConstant.
            SubConstant.TAP_APP_ID = this.appId;
            SubConstant.TAP_APP_KEY = this.appKey;
            SubConstant.TAP_APP_URL = this.appUrl;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return tapAppId;
    }
}
