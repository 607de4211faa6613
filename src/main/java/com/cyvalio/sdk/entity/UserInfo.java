/*
 * An immutable login result whose fields are both public and final, so the game can read them
 * directly or through the getters and gets the same values.
 */
package com.cyvalio.sdk.entity;

/**
 * The login result handed to the game through LoginListener.onSuccess. loginType is the
 * third-party login code (LoginType.getCode()), or 0 for the SDK's own accounts.
 */
public class UserInfo {

    public final String userId;
    public final String userName;
    public final String token;
    public final String sessionId;
    public final int loginType;

    /**
     * Four strings come in a row here, so a swapped token and sessionId would compile unnoticed;
     * nothing checks for null.
     */
    public UserInfo(String userId, String userName, String token, String sessionId, int loginType) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.sessionId = sessionId;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getLoginType() {
        return loginType;
    }
}
