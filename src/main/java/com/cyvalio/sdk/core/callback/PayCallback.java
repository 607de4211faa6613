package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.web.WebResult;

/**
 * Result of a payment channel, or of a page opened in WebViewActivity. Each user overrides only
 * the calls it needs.
 */
public interface PayCallback {

    /** A web page or its JS bridge finished (code "0" success, "1" closed by the user). */
    default void onResult(WebResult result) {
    }

    /** The channel reports the payment paid. */
    default void onSuccess(ApiResponse response) {
    }

    /** The channel reports the payment failed. */
    default void onFailed(ApiResponse response) {
    }

    /** The payment ended without a channel reply, for example cancelled by the user. */
    default void onFailed(String message) {
    }

    /** The channel could not be run at all. */
    default void onError(String message) {
    }
}
