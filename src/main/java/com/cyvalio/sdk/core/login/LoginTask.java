/*
 * Runs one account login request in the background and handles its result. On success it builds an
 * account record from the inputs, the session store and the server's sign value, upserts it into
 * the local store and hands a UserInfo to LoginManager.onLoginSuccess. A failure carrying a
 * captcha opens the web challenge, and LoginTaskCallback replays the same inputs. Other failures
 * go to onLoginFailed with a toast, and a null packet shows a network error.
 */
package com.cyvalio.sdk.core.login;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.request.AccountDbHelper.AccountRecord;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.response.UserLoginPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.pay.WebViewActivity;

public class LoginTask extends AsyncTask2<UserLoginPacket> {
	/**
	 * All inputs are kept final, so a captcha retry can resend exactly the same login.
	 */
	public final LoginManager loginManager;
	public final UserLoginRequest request;
	public final AccountInfo accountInfo;
	public final CaptchaInfo captcha;
	public final String account;
	public final LoginType loginType;
	public final String password;
	public final String smsToken;
	public final String accountId;
	public final boolean autoLogin;

	public LoginTask(LoginManager loginManager, UserLoginRequest request, AccountInfo accountInfo,
					 CaptchaInfo captcha, String account, LoginType loginType, String password,
					 String smsToken, String accountId, boolean autoLogin) {
		this.loginManager = loginManager;
		this.request = request;
		this.accountInfo = accountInfo;
		this.captcha = captcha;
		this.account = account;
		this.loginType = loginType;
		this.password = password;
		this.smsToken = smsToken;
		this.accountId = accountId;
		this.autoLogin = autoLogin;
	}

	@Override
	public Activity getActivity() {
		return LoginManager.getActivity(loginManager);
	}

	@Override
	public UserLoginPacket doInBackground() {
		return ApiRequester.getInstance(LoginManager.getActivity(loginManager).getBaseContext())
				.doUserLogin(request, accountInfo, captcha);
	}

	@Override
	public void onPostExecute(UserLoginPacket packet) {
		// The loading dialog closes first, whatever the outcome.
		LoginManager.getInstance().dismissLoadingDialog();
		if (packet != null) {
			if (packet.code == 0) {

				AccountRecord accountRecord = new AccountRecord();

				// This local shadows the accountInfo field: the provider details stored below come
				// from the server's packet, not from the request.
				AccountInfo accountInfo = packet.extra;
				accountRecord.selected = 1;
				accountRecord.account = account;
				accountRecord.uid = SessionStore.getUserId(LoginManager.getActivity(loginManager).getBaseContext());
				accountRecord.loginType = SessionStore.getLoginType(LoginManager.getActivity(loginManager).getBaseContext());
				accountRecord.source = AccountConstants.ACCOUNT_SOURCE;
				accountRecord.token = SessionStore.getToken(LoginManager.getActivity(loginManager).getBaseContext());
				accountRecord.autoLogin = SessionStore.getAutoLoginFlag(LoginManager.getActivity(loginManager));
				//判断账号登录类型
				if (null == loginType || loginType.equals(LoginType.SDK) || loginType.equals(LoginType.NULL)) {
					// SDK, NULL or missing types keep the typed password, plus the server sign as
					// credential when present.
					accountRecord.password = password;
					if (!StringUtils.isEmpty(packet.response.sign)) {
						accountRecord.credential = packet.response.sign;
					}

				} else {
					if (null != loginType && (loginType.equals(LoginType.MOBILE) || loginType.equals(LoginType.EMAIL))) {
						accountRecord.account = account;
					}

					if (null != accountInfo && !StringUtils.isEmpty(accountInfo.getAccount())) {
						accountRecord.account = accountInfo.getAccount();
						accountRecord.loginType = accountInfo.getPlatformType();
						accountRecord.ownerId = accountInfo.getThirdAccountId();
						accountRecord.credential = accountInfo.getAccessToken();
						accountRecord.nickname = accountInfo.getNickname();
						accountRecord.extraData = accountInfo.getExtraData();
						accountRecord.extraInfo = accountInfo.getExtraInfo();
						accountRecord.extraValue = accountInfo.getExtraValue();
						accountRecord.extraText = accountInfo.getExtraText();
					}


					// The sign's length decides what is stored. Exactly 32 characters becomes the
					// credential with the placeholder password; a shorter sign becomes the
					// password with an empty credential. A longer or empty sign falls back to a
					// 32-character provider credential, which also gets the placeholder. For
					// example, a 20-character sign is stored as the password.
					if (!StringUtils.isEmpty(packet.response.sign) && packet.response.sign.length() == 32) {
						accountRecord.password = GlobalConfig.passwordPlaceholder;
						accountRecord.credential = packet.response.sign;
					} else if (!StringUtils.isEmpty(packet.response.sign) && packet.response.sign.length() < 32) {
						accountRecord.password = packet.response.sign;
						accountRecord.credential = "";
					} else if (!StringUtils.isEmpty(accountRecord.credential) && accountRecord.credential.length() == 32) {
						accountRecord.password = GlobalConfig.passwordPlaceholder;
					}

					// A userType equal to 1 also fires a registration event.
					if (packet.response.userType == 1) {
						EventDispatcher.getInstance().register(loginType.name(), accountRecord.uid, accountRecord.account);/*注册*/
					}
				}

				// rememberAccount overrides any provider ownerId with the manager's owner.
				if (loginManager.rememberAccount) {
					accountRecord.ownerId = loginManager.ownerAccount;
				}
				boolean exists = LoginManager.getDbHelper(loginManager).exists(accountRecord);
				if (exists) {
					LoginManager.getDbHelper(loginManager).update(accountRecord);
				} else {
					LoginManager.getDbHelper(loginManager).insert(accountRecord);
				}
				// Both WeChat types are reported to the game with WeChat's code; every other type
				// reports 0.
				int thirdPartyType = 0;
				if (LoginType.WEI_XIN.equals(loginType)||LoginType.WEI_XIN_UNIONID.equals(loginType)) {
					thirdPartyType = LoginType.WEI_XIN.getCode();
				}
				// The name sent to the game is SessionStore's user name, not the typed account.
				UserInfo userInfo = new UserInfo(SessionStore.getUserId(LoginManager.getActivity(loginManager).getBaseContext())
						, SessionStore.getUserName(LoginManager.getActivity(loginManager).getBaseContext()),
						SessionStore.getToken(LoginManager.getActivity(loginManager).getBaseContext()), SessionStore.getSessionId(LoginManager.getActivity(loginManager).getBaseContext()), thirdPartyType);
				BaseInfoStore.initialized = false;
				LoginManager.getInstance().onLoginSuccess(loginType, userInfo, packet.detail, packet.status, packet.response.eventRecords);
			} else {
				Logger2.log("login failed:" + packet.message);
				// With a captcha, the failure is recorded without notifying the game, and the
				// challenge opens; LoginTaskCallback resends the login on success.
				if(packet.captcha!=null){
					LoginManager.getInstance().onLoginFailed(packet.message, packet.detail, packet.status,false);
					LoginTaskCallback callback = new LoginTaskCallback(this, packet.captcha);
					WebViewActivity.start(LoginManager.getActivity(loginManager),callback,packet.captcha.answer,null,"",1001,null);
				}else{
					LoginManager.getInstance().onLoginFailed(packet.message, packet.detail, packet.status,true);
					if(packet.message!=null && !StringUtils.isEmpty(packet.message)){
						LoginManager.getInstance().showToast(packet.message);
					}
				}
			}
		} else {
			// A null packet is treated as a network error: a toast only, with no failure callback
			// and no dialog reopened.
			String networkError = MessageUtil.getString(LoginManager.getActivity(loginManager).getBaseContext(), ResUtil.getStringId(LoginManager.getActivity(loginManager).getBaseContext(), "mqaw_netwrok_error"));
			LoginManager.getInstance().showToast(networkError);
		}
	}

	@Override
	public void onCancelled() {
	}

}
