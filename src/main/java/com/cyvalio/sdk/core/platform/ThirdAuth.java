/*
 * Carries third-party login data: a login type, an auth method, a user id and a code. toJson and
 * fromJson write and read these under single-letter keys on a flat object. Setters fill the fields
 * before toJson, and getters expose the values that fromJson parsed.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuth implements JsonModel{

    public final String keyThirdType = "a"; //第三方登录类型
    public final String keyAuthType = "b"; //登录方式
    public final String keyUserId = "c"; //第三方用户标识ID
    public final String keyAuthCode = "d"; //第三方用户验证码


    public int thirdType; //第三方登录类型
    public int authType; //登录方式
    public String userId; //第三方用户标识ID
    public String authCode; //第三方用户验证码

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            // Both int fields are always written, so an unset instance sends 0 for each; a null
            // userId or authCode is left out of the object by put.
            obj.put(keyThirdType,thirdType);
            obj.put(keyAuthType,authType);
            obj.put(keyUserId,userId);
            obj.put(keyAuthCode,authCode);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        try {
            // Missing or JSON-null ints read as 0 and strings as null, which matches what an unset
            // instance holds. A round trip through toJson and fromJson therefore keeps null
            // strings null.
            thirdType = object.isNull(keyThirdType)? 0:object.getInt(keyThirdType);
            authType = object.isNull(keyAuthType)? 0:object.getInt(keyAuthType);
            userId = object.isNull(keyUserId)? null:object.getString(keyUserId);
            authCode = object.isNull(keyAuthCode)? null:object.getString(keyAuthCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "ThirdAuth";
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getAuthType() {
        return authType;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "ThirdAuth{" +
                "thirdType=" + thirdType +
                ", authType=" + authType +
                ", userId='" + userId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
