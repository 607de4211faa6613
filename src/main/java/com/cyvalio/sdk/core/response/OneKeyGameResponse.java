/*
 * Reads a one-key game reply from the object under "OneKeyGameResp": account, password, status,
 * timestamp, sign, an int type, extra data, detail text, button states and event records, all
 * under single-letter keys. Each time that block is present it also sets the static
 * AppConfig.ready flag from key "k". toJson returns null, so the class only decodes.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.model.MenuStatus;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyGameResponse implements JsonModel {

    /** 返回请求 */
    public static final String RESP_NAME = "OneKeyGameResp";

    public final String KEY_A = "a";
    public final String KEY_B = "b";
    public final String KEY_C = "c";
    public final String KEY_D = "d";
    public final String KEY_E = "e";
    public final String KEY_F = "f";
    public final String KEY_G = "g";
    public final String KEY_H = "h";
    public final String KEY_I = "i";
    public final String KEY_J = "j";
    public final String KEY_K = "k";

    //用户事件记录列表
    public ArrayList<EventRecord> eventRecords = new ArrayList<EventRecord>();
    /**
     * Holds the raw "j" array from the last read, while eventRecords holds the parsed records.
     */
    public JSONArray recordsArray = null;
    //试玩账号
    public String account = "";
    //试玩账号密码
    public String password = "";
    //返回状态
    public String status = "";
    //token发放时间
    public long timestamp = 0L;
    //签名
    public String sign = "";
    //明细描述
    public String detail = "";
    public int type = 0;
    public String extraData = "";
    // 实名状态
    public String readyFlag = "";
    // 按钮状态
    public MenuStatus menuStatus = new MenuStatus();


    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        // When the nested block is missing, nothing changes, including AppConfig.ready.
        JSONObject source = (JSONObject)jsonObject.opt(getTypeName());
        if (null != source) {
            this.password = source.optString(KEY_B, "");
            this.account = source.optString(KEY_A, "");
            this.status = source.optString(KEY_C, "");
            this.timestamp = source.optLong(KEY_D, 0L);
            this.sign = source.optString(KEY_E, "");
            this.type = source.optInt(KEY_F, 0);
            this.extraData = source.optString(KEY_G, "");
            this.readyFlag = source.optString(KEY_K, "");  //"1":已实名
            // Only the exact string "1" sets ready to true. An empty or missing value, or any
            // other text such as "0" or "true", clears it.
            if (!StringUtils.isEmpty(readyFlag) && readyFlag.equals("1")) {
                AppConfig.ready = true;
            } else {
                AppConfig.ready = false;
            }
            this.detail = source.optString(KEY_H, "");
            // menuStatus is updated only when "i" holds an object; otherwise it keeps its current
            // state.
            JSONObject sourceData = (JSONObject)source.opt(KEY_I);
            if (sourceData != null) {
                this.menuStatus.fromJson(sourceData);
            }

            try {
                // Records are appended, not replaced, so calling fromJson twice on one instance
                // accumulates entries.
                recordsArray = source.optJSONArray(KEY_J);
                if (null != recordsArray && recordsArray.length() > 0) {
                    int len = recordsArray.length();

                    for (int i = 0; i < len; i++) {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // and the catch ends the loop but keeps the records already added; with
                        // [obj, 5, obj], only the first record is kept.
                        JSONObject temp = recordsArray.getJSONObject(i);
                        EventRecord record = new EventRecord();

                        record.fromJson(temp);
                        eventRecords.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only timestamp and sign are logged, not the account or password.
            Logger2.log("OneKeyGameRespResult - "+ ",timestamp=" + this.timestamp + ",sign=" + this.sign);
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
