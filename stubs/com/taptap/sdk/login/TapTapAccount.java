// Stand-in for the TapTap signed-in account (com.taptap.sdk.login.TapTapAccount), not served here.
package com.taptap.sdk.login;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapAccount {

    private final AccessToken accessToken;
    private final String openId;
    private final String unionId;
    private final String name;
    private final String avatar;

    public TapTapAccount(AccessToken accessToken, String openId, String unionId, String name, String avatar) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
        this.avatar = avatar;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The OAuth token; its text form is the JSON the game server checks. */
    public static class AccessToken {

        public final String kid;
        public final String macKey;
        public final String scope;

        public AccessToken(String kid, String macKey, String scope) {
            this.kid = kid;
            this.macKey = macKey;
            this.scope = scope;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("kid", kid);
                json.put("mac_key", macKey);
                json.put("scope", scope);
                json.put("token_type", "mac");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return json.toString();
        }
    }
}
