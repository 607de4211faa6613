/*
 * Adapts the TapTap SDK to the ChannelTapSdk interface. Each of clientId, clientToken, serverUrl,
 * tapConnect and appId is taken from SubConstant first, and from the app's manifest meta-data
 * through getStringFromMetaData when that value is empty. init and isSupport both run this
 * resolution and both require a non-empty clientId; init then starts TapTapSdk. login requests the
 * public_profile scope and reports either a OneKeyResponse or failure text to the listener set
 * through setLoginListener. share and autoUpdate pass through to TapTap sharing and updating, and
 * a single instance is obtained from getInstance.
 */
package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums.PlatformChannel;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.taptapshare.TapTapShareBuilder;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class TapImpl implements ChannelTapSdk {

    private static final String TAG = "mqawsdk ===> ";
    /**
     * The login callbacks call this without a null check, so setLoginListener has to run before
     * login.
     */
    private OneKeyCallback loginListener;
    private LogoutListener logoutListener;
    public LoginType loginType = LoginType.TAP_TAP;
    private static TapImpl instance;
    private ResultCallback initListener;
    public PlatformChannel channelSdkType = PlatformChannel.MQW_SDK;

    public String clientId = "";
    public String clientToken = "";
    public String serverUrl = "";
    public String tapConnect = "";
    public String appId = "";
    /**
     * Read only when init builds its options, so it must be set before init to take effect.
     */
    public boolean enableLog = false;
    /**
     * Set once clientId passes its check, just before TapTapSdk.init runs.
     */
    private boolean isRun = false;
    private boolean isBootstrap = false;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TapImpl() {

    }

    /**
     * Synchronized lazy creation: the first caller builds the instance and every later call
     * returns that same object.
     */
    public static synchronized TapImpl getInstance() {
        if (instance == null) {
            instance = new TapImpl();
        }
        return instance;
    }

    @Override
    public String setTapConnectVisible(boolean visible) {
        return null;
    }

    @Override
    public String autoUpdate(Activity activity) {
        try {
            // Any exception from starting the update is logged and swallowed, and the method
            // returns null either way.
            TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                public void onCancel() {
                }
            });
        } catch (Exception ex) {
            Log.e("mqaw_sdk", "openTapMoment exception", ex);
        }
        return null;
    }

    /**
     * initListener hears onSuccess once TapTapSdk.init has run, and onFailed when there is no
     * clientId or init throws.
     */
    @Override
    public void init(Activity activity, ResultCallback initListener) {
        // Stored before anything can fail, because both the failure path and the success path
        // report through it.
        this.initListener = initListener;
        try {
            this.clientId = SubConstant.TAP_APP_ID;
            this.clientToken = SubConstant.TAP_APP_KEY;
            this.serverUrl = SubConstant.TAP_APP_URL;
            this.tapConnect = SubConstant.TAP_APP_CONNECT;
            this.appId = SubConstant.TAP_APP_STORE_ID;
            // If SubConstant.TAP_APP_ID is empty, the tap_appid meta-data entry is used; when both
            // are missing, clientId ends up as an empty string.
            if (StringUtils.isEmpty(this.clientId)) {
                this.clientId = getStringFromMetaData(activity, "tap_appid");
            }
            if (StringUtils.isEmpty(this.clientToken)) {
                this.clientToken = getStringFromMetaData(activity, "tap_appkey");
            }
            if (StringUtils.isEmpty(this.serverUrl)) {
                this.serverUrl = getStringFromMetaData(activity, "tap_server_url");
            }
            if (StringUtils.isEmpty(this.tapConnect)) {
                this.tapConnect = getStringFromMetaData(activity, "tap_app_connect");
            }
            if (StringUtils.isEmpty(this.appId)) {
                this.appId = getStringFromMetaData(activity, "tap_app_store_id");
            }
            // An empty id stops init before the SDK starts, and the failure message names the
            // missing key.
            if (this.clientId == null || this.clientId.equals("")) {
                initListener.onFailed("tap_appid is empty");
                return;
            }
            isRun = true;
            // The options combine the clientId and clientToken resolved above.
            TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
            options.setEnableLog(enableLog);
            TapTapSdk.init(activity, options);
            // Success is reported as soon as TapTapSdk.init returns without throwing.
            initListener.onSuccess("");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mqaw_sdk", "init exception", e);
            // Any exception during resolution or SDK start is passed on as its message, which may
            // be null.
            initListener.onFailed(e.getMessage());
        }
    }

    @Override
    public void setLoginListener(OneKeyCallback loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public boolean isSupport(Activity activity) {
        // Runs the same resolution as init and overwrites the same fields, so calling it before
        // init has no effect on what init will use.
        this.clientId = SubConstant.TAP_APP_ID;
        this.clientToken = SubConstant.TAP_APP_KEY;
        this.serverUrl = SubConstant.TAP_APP_URL;
        this.tapConnect = SubConstant.TAP_APP_CONNECT;
        this.appId = SubConstant.TAP_APP_STORE_ID;
        if (StringUtils.isEmpty(this.clientId)) {
            this.clientId = getStringFromMetaData(activity, "tap_appid");
        }
        if (StringUtils.isEmpty(this.clientToken)) {
            this.clientToken = getStringFromMetaData(activity, "tap_appkey");
        }
        if (StringUtils.isEmpty(this.serverUrl)) {
            this.serverUrl = getStringFromMetaData(activity, "tap_server_url");
        }
        if (StringUtils.isEmpty(this.tapConnect)) {
            this.tapConnect = getStringFromMetaData(activity, "tap_app_connect");
        }
        if (StringUtils.isEmpty(this.appId)) {
            this.appId = getStringFromMetaData(activity, "tap_app_store_id");
        }
        // Support depends only on clientId; an empty clientToken or appId still yields true.
        if (this.clientId == null || this.clientId.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String openTapMoment(Activity activity) {
        return null;
    }

    public String share(Activity activity, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys read as empty strings, so a share without imgUrl sends an empty footer
            // image list.
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String imgPath = jsonObject.optString("imgPath");
            String imgUrl = jsonObject.optString("imgUrl");
            // 获取 TapTap 商店应用 ID
            this.appId = SubConstant.TAP_APP_STORE_ID;
            if (StringUtils.isEmpty(this.appId)) {
                this.appId = getStringFromMetaData(activity, "tap_app_store_id");
            }
            ArrayList<Uri> footerImageUrls = new ArrayList<>();
            if (!StringUtils.isEmpty(imgUrl)) {
                // imgUrl is routed through URL and URI before becoming a Uri, so a malformed
                // address throws, falls to the catch and nothing is shared.
                URL gameUrl = new URL(imgUrl);
                footerImageUrls.add(Uri.parse(gameUrl.toURI().toString()));
            } else {
                if (!StringUtils.isEmpty(imgPath)) {

                }
            }
            // The hashtag and group label ids are always sent empty.
            new TapTapShareBuilder()
                    .addTitle(title)
                    .addContents(content)
                    .addHashtagIds("")//话题 id
                    .addAppId(this.appId)
                    .addGroupLabelId("")
                    .addFooterImageUrls(footerImageUrls)
                    .build()
                    .share(activity);
        } catch (Exception ex) {
            Log.e("mqaw_sdk", "openTapMoment exception", ex);
        }
        return null;
    }


    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void pay(Activity activity, String fCustomerId, String fShopId, SubOrderInfo orderInfo, SubRoleInfo roleInfo, String extra, String sign, String customerOrderNum, PayCallback callback) {

    }

    @Override
    public void submitRoleInfo(Activity activity, SubRoleInfo startGameInfo, String extraObject) {
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void initApplication(Application application) {

    }

    /**
     * Returns "" rather than null when the key is absent or the lookup fails.
     */
    private static String getStringFromMetaData(Context ctx, String key) {
        String result = "";
        PackageManager pm = ctx.getPackageManager();
        try {
            // A manifest without any meta-data makes metaData null; the resulting exception is
            // caught and the result stays "".
            Object value = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key);
            if (value != null) {
                // Non-string entries are converted with toString, so an integer value 12345 comes
                // back as "12345".
                result = value.toString();
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }
        return result;

    }


    @Override
    public void login(Activity activity) {
        try {
            // The scope array holds only public_profile, which is the basis for the name, avatar
            // and ids read in onSuccess.
            TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    OneKeyResponse loginResponse = new OneKeyResponse();
                    loginResponse.loginType = loginType;
                    // The access token object is turned into a string with toString and passed on
                    // as the login token.
                    loginResponse.token = tapTapAccount.getAccessToken().toString();
                    // The TapTap openId fills both userId and openId in the response.
                    loginResponse.userId = tapTapAccount.getOpenId();
                    loginResponse.nickname = tapTapAccount.getName();
                    loginResponse.avatar = tapTapAccount.getAvatar();
                    loginResponse.unionId = tapTapAccount.getUnionId();
                    loginResponse.openId = tapTapAccount.getOpenId();
                    loginListener.onSuccess(loginResponse);
                }

                public void onCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");
                    // A cancel is reported through onFailed with fixed text rather than through a
                    // separate cancel path.
                    loginListener.onFailed("取消登录");
                }

                public void onFail(TapTapException exception) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + exception.getMessage());
                    loginListener.onFailed(exception.getMessage());
                }
            });
            Log.i(TAG, "TapTap c mont");
        } catch (Exception e) {
            // Exceptions raised while starting the login are only logged; loginListener is not
            // told.
            e.printStackTrace();
            Log.e("mqaw_sdk", "login exception", e);
        }
    }
}
