/*
 * Parses a reply holding the common result fields plus an OnlineTimeResponse, both read from the
 * same root object in that order.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.message.OnlineTimeResponse;
import com.cyvalio.sdk.core.model.BaseResult;

import org.json.JSONObject;

public class GameCenterPacket extends BaseResult {

    public OnlineTimeResponse gameCenter = new OnlineTimeResponse();
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);

        this.gameCenter.fromJson(jsonObject);
    }

}
