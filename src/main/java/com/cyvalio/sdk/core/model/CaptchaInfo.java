/*
 * Holds a captcha's code, answer and result strings and converts them to and from a JSON object
 * keyed by the one-letter names in the key fields. The constructor sets every field to an empty
 * string, so the getters return "" rather than null until a setter or fromJson runs.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captcha验证码数据模型
 */
public class CaptchaInfo implements JsonModel {
    public static final String TYPE = "Captcha";
    
    /**
     * fromJson and toJson share these keys, so renaming one stops data written under the old key
     * from being read back.
     */
    public final String keyCode = "a";
    public final String keyAnswer = "b";
    public final String keyResult = "c";
    
    public String code;
    public String answer;
    public String result;
    
    public CaptchaInfo() {
        this.code = "";
        this.answer = "";
        this.result = "";
    }
    
    /**
     * 设置code值
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * 获取code值
     */
    public String getCode() {
        return this.code;
    }
    
    /**
     * 获取验证结果
     */
    public String getResult() {
        return this.result;
    }
    
    /**
     * 设置验证结果
     */
    public void setResult(String result) {
        this.result = result;
    }
    
    /**
     * 获取用户答案
     */
    public String getAnswer() {
        return this.answer;
    }
    
    /**
     * 设置用户答案
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    
    @Override
    public String getTypeName() {
        return TYPE;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        // A null object leaves all three fields unchanged.
        if (json == null) return;
        try {
            // optString returns "" for a missing key, so a partial object never leaves a field
            // null.
            this.code = json.optString(keyCode, "");
            this.answer = json.optString(keyAnswer, "");
            this.result = json.optString(keyResult, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyCode, this.code);
            json.put(keyAnswer, this.answer);
            json.put(keyResult, this.result);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // If a put throws, the caller gets null instead of a JSON object.
            return null;
        }
    }
}
