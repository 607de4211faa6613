/*
 * Holds one platform's credentials from the init reply. The fields start as "" and change only
 * through fromJson, so an unread object serializes to three empty strings.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One platform's app id and key, from the init reply. GlobalConfig.appCredentials keeps them by
 * platform type: "4" carrier one-key login, "5" WeChat login and share, "6" Douyin data link, "7"
 * Douyin login.
 */
public class AppCredentials implements JsonModel {

    public static final String TYPE = "AppCredentials";

    public final String keyType = "a";
    public final String keyAppId = "b";
    public final String keyAppKey = "c";

    /**
     * Defaults to "" so the getters never return null, even before fromJson.
     */
    private String type = "";
    private String appId = "";
    private String appKey = "";

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyType, type);
            json.put(keyAppId, appId);
            json.put(keyAppKey, appKey);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void fromJson(JSONObject json) {
        // A null object keeps the old values; a missing key resets that field to "".
        if (json == null) return;
        this.type = json.optString(keyType, "");
        this.appId = json.optString(keyAppId, "");
        this.appKey = json.optString(keyAppKey, "");
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }
}
