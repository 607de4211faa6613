// Stand-in for the ByteDance APM logger (com.bytedance.apm.common.utility.Logger), not served here.
// It writes to the Android log.
package com.bytedance.apm.common.utility;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
