/*
 * An immutable holder for the four strings a page reports; the fields are final and set only in
 * the constructor.
 */
package com.cyvalio.sdk.core.web;

/**
 * Result of a web page or JS bridge, handed to PayCallback.onResult. code "0" means success; data
 * carries the page's payload (e.g. the captcha ticket).
 */
public class WebResult {

    private final String code;
    private final String message;
    private final String extra;
    private final String data;

    /**
     * Values are kept exactly as given, nulls included, and the getters return them unchanged.
     */
    public WebResult(String code, String message, String extra, String data) {
        this.code = code;
        this.message = message;
        this.extra = extra;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
