/*
 * Handles the web captcha result for a failed LoginTask. A code of "0" with non-empty data stores
 * the answer on the captcha and resends the task's original login through attemptLogin. Anything
 * else only shows a toast.
 */
package com.cyvalio.sdk.core.login;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.web.WebResult;

public class LoginTaskCallback implements PayCallback {
	public final LoginTask loginTask;
	public final CaptchaInfo captchaInfo;

	public LoginTaskCallback(LoginTask loginTask, CaptchaInfo captchaInfo) {
		this.loginTask = loginTask;
		this.captchaInfo = captchaInfo;
	}

	@Override
	public void onResult(WebResult result) {
		if (result != null) {
			// Both conditions must hold; a null result instead shows the localized captcha-failure
			// text.
			if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0") && !StringUtils.isEmpty(result.getData())) {
				captchaInfo.setResult(result.getData());
				LoginManager.attemptLogin(loginTask.loginManager, loginTask.account, loginTask.password, loginTask.smsToken,
						loginTask.loginType, loginTask.accountId, loginTask.accountInfo, captchaInfo, loginTask.autoLogin);
			} else {
				LoginManager.obtainInstance().showToast(result.getMessage());
			}
		} else {
			String message = MessageUtil.getString(LoginManager.getActivity(loginTask.loginManager),
					ResUtil.getStringId(LoginManager.getActivity(loginTask.loginManager), "mqaw_login_vcode_fail"));
			LoginManager.obtainInstance().showToast(message);
		}
	}
}
