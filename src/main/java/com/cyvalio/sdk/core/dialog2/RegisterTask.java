/*
 * Runs the registration request off the UI thread for RegisterDialog and applies the result when
 * it completes. A successful response is saved to the dialog's account store, reported, and passed
 * to LoginManager as a login, after which the register dialog is closed. A failed response that
 * carries a captcha opens a web verification page, whose CaptchaCallback submits the same
 * credentials again. Otherwise the server message, if there is one, is shown.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.request.AccountDbHelper.AccountRecord;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.pay.WebViewActivity;

public class RegisterTask extends AsyncTask2<UserRegPacket> {

	public final RegisterDialog dialog;
	public final String username;
	public final String password;
	public final CaptchaInfo captcha;

	public RegisterTask(RegisterDialog dialog, String username, String password, CaptchaInfo captcha) {
		this.dialog = dialog;
		this.username = username;
		this.password = password;
		this.captcha = captcha;
	}

	@Override
	public Activity getActivity() {
		return dialog.activity;
	}

	@Override
	public UserRegPacket doInBackground() {
		// The third argument is always empty here, and captcha is null on a first attempt.
		return ApiRequester.getInstance(dialog.getContext()).doUserRegister(username, password, "", captcha);
	}

	@Override
	public void onPostExecute(UserRegPacket result) {

		// Dismissed before any branching, so the spinner started by RegisterDialog.register always
		// closes, including on a null result.
		LoginManager.obtainInstance().dismissLoadingDialog();
		if (result != null) {
			if (result.code == 0) // 注册成功
			{
				// The record is marked selected and stores the token from the response, while uid,
				// login type and the auto-login flag are read from SessionStore.
				AccountRecord ar = new AccountRecord();
				ar.selected = 1;
				ar.account = username;
				ar.password = password;
				ar.loginType = SessionStore.getLoginType(dialog.activity.getBaseContext());
				ar.uid = SessionStore.getUserId(dialog.activity);
				ar.source = AccountConstants.ACCOUNT_SOURCE;
				ar.token = result.response.token;
				ar.autoLogin = SessionStore.getAutoLoginFlag(dialog.activity);
				// ownerId is set only when LoginManager's rememberAccount flag is on; otherwise it
				// keeps the record's default.
				if (LoginManager.obtainInstance().rememberAccount) {
					ar.ownerId = LoginManager.obtainInstance().ownerAccount;
				}
				// 如果存在更新一下的password，如果不存在插入
				if (dialog.accountStore.exists(ar)) {
					dialog.accountStore.update(ar);
				} else {
					dialog.accountStore.insert(ar);
				}

				LoginManager.obtainInstance().showToast(
						MessageUtil.getString(dialog.activity.getBaseContext(), ResUtil.getStringId(dialog.activity, "mqaw_reg_succeeded")));

				// track 上报
				EventDispatcher.getInstance().register(LoginType.SDK.name(), ar.uid, ar.account);

				UserInfo userInfo = new UserInfo(SessionStore.getUserId(dialog.activity), username, result.response.token,
						SessionStore.getSessionId(dialog.activity), 0);

				BaseInfoStore.initialized = false;

				LoginManager.obtainInstance().onLoginSuccess(LoginType.SDK, userInfo, result.response.detail, result.response.status, result.response.eventRecords);
				LoginManager.obtainInstance().dismissRegisterDialog();
			} else {
				// A captcha challenge takes priority over the message; a failure with neither a
				// captcha nor a message shows nothing.
				if (result.captcha != null) {
					CaptchaCallback cb = new CaptchaCallback(this, result.captcha);
					WebViewActivity.start(dialog.activity, cb, result.captcha.answer, null, "", 1001, null);
				} else if (!StringUtils.isEmpty(result.message)) {
					LoginManager.obtainInstance().showToast(result.message);
				}

			}
		} else {
			// A null packet is treated as a network failure.
			LoginManager.obtainInstance().showToast(MessageUtil.getString(dialog.getContext(), ResUtil.getStringId(dialog.activity, "mqaw_netwrok_error")));
		}
	}

	@Override
	public void onCancelled() {
	}

}
