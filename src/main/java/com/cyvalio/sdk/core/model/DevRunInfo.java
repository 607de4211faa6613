/*
 * Builds the device start-up report: toJson creates a UUID, stores it in SdkRuntime.uuid, and
 * packs it with the saved account count and the token set through setToken. fromJson ignores its
 * input.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.ui2.UuidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设备启动信息
 */
public class DevRunInfo implements JsonModel {

    @Override
    public void fromJson(final JSONObject json) {

    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject data = new JSONObject();
            // Each toJson call overwrites SdkRuntime.uuid, so building the report changes shared
            // state.
            SdkRuntime.uuid = UuidUtils.generateUuid();
            data.put(this.deviceIdKey, SdkRuntime.uuid);
            // The number of saved accounts, as counted when the last login started.
            data.put(this.accountCountKey, BaseInfoStore.accountCount);
            // If setToken was never called, token is null and org.json's put removes the "d" key
            // instead of writing a value.
            data.put(this.tokenKey, this.token);
            return data;
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String token;
    public final String typeName = "DevRun";
    public String deviceIdKey = "a";
    public String accountCountKey = "b";
    public String tokenKey = "d";
}
