/*
 * Builds the login request body from account credentials, login method and channel. The
 * constructor turns enums into their integer codes and booleans into the strings "1" or "0";
 * toJson writes keys a to h, leaving out the token and extra info when blank. It is send-only.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求参数
 *
 */
public class UserLoginRequest implements JsonModel {

    public static final String TAG = "UserLogin";

    public final String keyAccount = "a";
    public String account;

    public final String keyPassword = "b";
    public String password;

    public final String keyLoginType = "c";
    public int loginType = 0;

    public final String keyToken = "d";
    public String token = "";

    public final String keyExtraInfo = "e";
    public String extraInfo = "";

    public final String keyChannelType = "f";
    public int channelType = 0;

    public final String keyRememberPassword = "g";
    public String rememberPassword = "0";

    public final String keyAutoLogin = "h";
    public String autoLogin = "0";

    public UserLoginRequest(String account, String password,
                            LoginType loginType, String token, String extraInfo,
                            ChannelType channelType, boolean rememberPassword, boolean autoLogin) {
        this.account = account;
        this.password = password;
        // A null login type or channel defaults to the SDK code 1, the same fallback the enums'
        // fromCode methods use.
        this.loginType = null == loginType ? LoginType.SDK.getCode() : loginType.getCode();
        this.token = token;
        this.extraInfo = extraInfo;
        this.channelType = null == channelType ? ChannelType.SDK.getCode() : channelType.getCode();
        // Flags travel as strings: rememberPassword true becomes "1", false becomes "0".
        this.rememberPassword = rememberPassword ? "1" : "0";
        this.autoLogin = autoLogin ? "1" : "0";
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            // Account and password are put unconditionally; a null value makes put drop the key.
            json.put(keyAccount, this.account);
            json.put(keyPassword, this.password);
            json.put(keyLoginType, this.loginType);
            // trim() makes whitespace-only values count as blank: a token of "  " is omitted, as
            // is null.
            if (null != this.token && !this.token.trim().equals("")) {
                json.put(keyToken, this.token);
            }
            if (null != this.extraInfo && !this.extraInfo.trim().equals("")) {
                json.put(keyExtraInfo, this.extraInfo);
            }
            // Channel and flag fields are always present, since the constructor never leaves them
            // null.
            json.put(keyChannelType, this.channelType);
            json.put(keyRememberPassword, this.rememberPassword);
            json.put(keyAutoLogin, this.autoLogin);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

}
