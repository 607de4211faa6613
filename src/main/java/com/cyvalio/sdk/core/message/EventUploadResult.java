/*
 * Parses an upload reply in two passes over the same object: BaseResult reads its fields, then
 * response reads its own part.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.BaseResult;

import org.json.JSONObject;

/**
 * Reply to an event upload: BaseResult fields, then the events of "UploadEventResp".
 */
public class EventUploadResult extends BaseResult {

    public UploadEventResponse response = new UploadEventResponse();

    @Override
    public void fromJson(JSONObject jsonObject) {
        // A null reply leaves the defaults, including the empty response.
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.response.fromJson(jsonObject);
    }
}
