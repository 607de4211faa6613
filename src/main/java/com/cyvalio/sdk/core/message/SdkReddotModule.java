/*
 * Holds one named module of reddot data, with a name, title, content and update time, and converts
 * it to and from a flat JSON object under keys a to d. SdkReddotResponse builds one of these per
 * element of its module array.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.model.JsonModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其余模块信息
 *
 */
public class SdkReddotModule implements JsonModel {

    public static final String TAG = "SdkReddotModule";

    /** 值类型 */
    public final String keyModuleName = "a";
    public String moduleName = "";

    /** 值标题 */
    public final String keyModuleTitle = "b";
    public String moduleTitle = "";

    /** 值内容 */
    public final String keyModuleContent = "c";
    public String moduleContent = "";

    /** 值更新时间 */
    public final String keyModuleTime = "d";
    /**
     * Update time as a long; 0 when absent or unset.
     */
    public long moduleTime = 0;

    /** 值数组 */
    public ArrayList<AppCredentials> items = new ArrayList<>();

    public SdkReddotModule() {

    }

    @Override
    public void fromJson(JSONObject json) {
        // A null object leaves the empty defaults in place.
        if (null == json) {
            return;
        }

        this.moduleName = json.optString(keyModuleName, "");
        this.moduleTitle = json.optString(keyModuleTitle, "");
        this.moduleContent = json.optString(keyModuleContent, "");
        // Parsing reads exactly the four keys toJson writes, so toJson followed by fromJson
        // round-trips all four fields.
        this.moduleTime = json.optLong(keyModuleTime, 0);
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyModuleName, this.moduleName);
            json.put(keyModuleTitle, this.moduleTitle);
            json.put(keyModuleContent, this.moduleContent);
            json.put(keyModuleTime, moduleTime);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
