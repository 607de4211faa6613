/*
 * Parses a reply by reading the common result fields and then having a GameQuitResponse read its
 * own fields from the same root object.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.message.GameQuitResponse;
import com.cyvalio.sdk.core.model.BaseResult;

import org.json.JSONObject;

public class ConfigDataPacket extends BaseResult {

    public GameQuitResponse data = new GameQuitResponse();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        // The whole root is passed here, not a sub-object, so any nesting is handled inside
        // GameQuitResponse.
        this.data.fromJson(jsonObject);
    }

    public GameQuitResponse getData() {
        return data;
    }

    public void setData(GameQuitResponse data) {
        this.data = data;
    }
}
