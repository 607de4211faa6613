/*
 * Neither method carries data, so the game cannot tell from this which share target was picked.
 */
package com.cyvalio.sdk.listener;

/**
 * Outcome of SdkManager.share: onClick once a share target was chosen and the share handed on,
 * onCancel when the share sheet was closed.
 */
public interface ShareResultListener {
    void onClick();

    void onCancel();
}
