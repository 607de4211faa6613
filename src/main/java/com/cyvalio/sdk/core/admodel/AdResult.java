/*
 * Holds an immutable code and message pair; the fields are public and final, and the getters
 * return the same values.
 */
package com.cyvalio.sdk.core.admodel;

/**
 * Outcome of an ad/attribution load: a code (0 ok) and a message.
 */
public class AdResult {

    public final int code;
    public final String message;

    public AdResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
