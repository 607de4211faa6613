/*
 * Both outcomes carry only a message string, never the order itself.
 */
package com.cyvalio.sdk.listener;

/**
 * Result of SdkManager.pay. A cancelled payment is reported as onFailed.
 */
public interface PayResultListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
