/*
 * Contract for a page's result string; JsBridge implements it for pay pages.
 */
package com.cyvalio.sdk.core.js;

/**
 * What a page in the SDK's WebView calls as window.jsBridge.callback(json) to hand back its result.
 */
public interface JsCallback {
    void callback(String arg);
}
