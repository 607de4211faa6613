/*
 * Compile-time constants for debug mode, build type and the SDK's base package name.
 */
package com.cyvalio.sdk.core.facade;

/**
 * <p>Description : SDK 配置类
 */
public final class SdkConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String SDK_PACKAGE = "com.cyvalio.sdk";
}
