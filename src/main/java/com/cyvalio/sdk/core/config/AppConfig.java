package com.cyvalio.sdk.core.config;

/**
 * 应用构建配置常量。
 */
public final class AppConfig {

    /**
     * 子包包名常量
     */
    public static final String SUB_PACKAGE_NAME = "com.cyvalio.sdk.sub.douyin";

    /**
     * 构建类型常量
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 是否是调试包常量
     */
    public static final boolean DEBUG = false;
}
