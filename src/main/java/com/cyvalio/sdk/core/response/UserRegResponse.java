/*
 * Decodes the registration reply under "UserRegResp": token, timestamp, sign, status, detail text,
 * real-name flag, button states and event records, each under a one-letter key. The read also sets
 * the static AppConfig.ready flag, but only when the nested block exists. toJson returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.model.MenuStatus;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegResponse implements JsonModel {

    /** 返回请求 */
    public final String RESP_NAME = "UserRegResp";

    public final String KEY_A = "a";
    public final String KEY_B = "b";
    public final String KEY_C = "c";
    public final String KEY_D = "d";
    public final String KEY_F = "f";
    public final String KEY_G = "g";
    public final String KEY_H = "h";
    public final String KEY_I = "i";

    //用户事件记录列表
    public ArrayList<EventRecord> eventRecords = new ArrayList<EventRecord>();
    /**
     * Holds the raw "h" array from the last read, while eventRecords holds the parsed records.
     */
    public JSONArray recordsArray = null;
    //用户Token令牌
    public String token = "";
    //token发放时间
    public long timestamp = 0L;
    //签名
    public String sign = "";
    //登陆状态
    public int status = 0;
    //登陆详细描述
    public String detail = "";
    // 实名信息
    public String readyFlag = "";
    // 按钮状态
    public MenuStatus menuStatus = new MenuStatus();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        // Without this block, fields and AppConfig.ready keep their earlier values.
        JSONObject source = (JSONObject)jsonObject.opt(getTypeName());
        if (null != source) {
            this.token = source.optString(KEY_A, "");
            this.timestamp = source.optLong(KEY_B, 0L);
            this.sign = source.optString(KEY_C, "");
            // Keys do not follow field order: status comes from "f" and detail from "d", and "e"
            // is not read.
            this.status = source.optInt(KEY_F, 0);
            this.detail = source.optString(KEY_D, "");
            this.readyFlag = source.optString(KEY_I, "");  //"1":已实名
            // Only the exact string "1" sets ready to true; an empty, missing or different value
            // clears it.
            if (!StringUtils.isEmpty(readyFlag) && readyFlag.equals("1")) {
                AppConfig.ready = true;
            } else {
                AppConfig.ready = false;
            }
            // menuStatus changes only when "g" holds an object.
            JSONObject sourceData = (JSONObject)source.opt(KEY_G);
            if (sourceData != null) {
                this.menuStatus.fromJson(sourceData);
            }

            try {
                // Records are appended rather than replaced. A non-object element throws
                // JSONException, which ends the loop and keeps the records read before it.
                recordsArray = source.optJSONArray(KEY_H);
                if (null != recordsArray && recordsArray.length() > 0) {
                    int len = recordsArray.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject temp = recordsArray.getJSONObject(i);
                        EventRecord record = new EventRecord();

                        record.fromJson(temp);
                        eventRecords.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return RESP_NAME;
    }

}
