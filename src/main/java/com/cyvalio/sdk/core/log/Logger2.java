/*
 * Static gate in front of android.util.Log. Every method checks isEnabled on each call, so a
 * toggle takes effect from the next line. The two-argument variants put "label: " in front of the
 * message.
 */
package com.cyvalio.sdk.core.log;

import android.util.Log;

import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.facade.SdkConfig;

/**
 * The SDK's log, written under one tag. It is quiet unless the build is a debug build, the host's
 * manifest sets com.cyvalio.mqaw_is_debug to 1, or setEnabled(true) was called.
 */
public class Logger2 {

    private static final String TAG = "mqaw_sdk";

    /**
     * Starts from the build's debug flag. setEnabled overrides it but cannot silence logs while
     * AppConfig.debugMode is 1.
     */
    private static boolean enabled = SdkConfig.DEBUG;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static boolean isEnabled() {
        // Read on every call, so a debugMode set after startup still turns logging on.
        return enabled || AppConfig.debugMode == 1;
    }

    /** Debug level. */
    public static void log(Object msg) {
        if (isEnabled()) Log.d(TAG, String.valueOf(msg));
    }

    /** Debug level, the message led by a label of its own (for example a request name). */
    public static void logTagged(String tag, String msg) {
        if (isEnabled()) Log.d(TAG, tag + ": " + msg);
    }

    /** Debug level, String.format style. */
    public static void logFormat(String format, Object... args) {
        // Formatting happens only when enabled; a format that does not fit its args throws from
        // String.format.
        if (isEnabled()) Log.d(TAG, String.format(format, args));
    }

    public static void info(String msg) {
        if (isEnabled()) Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) Log.i(TAG, tag + ": " + msg);
    }

    public static void logError(Object msg) {
        if (isEnabled()) Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (isEnabled()) Log.e(TAG, tag + ": " + msg);
    }

    public static void error(String tag, Throwable e) {
        // The throwable is passed on, so its stack trace is logged.
        if (isEnabled()) Log.e(TAG, tag, e);
    }
}
