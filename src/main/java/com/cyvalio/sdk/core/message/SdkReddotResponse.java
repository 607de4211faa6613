/*
 * Holds reddot notice data: a title, content, an update timestamp and a list of modules, read from
 * and written to one flat JSON object under keys a to d. Each module is converted by
 * SdkReddotModule, so the module array nests one object per module. OnlineTimeRequest and
 * OnlineTimeResponse embed this object.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共sdk信息
 *
 */
public class SdkReddotResponse implements JsonModel {

    public static final String TAG = "SdkReddot";

    /** 标题 */
    public final String keyTitle = "a";
    public String title = "";

    /** 内容 */
    public final String keyContent = "b";
    public String content = "";

    /** 其余内容 */
    public final String keyModules = "c";
    public List<SdkReddotModule> modules = new ArrayList<>();

    /** 提示信息上次更新时间戳 */
    public final String keyTimestamp = "d";
    public long timestamp = 0;

    public SdkReddotResponse() {

    }

    @Override
    public void fromJson(JSONObject json) {
        if (null == json) {
            return;
        }

        this.title = json.optString(keyTitle, "");
        this.content = json.optString(keyContent, "");
        // Missing title or content read as empty strings, and a missing timestamp as 0.
        this.timestamp = json.optLong(keyTimestamp, 0);

        try {
            // Modules are appended, not replaced, so calling fromJson twice on one instance
            // duplicates them.
            JSONArray jsonArray = json.optJSONArray(keyModules);
            if (null != jsonArray && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    SdkReddotModule item = new SdkReddotModule();
                    // getJSONObject throws if an element is not an object; the catch then stops
                    // the loop, keeping the modules parsed so far.
                    item.fromJson(jsonArray.getJSONObject(i));
                    this.modules.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyTitle, this.title);
            json.put(keyContent, this.content);
            // This first put of the raw list is overwritten by the array below whenever modules is
            // non-null.
            json.put(keyModules, this.modules);

            JSONArray jsonArray = new JSONArray();
            if (null != this.modules) {
                for (SdkReddotModule item : this.modules) {
                    jsonArray.put(item.toJson());
                }
                // Modules go out as a nested JSON array, as fromJson reads them.
                json.put(keyModules, jsonArray);
            }
            json.put(keyTimestamp, timestamp);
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
