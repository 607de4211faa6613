/*
 * Builds the JSON bodies of payment requests from its own device, network and system info objects
 * plus the current session from SessionStore. It keeps a process-wide instance whose info objects
 * are made once and reused by each method. getInstance recreates that instance while the IMEI is
 * empty and READ_PHONE_STATE is granted. Every method puts the device, network and Session blocks,
 * then each non-null payment block under its getTypeName key; only buildFullParams and
 * buildParamsWithFourExtras also add the system block. A JSONException is printed, and the partly
 * built object is returned.
 */
package com.cyvalio.sdk.core.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.model.DevRunInfo;
import com.cyvalio.sdk.core.model.DeviceInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.ExtDeviceInfo;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.pay.AppParams;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.pay.ChargeStyle;
import com.cyvalio.sdk.core.pay.CardInfo;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.model.GameRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParamsBuilder {
    /**
     * Replaced by getInstance whenever the IMEI rebuild condition holds, so older references keep
     * their old info objects.
     */
    public static SessionParamsBuilder instance;
    public DeviceInfo deviceInfo;
    public DevRunInfo networkInfo;
    public ExtDeviceInfo systemInfo;

    public Context context;

    /**
     * Creates the three info objects that every builder method reuses; these are separate from
     * those of RequestJsonBuilder.
     */
    public SessionParamsBuilder(Context context) {
        this.context = context;
        deviceInfo = new DeviceInfo(context);
        networkInfo = new DevRunInfo();
        systemInfo = new ExtDeviceInfo(this.context);
    }

    /**
     * The condition is checked on every call, so a granted permission with a still-empty IMEI
     * makes every call build a new instance.
     */
    public static synchronized SessionParamsBuilder getInstance(Context context) {
        if (null == instance) {
            instance = new SessionParamsBuilder(context);
        }
        // Rebuild once the phone-state permission is granted so the IMEI can be read
        if (instance.getDeviceInfo() != null && StringUtils.isEmpty(instance.getDeviceInfo().getImei())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            instance = new SessionParamsBuilder(context);
        }
        return instance;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * All three extras are optional and each null one is left out; with all three null, the result
     * holds only the three info blocks and Session.
     */
    public JSONObject buildFullParams(ChargeStyle chargeStyle, PayRequest payRequest, GameRoleInfo roleInfo) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put(systemInfo.getTypeName(), systemInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (chargeStyle != null) {
                requestJson.put(chargeStyle.getTypeName(), chargeStyle.toJson());
            }
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (roleInfo != null) {
                requestJson.put(roleInfo.getTypeName(), roleInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Like buildFullParams but with four optional blocks and no charge style.
     */
    public JSONObject buildParamsWithFourExtras(PayRequest payRequest, GameRoleInfo roleInfo, AppParams appParams, ActivityCoupon activityInfo) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put(systemInfo.getTypeName(), systemInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (roleInfo != null) {
                requestJson.put(roleInfo.getTypeName(), roleInfo.toJson());
            }
            if (appParams != null) {
                requestJson.put(appParams.getTypeName(), appParams.toJson());
            }
            if (activityInfo != null) {
                requestJson.put(activityInfo.getTypeName(), activityInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * No system block here; payRequest and params are both optional.
     */
    public JSONObject buildParamsWithTwoExtras(PayRequest payRequest, AppParams params) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (params != null) {
                requestJson.put(params.getTypeName(), params.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Like buildParamsWithFourExtras without the system block and app params.
     */
    public JSONObject buildParamsWithSimpleExtras(PayRequest payRequest, GameRoleInfo roleInfo, ActivityCoupon activityInfo) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (roleInfo != null) {
                requestJson.put(roleInfo.getTypeName(), roleInfo.toJson());
            }
            if (activityInfo != null) {
                requestJson.put(activityInfo.getTypeName(), activityInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Omits the system block; each of the three pay blocks is added only when non-null.
     */
    public JSONObject buildParamsWithDualExtras(PayRequest payRequest, ChargeReturnInfo returnInfo, CardInfo cardInfo) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (returnInfo != null) {
                requestJson.put(returnInfo.getTypeName(), returnInfo.toJson());
            }
            if (cardInfo != null) {
                requestJson.put(cardInfo.getTypeName(), cardInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Same as buildParamsWithDualExtras without the return-info block.
     */
    public JSONObject buildParamsWithExtra(PayRequest payRequest, CardInfo cardInfo) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            requestJson.put(networkInfo.getTypeName(), networkInfo.toJson());
            requestJson.put("Session", SessionStore.getSession());
            if (payRequest != null) {
                requestJson.put(payRequest.getTypeName(), payRequest.toJson());
            }
            if (cardInfo != null) {
                requestJson.put(cardInfo.getTypeName(), cardInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }
}
