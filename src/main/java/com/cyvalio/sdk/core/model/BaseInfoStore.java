/*
 * Reads and writes the SDK's saved account and session values in the private SharedPreferences
 * file "csdkbaseinfo", keyed by short letter codes that LoginResponse also uses when it saves a
 * login. Each named getter passes its fixed key to getPref or getIntPref, which open the file
 * again on every call, while putPref writes one string at a time with a synchronous commit.
 * isSessionValid judges the value kept under CacheKeys.agreementKey. The static fields at the end
 * hold process-wide version and account-count state rather than stored preferences.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.log.Logger2;

public class BaseInfoStore {

    public static boolean isSessionValid(Context context) {
        boolean isValid = false;

        // "1" is always valid; otherwise the value is a timestamp valid for 49 hours
        String storedTimeStr = getPref(context, CacheKeys.agreementKey);
        if (!StringUtils.isEmpty(storedTimeStr)) {
            if (storedTimeStr.equals("1")) {
                isValid = true;
            } else {
                // A stored value that is neither "1" nor a decimal long makes Long.parseLong throw
                // NumberFormatException, which reaches the caller uncaught. Worked check: a time
                // stored 10 hours ago gives a difference of 36000000, under 176400000, so the
                // session is valid; one stored 50 hours ago gives 180000000, so it is not. A zero
                // or negative value is never valid.
                long storedTime = Long.parseLong(storedTimeStr);
                if (storedTime > 0 && System.currentTimeMillis() - storedTime < 176400000) {
                    isValid = true;
                }
            }
        }

        return isValid;
    }

    public static String getExtraOne(Context context) {
        return getPref(context, "e");
    }

    public static String getFinalToken(Context context) {
        return getPref(context, "f");
    }

    public static String getDeviceToken(Context context) {
        return getPref(context, "d");
    }

    public static String getServerUrl(Context context) {
        return getPref(context, "s");
    }

    public static String getOpenId(Context context) {
        return getPref(context, "o");
    }

    public static String getNickName(Context context) {
        return getPref(context, "n");
    }

    public static String getMobile(Context context) {
        return getPref(context, "m");
    }

    /**
     * The int getters return Integer.MIN_VALUE, not 0, when the key was never saved, so an absent
     * value differs from a stored 0.
     */
    public static int getZoneCode(Context context) {
        return getIntPref(context, "z");
    }

    public static int getAdSwitch(Context context) {
        return getIntPref(context, "ad");
    }

    public static String getCashType(Context context) {
        return getPref(context, "aa");
    }

    public static String getCashValue(Context context) {
        return getPref(context, "ab");
    }

    public static String getBindPhone(Context context) {
        return getPref(context, "b");
    }

    public static String getAccount(Context context) {
        return getPref(context, "a");
    }

    public static String getChannelId(Context context) {
        return getPref(context, "c");
    }

    public static String getAnnouncementUrl(Context context) {
        return getPref(context, "an");
    }

    public static String getExtraInfo(Context context) {
        return getPref(context, "x");
    }

    public static int getAgeStatus(Context context) {
        return getIntPref(context, "y");
    }

    public static String getGameKey(Context context) {
        return getPref(context, "g");
    }

    /**
     * Returns "" both for a null context and for a key that was never saved; keys stored as ints,
     * such as "z", "y" and "ad", must be read with getIntPref, because SharedPreferences.getString
     * throws ClassCastException on a non-string value.
     */
    public static String getPref(Context context, String key) {
        String value = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("csdkbaseinfo", 0);
            if (sharedPreferences != null) {
                value = sharedPreferences.getString(key, "");
            }
        }

        return value;
    }

    public static int getIntPref(Context context, String key) {
        int value = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("csdkbaseinfo", 0);
            if (sharedPreferences != null) {
                value = sharedPreferences.getInt(key, Integer.MIN_VALUE);
            }
        }

        return value;
    }

    /**
     * An empty key is ignored. commit() writes synchronously on the calling thread, so each call
     * costs a disk write; LoginResponse.fromJson puts its many keys through one editor instead.
     */
    public static void putPref(Context context, String key, String value) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("csdkbaseinfo", 0);
            if (sharedPreferences != null) {
                Logger2.log("-------更新SDKBaseInfo-------");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }
    }

    public static boolean initialized;
    public static int inlandVersionCode = 41112;
    public static int overseasVersionCode = 51014;
    /**
     * Computed once when the class loads. Later changes to GlobalConfig.region or to either version
     * code field do not update it.
     */
    public static int sdkVersionCode = GlobalConfig.region.equals(Region.INLAND) ? inlandVersionCode : overseasVersionCode;
    /**
     * The number of saved accounts when the last login started; DevRunInfo sends it.
     */
    public static int accountCount = 0;
}
