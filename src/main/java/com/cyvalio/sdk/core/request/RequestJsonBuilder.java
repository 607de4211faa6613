/*
 * Assembles the JSON bodies of account, session, gift, notice, event and charge-query requests
 * from one shared set of device, network and system info objects. Each builder method starts a new
 * JSONObject and puts some or all of those blocks under the keys their getTypeName returns. Where
 * needed it adds the "Session" value from SessionStore, the stored GameRoleInfo and one
 * request-specific block. The builder is a process-wide instance whose three info objects are made
 * once in the constructor and reused by every call, so state set on them carries into later
 * requests. A JSONException is printed, and the partly filled object is returned.
 */
package com.cyvalio.sdk.core.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.message.FindPasswordRequest;
import com.cyvalio.sdk.core.message.GameLoginRequest;
import com.cyvalio.sdk.core.message.GameQuitRequest;
import com.cyvalio.sdk.core.message.OnlineTimeRequest;
import com.cyvalio.sdk.core.message.RealNameAuthRequest;
import com.cyvalio.sdk.core.message.UpdatePasswordRequest;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.message.UserRegisterRequest;
import com.cyvalio.sdk.core.message.VerifyCodeParams;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.DevRunInfo;
import com.cyvalio.sdk.core.model.DeviceInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.ExtDeviceInfo;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.platform.BindInfoParams;
import com.cyvalio.sdk.core.platform.ExchangeCodeRequest;
import com.cyvalio.sdk.core.platform.GiftBagExchange;
import com.cyvalio.sdk.core.platform.GiftBagItem;
import com.cyvalio.sdk.core.platform.GiftBagReceiveRequest;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.platform.NoticeRequest;
import com.cyvalio.sdk.core.platform.ThirdAuth;
import com.cyvalio.sdk.core.pay.ChargeQueryResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder {
    /**
     * Replaced by getInstance and createInstance, so a reference kept by a caller can outlive the
     * current instance.
     */
    public static RequestJsonBuilder instance;
    /**
     * Built in the constructor; whether its IMEI is empty decides if getInstance rebuilds the
     * builder.
     */
    public DeviceInfo deviceInfo = null;
    public DevRunInfo networkInfo;
    public ExtDeviceInfo systemInfo;
    /**
     * Context given at construction and also handed to DeviceInfo and ExtDeviceInfo.
     */
    public Context context;

    /**
     * Creates the three info objects once; every builder method serialises these same objects.
     */
    public RequestJsonBuilder(Context context) {
        this.context = context;
        deviceInfo = new DeviceInfo(context);
        networkInfo = new DevRunInfo();
        systemInfo = new ExtDeviceInfo(this.context);
    }

    /**
     * The check runs on every call. While the stored IMEI is empty and READ_PHONE_STATE is
     * granted, a new builder replaces the old one and drops any state set on its info objects. If
     * the IMEI stays empty after permission is granted, every call rebuilds. The context argument
     * is used only for construction and the permission check.
     */
    public static synchronized RequestJsonBuilder getInstance(Context context) {
        if (null == instance) {
            instance = new RequestJsonBuilder(context);
        }
        // Rebuild once the phone-state permission is granted so the IMEI can be read
        if (instance.getDeviceInfo() != null && StringUtils.isEmpty(instance.getDeviceInfo().getImei())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            instance = new RequestJsonBuilder(context);
        }
        return instance;
    }

    /**
     * Replaces the shared builder on every call; earlier references keep their old info objects.
     */
    public static synchronized RequestJsonBuilder createInstance(Context context) {
        instance = new RequestJsonBuilder(context);
        return instance;
    }

    /**
     * GameRoleInfo is added only when a stored role exists, so before one is stored the result
     * holds just the three info blocks and Session.
     */
    public JSONObject buildSessionParamsWithRole() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Keys come from getTypeName, so changing a type name changes that JSON key for every
            // request built here.
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            // On Android, JSONObject.put with a null value removes the key, so a null session just
            // leaves out "Session".
            json.put("Session", SessionStore.getSession());
            if (GameRoleInfo.getStoredRoleJson() != null) {
                json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same as buildSessionParamsWithRole without the role block.
     */
    public JSONObject buildSessionParams() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ExtDeviceInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * Only the three info blocks, with no Session or role.
     */
    public JSONObject buildBaseParams() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * GameRoleInfo is put without a check; with no stored role, put leaves the key out, so the
     * result matches buildSessionParams.
     */
    public JSONObject buildGameRoleParamsFull() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Produces the same five blocks as buildGameRoleParamsFull.
     */
    public JSONObject buildGameRoleSessionParams() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Leaves out the system block; buildSessionOnlyAlt and buildSessionNoRole produce the same
     * keys.
     */
    public JSONObject buildSessionOnly() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put("Session", SessionStore.getSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildSessionOnlyAlt() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put("Session", SessionStore.getSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * auth must not be null: only JSONException is caught, so a null argument throws a
     * NullPointerException out of the method.
     */
    public JSONObject buildGameRoleParamsWithExtra(ThirdAuth auth) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(auth.getTypeName(), auth.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null request just leaves out "GameLogin"; no session is included.
     */
    public JSONObject buildGameLoginParams(GameLoginRequest request) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            if (request != null) {
                json.put("GameLogin", request.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildGameRoleSession() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * userLoginRequest is required, while accountInfo and captchaInfo are each added only when
     * given.
     */
    public JSONObject buildUserLoginParams(UserLoginRequest userLoginRequest, AccountInfo accountInfo, CaptchaInfo captchaInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put(userLoginRequest.getTypeName(), userLoginRequest.toJson());
            if (accountInfo != null) {
                json.put(accountInfo.getTypeName(), accountInfo.toJson());
            }
            if (captchaInfo != null) {
                json.put(captchaInfo.getTypeName(), captchaInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * onlineTimeRequest must be non-null, since only JSONException is caught.
     */
    public JSONObject buildOnlineTimeParams(OnlineTimeRequest onlineTimeRequest) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put(onlineTimeRequest.getTypeName(), onlineTimeRequest.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Produces the same keys as buildGameRoleParamsWithExtra for the same ThirdAuth.
     */
    public JSONObject buildThirdAuthParams(ThirdAuth thirdAuth) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(thirdAuth.getTypeName(), thirdAuth.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * giftBagItem must be non-null; its block sits beside the stored role.
     */
    public JSONObject buildGiftBagItemParams(GiftBagItem giftBagItem) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(giftBagItem.getTypeName(), giftBagItem.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildGiftBagExchangeParams(GiftBagExchange giftBagExchange) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(giftBagExchange.getTypeName(), giftBagExchange.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildNoticeParams(NoticeRequest noticeRequest) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            // A null request is allowed here and just omits its block.
            if (noticeRequest != null) {
                json.put(noticeRequest.getTypeName(), noticeRequest.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * eventRecord must be non-null; its block goes in before Session and no role is added.
     */
    public JSONObject buildEventParams(EventRecord eventRecord) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put(eventRecord.getTypeName(), eventRecord.toJson());
            json.put("Session", SessionStore.getSession());
            // This runs after networkInfo.toJson(), so this event still carries the token. Because
            // networkInfo is shared, every later request from this instance gets the empty token
            // until it is set again.
            networkInfo.setToken("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps name and id in a RealNameAuthRequest block under its type name, next to the session,
     * with no role block.
     */
    public JSONObject buildAccountParams(String name, String id) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            RealNameAuthRequest realNameAuthRequest = new RealNameAuthRequest();
            realNameAuthRequest.realName = name;
            realNameAuthRequest.idCard = id;
            json.put(realNameAuthRequest.getTypeName(), realNameAuthRequest.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The three strings go into an UpdatePasswordRequest under the fixed key "UpdatePwd".
     */
    public JSONObject buildUpdatePwdParams(String username, String oldPwd, String newPwd) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            UpdatePasswordRequest updatePwdRequest = new UpdatePasswordRequest(username, oldPwd, newPwd);
            json.put("UpdatePwd", updatePwdRequest.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Registration carries no session. The request learns whether a captcha is attached through
     * captchaInfo != null, and in that case the captcha block is added under its own key.
     */
    public JSONObject buildUserRegParams(String username, String password, String type, CaptchaInfo captchaInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            UserRegisterRequest request = new UserRegisterRequest(username, password, type, captchaInfo != null);
            json.put("UserReg", request.toJson());
            if (captchaInfo != null) {
                json.put(captchaInfo.getTypeName(), captchaInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * No session is sent; all four values go into a FindPasswordRequest under "FindPassword".
     */
    public JSONObject buildFindPasswordParams(String userId, String token, String type, LoginType loginType) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            FindPasswordRequest request = new FindPasswordRequest(userId, token, type, loginType);
            json.put("FindPassword", request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * gender and birthday go as ints into BindInfoParams under "BindInfo"; accountInfo is
     * optional.
     */
    public JSONObject buildBindInfoParams(String openId, String phone, String verifyCode, int gender, int birthday, AccountInfo accountInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            BindInfoParams bindInfoParams = new BindInfoParams(openId, phone, verifyCode, gender, birthday);
            json.put("BindInfo", bindInfoParams.toJson());
            if (accountInfo != null) {
                json.put(accountInfo.getTypeName(), accountInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same keys as buildSessionOnly; here the object is created before the try block.
     */
    public JSONObject buildSessionNoRole() {
        JSONObject json = new JSONObject();
        try {
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put("Session", SessionStore.getSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * chargeQueryResult must be non-null; the stored role is included.
     */
    public JSONObject buildChargeQueryParams(ChargeQueryResult chargeQueryResult) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(chargeQueryResult.getTypeName(), chargeQueryResult.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Uses the role passed in, not the stored one, under roleInfo.getTypeName(); roleInfo must be
     * non-null.
     */
    public JSONObject buildGameRoleExtra(GameRoleInfo roleInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put(roleInfo.getTypeName(), roleInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * exchangeCodeRequest must be non-null, since only JSONException is caught.
     */
    public JSONObject buildExchangeCodeParams(ExchangeCodeRequest exchangeCodeRequest) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            json.put(exchangeCodeRequest.getTypeName(), exchangeCodeRequest.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null coupon just omits its block; the stored role is still added.
     */
    public JSONObject buildActivityParams(ActivityCoupon activityInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            if (activityInfo != null) {
                json.put(activityInfo.getTypeName(), activityInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null request omits its block, as in buildActivityParams.
     */
    public JSONObject buildGiftBagReceiveParams(GiftBagReceiveRequest request) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            json.put("GameRoleInfo", GameRoleInfo.getStoredRoleJson());
            if (request != null) {
                json.put(request.getTypeName(), request.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * phone, captchaToken, action and loginType go into VerifyCodeParams under "VerifyCode"; the
     * captcha block is optional.
     */
    public JSONObject buildVerifyCodeParams(String phone, String captchaToken, AccountAction action, LoginType loginType, CaptchaInfo captchaInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            json.put("Session", SessionStore.getSession());
            VerifyCodeParams verifyCodeParams = new VerifyCodeParams(phone, captchaToken, action, loginType);
            json.put("VerifyCode", verifyCodeParams.toJson());
            if (captchaInfo != null) {
                json.put(captchaInfo.getTypeName(), captchaInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The quit block, if any, is put before Session; a null request leaves only the info blocks
     * and Session.
     */
    public JSONObject buildSessionAfterParams(GameQuitRequest gameQuitRequest) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            if (gameQuitRequest != null) {
                json.put(gameQuitRequest.getTypeName(), gameQuitRequest.toJson());
            }
            json.put("Session", SessionStore.getSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * No session; only the info blocks plus an optional captcha block.
     */
    public JSONObject buildExtraParams(CaptchaInfo captchaInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            json.put(networkInfo.getTypeName(), networkInfo.toJson());
            json.put(systemInfo.getTypeName(), systemInfo.toJson());
            if (captchaInfo != null) {
                json.put(captchaInfo.getTypeName(), captchaInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
