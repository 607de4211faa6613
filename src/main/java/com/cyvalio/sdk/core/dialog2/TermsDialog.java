/*
 * Full-width dialog anchored to the bottom of the screen that shows a terms page in a WebView.
 * onCreate sizes and positions the window. initViews then inflates the layout, configures the
 * WebView and loads the address from BaseInfoStore.getGameKey. The shared loading dialog is shown
 * only when a load starts, and is dismissed when progress reaches 100 or the user presses back.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;

/**
 * 注册协议、用户协议等显示的容器
 *
 */
public class TermsDialog extends Dialog {

	public RelativeLayout backLayout;
	public View rootView;
	public Activity activity;
	public WebView webView;
	public ProgressBar progressBar;
	public LinearLayout contentLayout;
	public LayoutInflater inflater;
	
	public TermsDialog(Activity activity) {
		super(activity, ResUtil.getStyleId(activity, "fullScreen_dialog"));
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window dialogWindow = this.getWindow();
		// Only the width is forced to MATCH_PARENT; the height is left as the style and layout set
		// it.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(ResUtil.getColorId(activity, "mqaw_transparent"));
		dialogWindow.setGravity(Gravity.BOTTOM);
		initViews();
	}
	
	public final void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_terms_view"), null);
		setContentView(rootView);
		
		backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Also closes the loading dialog, because leaving before the page finishes would
				// skip the dismissal at progress 100.
				LoginManager.obtainInstance().dismissLoadingDialog();
				dismiss();
			}
		});

		progressBar = (ProgressBar) findViewById(ResUtil.getId(activity, "mqaw_bbs_pbar"));
		webView = (WebView) findViewById(ResUtil.getId(activity, "mqaw_terms_webview"));
		webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		// With the cache disabled, the page is fetched fresh each time it opens.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps followed links inside this WebView instead of
			// passing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar becomes visible on every update and is hidden at 100; for example, 40
				// shows it at 40, while 100 hides it and closes the loading dialog.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					LoginManager.obtainInstance().dismissLoadingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		String url = BaseInfoStore.getGameKey(activity);
		// With no address nothing loads and no loading dialog is shown, so the page stays empty.
		if(url == null || "".equals(url)){
		}else{
			LoginManager.obtainInstance().showLoadingDialog();
			webView.loadUrl(url);
		}
		
	}
}
