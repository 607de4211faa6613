/*
 * Reads the id from BaseInfoStore, and generates and stores a new one only when nothing, or an
 * empty string, is stored.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;

import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.model.BaseInfoStore;

/**
 * This install's device id: the uuid the server handed out (AppUtils.saveUuid), or, until then, a
 * random one made on first use. It is stored, so it stays the same across starts.
 */
public class DeviceIdUtils {

    /**
     * Synchronized so that two threads asking at first start cannot each generate and store a
     * different uuid.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = BaseInfoStore.getPref(context, CacheKeys.deviceIdKey);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = UuidUtils.generateUuid();
            BaseInfoStore.putPref(context, CacheKeys.deviceIdKey, deviceId);
        }
        return deviceId;
    }
}
