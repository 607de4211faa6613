/*
 * Holds an H5 game center entry, a URL and a title, parsed from a flat JSON object under keys a
 * and b.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class H5GameCenterInfo implements JsonModel {

    public static final String TAG = "H5GameCenter";

    /** 游戏地址 */
    public final String keyUrl = "a";
    public String url = "";

    /** 游戏名称 */
    public final String keyTitle = "b";
    public String title = "";

    public H5GameCenterInfo() {

    }

    @Override
    public void fromJson(JSONObject json) {
        // Fields start as empty strings and a null object leaves them so; missing keys also yield
        // empty strings.
        if (null == json) {
            return;
        }
        this.url = json.optString(keyUrl, "");
        this.title = json.optString(keyTitle, "");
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
