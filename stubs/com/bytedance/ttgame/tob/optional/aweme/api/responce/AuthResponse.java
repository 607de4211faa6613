// Stand-in for the ByteDance game SDK's Douyin authorisation result (AuthResponse; the package is
// spelled "responce" as the callers import it).
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {

    private final boolean success;
    private final boolean cancel;
    public String authCode;

    public AuthResponse(boolean success, boolean cancel, String authCode) {
        this.success = success;
        this.cancel = cancel;
        this.authCode = authCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancel() {
        return cancel;
    }
}
