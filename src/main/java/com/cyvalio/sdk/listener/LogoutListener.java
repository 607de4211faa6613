/*
 * A success carries no data; a failure carries a message for the game.
 */
package com.cyvalio.sdk.listener;

/**
 * Result of a logout, set with SdkManager.setLogoutListener.
 */
public interface LogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
