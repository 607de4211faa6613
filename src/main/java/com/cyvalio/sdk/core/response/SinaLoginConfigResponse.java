/*
 * Reads an app id from key "a" of the given object itself and stores it in GlobalConfig.sinaAppId.
 * Sina login is enabled exactly when that id is non-empty.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.config.GlobalConfig;

import org.json.JSONObject;

public class SinaLoginConfigResponse implements JsonModel {

    public final String KEY_SINA_APP_ID = "SinaLoginConfig";

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

            // A missing key yields "", which overwrites any earlier app id and switches Sina login
            // off.
            String sinaAppId = jsonObject.optString("a", "");
            GlobalConfig.sinaAppId = sinaAppId;
            if (sinaAppId != null && !sinaAppId.equals("")) {
                GlobalConfig.sinaLoginEnabled = true;
            } else {
                GlobalConfig.sinaLoginEnabled = false;
            }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return KEY_SINA_APP_ID;
    }

}
