/*
 * Parses the server's online-time reply from the object nested under "OnlineTimeResp": times, a
 * status, a message and nested reddot data. It is receive-only, since toJson returns null, and its
 * keys are static constants, unlike the request's instance fields.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * 游戏返回数据结构
 *
 */
public class OnlineTimeResponse implements JsonModel {

    public static final String TAG = "OnlineTimeResp";

    public static final String keyStartTime = "a";
    /**
     * 开始时间
     */
    public Long startTime;

    public static final String keyEndTime = "b";
    /**
     * 结束时间
     */
    public Long endTime;

    public static final String keyStatus = "c";
    /**
     * 结果状态
     */
    public int status;

    public static final String keyMessage = "d";
    /**
     * 提示信息
     */
    public String message;

    public static final String keyReddot = "e";
    /**
     * 提示信息
     */
    public SdkReddotResponse reddot = new SdkReddotResponse();

    @Override
    public void fromJson(JSONObject json) {
        if (null == json) {
            return;
        }

        // Without that nested object nothing is parsed, and startTime and endTime stay null, so
        // unboxing them would throw.
        JSONObject item = (JSONObject) json.opt(getTypeName());
        if (null != item) {
            // Absent times become 0L, so a parsed response never holds null times.
            this.startTime = item.optLong(keyStartTime, 0L);
            this.endTime = item.optLong(keyEndTime, 0L);
            this.status = item.optInt(keyStatus, 0);
            this.message = item.optString(keyMessage, "");

            // The reddot instance is created at construction and filled in place, so getReddot
            // returns null only if setReddot replaced it with null; a value under key e that is
            // not an object throws ClassCastException.
            JSONObject reddotJson = (JSONObject) item.opt(keyReddot);
            if (null != reddotJson) {
                this.reddot.fromJson(reddotJson);
            }
        }
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public SdkReddotResponse getReddot() {
        return reddot;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setReddot(SdkReddotResponse reddot) {
        this.reddot = reddot;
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
