/*
 * Forwards each call to the channel module held by ThirdPartyLogin, reading that field again on
 * every call. Its only state of its own is the activity remembered by init. init must therefore
 * run first: login and logout use that stored activity, while role, pay, exit and the lifecycle
 * calls use the activity passed in. Every method checks for a missing module before forwarding,
 * and only process tells its caller when the module is absent.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.ui.ChannelManager;
import com.cyvalio.sdk.entity.RoleInfo;

/**
 * Sub-SDK mode: login, logout, role, pay and the lifecycle go to the channel module (the
 * ChannelTapSdk that ThirdPartyLogin loads). Without the module the calls do nothing, and a
 * payment is reported failed.
 */
public class PayProcessor {

    public static PayProcessor instance;
    /**
     * Set by init and passed to the channel by login and logout.
     */
    public Activity activity;

    public static synchronized PayProcessor getInstance() {
        if (instance == null) {
            instance = new PayProcessor();
        }
        return instance;
    }

    /**
     * Goes through ThirdPartyLogin's singleton each time, so the first call here triggers that
     * class's reflective load of the module.
     */
    private ChannelTapSdk channel() {
        return ThirdPartyLogin.getInstance().tapSdk;
    }

    public void init(Activity activity, ResultCallback callback) {
        this.activity = activity;
        if (channel() != null) {
            channel().init(activity, callback);
        }
    }

    public void login(OneKeyCallback callback) {
        if (channel() != null) {
            // The listener is set before login starts, so the module already has somewhere to
            // deliver the result.
            channel().setLoginListener(callback);
            channel().login(activity);
        }
    }

    public void logout(LogoutListener callback) {
        if (channel() != null) {
            // As in login, the listener goes in before the logout is started.
            channel().setLogoutListener(callback);
            channel().logout(activity);
        }
    }

    public void reportRole(Activity activity, RoleInfo roleInfo, String deviceId) {
        // Without a module, role reports are dropped silently.
        if (channel() == null) {
            return;
        }
        // Copied field by field into the module's own SubRoleInfo type; a field added to RoleInfo
        // reaches the channel only if it is also copied here.
        SubRoleInfo subRoleInfo = new SubRoleInfo();
        subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
        subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
        subRoleInfo.setServerID(roleInfo.getServerID());
        subRoleInfo.setServerName(roleInfo.getServerName());
        subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
        subRoleInfo.setVipLevel(roleInfo.getVipLevel());
        subRoleInfo.setRolePower(roleInfo.getRolePower());
        channel().submitRoleInfo(activity, subRoleInfo, deviceId);
    }

    /** The channel's pay type, sent as the order's channelType. */
    public ChannelType getPayConfig() {
        // Comes from ChannelManager, not from the channel module, so it answers even when the
        // module is absent.
        return ChannelManager.getInstance().getChannelType();
    }

    /**
     * Pays the server's order through the channel: chargeUrl carries the channel's pay
     * parameters, signed with timestamp and sign.
     */
    public void process(Activity activity, String orderId, String userId, SubOrderInfo orderInfo, SubRoleInfo roleInfo,
                        String chargeUrl, String timestamp, String sign, PayCallback callback) {
        if (channel() == null) {
            // Reported with code -1 so the caller gets an answer instead of waiting for one.
            callback.onFailed(new ApiResponse(-1, "no channel sdk", "", ""));
            return;
        }
        // The argument order differs from this method's own: userId and timestamp come before
        // orderInfo, and orderId comes last before the callback.
        channel().pay(activity, userId, timestamp, orderInfo, roleInfo, chargeUrl, sign, orderId, callback);
    }

    public void exit(Activity activity) {
        if (channel() != null) {
            channel().exit(activity);
        }
    }

    /** The channel module has no start hook. */
    public void onStart(Activity activity) {
    }

    /**
     * The lifecycle calls from here down are passed straight on, each guarded for a missing
     * module.
     */
    public void onRestart(Activity activity) {
        if (channel() != null) {
            channel().onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (channel() != null) {
            channel().onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (channel() != null) {
            channel().onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (channel() != null) {
            channel().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (channel() != null) {
            channel().onDestroy(activity);
        }
    }

    /** The channel module has no new-intent hook. */
    public void onNewIntent(Activity activity) {
    }
}
