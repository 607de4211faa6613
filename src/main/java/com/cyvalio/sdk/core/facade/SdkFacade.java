/*
 * Routes each game-facing SDK call (init, privacy, login, logout, pay, sharing, role reporting and
 * Activity lifecycle hooks) to one of several backends, chosen by global flags.
 * AppConfig.cloudGameEnabled sends most calls to ConfigFlags, useSubSdk sends them to Sdk,
 * ConfigFlags.useNewFlow selects the new login path, and otherwise the built-in LoginManager,
 * PayActivity and FloatWindowManager are used. The single shared instance holds the Activity
 * passed to init, the sub-SDK flag, the update-prompt flag and the role-report throttle state.
 * Because getChannelCode and exitGame read that stored Activity, init has to run first. The usual
 * order is init, showPrivacy, then checkPermissionAndLogin (which leads to showLogin), then login,
 * pay and reportRoleInfo, with the lifecycle methods forwarded from the host Activity.
 */
package com.cyvalio.sdk.core.facade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.analytics.Sdk;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.analytics.UpdaterBridge;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.EventSource;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.enums2.UiEvent;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.login.LoginManager2;
import com.cyvalio.sdk.core.message.AppUpdateInfo;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.order.OrderPollingThread;
import com.cyvalio.sdk.core.order.OrderSyncManager;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.RequestJsonBuilder;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.auth.AuthClientFactory;
import com.cyvalio.sdk.core.privacy.PrivacyDialogHelper;
import com.cyvalio.sdk.core.ui.ChannelManager;
import com.cyvalio.sdk.core.ui.EventReporter;
import com.cyvalio.sdk.core.ui.TaskManager;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.ConsentHelper;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui2.UuidUtils;
import com.cyvalio.sdk.core.network.ApiClient;
import com.cyvalio.sdk.core.share.ShareHelper;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareResultListener;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK功能门面类
 * <p>
 * 该类作为SDK功能的统一访问入口，为游戏提供简洁的调用接口。
 * 采用单例模式设计。
 * 封装了SDK的各种功能操作，包括初始化、登录、登出、支付等。
 */
public class SdkFacade {

    /**
     * 单例实例
     */
    public static SdkFacade instance;

    /**
     * 是否使用子SDK
     */
    public boolean useSubSdk = false;

    /**
     * 当前Activity上下文
     */
    public Activity activity;

    /**
     * 获取单例实例
     *
     * @return SdkFacade实例
     */
    public static synchronized SdkFacade getInstance() {
        // getInstance is synchronized, so two threads cannot both see null here and each create
        // their own facade.
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param activity     Activity上下文
     * @param initListener 初始化监听器
     */
    public synchronized void init(Activity activity, InitSdkListener initListener) {
        // The Activity is stored before anything else because later steps in this method (the pref
        // read and the auth client init) read this.activity. getChannelCode and exitGame read it
        // as well.
        this.activity = activity;

        // This only shows a toast. Initialization continues even when application-level setup has
        // not run.
        if (!AppConfig.initialized) {
            Toast.makeText(activity, "Application not init", Toast.LENGTH_SHORT).show();
        }
        try {
            // useSubSdk becomes true only when the flag is exactly "true"; an empty or any other
            // value leaves it unchanged. Nothing here sets it back to false, so once true it stays
            // true for later init calls.
            String subSdkFlag = AppUtils.getSubSdkFlag(activity);

            if (!StringUtils.isEmpty(subSdkFlag) && subSdkFlag.equals("true") && this.activity != null) {
                useSubSdk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In cloud mode a successful ConfigFlags init reports success and returns, skipping
        // everything below. If it throws, the error is logged and execution falls through to the
        // regular initialization.
        if (AppConfig.cloudGameEnabled) {
            try {
                ConfigFlags.getInstance().init(activity);
                if (initListener != null)
                    initListener.onSuccess();
                return;
            } catch (Exception e) {
                Logger2.logError("initsdk error." + e.getMessage());
            }
        } else {
            // On the sub-SDK path the same initListener goes to Sdk here and to SdkInitializer
            // below.
            if (useSubSdk) {
                LoginManager.obtainInstance().setActivity(activity);
                Sdk.getInstance().init(activity, initListener);
            }
        }

        try {
            // SdkInitializer runs on every non-cloud call, and also on cloud calls whose
            // ConfigFlags init threw. Its exceptions are logged, not rethrown.
            SdkInitializer.getInstance().init(activity, initListener);
        } catch (Exception e) {
            Logger2.logError("initsdk error." + e.getMessage());
        }

        // A missing or empty pref, or the value "true", enables SubConstant.TAP_APP_SWITCH. Any
        // other stored value, for example "false", disables it.
        String tapAppSwitch = BaseInfoStore.getPref(this.activity, CacheKeys.tapAppSwitchKey);
        if (StringUtils.isEmpty(tapAppSwitch) || tapAppSwitch.equals("true")) {
            SubConstant.TAP_APP_SWITCH = true;
        } else {
            SubConstant.TAP_APP_SWITCH = false;
        }

        try {
            // The order sync loop runs only outside cloud mode, and a failure to start it is
            // logged without stopping init.
            if (!AppConfig.cloudGameEnabled) {
                OrderSyncManager.getInstance(activity).startSyncLoop();
            }
        } catch (Exception e) {
            Logger2.logError("initad error." + e.getMessage());
        }

        // For the GOOGLE channel platform with a client id configured, a JSON body with both appId
        // and productId set to that client id is sent as request code 42.
        if (!StringUtils.isEmpty(AppConfig.channelPlatform) && Platform.GOOGLE.getValue().equals(AppConfig.channelPlatform)
                && !StringUtils.isEmpty(AppConfig.googleClientId)) {
            JSONObject passObject = new JSONObject();
            try {
                passObject.put("appId", AppConfig.googleClientId);
                passObject.put("productId", AppConfig.googleClientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance().withCode(42).execute(activity, passObject.toString(), new PayCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // A message that starts with "HISTORY_ORDER:" yields the order number after
                    // it; for example "HISTORY_ORDER:A123" gives "A123". Any other message leaves
                    // orderNo empty. replace strips every occurrence of the prefix text, not only
                    // the leading one.
                    String orderNo = "";
                    if (response != null && !StringUtils.isEmpty(response.getMessage())
                            && response.getMessage().startsWith("HISTORY_ORDER:")) {
                        orderNo = response.getMessage().replace("HISTORY_ORDER:", "");
                    }
                    // The result is wrapped as pay type 42 with status "0", the raw message and
                    // the code as text. It is handed to a new OrderPollingThread, which starts at
                    // once, so polling runs off the callback's thread.
                    ChargeReturnInfo chargeReturnInfo = new ChargeReturnInfo();
                    chargeReturnInfo.setOrderId(orderNo);
                    chargeReturnInfo.setPayType(42);
                    chargeReturnInfo.setResult(response.getMessage());
                    chargeReturnInfo.setStatus("0");
                    chargeReturnInfo.setCode(response.getCode() + "");
                    OrderPollingThread pollingThread = new OrderPollingThread(activity, null, chargeReturnInfo);
                    pollingThread.start();
                }

                // Failures of request 42 are ignored: no polling starts and initListener is not
                // told.
                @Override
                public void onFailed(ApiResponse response) {

                }

                @Override
                public void onFailed(String error) {

                }
            });
        } else if (!StringUtils.isEmpty(AppConfig.channelPlatform) && Platform.QOO_APP_HW.getValue().equals(AppConfig.channelPlatform)) {
            // 获取QooApp授权客户端并执行授权
            AuthClient authClient = AuthClientFactory.getInstance().getClient(LoginType.QOO_APP);
            // When the factory has no client for this login type, the branch does nothing.
            if (authClient != null) {
                // passObject gets no fields, so the auth client is initialised with an empty JSON
                // object.
                JSONObject passObject = new JSONObject();
                ResultCallback hwCallback = new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Request code 46 is sent only after the auth client reports success, with
                        // an empty body. Its success handling matches the code 42 path except for
                        // pay type 46.
                        ApiClient.getInstance().withCode(46).execute(activity, "", new PayCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                String orderNo = "";
                                if (response != null && !StringUtils.isEmpty(response.getMessage())
                                        && response.getMessage().startsWith("HISTORY_ORDER:")) {
                                    orderNo = response.getMessage().replace("HISTORY_ORDER:", "");
                                }
                                ChargeReturnInfo chargeReturnInfo = new ChargeReturnInfo();
                                chargeReturnInfo.setOrderId(orderNo);
                                chargeReturnInfo.setPayType(46);
                                chargeReturnInfo.setResult(response.getMessage());
                                chargeReturnInfo.setStatus("0");
                                chargeReturnInfo.setCode(response.getCode() + "");
                                OrderPollingThread pollingThread = new OrderPollingThread(activity, null, chargeReturnInfo);
                                pollingThread.start();
                            }

                            @Override
                            public void onFailed(ApiResponse response) {

                            }

                            @Override
                            public void onFailed(String error) {

                            }
                        });
                    }
                    // An auth failure is ignored, so request 46 is never sent.
                    @Override
                    public void onFailed(String error) {

                    }
                };
                authClient.init(this.activity, passObject.toString(), hwCallback);
            }
        }
    }

    /**
     * 获取当前Activity
     *
     * @return Activity上下文
     */
    public Activity getActivity() {
        // Returns the Activity stored by init, or null if init has not run.
        return activity;
    }

    /**
     * 启动隐私政策对话框
     *
     * @param activity 上下文
     * @param listener 隐私政策监听器
     */
    public void showPrivacy(Context activity, PrivacyListener listener) {
        // Cloud mode treats privacy as accepted at once, without a dialog or a recorded consent.
        if (AppConfig.cloudGameEnabled) {
            if (listener != null) {
                listener.onAgree();
            }
            return;
        }

        // This wrapper records consent only after forwarding onAgree. With a null listener,
        // agreeing in the dialog records nothing.
        PrivacyListener consentListener = new PrivacyListener() {
            @Override
            public void onAgree() {
                // 记录用户同意
                if (listener != null) {
                    listener.onAgree();
                    ConsentHelper.recordConsent(activity);
                }
            }

            @Override
            public void onExit() {
                if (listener != null) {
                    listener.onExit();
                }
            }
        };

        // With a valid saved session the dialog is skipped: consent is recorded and onAgree is
        // called directly. Without a session the dialog is shown and the wrapper handles the
        // answer.
        boolean hasSession = BaseInfoStore.isSessionValid(activity);

        if (!hasSession) {
            PrivacyDialogHelper.show(activity, consentListener);
        } else {
            ConsentHelper.recordConsent(activity);
            if (listener != null) {
                listener.onAgree();
            }
        }
    }

    /**
     * This int pref is read here and in requestPhoneStatePermission. Any value above 0 skips the
     * permission explanation dialog, and exactly 1 also stops the phone-state request.
     */
    public static final String NOT_APPLY_PERMISSION_KEY = "mqaw_not_apply_permission";

    /**
     * 检查权限并显示登录界面
     * 如果需要，先请求必要的权限
     *
     * @param activity 当前Activity
     */
    public synchronized void checkPermissionAndLogin(Activity activity) {
        // Both values are read before the cloud check, but only the non-cloud path uses them.
        int notApply = BaseInfoStore.getIntPref(activity, NOT_APPLY_PERMISSION_KEY);

        boolean hasSession = BaseInfoStore.isSessionValid(activity);

        // Cloud mode hands off fully, so neither the consent recording nor the dialog below
        // happens.
        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().checkPermissionAndLogin(activity);
            return;
        }

        // When no "oaId" pref is stored, consent is recorded here before any dialog appears.
        String oaid = BaseInfoStore.getPref(activity, "oaId");
        if (StringUtils.isEmpty(oaid)) {
            ConsentHelper.recordConsent(activity);
        }

        String sure = MessageUtil.getString(activity, "R.string.mqaw_confirm");

        // The explanation dialog appears only for the INLAND region with no valid session and
        // notApply <= 0. It cannot be cancelled, so only its positive button continues to
        // showLogin. In every other case showLogin runs at once, with hasSession passed as
        // fromSessionCache.
        if (GlobalConfig.region.equals(Region.INLAND) && !hasSession && notApply <= 0) {
            Spanned htmlContent = Html.fromHtml(permissionHtml);
            new Dialog2.DialogBuilder(activity).content(htmlContent)
                    .title("权限申请列表").positiveText(sure).cancelable(false)
                    .onPositive(new Dialog2.DialogClickListener() {
                        @Override
                        public void onClick(Dialog2 dialog, DialogButton which) {
                            showLogin(activity, hasSession);
                        }
                    }).show();
        } else {
            showLogin(activity, hasSession);
        }
    }

    /**
     * 显示登录界面
     *
     * @param ctx              上下文
     * @param fromSessionCache 是否从会话缓存显示
     */
    public synchronized void showLogin(Activity ctx, boolean fromSessionCache) {
        // A null context returns before any flag or pref is written.
        if (ctx == null) {
            return;
        }

        // Both loginPageShown and the agreement pref "1" are set on every non-null call, before
        // the region check.
        GlobalConfig.loginPageShown = true;

        BaseInfoStore.putPref(ctx, CacheKeys.agreementKey, "1");

        // 大陆版需要先申请电话权限
        if (GlobalConfig.region.equals(Region.INLAND) && !fromSessionCache) {
            // For INLAND without a cached session, the phone-state permission is requested, then
            // this class's init runs again 5000 ms later with a listener that discards the result.
            // That re-run replaces the stored activity with ctx. new Handler() binds to the
            // calling thread's Looper; on a thread without one it throws, and the error is caught
            // and logged.
            requestPhoneStatePermission(ctx);
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(ctx, new InitSdkListener() {
                            @Override
                            public void onFailed(String s) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                }, 5000);
            } catch (Exception e) {
                Logger2.logError("initMiiterror." + e.getMessage());
            }
        } else if (!GlobalConfig.sdkInitialized) {
            // In the other cases SdkInitializer runs only when GlobalConfig.sdkInitialized is
            // still false, and its outcome is discarded.
            SdkInitializer.getInstance().init(ctx, new InitSdkListener() {
                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        // 初始化第三方登录
        if (!StringUtils.isEmpty(AppConfig.tapAppId)) {
            try {
                // Third-party login setup runs only when tapAppId is set, and is posted to the UI
                // thread. Its callback results are ignored.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThirdPartyLogin.getInstance().initThirdParty(ctx, new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onFailed(String s) {

                            }
                        });
                    }
                });
            } catch (Exception e) {
                Logger2.logError("tpLoginF error." + e.getMessage());
            }
        }

        // 显示登录界面
        if (ConfigFlags.useNewFlow) {
            // The login UI is chosen in this precedence: the new flow, then the sub SDK, then the
            // built-in LoginManager. Unlike login(), only useNewFlow is checked here, not
            // loginEnabled.
            ConfigFlags.getInstance().checkPermissionAndLogin(ctx);
        } else if (useSubSdk) {
            Sdk.getInstance().onStart(ctx);
        } else {
            AppUpdateInfo appUpdateInfo = null;
            boolean hasUpdate = false;

            try {
                // hasUpdate is true only when TaskManager holds an "appUpdateInfo" entry and no
                // update prompt has run yet. A failed lookup or cast is caught, leaving hasUpdate
                // false.
                appUpdateInfo = (AppUpdateInfo) TaskManager.getInstance().get("appUpdateInfo");
                if (appUpdateInfo != null && !updateChecked) {
                    hasUpdate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request builder is created for ctx before LoginManager.init, which receives
            // hasUpdate. The float window is then detached, using the stored activity when present
            // and ctx otherwise.
            RequestJsonBuilder.createInstance(ctx);
            LoginManager.obtainInstance().init(ctx, hasUpdate, false, null);
            FloatWindowManager.getInstance(activity != null ? activity : ctx).detachFromWindow();

            // updateChecked is set before the update starts, so the update flow runs at most once
            // per facade instance, even when showLogin is called again.
            if (appUpdateInfo != null && !updateChecked) {
                updateChecked = true;
                UpdaterBridge.getInstance().update(ctx, appUpdateInfo);
            }
        }

        // 上报登录页展示事件
        try {
            // If the channel id lookup or trim throws, the error is logged and the event report
            // below is skipped as well.
            EventDispatcher.getInstance().showLogin(ctx, AppUtils.getChannelId(ctx).trim(), fromSessionCache);

            String eventId = UuidUtils.generateUuid();
            // For example, when the SDK is not yet initialised this builds {"init":"false"}.
            String eventData = "{\"init\":\"" + GlobalConfig.sdkInitialized + "\"}";
            EventReporter.getInstance().reportEvent(ctx, "",
                    eventId, EventSource.SDK_EVENT, UiEvent.SDK_LOGIN_PAGE_SHOW.name(), eventData);
        } catch (Exception e) {
            Logger2.logError("showLogin error." + e.getMessage());
        }
    }

    /**
     * 执行登录操作
     *
     * @param listener 登录结果监听器
     */
    public void login(LoginListener listener) {
        // login registers the listener with the active backend rather than opening any UI; cloud
        // mode hands the call to ConfigFlags.
        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().login(listener);
            return;
        }
        // The new flow needs both useNewFlow and loginEnabled. With useNewFlow alone, the call
        // falls through to the sub-SDK or LoginManager branch.
        if (ConfigFlags.useNewFlow && ConfigFlags.loginEnabled) {
            LoginManager2.getInstance().setLoginListener(listener);
        } else if (useSubSdk) {
            Sdk.getInstance().login(listener);
        } else {
            LoginManager.obtainInstance().setLoginListener(listener);
        }
    }

    /**
     * 执行登出操作
     *
     * @param listener 登出结果监听器
     */
    public void logout(LogoutListener listener) {
        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().logout(listener);
            return;
        }
        if (ConfigFlags.useNewFlow && ConfigFlags.loginEnabled) {
            LoginManager2.getInstance().setLogoutListener(listener);
        } else if (useSubSdk) {
            // The sub-SDK path also registers the listener on LoginManager, because clearSession
            // later passes LoginManager's logoutListener to Sdk.logout.
            LoginManager.obtainInstance().setLogoutListener(listener);
            Sdk.getInstance().logout(listener);
        } else {
            LoginManager.obtainInstance().setLogoutListener(listener);
        }
    }

    /**
     * 执行支付操作
     *
     * @param activity Activity上下文
     * @param orderInfo        订单信息
     * @param roleInfo         角色信息
     * @param listener         支付结果监听器
     */
    public synchronized void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo,
                                 PayResultListener listener) {

        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().pay(orderInfo, roleInfo, listener);
            return;
        }
        // The sub SDK handles payment only while the new flow is off. Otherwise PayActivity is
        // used even when useSubSdk is true.
        if (useSubSdk && !ConfigFlags.useNewFlow) {
            Sdk.getInstance().pay(activity, orderInfo, roleInfo, listener);
        } else {
            PayActivity.start(activity, orderInfo, roleInfo, listener);
        }
    }

    /**
     * 显示浮动控制器
     *
     * @param ctx 上下文
     */
    public void showDragonController(Activity ctx) {
        // The thread id is logged. The float window is attached through the manager for ctx only
        // when attachIfReady allows it.
        Logger2.info("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        FloatWindowManager.getInstance(ctx).attachIfReady();
    }

    /**
     * 隐藏浮动控制器
     *
     * @param ctx 上下文
     */
    public void hideDragonController(Activity ctx) {
        Logger2.info("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        FloatWindowManager.getInstance(ctx).detachFromWindow();
    }

    /**
     * 打开用户管理中心
     *
     * @param ctx 上下文
     */
    public void openUserManagementCenter(Activity ctx) {
        // In cloud mode this is a no-op.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        ServiceRouter.getInstance().open(ctx, ServiceRouter.PAGE_MANAGEMENT_CENTER);
    }

    /**
     * 打开客服页面
     *
     * @param ctx 上下文
     */
    public void openAccountCenter(Activity ctx) {
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        // This opens the customer service page through ServiceRouter.
        ServiceRouter.getInstance().open(ctx, ServiceRouter.PAGE_CUSTOMER_SERVICE);
    }

    /**
     * 打开用户管理中心
     *
     * @param activity 上下文
     */
    public void openManagementCenter(Activity activity) {

        // Unlike openUserManagementCenter, this opens the management center directly from the
        // Activity instead of through ServiceRouter, and it is a no-op in cloud mode.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        Logger2.info("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterFromButton(activity);
    }

    /**
     * 打开绑定手机界面
     *
     * @param ctx      上下文
     * @param listener 绑定结果监听器
     */
    public void openBindPhone(Activity ctx, IBindPhoneCallback listener) {
        // There is no cloud-mode check, so the bind screen opens in every mode.
        Logger2.info("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterForBind(ctx, listener);
    }

    /**
     * 分享内容
     *
     * @param activity Activity上下文
     * @param shareInfo    分享信息
     * @param listener     分享结果监听器
     */
    public void share(Activity activity, ShareInfo shareInfo, ShareResultListener listener) {
        // In cloud mode sharing is skipped and the listener is never called.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        ShareHelper.getInstance().share(activity, shareInfo, listener);
    }

    /**
     * 上报游戏自定义事件
     *
     * @param activity  上下文
     * @param eventName 事件名称
     * @param eventData 事件数据
     */
    public void reportGameEvent(Activity activity, String eventName, String eventData) {
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        // Each game event gets a fresh UUID and source GAME_EVENT, and null is passed where
        // showLogin passes "".
        String eventId = UuidUtils.generateUuid();
        EventReporter.getInstance().reportEvent(activity, null, eventId, EventSource.GAME_EVENT, eventName, eventData);
    }

    /**
     * 查询实名认证信息
     *
     * @param ctx      上下文
     * @param listener 实名信息结果监听器
     */
    public void queryRealNameInfo(Activity ctx, RealNameInfoListener listener) {
        // In cloud mode the listener is never called.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        // The info is built synchronously from stored session values, with no network call.
        // listener must not be null.
        RealNameInfo realNameInfo = new RealNameInfo(SessionStore.getUserId(ctx),
                SessionStore.getIdNumber(ctx), SessionStore.getPhone(ctx), SessionStore.getRealName(ctx));
        listener.onSuccess(realNameInfo);
    }

    /**
     * 获取渠道代码
     *
     * @return 渠道代码
     */
    public String getChannelCode() {
        // The default code is "1", and null is returned before init has stored an Activity. A
        // cached GlobalConfig code wins; otherwise a non-empty channelPlatform takes
        // ChannelManager's type id. For example, with no cache and no platform the result is "1".
        String typeId = "1";
        if (activity == null) {
            return null;
        }
        String subSdkFlag = AppUtils.getSubSdkFlag(activity);
        if (!StringUtils.isEmpty(GlobalConfig.cachedChannelCode)) {
            typeId = GlobalConfig.cachedChannelCode;
        } else {
            if (AppConfig.cloudGameEnabled && !StringUtils.isEmpty(GlobalConfig.cachedChannelCode)) {
                return typeId = GlobalConfig.cachedChannelCode;
            }

            if (!StringUtils.isEmpty(AppConfig.channelPlatform)) {
                typeId = ChannelManager.getInstance().getTypeId();
            }
        }
        return typeId;
    }

    /**
     * 获取设备唯一标识
     *
     * @param activity 上下文
     * @return 设备唯一ID
     */
    public String getUniqueId(Activity activity) {
        // The trimmed channel id is the fallback. A non-empty cached id wins; otherwise
        // EventDispatcher's id is fetched and cached, and it replaces the fallback only when
        // non-empty. An empty fetched id is cached too, so the next call fetches again.
        String localId = AppUtils.getChannelId(activity).trim();
        if (!StringUtils.isEmpty(GlobalConfig.cachedUniqueId)) {
            localId = GlobalConfig.cachedUniqueId;
        } else {
            String channelId = EventDispatcher.getInstance().getChannelId(activity);
            GlobalConfig.cachedUniqueId = channelId;
            if (!StringUtils.isEmpty(channelId)) {
                localId = GlobalConfig.cachedUniqueId;
            }
        }

        return localId;
    }

    /**
     * 退出游戏
     *
     * @param ctx 上下文
     */
    public void exitGame(Activity ctx) {

        // In cloud mode, and also when useSubSdk is true, nothing happens.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        if (!useSubSdk) {
            // The texts are read through the stored activity field, but the dialog itself is built
            // on ctx.
            Spanned message = Html.fromHtml(MessageUtil.getString(activity, "R.string.mqaw_exit_app_message"));
            String titleId = MessageUtil.getString(activity, "R.string.mqaw_confirm");
            String cancelTitleId = MessageUtil.getString(activity, "R.string.mqaw_cancel");

            new Dialog2.DialogBuilder(ctx).content(message).positiveText(titleId)
                    .negativeText(cancelTitleId).onPositive(new Dialog2.DialogClickListener() {
                        @Override
                        public void onClick(Dialog2 dialog, DialogButton which) {
                            // On confirm, Sdk.exit runs first and the application exits after it.
                            Sdk.getInstance().exit(ctx);
                            XuiEnv.exitApp();
                        }
                    }).show();
        }
    }

    /**
     * These two fields hold the throttle state for reportRoleInfo: when the last report was sent
     * and which role key it carried.
     */
    public long lastRoleReportTime = 0;
    public String lastRoleKey = null;

    /**
     * 上报角色信息
     *
     * @param activity 上下文
     * @param roleInfo 角色信息
     * @param action   操作类型
     */
    public void reportRoleInfo(Activity activity, RoleInfo roleInfo, String action) {
        // The key joins role id, role name, server id, server name, VIP level, role level and
        // action, each followed by ':'. For example, the result could be
        // "r1:Hero:s1:East:0:10:login:".
        StringBuffer value = new StringBuffer();
        value.append(roleInfo.getGameRoleID()).append(":")
                .append(roleInfo.getGameRoleName()).append(":")
                .append(roleInfo.getServerID()).append(":")
                .append(roleInfo.getServerName()).append(":")
                .append(roleInfo.getVipLevel()).append(":")
                .append(roleInfo.getGameRoleLevel()).append(":")
                .append(action).append(":");

        String key = value.toString();
        long currentTime = System.currentTimeMillis();
        int canUpload = 1;
        // The same key within 120000 ms is dropped. If a report goes out at t=0 s, a repeat at
        // t=90 s is dropped, while one at t=130 s or with any changed field is sent. Dropped calls
        // do not update the timestamp, so the window counts from the last sent report.
        if (lastRoleKey != null && lastRoleKey.equals(key) && lastRoleReportTime > 0) {
            if (currentTime - lastRoleReportTime < 120 * 1000) {
                canUpload = 0;
            }
        }
        if (canUpload != 1) {
            return;
        }
        // The throttle state is recorded before the cloud check, so cloud-mode reports are
        // throttled too.
        lastRoleReportTime = currentTime;
        lastRoleKey = key;

        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().reportRoleInfo(activity, roleInfo, action);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // count starts at 1, so the loop body runs once: it reports the role to
                // EventDispatcher, then uploads it. A result code of 0 breaks out; otherwise count
                // reaches 0 and the loop ends.
                int count = 1;
                while (count > 0) {
                    EventDispatcher.getInstance().reportRole(SessionStore.
                                    getUserId(activity), SessionStore.getUserName(activity), roleInfo.getGameRoleID(),
                            roleInfo.getGameRoleName(), roleInfo.getServerID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), action);

                    BaseResult baseResult = ApiRequester.getInstance(activity).uploadRoleInfo(roleInfo, action);
                    if (baseResult != null && baseResult.code == 0) {
                        break;
                    }
                    count--;
                }
            }
        }.start();

        // The sub-SDK report is sent in addition to the upload above and does not wait for that
        // thread.
        if (useSubSdk) {
            Sdk.getInstance().reportRole(activity, roleInfo, action);
        }
    }

    /**
     * 权限请求HTML内容
     */
    public final String permissionHtml = "<p><strong>设备权限</strong>：我们需要读取你的电话设备权限以获取设备信息，用于账号识别和安全保证功能</p>";

    /**
     * 请求电话状态权限
     *
     * @param activity 上下文
     */
    public final void requestPhoneStatePermission(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only a stored value of exactly 1 skips the request; other values, such as 2, still
        // request the permission.
        int notApply = BaseInfoStore.getIntPref(activity, NOT_APPLY_PERMISSION_KEY);
        if (notApply == 1) {
            return;
        }

        try {
            Logger2.info("requestPhoneStatePermission");
            // The request uses code 1, so the answer arrives in the host Activity's permission
            // callback. Exceptions here are swallowed.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理新Intent
     *
     * @param intent Intent对象
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * Activity暂停时调用
     *
     * @param activity 上下文
     */
    public void onPause(Activity activity) {
        // In cloud mode this does nothing. On the built-in path, pausing hides the float window
        // and notifies EventDispatcher; the sub SDK receives only its own onPause.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        if (useSubSdk) {
            Sdk.getInstance().onPause(activity);
        } else {
            hideDragonController(activity);
            EventDispatcher.getInstance().onPause(activity);
        }
    }

    /**
     * Activity结果处理
     *
     * @param activity    上下文
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent数据
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Activity重新启动时调用
     *
     * @param activity 上下文
     */
    public void onRestart(Activity activity) {
        // Restart is forwarded only to the sub SDK, and never in cloud mode.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        if (useSubSdk) {
            Sdk.getInstance().onRestart(activity);
        }
    }

    /**
     * 进入游戏中时调用
     *
     * @param activity 上下文
     */
    public void onEnterGame(Activity activity) {
        // This acts as the resume hook and has no cloud-mode check. The float controller is shown
        // only while LoginManager.autoLoginEnabled is false.
        if (useSubSdk) {
            Sdk.getInstance().onResume(activity);
        } else {
            if (!LoginManager.autoLoginEnabled) {
                showDragonController(activity);
            }
            EventDispatcher.getInstance().onResume(activity);
        }
    }

    /**
     * Activity销毁时调用
     *
     * @param activity 上下文
     */
    public void onDestroy(Activity activity) {
        // In cloud mode this does nothing. With the sub SDK, only Sdk.onDestroy runs.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        if (useSubSdk) {
            Sdk.getInstance().onDestroy(activity);
        } else {
            hideDragonController(activity);
            // Besides hiding the controller, destroying tells the server the game quit.
            SdkInitializer.getInstance().sendGameQuit(activity);
        }
    }

    /**
     * Activity停止时调用
     *
     * @param activity 上下文
     */
    public void onStop(Activity activity) {
        // Stop is forwarded only to the sub SDK, and never in cloud mode.
        if (AppConfig.cloudGameEnabled) {
            return;
        }
        if (useSubSdk) {
            Sdk.getInstance().onStop(activity);
        }
    }

    /**
     * 保存用户同意状态
     *
     * @param context 上下文
     * @param agreed  是否同意
     */
    public void saveConsent(Activity context, boolean agreed) {
        // Only agreed == true records consent; false neither records nor withdraws anything.
        if (context == null || !agreed) {
            return;
        }
        ConsentHelper.recordConsent(context);
    }

    /**
     * This flag is set by showLogin once the update flow has started, and it keeps later login
     * screens from showing the update again.
     */
    public boolean updateChecked = false;

    /**
     * 清理会话数据(退出登录)
     *
     * @param activity 请求清理的Activity
     */
    public synchronized void clearSession(Activity activity) {
        // Cloud mode hands off before the null check, so ConfigFlags also receives a null
        // activity.
        if (AppConfig.cloudGameEnabled) {
            ConfigFlags.getInstance().clearSession(activity);
            return;
        }
        if (activity == null) {
            return;
        }
        if (useSubSdk) {
            // The sub-SDK path passes the listener that logout() registered on LoginManager, then
            // returns without clearing any local data.
            Sdk.getInstance().logout(LoginManager.obtainInstance().logoutListener);
            return;
        }
        try {
            hideDragonController(activity);
            // The user id is read before clearCache, because the third-party check below needs it
            // after the session is wiped.
            String currentUserId = SessionStore.getUserId(activity);
            // 清除SDK配置及用户数据
            SessionStore.clearCache(activity);
            GameRoleInfo.clearStoredRole(activity);

            // 清除登录状态并删除本地缓存
            LoginManager.obtainInstance().onLogoutSuccess(activity);
            EventDispatcher.getInstance().exit();
            // A third-party logout runs only when there was a user id and its saved account record
            // has the LoginType.TAP_TAP login type. Its own exceptions are logged and do not count
            // as a logout failure.
            if (!StringUtils.isEmpty(currentUserId)) {
                AccountDbHelper dbHelper = new AccountDbHelper(activity.getBaseContext());
                AccountDbHelper.AccountRecord accountRecord = dbHelper.findRecord(currentUserId);
                if (accountRecord != null && LoginType.TAP_TAP.getCode().intValue() == accountRecord.loginType) {
                    //执行3方账号登出
                    try {
                        ThirdPartyLogin.getInstance().logoutThirdParty(activity);
                    } catch (Exception e) {
                        Logger2.logError("tpLoginF error." + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception in the clearing steps is reported through LoginManager as a
            // failed logout.
            e.printStackTrace();
            // 通知监听器登出失败
            LoginManager.obtainInstance().notifyLogoutFailed("登出失败");
        }
    }
}
