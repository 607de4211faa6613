package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;

import org.json.JSONObject;

/**
 * Reads the BaseResult fields, then SessionStore, both from the same root object.
 */
public class MiscPacket extends BaseResult {

    public SessionStore session = new SessionStore();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.session.fromJson(jsonObject);
    }

}
