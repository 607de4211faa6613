/*
 * Parses a find-password reply: the common result fields, then a FindPasswordResponse that reads
 * its nested block from the same root.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.BaseResult;

import org.json.JSONObject;

public class FindPasswordPacket extends BaseResult {

    public FindPasswordResponse response = new FindPasswordResponse();

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        this.response.fromJson(jsonObject);
    }

}
