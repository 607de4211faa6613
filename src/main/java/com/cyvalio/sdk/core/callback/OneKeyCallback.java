/*
 * Only onSuccess and onFailed have to be implemented. The cancel, message and error calls default
 * to doing nothing, so a listener hears about them only if it overrides them.
 */
package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.onekey.OneKeyResponse;

/**
 * Result of a third-party or carrier one-key sign-in.
 */
public interface OneKeyCallback {
    void onSuccess(OneKeyResponse response);

    void onFailed(String message);

    /** The user backed out of the sign-in. */
    default void onCancel(String message) {
    }

    /** A progress or status note from the sign-in page. */
    default void onMessage(String message) {
    }

    /** The sign-in module itself failed. */
    default void onError(String message) {
    }
}
