/*
 * A two-way outcome where onSuccess carries data and onFailed a message; it is passed to the init
 * calls of ThirdPartyLogin and AuthClient.
 */
package com.cyvalio.sdk.core.callback;

/**
 * Result of an asynchronous init or authorisation step. Optional modules are handed it by
 * reflection, so its name must stay as it is.
 */
public interface ResultCallback {
    void onSuccess(String data);

    void onFailed(String message);
}
