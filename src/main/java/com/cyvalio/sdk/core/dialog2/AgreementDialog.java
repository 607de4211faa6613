/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a titled WebView and three
 * buttons. Each button reports one outcome to the AgreementListener and then dismisses the dialog.
 * Style, layout and view ids are resolved by name through ResUtil from the given context. The
 * constructor only stores its arguments. onCreate sizes the window and calls initView, which binds
 * the views, wires the buttons and loads the url if one was given.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.callback.AgreementListener;

public class AgreementDialog extends Dialog {
    public ImageView cancelButton;//弹出布局上的cancle互动按钮，可关闭dialog
    public TextView titleText;
    public Button acceptButton;
    public Button refuseButton;

    public LinearLayout container;
    public WebView webView;

    //dialog加载布局的对象
    public LayoutInflater inflater;
    public View contentView;////弹出内容布局
    public Context context;

    public String url;//超文本链接
    public String title;
    public AgreementListener listener;

    public AgreementDialog(Context context, String title, String url, AgreementListener listener) {

        // The style is looked up by name, so a theme named fullScreen_dialog must exist in the
        // app's resources.
        super(context, ResUtil.getStyleId(context, "fullScreen_dialog"));
        this.context = context;
        this.url = url;
        this.title = title;
        this.listener = listener;


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Only the width is forced to fill the screen, and the height keeps the window's default.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);

        initView();
    }

    public final void initView() {
        // Inflated with a null parent and then set as the content, so the buttons are looked up
        // inside contentView.
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context, "mqaw_fragment_webview"), null);
        setContentView(contentView);

        cancelButton = (ImageView) contentView.findViewById(ResUtil.getId(context, "mqaw_agreement_cancle_button"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, refuse and accept call onCancel, onFailed and onSuccess without a null
                // check, so listener must be non-null. Each handler then dismisses the dialog.
                listener.onCancel("Cancel");
                dismiss();
            }
        });

        refuseButton = (Button)contentView.findViewById(ResUtil.getId(context, "mqaw_refuse_agreement"));
        refuseButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailed("Failed");
                dismiss();
            }
        });

        acceptButton = (Button)contentView.findViewById(ResUtil.getId(context, "mqaw_accept_agreement"));
        acceptButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSuccess("success");
                dismiss();
            }
        });

        TextView titleView = (TextView)contentView.findViewById(ResUtil.getId(context,"mqaw_webview_title"));
        // The title view is optional in the layout. If it is missing, the title is simply not
        // shown.
        if (titleView != null){
            titleView.setText(title);
        }
        // Dialog.findViewById searches the content set above, so this lookup only works after
        // setContentView.
        webView = (WebView) findViewById(ResUtil.getId(context, "mqaw_webview"));
        WebSettings settings =  webView.getSettings();

        //设置缓存模式,不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        // A null or empty url leaves the WebView blank.
        if (url != null && !"".equals(url)){
            webView.loadUrl(this.url);
        }
    }



}
