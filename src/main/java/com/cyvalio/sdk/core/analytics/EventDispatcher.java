/*
 * Sends each SDK event first to AdSdkManager and then to every channel adapter whose platform has
 * an entry in the static adapters map. The map holds one JSON config per platform. It is filled
 * from AppConfig the first time getInstance runs, and each later getInstance call re-syncs only
 * the DOU_YIN entry. For each entry, the matching ChannelSdk comes from AdapterRegistry, and a
 * platform with no registered adapter is skipped. Event methods write their arguments into the
 * platform's stored JSON and send it as a string through setEvent with an ActionType. Each call to
 * AdSdkManager and to each adapter sits in its own try, so one failure is printed and the rest
 * still run.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.enums.ActionType;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.adapter.AdapterRegistry;
import com.cyvalio.sdk.core.channel.ChannelSdk;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.request.RequestJsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk统一调用入口
 */


public class EventDispatcher {

    public static EventDispatcher instance;

    /**
     * Maps each platform to its JSON config, and every dispatch method iterates it. Because it is
     * a ConcurrentHashMap, getInstance can add or remove DOU_YIN while another thread loops over
     * it without a ConcurrentModificationException. Iteration order is not defined, so adapters
     * are reached in no fixed order.
     */
    public static ConcurrentHashMap<Platform, JSONObject> adapters = new ConcurrentHashMap<>();

    /**
     * The first call builds the map from AppConfig. Every later call only adds or drops DOU_YIN,
     * so calling this again after GlobalConfig.appCredentials changes keeps that entry in step.
     */
    public static synchronized EventDispatcher getInstance() {
        // The instance is assigned before the map is filled. If a put throws partway, the
        // remaining platforms are skipped, but the same instance is still returned.
        if (instance == null) {
            instance = new EventDispatcher();
            try {

                // A platform is added only when its id in AppConfig is non-empty, so a blank id
                // leaves that platform out of every later dispatch.
                if (!StringUtils.isEmpty(AppConfig.googleClientId)) {
                    JSONObject o = new JSONObject();
                    o.put("appId", AppConfig.googleClientId);
                    adapters.put(Platform.GOOGLE, o);
                }
                // Besides appId, ADJUST carries the register, login and pay event tokens under
                // event_token_reg, event_token_login and event_token_pay.
                if (!StringUtils.isEmpty(AppConfig.adjustAppId)) {
                    JSONObject o = new JSONObject();
                    o.put("appId", AppConfig.adjustAppId);
                    o.put("event_token_reg", AppConfig.adjustRegEventToken);
                    o.put("event_token_login", AppConfig.adjustLoginEventToken);
                    o.put("event_token_pay", AppConfig.adjustPayEventToken);
                    adapters.put(Platform.ADJUST, o);
                }

                // This uses the same AppConfig.appId field that the else branch checks, so both
                // branches build an identical DOU_YIN config.
                if (!StringUtils.isEmpty(AppConfig.appId)) {
                    JSONObject tt = new JSONObject();
                    tt.put("appId", AppConfig.appId);
                    adapters.put(Platform.DOU_YIN, tt);
                }

                if (!StringUtils.isEmpty(AppConfig.jrttAppId)) {
                    JSONObject jrtt = new JSONObject();
                    jrtt.put("appId", AppConfig.jrttAppId);
                    adapters.put(Platform.JRTT, jrtt);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The DOU_YIN entry follows whether config key "6" is present
            AppCredentials appCredentials = GlobalConfig.appCredentials.get("6");
            try {

                if (appCredentials == null) {
                    if (adapters.containsKey(Platform.DOU_YIN)) {
                        Log.i("demo_sdk", "dylog remove");
                        adapters.remove(Platform.DOU_YIN);
                    }
                }
                // This runs on every call. When the credential exists and appId is set, the entry
                // is replaced by a fresh JSONObject, which also drops any keys that earlier event
                // calls added to the old one.
                if (appCredentials != null && !StringUtils.isEmpty(AppConfig.appId)) {
                    Log.i("demo_sdk", "dylog add");
                    JSONObject tt = new JSONObject();
                    tt.put("appId", AppConfig.appId);
                    adapters.put(Platform.DOU_YIN, tt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * AdSdkManager starts first, then each adapter receives its stored JSON as a string and the
     * debug flag. Only GOOGLE gets a private callback. Every other adapter receives resultCallback
     * directly, so that one callback may be reached once per non-GOOGLE adapter.
     */
    public void onCreate(Application application, String appId, boolean hasSession, ResultCallback resultCallback) {
        try {
            AdSdkManager.getInstance().onCreate(application, appId, hasSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isDebug is true only when debugMode equals 1. Any other value, such as 0 or 2, gives
        // false.
        boolean isDebug = AppConfig.debugMode == 1 ? true : false;
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        ResultCallback callback = resultCallback;
                        // GOOGLE never sees the caller's callback. Its replacement stores the
                        // advertising id and ignores failures.
                        if (Platform.GOOGLE.equals(entry.getKey())) {
                            callback = new ResultCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    // A success string such as {"GOOGLE_ADID":"abc"} sets
                                    // googleAdId to "abc" and only then creates the
                                    // RequestJsonBuilder instance. A missing key gives "" through
                                    // optString, and a non-JSON string is printed and changes
                                    // nothing.
                                    if (!StringUtils.isEmpty(s)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            GlobalConfig.googleAdId = jsonObject.optString("GOOGLE_ADID");
                                            RequestJsonBuilder.createInstance(application);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String s) {

                                }
                            };
                        }
                        adapter.onCreate(application, appId, hasSession, entry.getValue() == null ? null : entry.getValue().toString(), isDebug, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * activeState reaches only the adapters, since AdSdkManager.init takes just the activity,
     * appId and hasSession. Unlike onCreate, every adapter here, GOOGLE included, gets
     * resultCallback.
     */
    public void init(Activity activity, String appId, boolean hasSession, ResultCallback resultCallback, String activeState) {
        try {
            AdSdkManager.getInstance().init(activity, appId, hasSession);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        // The map's own JSONObject is edited in place, so after init any later
                        // showLogin call also sends isActive.
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            extra = new JSONObject();
                        }
                        // activeState reaches adapters under the key "isActive".
                        extra.put("isActive", activeState);
                        adapter.init(activity, appId, hasSession, extra.toString(), resultCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * AdSdkManager gets only userId and userName. Each adapter receives REGISTER with its platform
     * config and the user fields merged into one JSON string.
     */
    public void register(String eventId, String userId, String userName) {
        try {
            AdSdkManager.getInstance().register(userId, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            extra = new JSONObject();
                        }
                        // The entry keeps earlier keys, so a later login for the same platform
                        // also carries regMethod. A later reportRole overwrites userName with its
                        // nickName.
                        extra.put("userId", userId);
                        extra.put("userName", userName);
                        // eventId travels as regMethod. As in init, these keys remain in the
                        // stored entry afterwards.
                        extra.put("regMethod", eventId);
                        adapter.setEvent(ActionType.REGISTER, extra.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * channelId goes only to the adapters. AdSdkManager.showLogin takes just the activity and
     * hasSession.
     */
    public void showLogin(Activity activity, String channelId, boolean hasSession) {
        try {
            AdSdkManager.getInstance().showLogin(activity, hasSession);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each adapter gets its platform JSON as it stands, including keys left there by earlier
        // init or event calls.
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        adapter.showLogin(activity, channelId, hasSession, entry.getValue() == null ? null : entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Only AdSdkManager is called here. Any exception it throws is printed and swallowed.
     */
    public void exit() {
        try {
            AdSdkManager.getInstance().exit();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    public void onResume(Activity activity) {
        try {
            AdSdkManager.getInstance().onResume(activity);
        } catch (Exception e) {
            // The early return happens only if printing the stack trace itself throws. In every
            // other case the adapters still run after AdSdkManager fails.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        // The outer try guards the loop as a whole. Each adapter also has its own try, so one
        // adapter's exception does not skip the rest.
        try {
            if (adapters.size() > 0) {
                for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                    ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                    if (adapter != null) {
                        try {
                            adapter.onResume(activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as register, but with ActionType.LOGIN, and eventId is sent as loginMethod.
     */
    public void login(String eventId, String userId, String userName) {
        try {
            AdSdkManager.getInstance().login(userId, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            extra = new JSONObject();
                        }
                        extra.put("userId", userId);
                        extra.put("userName", userName);
                        extra.put("loginMethod", eventId);
                        adapter.setEvent(ActionType.LOGIN, extra.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Arguments map onto AdSdkManager.role by position, not by name. action is sent to the
     * adapters as source.
     */
    public void reportRole(String userId, String nickName, String roleId, String roleName, String serverId, String roleLevel, String vipLevel, String action) {
        try {
            AdSdkManager.getInstance().role(userId, nickName, roleId, roleName, serverId, roleLevel, vipLevel, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            extra = new JSONObject();
                        }
                        extra.put("userId", userId);
                        extra.put("userName", nickName);
                        extra.put("roleId", roleId);
                        extra.put("roleName", roleName);
                        // Field names change on the way out: nickName becomes userName and
                        // serverId becomes roleServer. roleLevel and vipLevel stay strings.
                        extra.put("roleServer", serverId);
                        extra.put("roleLevel", roleLevel);
                        extra.put("roleVip", vipLevel);
                        extra.put("source", action);
                        adapter.setEvent(ActionType.ROLE, extra.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * serverId goes out to the adapters as serviceId. currencyCode reaches only the adapters,
     * because AdSdkManager.pay does not take it.
     */
    public void reportPay(String userId, String nickName, String serverId, String roleId, String orderId, String itemId, String itemName, int num, double amount, String currencyCode, int payType) {

        try {
            // amount goes in twice, as text and as a number, so for 6.0 the fourth argument is
            // "6.0". The third and fifth arguments are always empty strings, and userId, nickName
            // and serverId are not passed.
            AdSdkManager.getInstance().pay(orderId, roleId, "", String.valueOf(amount), "", itemId, itemName, num, amount, payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapters.size() > 0) {
            for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                if (adapter != null) {
                    try {
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            extra = new JSONObject();
                        }
                        extra.put("userId", userId);
                        extra.put("userName", nickName);
                        extra.put("roleId", roleId);
                        extra.put("serviceId", serverId);
                        extra.put("orderId", orderId);
                        extra.put("goodsId", itemId);
                        extra.put("goodsName", itemName);
                        // num, amount and payType are stored as JSON numbers, not strings, so
                        // adapters read them as numeric values.
                        extra.put("goodsCount", num);
                        extra.put("amount", amount);
                        extra.put("currency", currencyCode);
                        extra.put("paymentType", payType);
                        adapter.setEvent(ActionType.PAY, extra.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Same order and isolation as onResume: AdSdkManager first, then each adapter in its own try.
     */
    public void onPause(Activity activity) {
        try {
            AdSdkManager.getInstance().onPause(activity);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            if (adapters.size() > 0) {
                for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                    ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                    if (adapter != null) {
                        try {
                            adapter.onPause(activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty id from AdSdkManager wins. Otherwise the first adapter to return a non-empty id
     * supplies it. Every adapter is still queried either way.
     */
    public String getChannelId(Context context) {
        String id = null;
        try {
            id = AdSdkManager.getInstance().getChannelId(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return id;
            }
        }
        try {
            if (adapters.size() > 0) {
                for (Map.Entry<Platform, JSONObject> entry : adapters.entrySet()) {
                    ChannelSdk adapter = AdapterRegistry.getInstance().getAdapter(entry.getKey());
                    if (adapter != null) {
                        try {
                            // Each adapter receives an empty string as the second argument.
                            String res = adapter.getChannelId(context, "");
                            // id is replaced while it is null or empty, so the first non-empty
                            // result sticks. Example: AdSdkManager returns "", the first adapter
                            // reached returns null and the next returns "c7", so id goes from ""
                            // to null to "c7" and stays there. Since map order is not fixed, which
                            // of several adapters wins is not fixed either.
                            if (StringUtils.isEmpty(id)) {
                                id = res;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void onExtra(String eventName, String eventParams, String value, String currencyCode, String extra) {
    }
}
