/*
 * Container view that shows the BaseInfoStore.getGameKey page in a WebView built in code and set
 * as its main view. The given LoginManager shows its loading dialog when a load starts. It
 * dismisses it when progress reaches 100 or when setShowTitle is called.
 */
package com.cyvalio.sdk.core.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.ui3.BaseContainerView;

public class WebPageView extends BaseContainerView {

    public Context context;
    public LoginManager controller;
    public LayoutInflater inflater;
    public LinearLayout rootLayout;
    public WebView webView;

    public WebPageView(Context context, LoginManager controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.inflater = LayoutInflater.from(context);
        this.rootLayout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(this.context, "mqaw_line_and_shadow"), null);
        this.webView = new WebView(getContext());
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps followed links inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // There is no progress bar here; only completion is handled, by closing the
                // loading dialog.
                if (newProgress == 100) {     //completed
                    controller.dismissLoadingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        this.setMainViewAsWebView(webView);
        String url = BaseInfoStore.getGameKey(this.context);
        // A null or empty address loads nothing and never shows the loading dialog.
        if (url == null || "".equals(url)) {

        } else {

            controller.showLoadingDialog();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setShowTitle(boolean isValid) {
        // Ignores isValid and only dismisses the loading dialog, so this call also ends any
        // pending spinner.
        controller.dismissLoadingDialog();
    }

}
