/*
 * Declares the single result callback for a phone bind or unbind.
 */
package com.cyvalio.sdk;

/**
 * Result of binding a phone, for a game that opens the binding page itself: code 0 means success,
 * type 1 a bind and 2 an unbind.
 */
public interface IBindPhoneCallback {
    void onResult(int code, int type);
}
