// Stand-in for the TapTap SDK's error type (com.taptap.sdk.kit.internal.exception.TapTapException).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
