/*
 * Fixed values shared by the app updater: request codes, log tags, the file extension and provider
 * suffix, the config name and action strings.
 */
package com.cyvalio.sdk.core.update;

public final class UpdateConstants {
    public static final int NO_VALUE = -1;
    /**
     * REQUEST_CODE and REQUEST_CODE_INSTALL are both 102.
     */
    public static final int REQUEST_CODE = 102;
    public static final String TAG = "AppUpdater";
    public static final int REQUEST_CODE_INSTALL = 102;
    public static final String APK_EXTENSION = "apk";
    public static final String LOG_TAG = "AppUpdater";
    public static final String FILE_PROVIDER_SUFFIX = ".MQFileProvider";
    public static final String CONFIG_NAME = "app_update_config";
    public static final String ACTION_RE_DOWNLOAD = "app_update_re_download";
    public static final String ACTION_STOP_DOWNLOAD_SERVICE = "stop_download_service";
    public static final String HEX_CODE = "0x66";
}
