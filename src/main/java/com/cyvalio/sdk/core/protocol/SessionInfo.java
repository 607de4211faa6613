/*
 * Holds login session values such as token, user ID and account. fromJson pulls the "session"
 * entry out of the map it is given, which MessageInfo.fromJson supplies as its whole data object,
 * and copies six strings from one-letter keys "a" to "f". ticket is set only through its setter.
 * toString prints only token, userId, userAccount and thirdAccount.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * 游戏会话信息
 */
public class SessionInfo implements JsonModel {


    /**
     * key：session
     */
    public static final String KEY_SESSION = "session";



    /**
     * 当前登录用户的token
     */
    public static final String KEY_TOKEN = "a";
    /**
     * 登录返回的用户ID
     */
    public static final String KEY_USER_ID = "b";
    /**
     * 登录返回的用户id对应的账号
     */
    public static final String KEY_USER_ACCOUNT = "c";
    /**
     * 第三方平台登录后返回的用户Id
     */
    public static final String KEY_THIRD_ACCOUNT = "d";
    /**
     * 手机号码
     */
    public static final String KEY_PHONE = "e";
    /**
     * 扩展字段
     */
    public static final String KEY_EXTRA = "f";

    /**
     * Token
     */
    public String token;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户ID对应的帐号
     */
    public String userAccount;
    /**
     * 第三方联合登录的账号
     */
    public String thirdAccount;

    public String phone;

    public String extra;

    /**
     * Not read by fromJson, so a ticket set before a refresh from JSON survives it.
     */
    public String ticket;


    @Override
    public String getTypeName() {
        return KEY_SESSION;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Every field starts null. Each becomes a non-null string only once fromJson finds a "session"
     * entry or a setter supplies one.
     */
    public SessionInfo() {

    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getExtra() {
        return extra;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public String getThirdAccount() {
        return thirdAccount;
    }

    public String getToken() {
        return token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Labels the output with a different class name and leaves out phone, extra and ticket, so
        // none of those appear in this text.
        return "CloudGameSession{"
                + "token='"
                + token
                + '\''
                + ", userId='"
                + userId
                + '\''
                + ", userAccount='"
                + userAccount
                + '\''
                + ", thirdAccount='"
                + thirdAccount
                + '\''
                + '}';
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        return jo;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }

        // The lookup uses getTypeName(), which is "session". If that entry is missing, every field
        // keeps its previous value. If the value there is not a JSON object, the cast throws
        // ClassCastException.
        JSONObject data = (JSONObject) jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }

        // Each field read here becomes an empty string when its key is absent, never null.
        this.userId = data.optString(KEY_USER_ID, "");
        this.token = data.optString(KEY_TOKEN, "");
        this.userAccount = data.optString(KEY_USER_ACCOUNT, "");
        this.thirdAccount = data.optString(KEY_THIRD_ACCOUNT, "");
        this.phone = data.optString(KEY_PHONE, "");
        this.extra = data.optString(KEY_EXTRA, "");
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
