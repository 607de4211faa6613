package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;

import org.json.JSONObject;

/**
 * Reads the BaseResult fields, then the verify code, then SessionStore, all from the same root
 * object.
 */
public class LoginVerifyCodePacket extends BaseResult {

    public LoginVerifyCodeResponse verifyCodeResponse = new LoginVerifyCodeResponse();
    public SessionStore session = new SessionStore();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.verifyCodeResponse.fromJson(jsonObject);
        this.session.fromJson(jsonObject);
    }
}
