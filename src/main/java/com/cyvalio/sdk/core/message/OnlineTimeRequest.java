/*
 * Builds the online-time report body: start time, end time and duration under keys a to c, plus
 * the reddot data under d when present. Only the start and end times have accessors; duration is
 * set through the public field.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏在线时长数据结构
 *
 */
public class OnlineTimeRequest implements JsonModel {

    public static final String TAG = "OnlineTime";

    public String keyStartTime = "a";
    /**
     * 在线开始时间
     */
    public Long startTime;

    public String keyEndTime = "b";
    /**
     * 在线结束时间
     */
    public Long endTime;

    public String keyDuration = "c";
    /**
     * 在线时长
     */
    public Long duration;

    public String keyReddot = "d";
    /**
     * 提示信息
     */
    public SdkReddotResponse reddot;


    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Null Long fields make put drop their keys, so an unset duration is simply absent
            // from the body.
            json.put(keyStartTime, this.startTime);
            json.put(keyEndTime, this.endTime);
            json.put(keyDuration, this.duration);
            // The reddot is nested as its own JSON object, and left out entirely when null.
            if (null != reddot) {
                json.put(keyReddot, this.reddot.toJson());
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
