/*
 * Implements the host's AuthClient login by authorizing through GBCommonSDK's IAwemeService and
 * passing the outcome to a OneKeyCallback. setLoginListener must run before login for results to
 * reach the caller; each outcome checks for a null listener and skips the callback when none is
 * set. init and login store the Activity in mActivity, which loginFail reads for its message
 * resource and then finishes. pay and payInit return null.
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * douyin平台登录API
 */
public class DouyinLoginSdk implements AuthClient {
    private static final String TAG = "submobileuser ===> ";

    private static DouyinLoginSdk instance;

    /**
     * Lazily created under the class lock; every caller shares one instance and therefore one set
     * of listener and activity fields.
     */
    public static synchronized DouyinLoginSdk getInstance() {
        if (instance == null) {
            instance = new DouyinLoginSdk();
        }
        return instance;
    }

    /**
     * Public and mutable, defaulting to MOBILE_ONE_KEY; login tags its success responses as
     * DOU_YIN whatever this field holds.
     */
    public LoginType loginType = LoginType.MOBILE_ONE_KEY;

    /**
     * Holds the Activity from the most recent call to init or login.
     */
    private Activity mActivity = null;

    private ResultCallback initListener;
    /**
     * Set only by setLoginListener; while it is null, login outcomes still show toasts but reach
     * no caller.
     */
    private OneKeyCallback loginListener;

    /**
     * 登录失败回调
     */
    private void loginFail(String msg) {
        // Needs both a listener and an activity, otherwise nothing happens; the message is the
        // mqaw_login_third_error string with msg appended in parentheses, and the activity is then
        // finished.
        if (loginListener != null && mActivity != null) {
            String errorMessage = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "mqaw_login_third_error"));
            loginListener.onFailed(errorMessage + "(" + msg + ")");
            mActivity.finish();
        }
    }


    @Override
    public String init(final Activity context, String param ,ResultCallback listener) {
        // Only records the activity and listener; no SDK call is made and null is returned.
        this.mActivity = context;
        this.initListener = listener;
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String login(final Activity activity, String log) {
        this.mActivity = activity;
        try {
            // Requests the "user_info" scope. Success reaches loginListener with the auth code and
            // the other fields empty; cancel and failure show a toast and tell it too.
            int result = GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", new AwemeAuthCallback() {
                @Override
                public void onResponse(AuthResponse authResponse) {
                    if (authResponse.isSuccess()) {
                        OneKeyResponse oneKeyResponse = new OneKeyResponse();
                        // Marks the response with loginType DOU_YIN and source "douyinlogin",
                        // independently of the loginType field.
                        oneKeyResponse.loginType = LoginType.DOU_YIN;
                        oneKeyResponse.authCode = authResponse.authCode;
                        oneKeyResponse.source = "douyinlogin";
                        oneKeyResponse.token = "";
                        oneKeyResponse.operator = "";
                        oneKeyResponse.extra = "";
                        oneKeyResponse.mobile = "";
                        if (loginListener != null) {
                            loginListener.onSuccess(oneKeyResponse);
                        }

                    } else if (authResponse.isCancel()) {
                        Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
                        if (loginListener != null) {
                            loginListener.onCancel("取消授权");
                        }
                    } else {
                        Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
                        if (loginListener != null) {
                            loginListener.onFailed("授权失败");
                        }
                    }
                }
            });
            // a result of 1 means authorization is unavailable
            if (result == 1) {
                Toast.makeText(activity, "授权功能不可用", Toast.LENGTH_LONG).show();
                if (loginListener != null) {
                    loginListener.onFailed("授权功能不可用");
                }
            }
        } catch (Exception e) {
            // Exceptions from getService or authorize are only logged, and the listener is not
            // told.
            Log.e("mqaw_sdk", "login error",e);
        }

        // Returns null in every case; outcomes arrive only through loginListener.
        return null;
    }

    @Override
    public String pay(final Activity activity, String s, String cpOrder, PayCallback payCallback) {
        try {
            // Malformed cpOrder is caught and only printed; either way the method returns null.
            JSONObject object = new JSONObject(cpOrder);
            object.optString("userId");
            object.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String setLoginListener(OneKeyCallback listener) {
        // Replaces any earlier listener; passing null stops later login outcomes from reaching a
        // caller.
        loginListener = listener;
        return null;
    }

    @Override
    public String payInit(Activity activity, String appSdk, PayCallback payCallback) {
        return null;
    }


}
