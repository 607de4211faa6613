/*
 * Carries one linked identity in both directions, but the two directions differ. toJson writes
 * eight keys, "a" to "h", and never the account "i". fromJson reads all nine, filling every
 * missing string with "" and a missing platform with 0. An object from the constructor therefore
 * has a null account, while one read from a reply has no null strings.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party or one-key identity: the platform (a LoginType code), the account id on that
 * platform, its nickname, the token the server checks, and four extra values (avatar, union id,
 * extra data and authorisation code, in that order, when built from a sign-in result). It goes
 * to the server with login and bind requests, and comes back in the login reply (with the SDK
 * account it belongs to) and in the list of linked accounts.
 */
public class AccountInfo implements JsonModel {

    public static final String TYPE = "AccountInfo";

    /**
     * The wire keys used by both toJson and fromJson, so they must match what the server sends and
     * reads.
     */
    public final String keyPlatformType = "a";
    public final String keyThirdAccountId = "b";
    public final String keyNickname = "c";
    public final String keyAccessToken = "d";
    public final String keyExtraInfo = "e";
    public final String keyExtraValue = "f";
    public final String keyExtraData = "g";
    public final String keyExtraText = "h";
    public final String keyAccount = "i";

    private int platformType;
    private String thirdAccountId;
    private String nickname;
    private String accessToken;
    private String extraInfo;
    private String extraValue;
    private String extraData;
    private String extraText;
    /**
     * Filled only by fromJson; no constructor or setter sets it.
     */
    private String account;

    /**
     * For reading a reply: every field stays null or 0 until fromJson runs.
     */
    public AccountInfo() {
    }

    public AccountInfo(int platformType, String thirdAccountId, String nickname, String accessToken,
                       String extraInfo, String extraValue, String extraData, String extraText) {
        this.platformType = platformType;
        this.thirdAccountId = thirdAccountId;
        this.nickname = nickname;
        this.accessToken = accessToken;
        this.extraInfo = extraInfo;
        this.extraValue = extraValue;
        this.extraData = extraData;
        this.extraText = extraText;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraText() {
        return extraText;
    }

    /**
     * The SDK account the identity belongs to; only set in a server reply.
     */
    public String getAccount() {
        return account;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyPlatformType, platformType);
            // A null string is dropped from the output, because JSONObject.put removes the key
            // when given null.
            json.put(keyThirdAccountId, thirdAccountId);
            json.put(keyNickname, nickname);
            json.put(keyAccessToken, accessToken);
            json.put(keyExtraInfo, extraInfo);
            json.put(keyExtraValue, extraValue);
            json.put(keyExtraData, extraData);
            json.put(keyExtraText, extraText);
            // The account is not written, so a toJson-then-fromJson round trip gives an empty
            // account.
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the object itself, not a wrapper; null is ignored.
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        // A missing or non-numeric value gives 0; a numeric string such as "5" is still read as 5.
        this.platformType = json.optInt(keyPlatformType, 0);
        this.thirdAccountId = json.optString(keyThirdAccountId, "");
        this.nickname = json.optString(keyNickname, "");
        this.accessToken = json.optString(keyAccessToken, "");
        this.extraInfo = json.optString(keyExtraInfo, "");
        this.extraValue = json.optString(keyExtraValue, "");
        this.extraData = json.optString(keyExtraData, "");
        this.extraText = json.optString(keyExtraText, "");
        // Read even though toJson never writes it; when absent it becomes "".
        this.account = json.optString(keyAccount, "");
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }
}
