/*
 * Serves both as an item of the activity gift bag list and as the claim request body. fromJson and
 * toJson share the eight keys, so a bag read from the list is sent back with the same values.
 * setStatus is the only setter, letting the status of a bag already read be changed in place.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity gift bag. Read from the activity gift bag list and sent back, with the same keys a
 * to h, as the claim request.
 */
public class GiftBagReceiveRequest implements JsonModel {

    public final String keyId = "a"; //礼包id
    public final String keyName = "b"; //礼包名
    public final String keyShortDesc = "c"; //简介
    public final String keyDetail = "d"; //详情
    public final String keyImageUrl = "e"; //图片地址
    public final String keyStatus = "f"; //状态 1可领取 2已领取
    public final String keyCode = "g"; //礼包码
    public final String keyRequireType = "h"; //领取条件

    public String id;
    public String name;
    public String shortDesc;
    public String detail;
    public String imageUrl;
    public String status;
    public String code;
    public String requireType;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(keyId, id);
            obj.put(keyName, name);
            obj.put(keyShortDesc, shortDesc);
            obj.put(keyDetail, detail);
            obj.put(keyImageUrl, imageUrl);
            obj.put(keyStatus, status);
            obj.put(keyCode, code);
            obj.put(keyRequireType, requireType);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws; the caller gets null instead of a half-filled object.
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        // The null fallback keeps an absent key as null, unlike the "" used by the other models
        // here, and toJson then leaves that key out again, so missing fields stay missing on the
        // way back.
        id = object.optString(keyId, null);
        name = object.optString(keyName, null);
        shortDesc = object.optString(keyShortDesc, null);
        detail = object.optString(keyDetail, null);
        imageUrl = object.optString(keyImageUrl, null);
        status = object.optString(keyStatus, null);
        code = object.optString(keyCode, null);
        requireType = object.optString(keyRequireType, null);
    }

    @Override
    public String getTypeName() {
        return "GiftBagReceive";
    }

    public String getName() {
        return name;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes the status in place; the next toJson sends the new value under key f.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getRequireType() {
        return requireType;
    }
}
