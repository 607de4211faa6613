/*
 * Split into a success with no data and a failure carrying a message.
 */
package com.cyvalio.sdk.listener;

/**
 * Result of SdkManager.init.
 */
public interface InitSdkListener {
    void onSuccess();

    void onFailed(String msg);
}
