/*
 * Holds only static fields shared across the process, which stay at their defaults (0 or null)
 * until filled. NOTICE_HTML is a fixed page with a device-width viewport.
 */
package com.cyvalio.sdk.core.config;

/**
 * Identity of the host app, filled by SdkInitializer.loadAppInfo when the SDK starts.
 */
public class AppInfo {

    /** 未知协议类型时显示的页面 */
    public static final String NOTICE_HTML = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
            + "<body><p>暂无内容</p></body></html>";

    public static int versionCode;
    public static String versionName;
    public static String sdkVersion;
    public static String productCode;
    public static String channelId;
}
