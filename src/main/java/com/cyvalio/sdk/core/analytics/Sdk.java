/*
 * Forwards the public SDK calls: lifecycle hooks, init, login, logout, role reports and exit go to
 * PayProcessor, and pay goes to PayManager. Caller listeners are wrapped into the internal
 * ResultCallback, OneKeyCallback and LogoutListener types, and each wrapper checks for a null
 * listener. On success, login builds an AccountInfo and passes it to LoginManager.startLogin
 * together with the activity stored by init. So a login that succeeds before any init hands
 * startLogin a null activity.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;

import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.ui2.DeviceIdUtils;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.ui.ChannelManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

public class Sdk {

    /**
     * Set by init and null until then. The success path of login reads it.
     */
    public Activity activity;

    /**
     * This and the other lifecycle hooks forward unchanged to PayProcessor and leave the stored
     * activity alone.
     */
    public void onStart(Activity activity) {
        PayProcessor.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        PayProcessor.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        PayProcessor.getInstance().onResume(activity);
    }


    public void onPause(Activity activity) {
        PayProcessor.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        PayProcessor.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        PayProcessor.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity) {
        PayProcessor.getInstance().onNewIntent(activity);
    }

    public static Sdk instance = null;

    /**
     * Creation is lazy, and the method is synchronized so that concurrent first calls all get the
     * same instance.
     */
    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }

        return instance;
    }

    public void init(Activity activity, InitSdkListener initListener) {
        // This field is overwritten on every call, so a second init points later logins at the
        // newer activity.
        this.activity = activity;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onFailed(String s) {
                if(initListener!=null)
                initListener.onFailed(s);
            }

            @Override
            public void onSuccess(String s) {
                // The message string is dropped because InitSdkListener.onSuccess takes no
                // argument.
                if(initListener!=null)
                initListener.onSuccess();
            }
        };

        PayProcessor.getInstance().init(activity, resultCallback);

    }

    public void login(LoginListener loginListener) {
        // The listener is registered with LoginManager before the login starts. The success path
        // below never calls it directly.
        LoginManager.getInstance().setLoginListener(loginListener);
        OneKeyCallback callback = new OneKeyCallback() {
            @Override
            public void onSuccess(OneKeyResponse response) {

                // loginType stays 0 when the response has no type, and otherwise takes the type's
                // code. The enum itself, which may be null, still goes to startLogin.
                int loginType = 0;
                if (response.loginType != null) {
                    loginType = response.loginType.getCode();
                }


                AccountInfo accountInfo = new AccountInfo(loginType, response.openId, response.nickname,
                        response.token, response.avatar, response.unionId, response.extra, response.authCode);
               // The channel type is read when the login succeeds, not when login is called.
               ChannelType channelType =  ChannelManager.getInstance().getChannelType();

                LoginManager.getInstance().startLogin(Sdk.this.activity, response.userId, response.loginType, response.token, accountInfo, channelType);

            }

            @Override
            public void onFailed(String s) {
                if (loginListener != null) {
                    loginListener.onFailed(s);
                }
            }

            // Errors and failures both end in onFailed, so the listener cannot tell them apart.
            @Override
            public void onError(String s) {
                if (loginListener != null) {
                    loginListener.onFailed(s);
                }
            }
        };

        PayProcessor.getInstance().login(callback);
    }


    public void logout(LogoutListener logoutListener) {
        // The wrapper only adds null checks before passing results on.
        LogoutListener callback = new LogoutListener() {
            @Override
            public void onFailed(String s) {
                if(logoutListener!=null) {
                    logoutListener.onFailed(s);
                }
            }

            @Override
            public void onSuccess() {
                if(logoutListener!=null) {
                    logoutListener.onSuccess();
                }
            }
        };

        PayProcessor.getInstance().logout(callback);
    }


    public void reportRole(Activity activity, RoleInfo roleInfo, String eventType) {
        // The device id is looked up from the activity on each call and sent along with roleInfo.
        String deviceId = DeviceIdUtils.getDeviceId(activity);
        PayProcessor.getInstance().reportRole(activity, roleInfo,deviceId);
    }

    public void exit(Activity activity) {
        PayProcessor.getInstance().exit(activity);
    }

    public void pay(Activity activity, OrderInfo info, RoleInfo roleInfo, PayResultListener listener) {

        // The pay config is fetched from PayProcessor at call time, so it reflects whatever
        // PayProcessor holds at that moment.
        PayManager.getInstance().startPay(activity, info, roleInfo, PayProcessor.getInstance().getPayConfig(), listener);
    }

}
