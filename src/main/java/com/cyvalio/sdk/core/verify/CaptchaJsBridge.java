/*
 * Receives the captcha page's result from JavaScript, turns it into a WebResult for the
 * PayCallback listener, and then closes the hosting web page. The argument is a JSON object whose
 * boolean "a" marks success and whose string "b" is passed on as the result data.
 */
package com.cyvalio.sdk.core.verify;

import android.webkit.JavascriptInterface;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.js.JsCallback;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaJsBridge implements JsCallback {
    public WebViewActivity activity;
    public PayCallback mListener;
    public int what;

    public CaptchaJsBridge(WebViewActivity activity, PayCallback listener) {
        this.mListener = listener;
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public void callback(String arg) {
        Logger2.logTagged("JS callback", "js call back executed");
        String value = "";
        WebResult webResult = new WebResult("2", value, value, value);
        String code = value;
        boolean success = false;
        boolean hasArg = !StringUtils.isEmpty(arg);
        if (hasArg) {
            try {
                JSONObject object = new JSONObject(arg);
                // Read before "a": if "b" is missing, the exception leaves success false; if only
                // "a" is missing, the code read here is still passed on with the failure.
                code = object.getString("b");
                success = object.getBoolean("a");
            } catch (JSONException e) {
                Logger2.error("CaptchaJs", e);
            }
        }
        if (success) {
            webResult = new WebResult("0", "success", value, code);
        }
        else {
            // Any failure, including an empty argument or bad JSON, reports the generic
            // captcha-failed string with code "2".
            value = MessageUtil.getString(this.activity, ResUtil.getStringId(this.activity, "mqaw_login_vcode_fail"));
            webResult = new WebResult("2", value, "", code);
        }
        this.mListener.onResult(webResult);
        this.activity.finish();
    }
}
