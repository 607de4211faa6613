/*
 * Hosts a full-screen WebView that loads a payment page and sends each navigation either back into
 * the WebView or out to another app. start() stores the PayCallback in a static field and passes
 * the url, body, referer, payType and orderId as Intent extras. onCreate copies those extras into
 * fields, and setupWebView chooses one of three WebViewClient setups by payType before
 * loadPaymentUrl makes the first request. Every client dismisses the shared loadingDialog when a
 * page finishes. Back, the close view and cancelling the loading dialog all end in onBackPressed,
 * which reports a cancel result through the static callback.
 */
package com.cyvalio.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.jsbridge.JsBridge;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.core.verify.CaptchaJsBridge;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys: start() writes them and onCreate reads them, so both sides must use these
     * same fields. They are mutable statics, so a reassignment would change the keys for both
     * sides at once.
     */
    public static String extraUrl = "url";
    public static String extraTitle = "title";
    public static String extraPaymentId = "paymentId";
    public static String extraReferer = "referer";
    public static String extraOrderId = "orderId";
    //请求数据 post方式
    public static String extraReqBody = "req_body";
    /**
     * Not an Intent key: it is the name under which JsBridge or CaptchaJsBridge is exposed to page
     * JavaScript through addJavascriptInterface, so page scripts must call the bridge by this
     * exact name.
     */
    public static String extraJsBridge = "jsBridge";
    //支付结果回调
    public static PayCallback callback;
    /**
     * Copied from the Intent in onCreate before setupWebView runs. The WebViewClient callbacks
     * read these fields later, so they must be filled before any client is installed.
     */
    public String startUrl;
    public String orderId;
    public String referer;
    /**
     * Comes from getIntExtra with a default of 0. A missing extra therefore falls into the general
     * branch of setupWebView, the same as any payType other than 1001 or 11.
     */
    public int payType;
    public String reqBody;
    public WebView webView;
    //Android 4.4.3/4.4.4 上只做一次带Referer的跳转
    public boolean needsRedirect = true;
    //关闭按钮
    public RelativeLayout closeView;
    /**
     * Assigned at the end of onCreate, after setupWebView has already started loading. Page
     * callbacks are delivered on the main thread after onCreate returns, so onPageFinished sees
     * the assigned dialog. The openUrlExternally and launchAlipay failure paths also dismiss it.
     */
    public Dialog loadingDialog;

    /**
     * The callback goes into the static field instead of the Intent, so only one pending callback
     * exists and each call replaces the previous one. payType is stored under the extraPaymentId
     * key. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
     * start the screen.
     */
    public static void start(Context context, PayCallback paymentCallback, String url, String reqBody, String referer, int payType, String orderId) {
        callback = paymentCallback;
        Intent intent = new Intent();
        intent.putExtra(extraUrl, url);
        intent.putExtra(extraPaymentId, payType);
        intent.putExtra(extraReqBody, reqBody);
        intent.putExtra(extraReferer, referer);
        intent.putExtra(extraOrderId, orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            String text = getResources().getString(ResUtil.getStringId(this, "mqaw_operate_cancelled"));
            WebResult result = new WebResult("1", text, "", "");
            if (callback != null) {
                callback.onResult(result);
            }
            finish();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same cancel path, so tapping back or close reports a cancellation
        // rather than closing silently.
        if (v.getId() == ResUtil.getId(this, "mqaw_pay_back")) {
            onBackPressed();
        } else if (v.getId() == ResUtil.getId(this, "mqaw_close_black")) {
            onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏刘海屏手机状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 隐藏状态栏
            View decorView = getWindow().getDecorView();
            int ui = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(ui);
            //Android P的刘海屏
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The layout and view ids are looked up by resource name through ResUtil at runtime, so
        // renaming a resource breaks the lookup only when the code runs.
        this.setContentView(ResUtil.getLayoutId(this, "mqaw_pay_web_activity"));
        webView = findViewById(ResUtil.getId(this, "mqaw_pay_wv"));

        Intent intent = getIntent();
        startUrl = intent.getStringExtra(extraUrl);
        referer = intent.getStringExtra(extraReferer);
        // payType is read from the extraPaymentId key, which matches the key start() uses for it.
        payType = intent.getIntExtra(extraPaymentId, 0);
        reqBody = intent.getStringExtra(extraReqBody);
        orderId = intent.getStringExtra(extraOrderId);
        // Must run after the fields above are set, because it branches on payType and immediately
        // loads startUrl with reqBody and referer.
        setupWebView();
        //加载数据完成之前显示加载数据
        loadingDialog = DialogHelper.showDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public final void setupWebView() {
        needsRedirect = true;

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        closeView = findViewById(ResUtil.getId(this, "mqaw_close_black"));
        closeView.setOnClickListener(this);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);

        // payType 1001 uses the fixed-size layout with CaptchaJsBridge, and 11 uses JsBridge with
        // the market client. Every other value, including the default 0, uses the inline client
        // below, which shows the close view and exposes JsBridge.
        if (payType == 1001) {
            setupFixedSizeLayout();
        } else if (payType == 11) {
            webView.addJavascriptInterface(new JsBridge(this, callback), extraJsBridge);
            setupMarketClient();

        } else {
            closeView.setVisibility(View.VISIBLE);
            webView.addJavascriptInterface(new JsBridge(this, callback), extraJsBridge);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                String pkgName;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    DialogHelper.dismissDialog(loadingDialog);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    // Anything not beginning with http or ftp is treated as a link for another app
                    // and is never loaded in the WebView. Every branch ends by returning true.
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {

                        Uri mUri = Uri.parse(url);
                        String host = mUri.getHost();

                        String scheme = mUri.getScheme();

                        if (url.startsWith("intent://")) {
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                pkgName = intent.getPackage();
                                startActivity(intent);
                                return true;
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                return true;
                            }
                        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            launchAlipay(url);
                        } else if (url.startsWith("weixin://")) {
                            openUrlExternally(url);
                        } else if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                                startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        }
                    } else {
                        //checking deeper URL of wechat url especially in case of redirect
                        if (url.contains("wx.tenpay.com") || payType == 22) {
                            String version = Build.VERSION.RELEASE;

                            if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                                //Android 4.4.3/4.4.4 需要兼容
                                if (needsRedirect) {
                                    //fake loading url with referer
                                    view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                                    needsRedirect = false;
                                }
                                return false;
                            } else {
                                // On other versions the URL is reloaded explicitly with the
                                // Referer header, and the method returns true at the end so the
                                // WebView does not load it a second time without the header.
                                HashMap<String, String> extraHeaders = new HashMap<String, String>(1);
                                extraHeaders.put("Referer", referer);
                                view.loadUrl(url, extraHeaders);
                            }
                        } else {
                            // Ordinary http(s) and ftp URLs are reloaded into the same WebView,
                            // which keeps every navigation inside this activity.
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }
            });
        }
        // Called after a client is installed, so the very first request already goes through the
        // chosen routing and dismiss logic.
        loadPaymentUrl(startUrl, reqBody, referer);
    }

    public final void setupWeChatClient() {
        if (startUrl.startsWith("weixin://")) {
            openUrlExternally(startUrl);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogHelper.dismissDialog(loadingDialog);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    openUrlExternally(url);
                }

                // Only tenpay URLs, or any http URL when payType is 22, are loaded. Every other
                // URL reaches the final return true, so the WebView loads nothing else.
                if (url.startsWith("http") || url.startsWith("https")) {
                    String version = Build.VERSION.RELEASE;
                    //checking deeper URL of wechat url especially in case of redirect
                    if (url.contains("wx.tenpay.com") || payType == 22) {
                        if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                            //Android 4.4.3/4.4.4 需要兼容
                            if (needsRedirect) {
                                //fake loading url with referer
                                view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                                needsRedirect = false;
                            }
                            return false;
                        } else {
                            HashMap<String, String> extraHeaders = new HashMap<String, String>(1);
                            extraHeaders.put("Referer", referer);

                            view.loadUrl(url, extraHeaders);
                            return true;
                        }
                    }
                }
                return true;
            }
        });
    }

    public final void setupMarketClient() {
        // Shows the close view, allows network images and refuses mixed content, so an https page
        // cannot pull http resources.
        closeView.setVisibility(View.VISIBLE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {

            String pkgName;

            //打开应用市场，失败时打开 Google Play 网页
            public final void openMarket(String packageName) {
                // Tries the market scheme first. When no app handles it, the
                // ActivityNotFoundException sends the same package id to the Play Store web page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogHelper.dismissDialog(loadingDialog);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only printed. No result reaches the callback and the activity
                // stays open.
                System.out.println(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Uses the same routing as the general client in setupWebView: intent, alipay and
                // weixin links plus other hosted schemes go out to other apps, and http traffic
                // stays inline with the same Referer handling.
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {

                    Uri mUri = Uri.parse(url);
                    String host = mUri.getHost();

                    String scheme = mUri.getScheme();

                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            pkgName = intent.getPackage();
                            startActivity(intent);
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            return true;
                        }
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        launchAlipay(url);
                    } else if (url.startsWith("weixin://")) {
                        openUrlExternally(url);
                    } else if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                } else {
                    //checking deeper URL of wechat url especially in case of redirect
                    if (url.contains("wx.tenpay.com") || payType == 22) {
                        String version = Build.VERSION.RELEASE;

                        if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                            //Android 4.4.3/4.4.4 需要兼容
                            if (needsRedirect) {
                                //fake loading url with referer
                                view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                                needsRedirect = false;
                            }
                            return false;
                        } else {
                            HashMap<String, String> extraHeaders = new HashMap<String, String>(1);
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(url, extraHeaders);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return true;
            }
        });
    }

    public final void loadPaymentUrl(String url, String data, String referer) {
        if (!StringUtils.isEmpty(data)) {
            try {
                webView.postUrl(url, data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isEmpty(referer)) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Always finishes the activity, whether or not the start succeeds, and never calls the
     * callback. A missing handler shows a long toast; other failures are only logged. Both failure
     * paths dismiss the loading dialog first.
     */
    public final void openUrlExternally(String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e){
            if (e instanceof ActivityNotFoundException) {
                String text = "请安装最新版微信客户端";
                Toast.makeText(WebViewActivity.this, text, Toast.LENGTH_LONG).show();
            } else {
                e.printStackTrace();
            }
            DialogHelper.dismissDialog(loadingDialog);
        }
        finish();
    }


    /**
     * On success the activity finishes right away without a callback. Any start failure dismisses
     * the loading dialog and shows a non-cancelable dialog, so the user must choose install, QR
     * code or cancel.
     */
    public final void launchAlipay(final String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
            } catch (Exception e) {
                DialogHelper.dismissDialog(loadingDialog);
                Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(this)
                        .content("未检测到支付宝客户端，请安装后重试。")
                        .positiveText("立即安装")
                        .negativeText("取消")
                        .neutralText("使用二维码")
                        .cancelable(false)
                        .onPositive(new Dialog2.DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, DialogButton button) {
                                // Opens the download page in a browser and finishes without
                                // reporting a result.
                                Uri uri = Uri.parse("https://d.alipay.com");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .onNeutral(new Dialog2.DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, DialogButton button) {
                                try {
                                    String encodedData = URLEncoder.encode(url, "utf-8");
                                    // serverUrl is used when it is non-empty, otherwise baseUrl.
                                    // The QR page is then loaded in this WebView as a GET with no
                                    // referer, because both data and referer are passed as null.
                                    String alipayQRUrl = (StringUtils.isEmpty(SdkRuntime.serverUrl) ? SdkRuntime.baseUrl : SdkRuntime.serverUrl) + "/qr/qrReturnHtml?type=1&info=" + orderId + "&url=" + encodedData;
                                    loadPaymentUrl(alipayQRUrl, null, null);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    DialogHelper.dismissDialog(dialog);
                                }
                            }
                        })
                        .onNegative(new Dialog2.DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, DialogButton button) {
                                // Cancel reuses onBackPressed, so the callback receives the same
                                // cancel result as the back button.
                                onBackPressed();
                            }
                        });
                builder.show();
            }
        }
    }

    //使用固定尺寸的页面布局
    public final void setupFixedSizeLayout(){
        // Sizes the container from two dimension resources, converted from float pixels by
        // truncating to int. The width and height are set on the same params object, and the final
        // setLayoutParams is what applies the new size.
        RelativeLayout rl = findViewById(ResUtil.getId(this,"mqaw_pay_web_layout"));
        closeView.setVisibility(View.VISIBLE);
        int width = (int)getResources().getDimension(ResUtil.getDimenId(getBaseContext(),"mqaw_base_width"));
        int height = (int)getResources().getDimension(ResUtil.getDimenId(getBaseContext(),"mqaw_base_height"));
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        rl.setLayoutParams(layoutParams);
        layoutParams.width = width;
        layoutParams.height = height;
        rl.setLayoutParams(layoutParams);

        // This layout exposes CaptchaJsBridge instead of JsBridge under the same interface name,
        // and installs no WebChromeClient.
        webView.addJavascriptInterface(new CaptchaJsBridge(this, callback), extraJsBridge);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogHelper.dismissDialog(loadingDialog);
            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Simpler routing than the other clients: intent and alipay links get no special
                // parsing. Any non-http, non-ftp URL with a scheme and host is sent out through
                // ACTION_VIEW; the rest are dropped, and http(s) stays inline without a Referer
                // header.
                if (!url.startsWith("http")
                        && !url.startsWith("https")
                        && !url.startsWith("ftp")){

                    Uri mUri = Uri.parse(url);
                    String host = mUri.getHost();

                    String scheme = mUri.getScheme();

                    if(!StringUtils.isEmpty(host)
                            && !StringUtils.isEmpty(scheme)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
}
