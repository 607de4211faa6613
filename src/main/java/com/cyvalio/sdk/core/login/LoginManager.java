/*
 * Drives sign-in from one shared instance. init takes the game activity and opens the account
 * dialog for the inland region or the quick provider dialog elsewhere. loadAccounts then uses
 * saved accounts to prefill the form or run a three-second auto-login countdown; with no saved
 * accounts it may start one-key or guest login instead. Form buttons, provider callbacks, the
 * countdown and captcha retries all funnel into doLogin or loginWithSavedAccount, which start a
 * background request behind a loading dialog. Completion stores the account locally and calls
 * onLoginSuccess or onLoginFailed, which close dialogs and notify the game's listener. Dialogs,
 * listeners, the account list and static countdown flags are shared by all these paths.
 */
package com.cyvalio.sdk.core.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.auth.AuthClientFactory;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.dialog2.AccountLoginDialog;
import com.cyvalio.sdk.core.dialog2.AutoLoginDialog;
import com.cyvalio.sdk.core.dialog2.FindPasswordDialog;
import com.cyvalio.sdk.core.dialog2.EmailFindPasswordDialog;
import com.cyvalio.sdk.core.dialog2.LoginDialog;
import com.cyvalio.sdk.core.dialog2.OneKeyLoginDialog;
import com.cyvalio.sdk.core.dialog2.OneKeyTipsDialog;
import com.cyvalio.sdk.core.dialog2.RegisterDialog;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialogqueue.DialogMode;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.AppUpdateInfo;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.model.FunctionConfig;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.AccountDbHelper.AccountRecord;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.response.OneKeyGamePacket;
import com.cyvalio.sdk.core.response.UserLoginPacket;
import com.cyvalio.sdk.core.ui.GuideHelper;
import com.cyvalio.sdk.core.ui.GuideTipManager;
import com.cyvalio.sdk.core.ui.UpdateChecker;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.core.ui3.ToastWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {
    /**
     * Polled on every countdown tick and at finish; once true, auto-login is abandoned and the
     * region's login dialog reopens. loadAccounts resets it to false each time a countdown starts.
     */
    public static boolean autoLoginCancelled;/*自动登录是否终止*/
    /**
     * One of the gates for the auto-login countdown in loadAccounts. It starts true and is cleared
     * when a countdown starts. It is set true again only when a switcherAccount matches a stored
     * record, so a second plain loadAccounts call does not auto-login again.
     */
    public static boolean accountSelected = true;/*是否已经指定账号*/
    /**
     * Also gates auto-login. onLoginSuccess clears it, so after any successful login the countdown
     * stays off until a switcherAccount match re-enables it.
     */
    public static boolean autoLoginEnabled = true;
    public static SessionStore deviceInfo;
    public static GameRoleInfo roleInfo;
    /**
     * Singleton slot; it stays null until obtainInstance runs, which is why getInstance can return
     * null early.
     */
    public static LoginManager instance;
    public Activity activity;
    public Stack<Dialog> dialogStack = new Stack<>();
    /**
     * Snapshot of the local account store, reloaded from dbHelper before each use rather than kept
     * in sync.
     */
    public ArrayList<AccountRecord> accountList = new ArrayList<>();
    //自动登录倒计时定时器
    public CountDownTimer countdownTimer = null;
    public AppUpdateInfo updateInfo;
    // 用于管理账号
    public AccountDbHelper dbHelper;
    // 用于接收客户端回调
    public LoginListener loginListener = null;
    /**
     * Receives logout results; when it is null the notify methods only log.
     */
    public LogoutListener logoutListener = null;
    // 用于loading状态
    public Dialog loadingDialog = null;
    // 用于显示登录界面
    public AccountLoginDialog loginDialog = null;
    /**
     * Provider-button dialog shown outside the inland region; init creates it alongside
     * loginDialog.
     */
    public LoginDialog quickLoginDialog = null;

    /**
     * Countdown dialog built fresh for each auto-login; cancelTimers closes it.
     */
    public AutoLoginDialog autoLoginDialog = null;

    public RegisterDialog registerDialog = null;
    /**
     * Password-recovery dialog used outside the Hong Kong region; dismissEmailDialog closes it and
     * returns to the account dialog.
     */
    public FindPasswordDialog emailDialog = null;
    /**
     * Recovery dialog used when the region is Hong Kong; dismissHkDialog closes it and reopens the
     * account dialog.
     */
    public EmailFindPasswordDialog hkDialog = null;
    /**
     * Notice that shows a newly created guest account when rememberAccount is on; either of its
     * buttons completes the login.
     */
    public NoticeDialog messageDialog;

    // 用于接收服务端响应数据
    public AsyncTask2<UserLoginPacket> loginTask;
    /**
     * Latest guest-account request started by loginWithSavedAccount; loginTask likewise holds the
     * latest LoginTask started by doLogin.
     */
    public AsyncTask2<OneKeyGamePacket> accountTask;

    public boolean loginInProgress = false;

    /**
     * Time in ms of the last accepted click. The login button and the trial-play icon share it, so
     * one debounce window covers both.
     */
    public long lastClickTime = 0L;

    /**
     * When true, loadAccounts deletes stored accounts whose ownerId differs from ownerAccount, and
     * every saved login is stamped with ownerAccount.
     */
    public boolean rememberAccount = false;
    /**
     * Owner id passed to init, read only while rememberAccount is true.
     */
    public String ownerAccount;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /****************************** 内部类访问方法 ***********************************/

    public static AccountLoginDialog getLoginDialog(LoginManager manager) {
        return manager.loginDialog;
    }

    public static Activity getActivity(LoginManager manager) {
        return manager.activity;
    }

    public static AccountDbHelper getDbHelper(LoginManager manager) {
        return manager.dbHelper;
    }

    public static NoticeDialog getMessageDialog(LoginManager manager) {
        return manager.messageDialog;
    }

    public static LoginListener getLoginListener(LoginManager manager) {
        return manager.loginListener;
    }

    public static long getLastClickTime(LoginManager manager) {
        return manager.lastClickTime;
    }

    public static RegisterDialog getRegisterDialog(LoginManager manager) {
        return manager.registerDialog;
    }

    public static EmailFindPasswordDialog getHkDialog(LoginManager manager) {
        return manager.hkDialog;
    }

    public static FindPasswordDialog getEmailDialog(LoginManager manager) {
        return manager.emailDialog;
    }

    public static LoginDialog getQuickLoginDialog(LoginManager manager) {
        return manager.quickLoginDialog;
    }

    /**
     * Rebinds every click handler on the account dialog and refills the form from the store;
     * called after the dialog is shown again.
     */
    public static void refreshLoginViews(LoginManager manager) {
        manager.bindLoginDialogListeners();
    }

    /**
     * These setters return the value they store, so a caller can assign and use it in one
     * expression.
     */
    public static NoticeDialog setMessageDialog(LoginManager manager, NoticeDialog dialog) {
        manager.messageDialog = dialog;
        return dialog;
    }

    public static long setLastClickTime(LoginManager manager, long time) {
        manager.lastClickTime = time;
        return time;
    }

    /**
     * Returns true once validation passes and the request is queued. Returns false when the input
     * is rejected, after showing a toast. It says nothing about whether the server accepts the
     * login.
     */
    public static boolean attemptLogin(LoginManager manager, String account, String password, String smsToken,
            LoginType loginType, String accountId, AccountInfo accountInfo, CaptchaInfo captchaInfo,
            boolean autoLogin) {
        return manager.doLogin(account, password, smsToken, loginType, accountId, accountInfo, captchaInfo, autoLogin);
    }

    public static RegisterDialog setRegisterDialog(LoginManager manager, RegisterDialog dialog) {
        manager.registerDialog = dialog;
        return dialog;
    }

    /**
     * Starts the saved-account or guest login, passing a solved captcha on a retry or null on a
     * first attempt.
     */
    public static void startWebLoginFor(LoginManager manager, CaptchaInfo captchaInfo) {
        manager.loginWithSavedAccount(captchaInfo);
    }

    public static EmailFindPasswordDialog setHkDialog(LoginManager manager, EmailFindPasswordDialog dialog) {
        manager.hkDialog = dialog;
        return dialog;
    }

    public static FindPasswordDialog setEmailDialog(LoginManager manager, FindPasswordDialog dialog) {
        manager.emailDialog = dialog;
        return dialog;
    }

    /**
     * Unlike obtainInstance this never creates the manager, so it returns null before the first
     * obtainInstance call.
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Wires the quick dialog's buttons and runs each time showQuickLoginDialog opens it;
     * setOnClickListener replaces earlier handlers, so repeated calls do not stack. On success,
     * every provider builds an AccountInfo and calls attemptLogin with the openId as account and
     * the token as accountId. Failure and cancellation both report a cancelled login to the game.
     */
    public final void bindButtonListeners() {
        // Switches to the full account form, binding its handlers before the quick dialog closes.
        quickLoginDialog.getAccountLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.show();
                refreshLoginViews(LoginManager.this);
                quickLoginDialog.dismiss();
            }
        });
        quickLoginDialog.getGoogleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyCallback callback = new OneKeyCallback() {

                    @Override
                    public void onSuccess(OneKeyResponse loginResult) {
                        // Copies the provider result into AccountInfo, which travels with the
                        // request and is sent by LoginTask to the server.
                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                        // Password and SMS code are empty for provider logins. For types other
                        // than SDK, MOBILE, EMAIL and MOBILE_ONE_KEY, doLogin applies only its
                        // account check.
                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                    }

                    @Override
                    public void onFailed(String message) {
                        // isCancel true makes onLoginFailed forward the message to the game's
                        // LoginListener.
                        onLoginFailed(message, "", 0, true);
                    }

                    @Override
                    public void onCancel(String message) {
                        onLoginFailed(message, "", 0, true);
                    }
                };
                // Google sign-in runs in SignInActivity, which reports back through the callback.
                SignInActivity.start(getActivity(LoginManager.this), LoginType.GOOGLE, callback);
            }
        });
        quickLoginDialog.getFacebookLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyCallback callback = new OneKeyCallback() {

                    @Override
                    public void onSuccess(OneKeyResponse loginResult) {
                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                    }

                    @Override
                    public void onFailed(String message) {
                        onLoginFailed(message, "", 0, true);
                    }

                    @Override
                    public void onCancel(String message) {
                        onLoginFailed(message, "", 0, true);
                    }
                };
                SignInActivity.start(getActivity(LoginManager.this), LoginType.FACEBOOK, callback);
            }
        });
        quickLoginDialog.getTwitterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyCallback callback = new OneKeyCallback() {

                    @Override
                    public void onSuccess(OneKeyResponse loginResult) {
                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                    }

                    @Override
                    public void onFailed(String message) {
                        onLoginFailed(message, "", 0, true);
                    }

                    @Override
                    public void onCancel(String message) {
                        onLoginFailed(message, "", 0, true);
                    }
                };
                // Twitter goes through a pluggable AuthClient; when the factory has no client for
                // this type, the tap does nothing.
                AuthClient loginClient = AuthClientFactory.getInstance().getClient(LoginType.TWITTER);
                if (loginClient != null) {
                    loginClient.setLoginListener(callback);
                    loginClient.login(getActivity(LoginManager.this),null);
                }
            }
        });
        quickLoginDialog.getHuaweiLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyCallback callback = new OneKeyCallback() {

                    @Override
                    public void onSuccess(OneKeyResponse loginResult) {
                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                    }

                    @Override
                    public void onFailed(String message) {
                        onLoginFailed(message, "", 0, true);
                    }

                    @Override
                    public void onCancel(String message) {
                        onLoginFailed(message, "", 0, true);
                    }
                };
                // Huawei uses the same SignInActivity route as Google and Facebook.
                SignInActivity.start(getActivity(LoginManager.this), LoginType.HUAWEI_HW, callback);
            }
        });
        quickLoginDialog.getQooappLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyCallback callback = new OneKeyCallback() {

                    @Override
                    public void onSuccess(OneKeyResponse loginResult) {
                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                    }

                    @Override
                    public void onFailed(String message) {
                        onLoginFailed(message, "", 0, true);
                    }

                    @Override
                    public void onCancel(String message) {
                        onLoginFailed(message, "", 0, true);
                    }
                };
                // QooApp also depends on a factory client and is ignored when none is registered.
                AuthClient loginClient = AuthClientFactory.getInstance().getClient(LoginType.QOO_APP);
                if (loginClient != null) {
                    loginClient.setLoginListener(callback);
                    loginClient.login(getActivity(LoginManager.this),null);
                }
            }
        });
        quickLoginDialog.

                getCloseLayout().

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the quick dialog counts as a cancelled login and is reported to
                        // the game with the localized cancel text.
                        if (getQuickLoginDialog(LoginManager.this) != null) {
                            getQuickLoginDialog(LoginManager.this).dismiss();
                        }
                        String cancelLogin = getActivity(LoginManager.this).getResources().getString(ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_cancle"));
                        onLoginFailed(cancelLogin, "", 0, true);
                    }
                });

    }

    /**
     * Lazily creates the shared manager; synchronized so two threads calling it first cannot build
     * two instances.
     */
    public static synchronized LoginManager obtainInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Acts only when the dialog exists and is hidden, so calling it while the form is visible
     * neither reopens it nor rebinds its handlers.
     */
    public void showLoginDialog() {
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            // Reloads session and role data from storage each time the dialog appears.
            SessionStore.load(activity);
            GameRoleInfo.load(activity);
            // Binding after show refreshes the handlers and refills the form from the account
            // store.
            bindLoginDialogListeners();
        }
    }

    /**
     * Same guard as showLoginDialog, for the provider dialog; its buttons are rebound on every
     * opening.
     */
    public void showQuickLoginDialog() {
        if (quickLoginDialog != null && !quickLoginDialog.isShowing()) {
            quickLoginDialog.show();
            SessionStore.load(activity);
            GameRoleInfo.load(activity);
            bindButtonListeners();
        }
    }

    /**
     * One-key login through OneKeyManager; only a successful result continues, going into
     * attemptLogin exactly like the provider buttons.
     */
    public void loginWithOneKey(Activity activity) {
        OneKeyCallback callback = new OneKeyCallback() {

            @Override
            public void onSuccess(OneKeyResponse loginResult) {
                AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                        loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                attemptLogin(LoginManager.this, loginResult.openId, "", "",
                        loginResult.loginType, loginResult.token, accountInfo, null, false);
            }

            @Override
            public void onCancel(String message) {

            }

            @Override
            public void onFailed(String message) {

            }
        };
        OneKeyManager.getInstance().loginWithOneKey(activity, "一键登录", callback);
    }

    /****************************** 布局工具 ***********************************/

    public final void bindLoginDialogListeners() {

        // 绑定直接登录按钮
        loginDialog.

                getLoginButton().

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Every action on this dialog except registration, password recovery, back
                        // and close requires the agreement box. The login button also shakes the
                        // agreement to draw attention to it.
                        if (!getLoginDialog(LoginManager.this).getAgreementCheck().isChecked()) {
                            String message = MessageUtil.getString(getActivity(LoginManager.this), "R.string.mqaw_priavateagreement_tip");
                            LoginManager.obtainInstance().showToast(message);
                            getLoginDialog(LoginManager.this).shakeAgreement();
                            return;
                        }
                        //防止连点
                        long currentTime = System.currentTimeMillis();
                        // Debounce: a click counts only if more than 2000 ms have passed since the
                        // last accepted one. For example, if a click is accepted at 10000, one at
                        // 11500 is dropped, and one at 12100 is accepted and becomes the new mark.
                        if (currentTime - getLastClickTime(LoginManager.this) > 2000) {
                            setLastClickTime(LoginManager.this, currentTime);
                            // The login type comes from a static field on AccountLoginDialog
                            // rather than from this dialog instance.
                            LoginType loginType = AccountLoginDialog.currentLoginType;
                            // The selected account id goes to doLogin as accountId.
                            String ownerId = getLoginDialog(LoginManager.this).getSelectedAccountId();

                            String username = getLoginDialog(LoginManager.this).getLoginAccount();
                            String password = getLoginDialog(LoginManager.this).getPassword();
                            String smsToken = getLoginDialog(LoginManager.this).getVerifyCode();
                            // The account check runs first. Only a VALID result reaches the
                            // per-type checks; otherwise the returned text is shown as the toast.
                            String accountCheck = InputValidator.checkAccount(loginType, username, getActivity(LoginManager.this), smsToken);
                            if (accountCheck.equals(InputValidator.VALID)) {
                                if (LoginType.SDK.equals(loginType)) {
                                    // SDK accounts also need a password that passes checkPassword.
                                    String passwordCheck = InputValidator.checkPassword(loginType, password, getActivity(LoginManager.this));
                                    if (!passwordCheck.equals(InputValidator.VALID)) {
                                        showToast(passwordCheck);
                                        return;
                                    }
                                } else {
                                    // Mobile and email accept either a password or a verification
                                    // code, so only the case where both are empty is rejected;
                                    // doLogin repeats the same rule.
                                    if (LoginType.MOBILE.equals(loginType)) {
                                        if (StringUtils.isEmpty(password) && (smsToken == null || smsToken.equals(""))) {
                                            String vcodeNullTip = MessageUtil.getString(getActivity(LoginManager.this), ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_vcode_null"));
                                            showToast(vcodeNullTip);
                                            return;
                                        }
                                    } else if (LoginType.EMAIL.equals(loginType) && StringUtils.isEmpty(password) && (smsToken == null || smsToken.equals(""))) {
                                        String vcodeNullTip = MessageUtil.getString(getActivity(LoginManager.this), ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_vcode_null"));
                                        showToast(vcodeNullTip);
                                        return;
                                    }

                                }

                                // Form logins carry no AccountInfo or captcha and are never
                                // flagged as auto-login.
                                attemptLogin(LoginManager.this, username, password, smsToken, loginType, ownerId, null, null, false);

                            } else {
                                showToast(accountCheck);
                            }
                        }
                    }
                });

        // 绑定第三方登录入口
        if (

                loginDialog.

                        getTaptapLoginIcon() != null)

        {

            // Each provider icon is optional in the layout, so it is wired only when the dialog
            // exposes it.
            loginDialog.getTaptapLoginIcon().

                    setOnClickListener(new View.OnClickListener()

                    {
                        public void onClick(View view) {
                            if (!getLoginDialog(LoginManager.this).getAgreementCheck().isChecked()) {
                                String message = MessageUtil.getString(getActivity(LoginManager.this), "R.string.mqaw_priavateagreement_tip");
                                LoginManager.obtainInstance().showToast(message);
                                return;
                            }
                            try {
                                ThirdPartyLogin oauthClient = ThirdPartyLogin.getInstance();
                                // The callback is set again on every tap, replacing the previous
                                // one on the ThirdPartyLogin instance.
                                oauthClient.setCallback(new OneKeyCallback() {
                                    @Override
                                    public void onSuccess(OneKeyResponse loginResult) {
                                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }

                                    @Override
                                    public void onCancel(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }
                                });
                                oauthClient.login(getActivity(LoginManager.this));
                            } catch (Exception e) {
                                // Any exception from the provider is logged, and the tap has no
                                // other effect.
                                Logger2.logError("tpLoginF error." + e.getMessage());
                            }
                        }
                    });
        }
        if (

                loginDialog.getWechatLoginIcon() != null)

        {

            loginDialog.

                    getWechatLoginIcon().

                    setOnClickListener(new View.OnClickListener()

                    {
                        public void onClick(View view) {
                            if (!getLoginDialog(LoginManager.this).getAgreementCheck().isChecked()) {
                                String message = MessageUtil.getString(getActivity(LoginManager.this), "R.string.mqaw_priavateagreement_tip");
                                LoginManager.obtainInstance().showToast(message);
                                return;
                            }
                            try {
                                OneKeyCallback callback = new OneKeyCallback() {
                                    @Override
                                    public void onSuccess(OneKeyResponse loginResult) {
                                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }

                                    @Override
                                    public void onCancel(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }
                                };
                                // WeChat needs a factory client and app credentials looked up
                                // under a fixed key; if either is missing, the tap silently does
                                // nothing.
                                AuthClient authClient = AuthClientFactory.getInstance().getClient(LoginType.WEI_XIN);
                                if (authClient != null) {
                                    authClient.setLoginListener(callback);
                                    AppCredentials providerConfig = GlobalConfig.appCredentials.get("5");
                                    if (providerConfig != null) {
                                        // The same one-field JSON holding appId is passed to init
                                        // and then to login; a JSONException from put lands in the
                                        // catch below.
                                        JSONObject config = new JSONObject();
                                        config.put("appId", providerConfig.getAppId());
                                        authClient.init(getActivity(LoginManager.this), config.toString(),null);
                                        authClient.login(getActivity(LoginManager.this), config.toString());
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.logError("wxLoginF error." + e.getMessage());
                            }
                        }
                    });
        }
        if (

                loginDialog.getDouyinLoginIcon() != null)

        {

            loginDialog.

                    getDouyinLoginIcon().

                    setOnClickListener(new View.OnClickListener()

                    {
                        public void onClick(View view) {
                            if (!getLoginDialog(LoginManager.this).getAgreementCheck().isChecked()) {
                                String message = MessageUtil.getString(getActivity(LoginManager.this), "R.string.mqaw_priavateagreement_tip");
                                LoginManager.obtainInstance().showToast(message);
                                return;
                            }
                            try {
                                OneKeyCallback callback = new OneKeyCallback() {
                                    @Override
                                    public void onSuccess(OneKeyResponse loginResult) {
                                        AccountInfo accountInfo = new AccountInfo(loginResult.loginType.getCode(), loginResult.openId,
                                                loginResult.nickname, loginResult.token, loginResult.avatar, loginResult.unionId, loginResult.extra, loginResult.authCode);
                                        attemptLogin(LoginManager.this, loginResult.openId, "", "",
                                                loginResult.loginType, loginResult.token, accountInfo, null, false);
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }

                                    @Override
                                    public void onCancel(String message) {
                                        onLoginFailed(message, "", 0, true);
                                    }
                                };
                                AuthClient authClient = AuthClientFactory.getInstance().getClient(LoginType.DOU_YIN);
                                if (authClient != null) {
                                    authClient.setLoginListener(callback);
                                    // Douyin follows the WeChat route with its own credential key.
                                    AppCredentials providerConfig = GlobalConfig.appCredentials.get("7");
                                    if (providerConfig != null) {
                                        JSONObject config = new JSONObject();
                                        config.put("appId", providerConfig.getAppId());
                                        authClient.init(getActivity(LoginManager.this), config.toString(),null);
                                        authClient.login(getActivity(LoginManager.this), config.toString());
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.logError("douyinLoginF error." + e.getMessage());
                            }
                        }
                    });
        }

        // 绑定注册入口
        loginDialog.

                getRegisterText().

                setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view) {
                        // Registration opens in-app only when the stored value is empty or exactly
                        // "1". Any other value shows a toast, with mobile-only text inland and
                        // email-only text elsewhere, and switches the form to phone login.
                        String registerUrl = BaseInfoStore.getAnnouncementUrl(getActivity(LoginManager.this));
                        if (StringUtils.isEmpty(registerUrl) || registerUrl.equals("1")) {
                            // A new RegisterDialog is built per tap, and the account dialog is
                            // closed behind it.
                            registerDialog = new RegisterDialog(getActivity(LoginManager.this));
                            getRegisterDialog(LoginManager.this).show();
                            LoginManager.obtainInstance().dismissLoginDialog();
                        } else {
                            String message = MessageUtil.getString(getActivity(LoginManager.this), ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_only_mobile_register"));
                            if (!GlobalConfig.region.equals(Region.INLAND)) {
                                message = MessageUtil.getString(getActivity(LoginManager.this), ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_only_email_register"));
                            }
                            LoginManager.obtainInstance().showToast(message);
                            getLoginDialog(LoginManager.this).showPhoneLogin();
                        }
                    }
                });
        // 绑定快捷试玩入口
        loginDialog.

                getTryPlayIcon().

                setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view) {
                        // The timestamp is taken before the agreement check, but it is stored only
                        // when the debounce passes.
                        long currentTime = System.currentTimeMillis();
                        if (!getLoginDialog(LoginManager.this).getAgreementCheck().isChecked()) {
                            String message = MessageUtil.getString(getActivity(LoginManager.this), "R.string.mqaw_priavateagreement_tip");
                            LoginManager.obtainInstance().showToast(message);
                            return;
                        }
                        // 快捷试玩
                        if (currentTime - getLastClickTime(LoginManager.this) > 2000) {
                            // Trial play skips input validation and starts loginWithSavedAccount
                            // without a captcha, sharing the login button's debounce mark.
                            setLastClickTime(LoginManager.this, currentTime);
                            startWebLoginFor(LoginManager.this, null);
                        }
                    }
                });

        // 绑定找回密码入口
        loginDialog.

                getFindPasswordText().

                setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view) {

                        // Hong Kong gets the EmailFindPasswordDialog stored in hkDialog; every
                        // other region gets FindPasswordDialog in emailDialog. Both are rebuilt
                        // per tap, and the account dialog is closed.
                        if (GlobalConfig.region.equals(Region.HONG_KONG)) {
                            hkDialog = new EmailFindPasswordDialog(getActivity(LoginManager.this), true);
                            getHkDialog(LoginManager.this).show();
                        } else {
                            emailDialog = new FindPasswordDialog(getActivity(LoginManager.this), true);
                            getEmailDialog(LoginManager.this).show();
                        }
                        LoginManager.obtainInstance().dismissLoginDialog();
                    }
                });
        // 绑定登录关闭入口
        loginDialog.

                getBackLayout().

                setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view) {
                        // Back closes the form and reports a cancelled login to the game.
                        LoginManager.obtainInstance().dismissLoginDialog();
                        String cancelLogin = getActivity(LoginManager.this).getResources().getString(ResUtil.getStringId(getActivity(LoginManager.this), "mqaw_login_cancle"));
                        onLoginFailed(cancelLogin, "", 0, true);
                    }
                });

        // 绑定关闭入口
        loginDialog.

                getCloseLayout().

                setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view) {
                        // Close does not cancel; it swaps back to the quick dialog, which rebinds
                        // its own buttons.
                        LoginManager.obtainInstance().dismissLoginDialog();
                        LoginManager.obtainInstance().showQuickLoginDialog();
                    }
                });

        // 填充账号
        accountList = dbHelper.getAccounts();

        // Prefills the form with the first stored SDK, mobile or email account and skips provider
        // accounts. With no such record, the form is left as it was.
        if (accountList !=null && !accountList.isEmpty()) {
            for (AccountRecord record : accountList) {
                if (record.loginType == LoginType.SDK.getCode() || record.loginType == LoginType.MOBILE.getCode() || record.loginType == LoginType.EMAIL.getCode()) {
                    loginDialog.fillAccount(record.account, record.password, record.credential, LoginType.fromCode(record.loginType));
                    break;
                }
            }
        }

    }

    /**
     * Closing either recovery dialog always returns to the account dialog, even if that recovery
     * dialog was never created.
     */
    public void dismissEmailDialog() {
        if (emailDialog != null) {
            emailDialog.dismiss();
        }
        showLoginDialog();
    }

    public void dismissHkDialog() {
        if (hkDialog != null) {
            hkDialog.dismiss();
        }
        showLoginDialog();
    }

    public void showLoadingDialog() {
        // Closing first means only one loading dialog is visible at a time. Because
        // dismissLoadingDialog nulls the field, a new LoadingDialog is built on every call.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing the reference makes the next showLoadingDialog build a fresh dialog against the
        // current activity.
        loadingDialog = null;
    }

    public Activity currentActivity() {
        return this.activity;
    }

    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    public void dismissQuickLoginDialog() {
        if (quickLoginDialog != null) {
            quickLoginDialog.dismiss();
        }
    }

    public void dismissRegisterDialog() {
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
    }

    /**
     * Forwards the whole seconds left to the countdown dialog; ignored when no countdown dialog
     * has been built.
     */
    public void updateCountdown(int countdownSeconds) {
        if (autoLoginDialog != null) {
            autoLoginDialog.updateTimer(countdownSeconds);
        }
    }

    public void cancelTimers() {
        // Cancels the countdown dialog only while it is showing, then stops the timer so no
        // further ticks or finish run.
        if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
            autoLoginDialog.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void showToast(final String message) {
        // Toasts are dropped until init or setActivity has supplied an activity.
        if (activity == null) {
            return;
        }
        // Posting to the UI thread lets background tasks and timer callbacks call this directly.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastWrapper toast = ToastWrapper.makeToast(getActivity(LoginManager.this), message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /*客户端传递游戏主Activity*/
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // 打开登录窗口
    public void init(final Activity activity, boolean isAutoLogin, boolean isRemember, String ownerId) {
        // Order matters: the activity is stored first because dbHelper, the dialogs and
        // loadAccounts all read it. dbHelper must exist before loadAccounts or any form binding
        // reads the store. Calling init again replaces both dialogs, after closing a visible
        // account dialog.
        this.activity = activity;
        // 初始化账号管理相关对象
        this.dbHelper = new AccountDbHelper(this.activity.getBaseContext());
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        this.rememberAccount = isRemember;
        this.ownerAccount = ownerId;
        // 初始化用户界面相关对象
        loginDialog = new AccountLoginDialog(activity);
        quickLoginDialog = new LoginDialog(activity);
        // Inland shows the account form and other regions show the provider dialog; either show
        // binds that dialog's handlers.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            showLoginDialog();
        } else {
            showQuickLoginDialog();
        }
        // Errors while loading accounts are logged, so the dialog shown above stays usable.
        try {
            loadAccounts(isAutoLogin, null);
        } catch (Exception e) {
            Logger2.logError("initac error." + e.getMessage());
        }

    }

    /**
     * Decides what follows the opening dialog. A null or empty switcherAccount picks the first
     * stored record; otherwise it picks the record whose account equals switcherAccount, and a
     * match re-arms both auto-login flags. With no stored accounts, it may start guest or one-key
     * login instead.
     */
    public void loadAccounts(boolean autoLogin, String switcherAccount) {
        // 读取本地账号列表
        accountList = dbHelper.getAccounts();
        // With rememberAccount on, records owned by anyone other than ownerAccount are deleted,
        // including records with no owner, and the list is reread so only this owner's accounts
        // remain.
        if (rememberAccount) {
            if (accountList.size() > 0) {
                // 只保留属于当前账号的记录
                for (AccountRecord record : accountList) {
                    if (!StringUtils.isEmpty(record.ownerId) && record.ownerId.equals(ownerAccount)) {
                        continue;
                    }
                    dbHelper.deleteAccount(record.account);
                }
            }
            accountList = dbHelper.getAccounts();
        }
        AccountRecord usrRecord = null;
        if (accountList.size() > 0) {
            Logger2.log("Get Login Account from DB");
            if (StringUtils.isEmpty(switcherAccount)) {
                usrRecord = accountList.get(0);
            } else {
                // When several records share the account, the last one in the list wins. With no
                // match, usrRecord stays null and neither prefill nor auto-login happens.
                for (AccountRecord record : accountList) {
                    if (!StringUtils.isEmpty(record.account) && record.account.equals(switcherAccount)) {
                        accountSelected = true;/*已经指定账号*/
                        autoLoginEnabled = true;
                        usrRecord = record;
                    }
                }
            }
            if (usrRecord != null) {
                // Form-capable types prefill directly; for a provider record, the first SDK,
                // mobile or email record in the list is used for the prefill instead.
                if (usrRecord.loginType == LoginType.SDK.getCode() || usrRecord.loginType == LoginType.MOBILE.getCode() || usrRecord.loginType == LoginType.EMAIL.getCode()) {
                    loginDialog.fillAccount(usrRecord.account, usrRecord.password, usrRecord.credential, LoginType.fromCode(usrRecord.loginType));
                } else {//否则顺序查找第一个SDK、手机或邮箱帐号
                    for (AccountRecord record : accountList) {
                        if (record.loginType == LoginType.SDK.getCode() || record.loginType == LoginType.MOBILE.getCode() || record.loginType == LoginType.EMAIL.getCode()) {
                            loginDialog.fillAccount(record.account, record.password, record.credential, LoginType.fromCode(record.loginType));
                            break;
                        }
                    }
                }
            }
            // Auto-login runs only when the autoLogin argument is false, both static flags are set
            // and the picked record has selected equal to 1. Starting it clears accountSelected,
            // so the next plain call does not start it again.
            if (!autoLogin && accountSelected && autoLoginEnabled && usrRecord != null && usrRecord.selected == 1) {
                accountSelected = false;
                autoLoginCancelled = false;
                //自动登录
                String toUser = usrRecord.account;
                // The countdown dialog names the user by nickname for records whose type code is
                // above 1, and by account otherwise.
                if (usrRecord.loginType > 1 && !usrRecord.nickname.isEmpty()) {
                    toUser = usrRecord.nickname;
                }
                autoLoginDialog = new AutoLoginDialog(activity);
                autoLoginDialog.setUsername(toUser);
                // Both login dialogs close so that only the countdown dialog is visible.
                LoginManager.obtainInstance().dismissLoginDialog();
                LoginManager.obtainInstance().dismissQuickLoginDialog();
                final AccountRecord record = usrRecord;
                // Runs three seconds with one-second ticks. Each tick shows the truncated seconds
                // left; for example, 1999 ms left shows 1.
                this.countdownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onFinish() {
                        // Calling onTick with zero shows 0. Because the flag is set, it also runs
                        // the tick's cancel path, which reopens the region's dialog.
                        if (autoLoginCancelled) { // "switch account" tapped after the last tick
                            onTick(0);
                            return;
                        }
                        // Closes the countdown dialog before the login request starts.
                        LoginManager.obtainInstance().cancelTimers();
                        autoLoginCancelled = false;
                        LoginType type = LoginType.fromCode(record.loginType);
                        String password = record.password;
                        String username = record.account;
                        // 第三方账号使用其绑定ID登录
                        if (type != null && !type.equals(LoginType.SDK) && !type.equals(LoginType.MOBILE) && !type.equals(LoginType.MOBILE_ONE_KEY) && !type.equals(LoginType.EMAIL) && !StringUtils.isEmpty(record.ownerId)) {
                            // Provider records log in with their stored ownerId as the account
                            // instead of the account column. For example, a record with account
                            // "nick" and ownerId "abc" sends "abc".
                            username = record.ownerId;
                        }
                        // Rebuilds AccountInfo from the stored record. The stored credential goes
                        // to doLogin as accountId, with autoLogin set to true.
                        AccountInfo accountInfo = new AccountInfo(record.loginType, record.ownerId, record.nickname, record.credential, record.extraInfo, record.extraValue, record.extraData, record.extraText);
                        boolean isSuccess = LoginManager.attemptLogin(LoginManager.getInstance(), username, password, "", type, record.credential, accountInfo, null, true);
                        // A false return means local validation rejected the stored data, so the
                        // form is shown for manual entry. Server-side failures arrive later
                        // through onLoginFailed.
                        if (!isSuccess) {
                            LoginManager.obtainInstance().showLoginDialog();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        LoginManager.obtainInstance().updateCountdown(seconds);
                        // Cancellation is checked on each tick, so it takes effect within about a
                        // second.
                        if (autoLoginCancelled) {
                            LoginManager.obtainInstance().cancelTimers();
                            if (GlobalConfig.region.equals(Region.INLAND)) {
                                LoginManager.obtainInstance().showLoginDialog();
                            } else {
                                LoginManager.obtainInstance().showQuickLoginDialog();
                            }
                        }
                    }
                };
                autoLoginDialog.show();
                this.countdownTimer.start();
            }
        } else {
            // With no stored accounts and rememberAccount on, nothing more happens and the shown
            // dialog waits for input.
            FunctionConfig functionConfig = FunctionConfig.loadFromStore();
            if (!rememberAccount) {
                // Outside inland, with functionTwo equal to "1", both dialogs close and a guest
                // account is requested. Otherwise the form is cleared and one-key login is
                // attempted.
                if (!GlobalConfig.region.equals(Region.INLAND) && functionConfig != null && !StringUtils.isEmpty(functionConfig.functionTwo) && "1".equals(functionConfig.functionTwo)) {
                    LoginManager.obtainInstance().dismissLoginDialog();
                    LoginManager.obtainInstance().dismissQuickLoginDialog();
                    loginWithSavedAccount(null);
                } else {
                    loginDialog.fillAccount("", "", "", null);
                    loginWithOneKey(activity);
                }
            }
        }
    }

    /**
     * Validates the input, then starts a LoginTask and the loading dialog. SDK needs a valid
     * password; MOBILE and EMAIL need a password or an SMS code; MOBILE_ONE_KEY needs a password
     * or an accountId; other types need only a valid account. Each rejection shows a toast and
     * returns false.
     */
    public final boolean doLogin(String account, String password, String smsToken, LoginType loginType, String accountId, AccountInfo accountInfo, CaptchaInfo captchaInfo, boolean autoLogin) {
        ChannelType channelType = ChannelType.SDK;
        String loginCheck = InputValidator.checkAccount(loginType, account, activity, smsToken);
        if (loginCheck.equals(InputValidator.VALID)) {
            if (LoginType.SDK.equals(loginType)) {
                String accountCheck = InputValidator.checkPassword(loginType, password, activity);
                if (!accountCheck.equals(InputValidator.VALID)) {
                    showToast(accountCheck);
                    return false;
                }
            } else if (LoginType.MOBILE.equals(loginType) || LoginType.EMAIL.equals(loginType)) {
                if (StringUtils.isEmpty(password) && (smsToken == null || smsToken.equals(""))) {
                    String vcodeNullTip = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_null"));
                    showToast(vcodeNullTip);
                    return false;
                }
            } else if (LoginType.MOBILE_ONE_KEY.equals(loginType)) {
                if (StringUtils.isEmpty(password) && StringUtils.isEmpty(accountId)) {
                    String loginFailedTip = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_token_error"));
                    showToast(loginFailedTip);
                    return false;
                }
            }
            // The last flag marks whether this request carries a solved captcha.
            UserLoginRequest userLoginRequest = new UserLoginRequest(account, password, loginType, smsToken, accountId, channelType, autoLogin, captchaInfo != null);
            // Records how many accounts are stored before the request is sent.
            BaseInfoStore.accountCount = dbHelper.getAccounts().size();
            // LoginTask keeps every input, so a captcha retry can resend the same login.
            loginTask = new LoginTask(this, userLoginRequest, accountInfo, captchaInfo, account, loginType, password, smsToken, accountId, autoLogin);
            loginTask.execute();
            instance.showLoadingDialog();
            return true;
        } else {
            showToast(loginCheck);
            return false;
        }
    }

    // 账号登录
    public final void loginWithSavedAccount(final CaptchaInfo captchaInfo) {
        // Logs in with the first stored record whose autoLogin is 1, as an SDK login, if that
        // record has a password; otherwise it asks the server to create a guest account. A
        // non-null captchaInfo means this call follows a solved challenge.
        String account = "";
        String password = "";
        boolean toAuto = false;
        accountList = dbHelper.getAccounts();
        if (accountList.size() > 0) {
            Logger2.log("Get Login Account from DB");
            for (AccountRecord record : accountList) {
                if (record.autoLogin == 1) {
                    toAuto = true;
                    account = record.account;
                    password = record.password;
                    break;
                }
            }
        }
        // A flagged record with an empty password is prefilled but falls through to guest
        // creation.
        if (toAuto && !StringUtils.isEmpty(account)) {
            loginDialog.fillAccount(account, password, "", LoginType.SDK);
            if (!"".equals(password)) {
                doLogin(account, password, "", LoginType.SDK, "", null, captchaInfo, true);
                return;
            }
        }
        // 如果数据库无账号记录，直接创建账号
        (accountTask = new AsyncTask2<OneKeyGamePacket>() {
            @Override
            public Activity getActivity() {
                return LoginManager.getActivity(LoginManager.this);
            }

            @Override
            public OneKeyGamePacket doInBackground() {
                return ApiRequester.getInstance(LoginManager.getActivity(LoginManager.this)).doOneKeyGame(captchaInfo);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onPostExecute(final OneKeyGamePacket packet) {
                // The loading dialog closes before any branch, so it never outlives the request.
                LoginManager.this.dismissLoadingDialog();
                // A null packet means no usable response: a network-error toast is shown and the
                // method stops without notifying the game.
                if (packet == null) {
                    String networkError = MessageUtil.getString(LoginManager.getActivity(LoginManager.this).getBaseContext(), ResUtil.getStringId(LoginManager.getActivity(LoginManager.this), "mqaw_netwrok_error"));
                    LoginManager.this.showToast(networkError);
                    return;
                }
                if (packet.code == 0) {
                    // A success code without both an account and a password is treated as a
                    // network error.
                    if (!StringUtils.isEmpty(packet.response.account) && !StringUtils.isEmpty(packet.response.password)) {
                        AccountRecord newAccount = new AccountRecord();
                        newAccount.selected = 1;
                        newAccount.account = packet.response.account;
                        newAccount.password = packet.response.password;
                        // The login type, uid, token and auto-login flag are read from
                        // SessionStore rather than from the packet.
                        newAccount.loginType = SessionStore.getLoginType(LoginManager.getActivity(LoginManager.this));
                        newAccount.uid = SessionStore.getUserId(LoginManager.getActivity(LoginManager.this).getBaseContext());
                        newAccount.source = AccountConstants.ACCOUNT_SOURCE;
                        newAccount.token = SessionStore.getToken(LoginManager.getActivity(LoginManager.this).getBaseContext());
                        newAccount.autoLogin = SessionStore.getAutoLoginFlag(LoginManager.getActivity(LoginManager.this));
                        if (rememberAccount) {
                            newAccount.ownerId = ownerAccount;
                        }
                        // Upserts the record: update when exists reports a match, insert
                        // otherwise.
                        boolean exists = getDbHelper(LoginManager.this).exists(newAccount);
                        if (exists) {
                            getDbHelper(LoginManager.this).update(newAccount);
                        } else {
                            getDbHelper(LoginManager.this).insert(newAccount);
                        }
                        // The UserInfo sent to the game uses the generated account name and the
                        // session values, with 0 as its last field.
                        final UserInfo info = new UserInfo(SessionStore.getUserId(LoginManager.getActivity(LoginManager.this).getBaseContext()),
                                packet.response.account, SessionStore.getToken(LoginManager.getActivity(LoginManager.this).getBaseContext()), SessionStore.getSessionId(LoginManager.getActivity(LoginManager.this).getBaseContext()), 0);
                        // Reports a registration event for the new guest account before
                        // onLoginSuccess reports the login event.
                        EventDispatcher.getInstance().register(LoginType.SDK.name(), newAccount.uid, newAccount.account);/*快捷注册*/
                        BaseInfoStore.initialized = false;

                        // With rememberAccount on, login completion waits until the user closes
                        // the notice; both of its buttons do the same thing.
                        if (rememberAccount) {
                            String showMessage = "请记住当前账号密码，以防丢失！\n\n账号：" + packet.response.account + "\n密码：" + packet.response.password;
                            messageDialog = new NoticeDialog(LoginManager.getActivity(LoginManager.this), showMessage);
                            getMessageDialog(LoginManager.this).getEnsureView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMessageDialog(LoginManager.this).cancel();
                                    onLoginSuccess(LoginType.SDK, info, packet.detail, packet.status, packet.response.eventRecords);
                                }
                            });
                            getMessageDialog(LoginManager.this).getCancelView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMessageDialog(LoginManager.this).cancel();
                                    onLoginSuccess(LoginType.SDK, info, packet.detail, packet.status, packet.response.eventRecords);
                                }
                            });
                            getMessageDialog(LoginManager.this).show();

                        } else {
                            // Inland queues two dialogs. onLoginSuccess ends with
                            // DialogManager.showPending, which is what displays them.
                            if (GlobalConfig.region.equals(Region.INLAND)) {//大陆地区快捷登录提示
                                OneKeyTipsDialog dialog = new OneKeyTipsDialog(LoginManager.getActivity(LoginManager.this));
                                DialogRequest dialogRequest = new DialogRequest(new DialogRequest.DialogTaskBuilder().setDialog(dialog).setMode(DialogMode.DIALOG).setCancelable(true).setTag("OneKeyTipsDialog"));
                                OneKeyLoginDialog saveAccountDialog = new OneKeyLoginDialog(LoginManager.getActivity(LoginManager.this), packet.response.account, packet.response.password);
                                DialogRequest request = new DialogRequest(new DialogRequest.DialogTaskBuilder().setDialog(saveAccountDialog).setMode(DialogMode.DIALOG).setCancelable(true).setTag("oneKeyDialog"));
                                DialogManager.getInstance().enqueue(dialogRequest);
                                DialogManager.getInstance().enqueue(request);
                            }
                            // Without rememberAccount, success is reported immediately.
                            onLoginSuccess(LoginType.SDK, info, packet.detail, packet.status, packet.response.eventRecords);
                        }
                    } else {
                        String networkError = MessageUtil.getString(LoginManager.getActivity(LoginManager.this).getBaseContext(), ResUtil.getStringId(LoginManager.getActivity(LoginManager.this).getBaseContext(), "mqaw_netwrok_error"));
                        LoginManager.getInstance().showToast(networkError);
                    }
                } else {
                    // A captcha in the failure packet reports the failure with isCancel false, so
                    // the game is not told, and then opens the challenge in WebViewActivity.
                    if (packet.captcha != null) {
                        LoginManager.getInstance().onLoginFailed(packet.message, packet.detail, packet.status, false);
                        final CaptchaInfo captcha = packet.captcha;
                        PayCallback callback = new PayCallback() {

                            @Override
                            public void onResult(WebResult result) {
                                if (result != null) {
                                    // A code of "0" with non-empty data is a solved challenge. Its
                                    // answer is stored on the captcha, and loginWithSavedAccount
                                    // reruns with it.
                                    if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("0") && !StringUtils.isEmpty(result.getData())) {
                                        captcha.setResult(result.getData());
                                        startWebLoginFor(LoginManager.this, captcha);
                                    } else {
                                        LoginManager.obtainInstance().showToast(result.getMessage());
                                    }
                                } else {
                                    String message = MessageUtil.getString(LoginManager.getActivity(LoginManager.this), ResUtil.getStringId(LoginManager.getActivity(LoginManager.this), "mqaw_login_vcode_fail"));
                                    LoginManager.obtainInstance().showToast(message);
                                }
                            }
                        };
                        WebViewActivity.start(LoginManager.getActivity(LoginManager.this), callback, packet.captcha.answer, null, "", 1001, null);
                    } else {
                        // Other failures notify the game, show any message as a toast and reopen
                        // the account form.
                        LoginManager.getInstance().onLoginFailed(packet.message, packet.detail, packet.status, true);
                        if (packet.message != null && !StringUtils.isEmpty(packet.message)) {
                            LoginManager.this.showToast(packet.message);
                        }
                        LoginManager.obtainInstance().showLoginDialog();
                    }
                }
            }

        }).execute();
        // The loading dialog opens after the task is launched; onPostExecute closes it.
        showLoadingDialog();
    }

    /**
     * Common end of every successful login. It closes the dialogs, disables further auto-login and
     * reports analytics. It then notifies the game, either directly or after real-name
     * verification. Finally it shows guide tips, queued dialogs and the update check.
     */
    public void onLoginSuccess(LoginType loginType, final UserInfo data, final String access_token, final int isRealName, final List<EventRecord> eventList) {

        DialogHelper.dismissDialog(loginDialog);
        DialogHelper.dismissDialog(quickLoginDialog);
        autoLoginEnabled = false;
        try {
            // The guide refresh runs only when AppConfig is ready, and any exception from it is
            // logged so the rest of the success path still runs.
            if (AppConfig.ready) {
                GuideHelper.getInstance(activity).refresh();
            }
        } catch (Exception e) {
            Logger2.log(e.getMessage());
        }

        EventDispatcher.getInstance().login(loginType.name(), data.userId, data.userName);
        // A positive isRealName sends the user through RealNameManager. The game hears success
        // only when that flow reports completed; otherwise nothing is sent.
        if (isRealName > 0) {
            RealNameManager.getInstance().show(activity, access_token, isRealName, new RealNameManager.Callback() {
                @Override
                public void onResult(boolean success, boolean completed) {
                    if (completed) {
                        if (loginListener != null) {
                            FloatWindowManager.getInstance(activity).attachIfReady();
                            loginListener.onSuccess(data);
                        } else {
                            Logger2.log("logincallback is null");
                        }
                    }
                }
            });
        } else {
            // The float window is attached just before the game's success callback.
            if (loginListener != null) {
                FloatWindowManager.getInstance(activity).attachIfReady();
                loginListener.onSuccess(data);
            } else {
                Logger2.log("logincallback is null");
            }
        }

        // A tip is shown for each event record, whichever real-name branch was taken.
        if (eventList != null && eventList.size() > 0) {
            for (EventRecord record : eventList) {
                GuideTipManager.getInstance().showTip(activity, record);
            }
        }
        DialogManager.getInstance().showPending();
        UpdateChecker.getInstance().start(activity);
        Logger2.log("LoginActivity Finished");
    }

    /*客户端登录失败回调*/
    public void onLoginFailed(String message, String access_token, final int isRealName, boolean isCancel) {
        // Inland always reopens the account form on failure, even for a cancel; other regions
        // leave the dialogs as they are.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            showLoginDialog();
        }
        // The real-name dialog can also appear on failure; its result is ignored.
        if (isRealName > 0) {
            RealNameManager.getInstance().show(activity, access_token, isRealName, new RealNameManager.Callback() {
                @Override
                public void onResult(boolean success, boolean completed) {
                }
            });
            DialogManager.getInstance().showPending();
        }
        // Only failures flagged isCancel reach the game, after the float window is detached.
        // Captcha failures pass false, so the retry stays internal.
        if (loginListener != null && isCancel) {
            FloatWindowManager.getInstance(activity).detachFromWindow();
            loginListener.onFailed(message);
        } else {
            Logger2.log("logincallback is null");
        }
        Logger2.log("notifyLoginFailed  Finished");
    }

    /*客户端退出回调成功*/
    public void onLogoutSuccess(Activity activity) {
        // Uses the activity passed in, not the stored one, to detach the float window.
        if (logoutListener != null) {
            FloatWindowManager.getInstance(activity).detachFromWindow();
            logoutListener.onSuccess();
        } else {
            Logger2.log("logoutCallback is null");
        }
        Logger2.log("notifyLogoutSucceeded  Finished");
    }

    /*客户端退出回调失败*/
    public void notifyLogoutFailed(String message) {
        if (logoutListener != null) {
            logoutListener.onFailed(message);
        } else {
            Logger2.log("logoutCallback is null");
        }
        Logger2.log("notifyLogoutFailed  Finished");
    }

    /**
     * Opens the URL in an external viewer. An empty URL or a missing activity does nothing, and
     * failures such as no matching app are swallowed.
     */
    public final void openUrl(final String url) {
        if (StringUtils.isEmpty(url) || activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            // ignore e
        }
    }

}
