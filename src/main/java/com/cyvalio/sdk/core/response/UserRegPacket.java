package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;

import org.json.JSONObject;

/**
 * Reads BaseResult, the registration response and the session, then an optional captcha, all from
 * the same root object.
 */
public class UserRegPacket extends BaseResult {

    public SessionStore session = new SessionStore();
    public UserRegResponse response = new UserRegResponse();
    /**
     * Stays null unless the root holds a Captcha object.
     */
    public CaptchaInfo captcha = null;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.response.fromJson(jsonObject);
        this.session.fromJson(jsonObject);
        JSONObject sub = (JSONObject)jsonObject.opt("Captcha");
        if (null != sub) {
            captcha = new CaptchaInfo();
            captcha.fromJson(sub);
        }
    }

}
