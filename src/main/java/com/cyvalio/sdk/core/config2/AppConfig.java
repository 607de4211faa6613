/*
 * Holds app and SDK settings as static fields that start as empty strings, false or 0 until one
 * call to initialize(Context) fills them. That call reads manifest meta-data through AppUtils and
 * also sets GlobalConfig.region and SdkRuntime.baseUrl. It then takes app_id from the config.json
 * asset. Code that reads these fields needs initialize to have run first, or it sees the defaults.
 * isVersionAtLeast and parseVersionPart form a separate helper for comparing dotted version
 * strings.
 */
package com.cyvalio.sdk.core.config2;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.ui2.AppUtils;

import org.json.JSONObject;

/**
 * sdk以及应用相关的配置
 */

public class AppConfig {
    public static boolean initialized = false;//是否初始化
    public static String tapAppId;
    public static String tapAppKey;
    public static String tapServerUrl;
    public static String facebookAppId;
    public static String googleClientId;
    public static String adjustAppIdBackup;
    public static String appId;
    public static String channelPlatform;
    public static String adjustAppId;
    public static String adjustRegEventToken;
    public static String adjustLoginEventToken;
    public static String adjustPayEventToken;
    public static String jrttAppId;
    public static boolean cloudGameEnabled = false;
    public static int debugMode = 0;
    public static boolean ready;

    static {
        tapAppId = "";
        tapAppKey = "";
        tapServerUrl = "";
        facebookAppId = "";
        googleClientId = "";
        adjustAppIdBackup = "";
        adjustAppId = "";
        jrttAppId = "";
        AppConfig.appId = "";
        AppConfig.channelPlatform = "";
        AppConfig.adjustRegEventToken = "";
        AppConfig.adjustLoginEventToken = "";
        AppConfig.adjustPayEventToken = "";
    }

    public AppConfig() {
        super();
    }

    public static void initialize(Context context) {
        try {
            // Set before any read, so it stays true even when a later step throws and the catch
            // below swallows the error.
            AppConfig.initialized = true;
            String regionParam = AppUtils.getMetaString(context, "com.cyvalio.area_regions");
            // Only the exact value other_regions selects HONG_KONG; a missing, empty or any other
            // value falls back to INLAND.
            if(!StringUtils.isEmpty(regionParam) && "other_regions".equals(regionParam)) {
                GlobalConfig.region = Region.HONG_KONG;
            }
            else {
                GlobalConfig.region = Region.INLAND;
            }

            AppConfig.channelPlatform = AppUtils.getMetaString(context, "com.cyvalio.channel_platform");
            AppConfig.debugMode = AppUtils.getMetaInt(context, "com.cyvalio.mqaw_is_debug");
            AppConfig.tapAppId = AppUtils.getMetaString(context, "tap_appid");
            AppConfig.tapAppKey = AppUtils.getMetaString(context, "tap_appkey");
            AppConfig.tapServerUrl = AppUtils.getMetaString(context, "tap_server_url");
            AppConfig.facebookAppId = AppUtils.getMetaString(context, "com.facebook.sdk.ApplicationId");
            AppConfig.googleClientId = AppUtils.getMetaString(context, "google.signin.client.id");
            AppConfig.adjustAppId = AppUtils.getMetaString(context, "adjust_appid");
            AppConfig.adjustRegEventToken = AppUtils.getMetaString(context, "adjust_event_token_reg");
            AppConfig.adjustLoginEventToken = AppUtils.getMetaString(context, "adjust_event_token_login");
            AppConfig.adjustPayEventToken = AppUtils.getMetaString(context, "adjust_event_token_pay");
            AppConfig.adjustAppId = AppUtils.getMetaString(context, "adjust_appid");
            AppConfig.adjustAppId = AppUtils.getMetaString(context, "adjust_appid");
            AppConfig.jrttAppId = AppUtils.getMetaString(context, "jrtt_params_appid");
            SdkRuntime.baseUrl = AppUtils.getMetaString(context, SdkRuntime.META_SERVER_URL);
            String mqwCloudGame = AppUtils.getMetaString(context, "mqw_cloud_game");
            // Only the string 1 enables cloud games, and nothing here sets the flag back to false,
            // so a repeated call keeps an earlier true.
            if(!StringUtils.isEmpty(mqwCloudGame) && mqwCloudGame.equals("1")) {
                AppConfig.cloudGameEnabled = true;
            }

            String configInfo = AssetFileReader.readAssetFile(context, "config.json");
            if(!StringUtils.isEmpty(configInfo)) {
                JSONObject jsonObj = new JSONObject(configInfo);
                // Without an app_id key, appId keeps its current value, which is the empty string
                // on a first call.
                if(jsonObj.has("app_id")) {
                    AppConfig.appId = jsonObj.optString("app_id");
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isVersionAtLeast(String curVersion, String atLeastVersion) {
        // Both arguments must be non-null, since equals and split are called on them directly.
        if(curVersion.equals(atLeastVersion)) {
            return true;
        }

        String[] version1Arr = curVersion.split("\\.");
        String[] version2Arr = atLeastVersion.split("\\.");
        // Parts are compared as integers from the left and the first unequal pair decides: for
        // 1.10 against 1.9, 1 equals 1, then 10 is greater than 9, so the result is true.
        int minLength = version1Arr.length < version2Arr.length ? version1Arr.length : version2Arr.length;
        for(int i = 0; i < minLength; ++i) {
            // 逐段比较版本号中的数字
            if(AppConfig.parseVersionPart(version2Arr[i]) > AppConfig.parseVersionPart(version1Arr[i])) {
                return false;
            }
            if(AppConfig.parseVersionPart(version2Arr[i]) < AppConfig.parseVersionPart(version1Arr[i])) {
                return true;
            }
        }

        return true;
    }

    /**
     * A part that is not a plain integer, such as 2-beta or the empty part in 1..2, counts as 0
     * after its stack trace is printed.
     */
    public static int parseVersionPart(String versionPart) {
        try {
            return Integer.parseInt(versionPart);
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
