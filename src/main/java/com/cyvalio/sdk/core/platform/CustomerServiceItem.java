/*
 * Parses one entry of the customer service reply into title, content, type and url, reading each
 * with a "" fallback so that after a non-null fromJson no field is null.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * One customer service contact. Type "1" is text to copy, "2" a phone number, "3" a web page and
 * "4" an external link. Read-only: toJson returns null.
 */
public class CustomerServiceItem implements JsonModel {
    public final String keyTitle = "a"; //标题
    public final String keyContent = "b"; //内容
    public final String keyType = "c"; //类型
    public final String keyUrl = "d"; //链接

    public String title;
    public String content;
    /**
     * type and url start as "" while title and content start null; fromJson on a null object keeps
     * these starting values.
     */
    public String type = "";
    public String url = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        title = object.optString(keyTitle, "");
        content = object.optString(keyContent, "");
        type = object.optString(keyType, "");
        url = object.optString(keyUrl, "");
    }

    @Override
    public String getTypeName() {
        return "CustomerServiceItem";
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
