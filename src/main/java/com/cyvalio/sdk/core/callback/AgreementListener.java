/*
 * Three callbacks, one for each way the dialog can end, each given a message string.
 */
package com.cyvalio.sdk.core.callback;

/**
 * The user's answer in the agreement dialog: accept, refuse, or close.
 */
public interface AgreementListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onCancel(String msg);
}
