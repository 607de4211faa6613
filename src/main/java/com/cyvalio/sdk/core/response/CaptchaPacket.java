/*
 * Parses a reply made of the common result fields plus an optional "Captcha" object, which becomes
 * a CaptchaInfo only when the object is present.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.CaptchaInfo;

import org.json.JSONObject;

public class CaptchaPacket extends BaseResult {

    public CaptchaInfo captcha = null;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);

        // captcha stays null when the root has no "Captcha" object, so callers must check it
        // before use.
        JSONObject sub = (JSONObject)jsonObject.opt("Captcha");
        if (null != sub) {
            captcha = new CaptchaInfo();
            captcha.fromJson(sub);
        }
    }

}
