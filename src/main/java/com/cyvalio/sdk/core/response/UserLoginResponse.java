/*
 * Decodes the login reply under "UserLoginResp": SMS price tiers, timestamp, sign, user type,
 * price info, kind, nickname, channel, account name, phone, real-name flag, button states, event
 * records and game-center info. Besides filling its own fields it writes shared state:
 * PriceInfoState.available, AppConfig.ready and an "h5GameCenter" entry in the TaskManager
 * singleton. These writes happen only when the nested block exists, so a reply without it leaves
 * flags from an earlier login in place. toJson returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.AppUpdateInfo;
import com.cyvalio.sdk.core.message.H5GameCenterInfo;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.model.MenuStatus;
import com.cyvalio.sdk.core.ui.TaskManager;
import com.cyvalio.sdk.core.ui2.PriceInfoState;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponse implements JsonModel {

    /** 返回请求 */
    public final String RESP_NAME = "UserLoginResp";

    public final String KEY_A = "a";
    public final String KEY_B = "b";
    public final String KEY_C = "c";
    public final String KEY_D = "d";
    public final String KEY_E = "e";
    public final String KEY_F = "f";
    public final String KEY_G = "g";
    public final String KEY_H = "h";
    public final String KEY_M = "m";
    public final String KEY_N = "n";
    public final String KEY_O = "o";
    public final String KEY_P = "p";
    public final String KEY_Q = "q";
    public final String KEY_R = "r";
    public final String KEY_T = "t";

    //用户事件记录列表
    public ArrayList<EventRecord> eventRecords = new ArrayList<EventRecord>();
    /**
     * Holds the raw "q" array from the last read, while eventRecords holds the parsed records.
     */
    public JSONArray recordsArray = null;
    //支持的短信价格档次
    public String supportSmsPrices = "";
    //token发放时间
    public long timestamp = 0L;
    //签名
    public String sign = "";
    //用户类型
    public int userType = 0;
    //短信限制信息
    public String priceInfo = "";
    public int kind = 0;
    //用户昵称
    public String nickname = "";
    //用户账号
    public String accountName = "";
    //渠道号
    public String channel = "";
    //绑定手机
    public String phone = "";
    //实名验证是否完成
    public String readyFlag = "";
    //按钮状态
    public MenuStatus menuStatus = new MenuStatus();

    public AppUpdateInfo updateInfo = new AppUpdateInfo();

    public H5GameCenterInfo gameCenterInfo = new H5GameCenterInfo();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        // A missing "UserLoginResp" block leaves every field and every global flag unchanged.
        JSONObject source = (JSONObject)jsonObject.opt(getTypeName());
        if (null != source) {
            this.supportSmsPrices = source.optString(KEY_A, "");
            this.timestamp = source.optLong(KEY_B, 0L);
            this.sign = source.optString(KEY_C, "");
            this.userType = source.optInt(KEY_D, 0);
            this.priceInfo = source.optString(KEY_E, "");
            // available becomes true for any non-empty price text, for example "x". A missing "e"
            // gives "", which sets it false.
            if (this.priceInfo != null && !this.priceInfo.equals("")) {
                PriceInfoState.available = true;
            } else {
                PriceInfoState.available = false;
            }
            this.kind = source.optInt(KEY_F, 0);
            this.nickname = source.optString(KEY_G, "");
            this.channel = source.optString(KEY_N, "");
            // menuStatus is updated only when "o" holds an object; otherwise the earlier button
            // state stays.
            JSONObject sourceData = (JSONObject)source.opt(KEY_O);
            if (sourceData != null) {
                this.menuStatus.fromJson(sourceData);
            }

            this.accountName = source.optString(KEY_M, "");
            this.phone = source.optString(KEY_P, "");
            this.readyFlag = source.optString(KEY_R, "");  //"1":已实名
            // Only the exact string "1" sets ready to true; "", "0" or any other value clears it.
            if (!StringUtils.isEmpty(readyFlag) && readyFlag.equals("1")) {
                AppConfig.ready = true;
            } else {
                AppConfig.ready = false;
            }

            try {
                // Records are appended, so a second fromJson on the same instance accumulates
                // entries.
                recordsArray = source.optJSONArray(KEY_Q);
                if (null != recordsArray && recordsArray.length() > 0) {
                    int len = recordsArray.length();

                    for (int i = 0; i < len; i++) {
                        // A non-object element throws JSONException, and the catch stops the loop
                        // but keeps the records added before it.
                        JSONObject temp = recordsArray.getJSONObject(i);
                        EventRecord record = new EventRecord();

                        record.fromJson(temp);
                        eventRecords.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Game-center info is parsed and registered under "h5GameCenter" only when "t" holds
            // an object. Without it, the TaskManager entry is left as it was.
            JSONObject source2 = (JSONObject)source.opt(KEY_T);
            if (source2 != null) {
                gameCenterInfo.fromJson(source2);
                TaskManager.getInstance().put("h5GameCenter", gameCenterInfo);
            }
            // The log holds only the SMS price tiers, timestamp and sign.
            Logger2.log("UserLoginRespResult - "+ ",supportSmsPrices=" + this.supportSmsPrices + ",timestamp=" + this.timestamp + ",sign=" + this.sign);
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
