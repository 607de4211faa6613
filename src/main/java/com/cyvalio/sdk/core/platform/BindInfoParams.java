/*
 * Collects the five values of a bind or unbind step and turns them into the JSON section under
 * keys a to e. The key names are per-instance constants rather than static ones.
 */
package com.cyvalio.sdk.core.platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "BindInfo" section of a bind or unbind request.
 */
public class BindInfoParams {
    public final String keyVerifyType = "a"; //账号或设备标识
    public final String keyPhone = "b"; //手机号、邮箱或第三方账号
    public final String keyVerifyCode = "c"; //验证码或第三方令牌
    public final String keyActionType = "d"; //1绑定 2解绑
    public final String keyLoginType = "e"; //登录类型

    public String verifyType;
    public String phone;
    public String verifyCode;
    public int actionType;
    public int loginType;

    public BindInfoParams(String verifyType, String phone, String verifyCode, int actionType, int loginType) {
        this.verifyType = verifyType;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.actionType = actionType;
        this.loginType = loginType;
    }

    /**
     * A null string leaves its key out.
     */
    public JSONObject toJson() {
        // Both ints are always written, so actionType and loginType appear in the object even when
        // left at 0.
        try {
            JSONObject obj = new JSONObject();
            obj.put(keyVerifyType, verifyType);
            obj.put(keyPhone, phone);
            obj.put(keyVerifyCode, verifyCode);
            obj.put(keyActionType, actionType);
            obj.put(keyLoginType, loginType);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws, so callers get null rather than a partly filled object.
        return null;
    }
}
