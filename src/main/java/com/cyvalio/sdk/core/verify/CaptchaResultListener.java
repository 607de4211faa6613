/*
 * Handles the outcome of the captcha page. A solved captcha stores its answer in the captcha info
 * and sends the verification-code request again with the same account, contact, action and login
 * type. Every other outcome is shown as a toast.
 */
package com.cyvalio.sdk.core.verify;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.web.WebResult;

public class CaptchaResultListener implements PayCallback {
    public final VerifyCodeRequest request;
    public final CaptchaInfo captcha;

    public CaptchaResultListener(VerifyCodeRequest request, CaptchaInfo captcha) {
        this.request = request;
        this.captcha = captcha;
    }

    @Override
    public void onResult(WebResult webResult) {
        String mess;
        if (webResult != null) {
            // Only code "0" with non-empty data counts as solved; code "0" with empty data falls
            // through to the message toast.
            if (!StringUtils.isEmpty(webResult.getCode()) && webResult.getCode().equals("0")) {
                if (!StringUtils.isEmpty(webResult.getData())) {
                    captcha.setResult(webResult.getData());
                    // Starts a fresh request through the manager, which shows the loading dialog
                    // again; if the server still refuses, another captcha page can open.
                    request.manager.requestVerifyCode(request.accountName, request.contact, request.actionType, request.loginType, this.captcha);
                    return;
                }
                mess = webResult.getMessage();
            } else {
                mess = webResult.getMessage();
            }
            LoginManager.getInstance().showToast(mess);
            return;
        }
        // A null result falls back to the generic captcha-failed string.
        LoginManager.getInstance().showToast(MessageUtil.getString(request.manager.activity, ResUtil.getStringId(request.manager.activity, "mqaw_login_vcode_fail")));
    }
}
