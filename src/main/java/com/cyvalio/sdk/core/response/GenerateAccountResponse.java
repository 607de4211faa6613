/*
 * Reads the generated account name from key "a" of the object nested under "GenerateAccountResp".
 * Serialization is not supported, because toJson returns null.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class GenerateAccountResponse implements JsonModel {

    /** 返回请求 */
    public static final String RESP_NAME = "GenerateAccountResp";

    public static final String KEY_ACCOUNT = "a";

    /** 生成的用户名 */
    public String account = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        JSONObject source = (JSONObject)jsonObject.opt(getTypeName());
        // Without the nested object, account keeps its previous value, which is empty on a new
        // instance.
        if (null != source) {
            this.account = source.optString(KEY_ACCOUNT, "");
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
