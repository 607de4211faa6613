/*
 * Declares the TapTap sub-module's contract: forwarding of activity and application lifecycle
 * calls, init, login and logout with their callbacks, channel pay, role submission, and a few
 * String-returning calls for update, moments and sharing.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

/**
 * Contract of the TapTap sub-module (login, logout, update, moment share and the channel calls).
 * The core reaches it through core.analytics.ThirdPartyLogin.
 */
public interface ChannelTapSdk {
    String setTapConnectVisible(boolean visible);
    String autoUpdate(Activity activity);
    /**
     * init reports through a ResultCallback, while login results go to the OneKeyCallback given to
     * setLoginListener, so that listener should be set before login is called.
     */
    void init(Activity activity, ResultCallback initListener);
    void setLoginListener(OneKeyCallback loginListener);
    void setLogoutListener(LogoutListener logoutListener);
    boolean isSupport(Activity activity);
    String openTapMoment(Activity activity);
    String share(Activity activity, String json);
    void exit(Activity activity);
    /**
     * Takes the sub-SDK copies of the game's order and role together with the customer, shop,
     * extra, sign and customer order number strings, and reports through the PayCallback.
     */
    void pay(Activity activity, String customerId, String shopId, SubOrderInfo orderInfo, SubRoleInfo roleInfo, String extra, String sign, String customerOrderNum, PayCallback callback);
    void submitRoleInfo(Activity activity, SubRoleInfo roleInfo, String extraObject);
    void logout(Activity activity);
    void onRestart(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
    /**
     * The only call that takes the Application; all the others take an Activity or nothing.
     */
    void initApplication(Application application);
    void login(Activity activity);
}
