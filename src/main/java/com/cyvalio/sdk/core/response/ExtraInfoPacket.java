package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.DeviceInfo2;

import org.json.JSONObject;

/**
 * Reads the BaseResult fields, then DeviceInfo2, both from the same root object.
 */
public class ExtraInfoPacket extends BaseResult {

    public DeviceInfo2 baseInfo = new DeviceInfo2();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.baseInfo.fromJson(jsonObject);
    }
}
