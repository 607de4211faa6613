/*
 * Holds mutable static TapTap settings that the core writes and the TapTap module reads. The
 * strings start empty and the switch starts on.
 */
package com.cyvalio.sdk.basecommon.sub;

/**
 * TapTap settings shared by the core and the TapTap sub-module. The ids come from the server's
 * login config; empty ones make the module read the manifest meta-data. The switch is the user's
 * TapTap setting (pref "tap_app_switch"), on by default.
 */
public class SubConstant {
    public static String TAP_APP_ID = "";
    public static String TAP_APP_KEY = "";
    public static String TAP_APP_URL = "";
    public static String TAP_APP_CONNECT = "";
    public static String TAP_APP_STORE_ID = "";
    /**
     * Static and non-final, so one write changes the value for every reader in the process.
     */
    public static boolean TAP_APP_SWITCH = true;
}
