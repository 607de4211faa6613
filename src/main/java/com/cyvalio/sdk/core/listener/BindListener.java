/*
 * One call per finished dialog, carrying the result code and which action ran.
 */
package com.cyvalio.sdk.core.listener;

/**
 * Result of a bind or unbind dialog: code 0 means success; type 1 is a bind, 2 an unbind.
 */
public interface BindListener {
    void onResult(int code, int type);
}
