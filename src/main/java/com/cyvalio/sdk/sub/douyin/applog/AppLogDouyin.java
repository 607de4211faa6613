/*
 * Bridges the host's ChannelSdk lifecycle and event calls to GBCommonSDK data-link reporting.
 * onCreate runs GBCommonSDK.onCreate on a background thread. Whichever of init or showLogin runs
 * first sets isInit and calls GBCommonSDK.init. On success it reports a game activation when
 * gameConfig has isActive equal to "1". setEvent forwards register, login and pay events to
 * IDataLinkService only once isInit is set, and returns the service's boolean result as a string.
 */
package com.cyvalio.sdk.sub.douyin.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.apm.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.channel.ChannelSdk;
import com.cyvalio.sdk.core.enums.ActionType;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogDouyin implements ChannelSdk {

    private static AppLogDouyin instance;

    /**
     * Synchronized on the class, so two threads making the first call cannot both create an
     * instance.
     */
    public static synchronized AppLogDouyin getInstance() {
        if (instance == null) {
            instance = new AppLogDouyin();
        }
        return instance;
    }

    /**
     * Set before GBCommonSDK.init is called, not when it succeeds, so setEvent starts forwarding
     * even if init later fails or throws; nothing resets it.
     */
    private boolean isInit = false;
    @Override
    public String getChannelId(Context context,String appId) {
        // No channel id is supplied; callers get null.
        return null;
    }

    @Override
    public String init(Activity activity, String appId, boolean hasSession, String gameConfig, ResultCallback resultCallback) {
        // Only the first call of init or showLogin reaches GBCommonSDK.init; later calls skip
        // straight to returning "result".
        if (!this.isInit) {
            this.isInit = true;
            try {
                // The package channel is fixed to "official".
                InitConfig config = new InitConfig.Builder()
                        .packageChannel("official")
                        .build();

                boolean isActive = false;
                // Malformed JSON in gameConfig is caught here and leaves isActive false, so init
                // still proceeds without the activation report.
                try {
                    JSONObject json = new JSONObject(gameConfig);
                    String activeValue = json.optString("isActive");
                    // Only the exact string "1" counts: "1" gives true, while "true", "01" or a
                    // missing key (optString returns "") give false.
                    isActive = !StringUtils.isEmpty(activeValue) && activeValue.equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the anonymous callback can read it.
                final boolean isGameActiveFianl = isActive;
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.i("mqaw_sdk", "dylog init success " + isGameActiveFianl);
                        if (isGameActiveFianl) {
                            // Two activation reports run on two new threads, one through the
                            // registered IDataLinkService and one through DataLinkReportService;
                            // each logs the value it returns.
                            new Thread(() -> Logger.i("mqaw_sdk", "dylog init result=" + GBCommonSDK.getService(IDataLinkService.class).onGameActive())).start();

                            new Thread(() -> Logger.i("mqaw_sdk", "dylog init ,result2=" + DataLinkReportService.getInstance().onGameActive())).start();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Logger.e("mqaw_sdk", "dylog init error code" + code + ",msg=" + msg);
                    }
                }, config);

                // Logged as soon as init is requested; success or failure is reported later by the
                // callback.
                Logger.i("mqaw_sdk", "dylog init");
            } catch (Exception e) {
                // An exception from building the config or calling init is only logged; isInit
                // stays true, so initialization is not retried.
                Logger.e("mqaw_sdk", "dylog init error");
            }

        }
        return "result";
    }


    @Override
    public String onCreate(final Application application, final String appId, final boolean hasSession, final String gameConfig, boolean isSandbox, final ResultCallback resultCallback) {
        // The method returns at once without waiting for this thread, and resultCallback is not
        // called.
        Thread ttThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GBCommonSDK.onCreate(application);
                    Logger.i("mqaw_sdk", "dylog onCreate");
                } catch (Exception e) {
                    Logger.e("mqaw_sdk", "dylog onCreate error");
                }
            }
        });
        ttThread.start();
        return "not init";
    }

    @Override
    public String showLogin(Activity activity, String appId, boolean hasSession, String gameConfig) {
        // Same one-time initialization as init, sharing the isInit flag; here a successful init
        // reports activation only through IDataLinkService, directly inside onSuccess.
        if (!this.isInit) {
            this.isInit = true;
            try {
                InitConfig config = new InitConfig.Builder()
                        .packageChannel("official")
                        .build();

                boolean isActive = false;
                try {
                    JSONObject json = new JSONObject(gameConfig);
                    String activeValue = json.optString("isActive");
                    isActive = !StringUtils.isEmpty(activeValue) && activeValue.equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final boolean isGameActiveFianl = isActive;
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.i("mqaw_sdk", "dylog init success " + isGameActiveFianl);
                        if (isGameActiveFianl) {
                            GBCommonSDK.getService(IDataLinkService.class).onGameActive();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Logger.e("mqaw_sdk", "dylog init error code" + code + ",msg=" + msg);
                    }
                }, config);

                Logger.i("mqaw_sdk", "dylog init");
            } catch (Exception e) {
                Logger.e("mqaw_sdk", "dylog init error");
            }

        }
        // Returns an empty string whether or not initialization ran.
        return "";
    }

    @Override
    public String setEvent(ActionType actionType, String content) {
        Bundle params = new Bundle();
        // Before initialization every event is dropped and an empty string is returned, which
        // differs from the "false" returned when a forwarded event is not submitted.
        if (!isInit) return "";
        boolean isSubmit = false;
        try {
            // Action types other than REGISTER, LOGIN and PAY match no case and return "false".
            switch (actionType) {
                case REGISTER:
                    try {
                        // A missing userId becomes an empty string through optString; malformed
                        // content is caught, leaves isSubmit false and returns "false".
                        String userId = new JSONObject(content).optString("userId");
                        isSubmit = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(userId);
                        Logger.i("mqaw_sdk", "dylog reg result= " + isSubmit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case LOGIN:
                    try {
                        JSONObject json = new JSONObject(content);
                        String userId = json.optString("userId");
                        // The second argument is passed as 0 for every login.
                        isSubmit = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(userId, 0);
                        Logger.i("mqaw_sdk", "dylog login result= " + isSubmit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case PAY:
                    try {
                        JSONObject json = new JSONObject(content);
                        String userId = json.optString("userId");
                        // "amount" is a decimal string, for example "12.5", which becomes 1250.
                        // It is rounded to the nearest cent. A missing or non-numeric
                        // amount throws and returns "Exception".
                        Double money = Double.parseDouble(json.optString("amount"));
                        // roleId goes to onPay as the second argument and orderId as the third.
                        String currencyRole = json.optString("roleId");
                        String order = json.optString("orderId");
                        // amount is reported in cents
                        isSubmit = GBCommonSDK.getService(IDataLinkService.class).onPay(userId, currencyRole, order, (int) Math.round(money * 100), "", "", "");
                        Logger.i("mqaw_sdk", "dylog pay result= " + isSubmit);
                    } catch (Exception e) {
                        // Unlike the other cases, this handler catches every exception, so
                        // malformed JSON or a failing onPay call also returns "Exception" instead
                        // of "false".
                        e.printStackTrace();
                        return "Exception";
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions not caught by the inner handlers, such as a getService failure in
            // REGISTER or LOGIN, are only logged, and isSubmit keeps its value.
            Logger.e("mqaw_sdk", "dylog setEvent error");
        }
        // Yields "true" or "false"; for example, onAccountLogin returning true gives "true".
        return "" + isSubmit;
    }

    @Override
    public String onResume(Activity activity) {
        // The lifecycle hooks do no work and report "success".
        return "success";
    }

    @Override
    public String onPause(Activity activity) {
        return "success";
    }
}
