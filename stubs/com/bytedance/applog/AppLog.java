// Stand-in for the ByteDance AppLog (RangersAppLog) attribution SDK, which is not served here.
// It reports nothing anywhere: it records what the SDK hands it so a test can read it.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    public static boolean encryptAndCompress;
    public static Context context;
    public static InitConfig config;
    public static String userUniqueId;
    public static Activity resumed;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx;
        config = initConfig;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }
}
