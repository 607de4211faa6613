/*
 * Keeps the process-wide Application and derives a screen size class from it: 1 for phone, 2 for
 * small tablet, 3 for large tablet. setApplication must run before getContext and before anything
 * built on it, such as getScreenSizeClass, isTablet and applyTheme; otherwise checkInitialized
 * throws. The size class is computed once and cached in static fields, and applyTheme picks an
 * activity theme from it.
 */
package com.cyvalio.sdk.core.config2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * xui library全局环境相关配置文件
 */

public class XuiEnv {
    /**
     * All other members are static, so this shared instance carries no state.
     */
    public volatile static XuiEnv instance = null;

    public static Application application;

    // 屏幕尺寸分类是否已计算
    public static boolean screenSizeCached = false;
    public static int screenSizeClass;

    public XuiEnv() {
    }

    public static void setApplication(Application application) {
        XuiEnv.application = application;
    }

    public static XuiEnv getInstance() {
        if(instance == null) {
            synchronized(XuiEnv.class){
                if(instance == null) {
                    instance = new XuiEnv();
                }
            }
        }
        return instance;
    }

    /**
     * @return 当前设备的尺寸分类
     */
    public static int getScreenSizeClass() {
        // The first call computes the class from the application context and later calls return
        // the cached value, so a configuration change made afterwards is not reflected.
        if(screenSizeCached) {
            return screenSizeClass;
        } else {
            screenSizeClass = XuiEnv.computeScreenSizeClass(getContext());
            screenSizeCached = true;
            return screenSizeClass;
        }
    }

    /**
     * @return 当前设备是否为平板，平板尺寸有可能是大平板，也有可能是小平板
     */
    public static boolean isTablet() {
        return XuiEnv.getScreenSizeClass() == 2 || XuiEnv.getScreenSizeClass() == 3;
    }

    public static void checkInitialized() {
        if(application == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 XUI.init() 初始化！");
        }
    }

    public static Context getContext() {
        checkInitialized();
        return application;
    }

    public static Typeface getDefaultTypeface() {
        return null;
    }

    public static Typeface getTypeface(String path) {
        return null;
    }

    public static void logDebug(String msg) {
        Logger2.log(msg);
    }

    public static void setLogEnabled(boolean enabled) {
        Logger2.setEnabled(enabled);
    }

    /**
     * @return 1：手机，2：小平板，3：大平板
     */
    public static int computeScreenSizeClass(Context context) {
        // Masking keeps only the size bits of screenLayout; LARGE maps to 2, XLARGE and above map
        // to 3, and small, normal or undefined map to 1.
        int curLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(curLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if(curLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                return 3;
            }
            return 2;
        }

        return 1;
    }

    public static void applyTheme(Activity context) {
        int sizeClass = XuiEnv.getScreenSizeClass();
        // Activity.setTheme affects only views inflated afterwards, so this belongs before
        // setContentView; any class other than 1 or 2 gets the big tablet theme.
        if(sizeClass == 1) {
            context.setTheme(ResUtil.getResId(context, "R.style.XUITheme_Phone"));
        } else if(sizeClass == 2) {
            context.setTheme(ResUtil.getResId(context, "R.style.XUITheme_Tablet_Small"));
        } else {
            context.setTheme(ResUtil.getResId(context, "R.style.XUITheme_Tablet_Big"));
        }
    }

    public static void exitApp() {
        if(application != null) {
            // Kills this package's background processes when the application is known, then
            // System.exit(0) ends the process in every case.
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(application.getPackageName());
        }
        System.exit(0);
    }
}
