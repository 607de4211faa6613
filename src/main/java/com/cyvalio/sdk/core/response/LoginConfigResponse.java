/*
 * Reads the object under key "a" into a TapLoginConfig, which also publishes those values
 * globally. getTypeName is empty and toJson returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class LoginConfigResponse implements JsonModel {

    public final String KEY_TAP_CONFIG = "a";

    public TapLoginConfig config = new TapLoginConfig();


    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;
        // Unlike the other responses here, this reads key "a" straight from the object it is
        // given, not from a block named by getTypeName.
        JSONObject tapLoginConfig =(JSONObject)jsonObject.opt(KEY_TAP_CONFIG) ;
        if (tapLoginConfig != null) {
            this.config.fromJson(tapLoginConfig);
        }
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public TapLoginConfig getConfig() {
        return config;
    }
}
