package com.cyvalio.sdk.core.verify;

/**
 * Callback for sending a verification code.
 **/
public interface VerifyCodeCallback {

    /**
     * Called once the code has been sent.
     */
    void onSuccess();

    /**
     * Called with a message when sending fails.
     */
    void onFailed(String error);
}
