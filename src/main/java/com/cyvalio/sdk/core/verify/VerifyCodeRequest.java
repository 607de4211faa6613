/*
 * Sends one verification-code request in the background and reacts to the server's reply in its
 * result callback. All request parameters are kept on the task so that a captcha retry can resend
 * them unchanged. On success it starts the countdown thread and relabels the button. When the
 * server asks for a captcha, it opens the captcha web page with a listener that repeats the
 * request. Other outcomes are shown as toasts.
 */
package com.cyvalio.sdk.core.verify;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.response.CaptchaPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.pay.WebViewActivity;

public class VerifyCodeRequest extends AsyncTask2<BaseResult> {
    /**
     * Owns the button, the loading dialog and the handler; its activity is read in every callback,
     * so it must be set before the task runs.
     */
    public final VerifyCodeManager manager;
    public final String accountName;
    public final String contact;
    public final AccountAction actionType;
    public final LoginType loginType;
    /**
     * Null on the first attempt; set when the request is repeated after a solved captcha.
     */
    public final CaptchaInfo captchaInfo;

    @Override
    public Activity getActivity() {
        return manager.activity;
    }

    @Override
    public BaseResult doInBackground() {
        return ApiRequester.getInstance(manager.activity).requestVerifyCode(accountName, contact, actionType, loginType, captchaInfo);
    }

    @Override
    public void onPostExecute(BaseResult result) {
        LoginManager.getInstance().cancelTimers();
        Logger2.info("Getting VCODE response is received");
        if (result != null) {
            // The reply is cast to CaptchaPacket, so the requester must return that type here.
            CaptchaPacket captchaResult = (CaptchaPacket) result;
            if (captchaResult.code == 0) {
                LoginManager.getInstance().showToast(MessageUtil.getString(manager.activity, ResUtil.getStringId(manager.activity, "mqaw_get_vcode_succeeded")));
                // Cleared before the thread starts, so a stop left over from an earlier countdown
                // does not end this one at once.
                VerifyCodeManager.stopCountdown = false;
                CountdownThread countdownThread = new CountdownThread(this);
                countdownThread.start();
                manager.dismissDialog();
                // Shows the full 60 seconds straight away; the thread's first tick sends the same
                // value.
                manager.startCountdown();
            }
            // not sent: open the captcha page if the server asks for one
            else {
                manager.dismissDialog();
                CaptchaInfo captchaInfo = captchaResult.captcha;
                if (captchaInfo != null) {
                    CaptchaResultListener listener = new CaptchaResultListener(this, captchaInfo);
                    // Passes the captcha's answer field to the web page along with the listener,
                    // which receives the page's outcome.
                    WebViewActivity.start(manager.activity, listener, captchaInfo.answer, null, "", 1001, null);
                } else if (!StringUtils.isEmpty(captchaResult.message)) {
                    LoginManager.getInstance().showToast(captchaResult.message);
                }
            }
        } else {
            // A null result is treated as a network error.
            LoginManager.getInstance().showToast(MessageUtil.getString(manager.activity, ResUtil.getStringId(manager.activity, "mqaw_netwrok_error")));
        }
    }

    @Override
    public void onCancelled() {

    }

    public VerifyCodeRequest(VerifyCodeManager manager, String accountName, String contact, AccountAction actionType, LoginType loginType, CaptchaInfo captchaInfo) {
        this.manager = manager;
        this.accountName = accountName;
        this.contact = contact;
        this.actionType = actionType;
        this.loginType = loginType;
        this.captchaInfo = captchaInfo;
    }
}
