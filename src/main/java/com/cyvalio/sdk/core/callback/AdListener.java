/*
 * A callback pair: onResult receives the loaded AdResult, and onFailed receives a reason text.
 */
package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.admodel.AdResult;

/**
 * Result of an ad/attribution load.
 */
public interface AdListener {
    void onResult(AdResult result);

    void onFailed(String text);
}
