/*
 * Reads an app id from key "a" of the given object itself and stores it in GlobalConfig.qqAppId.
 * QQ login is enabled exactly when that id is non-empty.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.config.GlobalConfig;

import org.json.JSONObject;

public class QqLoginConfigResponse implements JsonModel {

    public final String KEY_QQ_APP_ID = "QqLoginConfig";

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

            // A missing key yields "", which overwrites any earlier app id and switches QQ login
            // off.
            String qqAppId = jsonObject.optString("a", "");
            GlobalConfig.qqAppId = qqAppId;
            if (qqAppId != null && !qqAppId.equals("")) {
                GlobalConfig.qqLoginEnabled = true;
            } else {
                GlobalConfig.qqLoginEnabled = false;
            }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return KEY_QQ_APP_ID;
    }
}
