/*
 * Holds an app update description read from a flat JSON object whose fields use the one-letter
 * keys a to f; it is receive-only, since toJson yields null.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * App更新描述
 */
public class AppUpdateInfo implements JsonModel {

    public static final String TAG = "AppUpdateInfo";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /** 版本号 */
    public String keyVersionCode = "a";
    public int versionCode;

    /** App下载URL */
    public String keyDownloadUrl = "b";
    public String downloadUrl;

    /** APP更新描述内容 */
    public String keyDescription = "c";
    public String description;

    /** 校验数据 */
    public String keyChecksum = "d";
    public String checksum;

    /** APK文件名称 */
    public String keyFileName = "e";
    public String fileName;

    /** APK文件大小 */
    public String keyFileSize = "f";
    public String fileSize;


    public AppUpdateInfo() {

    }

    @Override
    public void fromJson(JSONObject json) {
        // A null object leaves every field at its Java default (0 or null) rather than the
        // empty-string fallbacks used below.
        if(null == json) {
            return;
        }

        // Missing keys fall back to 0 and empty strings, so after a non-null parse none of the
        // String fields is null.
        this.versionCode = json.optInt(keyVersionCode, 0);
        this.downloadUrl = json.optString(keyDownloadUrl, "");
        this.description = json.optString(keyDescription, "");
        this.checksum = json.optString(keyChecksum, "");
        this.fileName = json.optString(keyFileName, "");
        this.fileSize = json.optString(keyFileSize, "");
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
