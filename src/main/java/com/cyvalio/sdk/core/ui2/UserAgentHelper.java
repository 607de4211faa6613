/*
 * Reads the WebView user agent by evaluating navigator.userAgent in a new WebView. fetchUserAgent
 * then stores the result in BaseInfoStore under "UserAgent" and calls
 * RequestJsonBuilder.createInstance. The value arrives later through a callback, not as a return
 * value.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.util.Consumer;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.request.RequestJsonBuilder;

public class UserAgentHelper {

    /**
     * 异步获取
     */
    public static void fetchUserAgent(Context context) {
        try {
            // Only exceptions thrown synchronously, such as from creating the WebView, reach this
            // catch. Errors inside the callback do not.
            loadUserAgent(context, new Consumer<String>() {
                @Override
                public void accept(String userAgent) {
                    BaseInfoStore.putPref(context, "UserAgent", userAgent);
                    // Runs after the user agent has been stored.
                    RequestJsonBuilder.createInstance(context);
                }
            });
        } catch (Exception e) {
            Logger2.log("getUserAgent." + e.getMessage());
        }
    }

    /**
     * 异步获取UA
     */
    public static void loadUserAgent(Context context, Consumer<String> callback) {
        // WebView is a UI-thread class, so this must be called on the main thread.
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String javascriptUserAgentScript = "navigator.userAgent";
        webView.evaluateJavascript(javascriptUserAgentScript, value -> {
            // 使用replace方法替换所有双引号为空字符串
            String userAgent;
            if (!StringUtils.isEmpty(value)) {
                // evaluateJavascript delivers a JSON value, so the string arrives wrapped in
                // quotes. Every double quote is removed, including any inside the agent.
                userAgent = value.replace("\"", "");
            } else {
                // Null or empty results are passed on unchanged.
                userAgent = value;
            }
            // 回调方式返回
            callback.accept(userAgent);
        });
    }
}
