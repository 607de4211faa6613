/*
 * Takes a page's JavaScript call and moves the work to the UI thread. There it checks the current
 * page against the start page, parses the result, calls the listener and closes the activity.
 */
package com.cyvalio.sdk.core.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.js.JsCallback;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONObject;

/**
 * Bridge for pay pages: the page ends the payment with
 * window.jsBridge.callback('{"a":"0","b":"message"}'), where "a" is "0" when the order is paid,
 * "1" when the user cancelled and anything else when it failed. The result goes to the listener
 * and the page closes. Only a page of the opened page's origin (scheme, host and port) is heard;
 * a page reached by a link to another site cannot end the payment.
 */
public class JsBridge implements JsCallback {
    public WebViewActivity act;
    public PayCallback mListener;

    public JsBridge(WebViewActivity activity, PayCallback listener) {
        this.act = activity;
        this.mListener = listener;
    }

    @Override
    @JavascriptInterface
    public void callback(final String arg) {
        Logger2.logTagged("JS callback", arg);
        // JavascriptInterface methods run off the UI thread, so reading the WebView's URL and
        // finishing the activity are posted to it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf keeps a null URL from reaching Uri.parse.
                Uri page = Uri.parse(String.valueOf(act.webView.getUrl()));
                Uri start = Uri.parse(String.valueOf(act.startUrl));
                // The encoded authority holds user info, host and port, so a page on the same host
                // but another port is ignored: no result is sent and the page stays open.
                if (!TextUtils.equals(page.getScheme(), start.getScheme()) || !TextUtils.equals(page.getEncodedAuthority(), start.getEncodedAuthority())) {
                    return;
                }
                WebResult webResult;
                try {
                    JSONObject object = new JSONObject(arg);
                    // A missing "a" becomes "2", a failure, and "b" defaults to "". The raw string
                    // is kept as the data.
                    webResult = new WebResult(object.optString("a", "2"), object.optString("b"), "", arg);
                } catch (Exception e) {
                    // Text that is not JSON also counts as a failure, with the raw text as data.
                    webResult = new WebResult("2", "", "", arg);
                }
                if (mListener != null) {
                    mListener.onResult(webResult);
                }
                // The page closes after every call that passes the origin check, even when there
                // is no listener.
                act.finish();
            }
        });
    }
}
