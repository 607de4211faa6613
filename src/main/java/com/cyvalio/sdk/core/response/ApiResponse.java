/*
 * Immutable holder for a channel call's outcome: a numeric code, a message, a result string and a
 * data payload, all fixed at construction and read through getters. The constructor does no
 * checking, so nulls pass through unchanged.
 */
package com.cyvalio.sdk.core.response;

/**
 * Outcome of a payment channel or a channel SDK call, handed to the pay callbacks.
 */
public class ApiResponse {

    private final int code;
    private final String message;
    private final String result;
    private final String data;

    public ApiResponse(int code, String message, String result, String data) {
        this.code = code;
        this.message = message;
        this.result = result;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
