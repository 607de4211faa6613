/*
 * Receives the result of a captcha check started by RegisterTask and, on success, retries the same
 * registration with the solved captcha. Success means code "0" with non-empty data. Any other
 * result shows the server message, and a null result shows a localized failure toast.
 */
package com.cyvalio.sdk.core.dialog2;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.core.ui2.MessageUtil;

public class CaptchaCallback implements PayCallback {

	public final RegisterTask task;
	public final CaptchaInfo captcha;

	public CaptchaCallback(RegisterTask registertask, CaptchaInfo captchaInfo) {
		this.task = registertask;
		this.captcha = captchaInfo;
	}

	@Override
	public void onResult(WebResult webResult) {
		if (webResult != null) {
			if (!StringUtils.isEmpty(webResult.getCode()) && webResult.getCode().equals("0") && !StringUtils.isEmpty(webResult.getData())) {
				captcha.setResult(webResult.getData());
				// Starts a new RegisterTask with the original credentials, now with the captcha
				// carrying the result string.
				this.task.dialog.register(task.username, task.password, this.captcha);
			} else {
				LoginManager.obtainInstance().showToast(webResult.getMessage());
			}
		} else {
			LoginManager.obtainInstance().showToast(MessageUtil.getString(task.dialog.activity, ResUtil.getStringId(task.dialog.activity, "mqaw_login_vcode_fail")));
		}
	}

}
