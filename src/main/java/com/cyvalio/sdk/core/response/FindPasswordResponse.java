/*
 * Reads the find-password reply from the object stored under "FindPasswordResp" in the root,
 * filling session id, user name, nickname and two enum types from the one-letter keys "a" to "e".
 * Missing strings become empty, and type codes that fromCode cannot map fall back to SDK. The
 * class only decodes, since toJson returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class FindPasswordResponse implements JsonModel {

    /** 返回请求 */
    public static final String RESP_NAME = "FindPasswordResp";

    public static final String KEY_SESSION_ID = "a";
    public static final String KEY_USER_NAME = "b";
    public static final String KEY_NICKNAME = "c";
    public static final String KEY_PLATFORM_TYPE = "d";
    public static final String KEY_CHANNEL_TYPE = "e";

    //下发的会话id
    public String sessionId = "";
    //下发的用户名
    public String userName = "";
    //下发的用户昵称
    public String nickname = "";
    //用户平台类型
    public LoginType platformType;
    //渠道类型
    public ChannelType channelType;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        // Without this nested object every field keeps its prior value, so on a fresh instance
        // platformType and channelType stay null.
        JSONObject source = (JSONObject)jsonObject.opt(getTypeName());
        if (null != source) {
            this.sessionId = source.optString(KEY_SESSION_ID, "");
            this.userName = source.optString(KEY_USER_NAME, "");
            this.nickname = source.optString(KEY_NICKNAME, "");
            int type = source.optInt(KEY_PLATFORM_TYPE, 0);
            // A missing "d" reads as 0; whenever fromCode returns null for the code, the value is
            // forced to LoginType.SDK, so platformType is non-null after any read of the block.
            this.platformType = LoginType.fromCode(type);
            if (null == this.platformType) {
                this.platformType = LoginType.SDK;
            }
            // The same fallback applies to "e": a code with no ChannelType mapping becomes
            // ChannelType.SDK.
            int cType = source.optInt(KEY_CHANNEL_TYPE, 0);
            this.channelType = ChannelType.fromCode(cType);
            if (null == this.channelType) {
                this.channelType = ChannelType.SDK;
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
