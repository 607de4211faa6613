/*
 * A success carries the full UserInfo; a failure carries only a message text.
 */
package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.UserInfo;

/**
 * Result of a login, set with SdkManager.setLoginListener.
 */
public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);
}
