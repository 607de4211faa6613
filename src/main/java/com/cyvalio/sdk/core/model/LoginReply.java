/*
 * Parses a login reply in two passes over one JSON object: BaseResult reads the "Result" block,
 * then loginResponse reads its own block.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONObject;

public class LoginReply extends BaseResult {

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        super.fromJson(json);
        this.loginResponse.fromJson(json);
    }

    public LoginResponse loginResponse = new LoginResponse();
}
