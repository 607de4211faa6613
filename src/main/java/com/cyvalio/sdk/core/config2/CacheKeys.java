/*
 * Defines string key names, for data such as init data, wallet info, device ids and red-dot state,
 * that are used for lookups elsewhere in the SDK.
 */
package com.cyvalio.sdk.core.config2;

/**
 * key常量
 */

public class CacheKeys {
    public static final String h5GameCenterKey = "h5GameCenter";
    public static final String initDataKey = "initData";
    public static final String walletInfoKey = "walletInfo";
    public static final String deviceIdKey = "device_id";
    public static final String customerServiceListKey = "customer_service_list";
    public static final String oaIdKey = "oaId";
    public static final String userAgentKey = "UserAgent";
    public static final String pushUserTokenKey = "push_user_token";
    public static final String devIdUuidKey = "dev_id_uuid";
    /**
     * This field and the next four lack final, so they are not compile-time constants and any code
     * can reassign them before they are read.
     */
    public static String agreementKey = "agreement";
    public static String tapAppSwitchKey = "tap_app_switch";
    public static String isActiveKey = "is_active";
    public static String reddotModuleKey = "reddot_module";
    public static String reddotGlobalKey = "reddot_global";
    public static final String appUpdateInfoKey = "appUpdateInfo";
    public static final String functionConfKey = "functionConf";
}
