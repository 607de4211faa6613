/*
 * Mutable public static fields that code across the SDK reads and writes with no synchronization.
 * The values last only for the life of the process and return to these defaults on restart.
 */
package com.cyvalio.sdk.core.config;

import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.model.AppCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime state shared by the whole SDK, filled from the manifest (AppConfig.initialize), the init
 * reply (LoginResponse) and the login replies (MenuStatus).
 */
public class GlobalConfig {

    /** 地区，BaseInfoStore 在类加载时就读取，不能为 null */
    public static Region region = Region.INLAND;

    /** 各平台的应用凭证，键为平台类型："4" 一键登录，"5" 微信，"6" 抖音数据，"7" 抖音登录 */
    public static Map<String, AppCredentials> appCredentials = new HashMap<>();

    /** 初始化请求成功 */
    public static boolean sdkInitialized = false;

    /** 悬浮窗开关（设置页） */
    public static boolean floatSwitchEnabled = true;

    /** 在线时长上报、防沉迷轮询的间隔（毫秒），由初始化返回 */
    public static long onlineCheckInterval = 0;

    /** 个人中心菜单开关，由登录返回的 MenuStatus 写入，1 为显示 */
    public static int couponSwitch = 0;
    /**
     * These follow the same rule as couponSwitch: they are fed from MenuStatus, and 1 shows the
     * item.
     */
    public static int activityGiftBagSwitch = 0;
    public static int noticeSwitch = 0;
    public static int statusD = 0;
    public static int statusE = 0;
    public static String title = "";
    public static int statusG = 0;

    public static double redBagBalance = 0;

    /**
     * These strings start as null, not empty, so readers must handle null until the fields are
     * filled.
     */
    public static String appKey;
    public static String appSecret;
    public static String agreementUrl;
    /**
     * AdLoader reports a failure while this is empty.
     */
    public static String googleAdId;
    public static String qqAppId;
    public static String sinaAppId;
    public static boolean qqLoginEnabled = false;
    public static boolean sinaLoginEnabled = false;

    /** 一键登录预取状态 */
    public static boolean oneKeyReady = false;
    public static boolean oneKeyLoading = false;

    /** 已同意前也允许采集设备信息 */
    public static boolean allowCollect = false;
    public static boolean loginPageShown = false;

    /**
     * Both start as null and have no value until they are first set.
     */
    public static String cachedChannelCode;
    public static String cachedUniqueId;

    /** 保存的账号以令牌登录时，密码一栏存的占位文字 */
    public static String passwordPlaceholder = "********";
}
