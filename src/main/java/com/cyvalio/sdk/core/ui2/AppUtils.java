/*
 * Reads the host game's settings from the meta-data entries of its own application manifest, and
 * provides a process-wide tap throttle. Every getter looks the meta-data bundle up again through
 * PackageManager and turns the value into text. It falls back to "" when the context, the package
 * or the key is missing. canClick keeps one static timestamp shared by every caller, so a tap
 * accepted in one place blocks all callers for CLICK_INTERVAL milliseconds.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.request.ApiRequester;

/**
 * The game's settings from its manifest meta-data, and the double-tap guard.
 */
public class AppUtils {

    public static final String META_APP_ID = "com.cyvalio.app_id";
    public static final String META_APP_KEY = "com.cyvalio.app_key";
    public static final String META_PRODUCT_ID = "com.cyvalio.product_id";
    public static final String META_CHANNEL_ID = "com.cyvalio.channel_id";
    public static final String META_APP_CHANNEL = "com.cyvalio.app_channel";
    public static final String META_SUB_SDK = "com.cyvalio.sub_sdk";

    /** Taps closer together than this count as one. */
    public static final long CLICK_INTERVAL = 1000;
    /**
     * Epoch milliseconds of the last accepted tap; starting at 0 lets the first call pass.
     */
    private static long lastClickTime = 0;

    /**
     * The meta-data value as text ("" when missing). Numbers and booleans written in the manifest
     * come back as their text, so app_id 11011 reads "11011".
     */
    public static String getMetaString(Context context, String key) {
        Bundle metaData = getMetaBundle(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The meta-data value as a number, 0 when missing or not a number.
     */
    public static int getMetaInt(Context context, String key) {
        try {
            // trim lets " 42 " parse. "abc", "1.5", a value beyond int range such as "3000000000",
            // or the "" of a missing key all throw and give 0.
            return Integer.parseInt(getMetaString(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppId(Context context) {
        return getMetaString(context, META_APP_ID);
    }

    public static String getAppKey(Context context) {
        return getMetaString(context, META_APP_KEY);
    }

    public static String getProductId(Context context) {
        return getMetaString(context, META_PRODUCT_ID);
    }

    /**
     * The channel this build of the game is published on ("11011" hides some features).
     */
    public static String getChannelId(Context context) {
        return getMetaString(context, META_CHANNEL_ID);
    }

    public static String getAppChannel(Context context) {
        return getMetaString(context, META_APP_CHANNEL);
    }

    /**
     * "true" runs the SDK through a channel SDK (sub-SDK mode).
     */
    public static String getSubSdkFlag(Context context) {
        return getMetaString(context, META_SUB_SDK);
    }

    /**
     * Keeps the uuid the server handed out as this install's device id (DeviceIdUtils).
     */
    public static void saveUuid(String uuid) {
        if (uuid != null && uuid.length() > 0) {
            // Writes through the shared ApiRequester.appContext, not a caller's context. A null or
            // empty uuid leaves the stored id untouched.
            BaseInfoStore.putPref(ApiRequester.appContext, CacheKeys.deviceIdKey, uuid);
        }
    }

    /**
     * False when the previous accepted tap was less than CLICK_INTERVAL ago.
     */
    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        // Example: a tap accepted at 5000, then a tap at 5800 (gap 800) is refused and
        // lastClickTime stays 5000, so a tap at 6000 (gap 1000) passes; refused taps never extend
        // the wait.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private static Bundle getMetaBundle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed, or metaData stays null; a package that is not found also
            // gives null and so "" from every getter.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
