/*
 * UserLoginResponse runs before SessionStore and the account info, so its global side effects take
 * place even when the later parts are absent.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;

import org.json.JSONObject;

/**
 * Reads BaseResult, the login response, the session, account info and an optional captcha, all
 * from the same root object.
 */
public class UserLoginPacket extends BaseResult {

    public SessionStore session = new SessionStore();
    public UserLoginResponse response = new UserLoginResponse();
    public AccountInfo extra = new AccountInfo();
    /**
     * Stays null unless a "Captcha" object exists. On a reused instance a captcha from an earlier
     * read survives.
     */
    public CaptchaInfo captcha = null;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.response.fromJson(jsonObject);
        this.session.fromJson(jsonObject);
        // The sub-object is selected by extra's own type name. When it is absent, null is passed
        // on and AccountInfo.fromJson handles that case.
        JSONObject sub = (JSONObject)jsonObject.opt(extra.getTypeName());
        this.extra.fromJson(sub);
        JSONObject sub2 = (JSONObject)jsonObject.opt("Captcha");
        if (null != sub2) {
            captcha = new CaptchaInfo();
            captcha.fromJson(sub2);
        }
    }

}
