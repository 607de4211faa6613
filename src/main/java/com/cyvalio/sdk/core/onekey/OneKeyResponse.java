/*
 * A mutable holder filled by a sign-in module and read by the login code. It has no behaviour, and
 * which fields are set depends on the module and its loginType.
 */
package com.cyvalio.sdk.core.onekey;

import com.cyvalio.sdk.core.enums.LoginType;

/**
 * What a third-party or carrier one-key sign-in module reports on success. A module fills the
 * fields it has and leaves the others null.
 */
public class OneKeyResponse {
    /**
     * Tells which sign-in route produced the response, and so which of the other fields to expect.
     */
    public LoginType loginType;
    /** The token the server checks: an access token, or the one-key token JSON. */
    public String token;
    /** The module's own user id (for one-key login, the carrier). */
    public String userId;
    /** The account id on the platform; it is what the SDK logs in or binds with. */
    public String openId;
    public String nickname;
    public String avatar;
    public String unionId;
    /** An authorisation code, for platforms that give one instead of a token. */
    public String authCode;
    public String source;
    public String operator;
    public String mobile;
    public String extra;
}
