/*
 * Holds a result code and message read from the "result" entry of a message's data map.
 * Integer.MIN_VALUE is used as the code when none was given.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * 存储结果信息
 */
public class ResultInfo implements JsonModel {

    /**
     * key：result
     */
    public static final String KEY_RESULT = "result";
    /**
     * key：a
     */
    public static final String KEY_CODE = "a";
    /**
     * key：b
     */
    public static final String KEY_MESSAGE = "b";

    /**
     * 结果码
     */
    public int code;

    /**
     * 结果消息
     */
    public String message;

    /**
     * Integer.MIN_VALUE marks an unset code, both here and in fromJson when key "a" is missing, so
     * callers can tell it apart from a real code such as 0.
     */
    public ResultInfo(){
        code = Integer.MIN_VALUE;
        message = "";
    }

    @Override
    public String getTypeName() {
        return KEY_RESULT;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        return data;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }

        // Looks up "result" inside the map it is given. Without that entry, code and message keep
        // their prior values.
        JSONObject data = (JSONObject) jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }

        this.code = data.optInt(KEY_CODE, Integer.MIN_VALUE);
        this.message = data.optString(KEY_MESSAGE, "");
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
