/*
 * Shows a web page in a dialog. The constructor stores the URL, and onCreate inflates the view,
 * configures the WebView and loads that URL. Links with http, https or ftp prefixes stay inside
 * the WebView. Other links that parse with both a scheme and a host are offered to another app
 * through an ACTION_VIEW intent. Callers register a show listener, which fires after the dialog is
 * shown, and a dismiss listener, which fires only when the in-dialog back button is pressed.
 * resizeOnLayout is a separate helper that fits a given root view to a fraction of the display
 * each time it is laid out.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.NoticeListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;

public class NoticeDialog extends BaseDialog implements NoticeListener {
    public View noticeView;
    public DismissListener dismissListener;
    public OnWindowShowListener showListener;
    public AsyncTask2<UserRegPacket> noticeHolder;
    public AccountDbHelper dataHelper;
    public Activity activity;
    public WebView webView;
    public String url;
    public ImageView backButton;


    public NoticeDialog(Activity activity, String url) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
        this.noticeHolder = null;
        this.activity = activity;
        // The URL is only stored here; nothing loads until onCreate runs on the first show.
        this.url = url;
        this.dataHelper = new AccountDbHelper(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void setOnWindowDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, running onCreate and initView. The
        // listener is told only after the view is built and the page load has started.
        super.show();
        if (this.showListener != null) {
            this.showListener.onShow();
        }

    }

    public final void initView() {
        this.noticeView = LayoutInflater.from(this.getContext()).inflate(ResUtil.getLayoutId(this.activity, "mqaw_notice_view"), null);
        this.backButton = (ImageView)this.noticeView.findViewById(ResUtil.getId(this.activity, "mqaw_back"));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), and only on this path. Any other dismissal,
                // such as a direct dismiss() call, does not notify it.
                if (NoticeDialog.this.dismissListener != null) {
                    NoticeDialog.this.dismissListener.onDismiss();
                }

                NoticeDialog.this.dismiss();
            }
        });
        this.setContentView(this.noticeView);
        this.setCanceledOnTouchOutside(false);
        // With cancelling off, the system back key does nothing, so the back button above is how
        // the user closes the dialog.
        this.setCancelable(false);
        this.webView = (WebView)this.noticeView.findViewById(ResUtil.getId(this.activity, "mqaw_bbs_webview"));
        // No cache, so every page load goes to the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setDomStorageEnabled(true);
        // A secure page loads nothing over plain HTTP.
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    // Returning true after loading the URL in this same view keeps navigation
                    // inside the dialog instead of letting the system pick a browser.
                    view.loadUrl(url);
                    return true;
                }

                // Other schemes are handed to an installed app that can view them
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String scheme = uri.getScheme();
                // A URL without an authority, such as mailto:someone, has no host. It is neither
                // opened nor loaded, and the tap is dropped.
                if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Launching only when a handler exists avoids ActivityNotFoundException.
                        boolean isLegalIntent = NoticeDialog.this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                        if (isLegalIntent) {
                            NoticeDialog.this.activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Every non-web URL is consumed here, whether or not an app was launched, so the
                // WebView never tries to load it itself.
                return true;
            }
        });
        this.webView.loadUrl(this.url);
    }

    public final void resizeOnLayout(final View root) {
        // The listener runs on each layout of root, so the target size is recomputed after a
        // rotation or any size change.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean isPortrait;
                // Orientation is read from the current configuration on each call, so the portrait
                // and landscape targets switch without a new listener.
                if (NoticeDialog.this.noticeView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isPortrait = true;
                } else {
                    isPortrait = false;
                }

                int height = v.getHeight();
                int width = v.getWidth();
                WindowManager windowManager = (WindowManager)NoticeDialog.this.activity.getSystemService(Context.WINDOW_SERVICE);
                // The landscape target is half the display width and 80% of its height. On a
                // 2400x1080 display that is 1200 by 864.
                int suitableWidth = (int)(windowManager.getDefaultDisplay().getWidth() * 0.5);
                int suitableHeight = (int)(windowManager.getDefaultDisplay().getHeight() * 0.8);
                if (isPortrait) {
                    suitableWidth = (int)(windowManager.getDefaultDisplay().getWidth() * 0.7);
                    suitableHeight = (int)(windowManager.getDefaultDisplay().getHeight() * 0.6);
                }

                // Only a root that is narrower or taller than the target is resized. The dimension
                // inside its bound is set to WRAP_CONTENT. For example, a 600x1000 root on
                // that display becomes 756 wide and wraps its height.
                if (width < suitableWidth || height > suitableHeight) {
                    // In landscape on that display, a 1000x500 root is narrower than 1200, so it
                    // becomes 1200 wide. Its height is under 864, so it wraps.
                    if (width > suitableWidth) {
                        suitableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    if (height < suitableHeight) {
                        suitableHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    // Setting new LayoutParams requests a fresh layout of root.
                    root.setLayoutParams(new FrameLayout.LayoutParams(suitableWidth, suitableHeight));
                }

            }
        });
    }
}
