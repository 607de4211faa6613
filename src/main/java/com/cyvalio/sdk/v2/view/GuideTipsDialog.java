/*
 * Shows a transparent dialog whose layout holds a WebView that loads the URL passed to the
 * constructor, plus a close image that dismisses it. Each call to show runs initViews to configure
 * the WebView and start the load, notifies the optional show listener, then displays the window.
 * Links the page navigates to that don't start with http or ftp are sent to an external app
 * instead of loading in place. Dismissing closes the window first and then notifies the optional
 * dismiss listener.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.List;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog3.BaseDialog;

/**
 * 引导页
 */
public class GuideTipsDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private int mIndex = -1;
	public WebView webview;

	private String url;
	public GuideTipsDialog(Context context, String str) {
		super(context, ResUtil.getResId(context, "R.layout.mqaw_dialog_guide_tips"));
		// A transparent window background means only the layout's own views are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		url = str;

	}

	private void initViews() {
		webview = (WebView) findViewById(ResUtil.getResId(getContext(), "R.id.mqaw_tip_webview"));
		ImageView closeImage = (ImageView) findViewById(ResUtil.getResId(getContext(), "R.id.mqaw_iv_close"));
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(true);

		webview.setBackgroundColor(Color.TRANSPARENT);

		// Every load goes to the network and ignores cached copies.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setDomStorageEnabled(true);
		//支持混合模式
		webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webview.setElevation(0);//view界面的投影
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Non-web links are handed to an external app when one can handle them
				if (!url.startsWith("http") && !url.startsWith("https")
						&&!url.startsWith("ftp")) {
					String str = url;
					if (url.startsWith("mqawurl:http"))
						str = url.replace("mqawurl:http", "http");
					Uri uri = Uri.parse(str);
					String host = uri.getHost();
					String scheme = uri.getScheme();
					// Opaque URIs such as "tel:123" have no host, so they are consumed without
					// launching anything.
					if ((!StringUtils.isEmpty(host)) && (!StringUtils.isEmpty(scheme))) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							// Starting only when at least one activity matches avoids a crash when
							// nothing can handle the link.
							List<ResolveInfo> lists = getContext().getPackageManager().queryIntentActivities(intent,
									PackageManager.MATCH_DEFAULT_ONLY);
							if (lists.size() > 0) {
								getContext().startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The link is consumed whether or not an app was launched, so the WebView
					// never tries to load it.
					return true;
				}
				// Web links and redirects load in this WebView; other links are consumed above.
				return false;
			}
		});

		// The client is installed first, so navigation from the loaded page passes through it.
		webview.loadUrl(url);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds and shows the dialog in one call; the views and the page load happen inside show.
	 */
	public static void showTips(Context context, String url) {
		new GuideTipsDialog(context, url).show();
	}



	@Override
	public void dismiss() {
		super.dismiss();

		// Runs after the window is closed, including when the close image is tapped.
		if (onWindowDismissListener != null) {
			onWindowDismissListener.onDismiss();
		}

	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	private OnWindowShowListener onWindowShowListener;
	private DismissListener onWindowDismissListener;

	/**
	 * Only one listener of each kind is kept, and a later call replaces the earlier one.
	 */
	@Override
	public void setOnWindowDismissListener(DismissListener onDismiss) {
		this.onWindowDismissListener = onDismiss;
	}

	@Override
	public void setOnWindowShowListener(OnWindowShowListener onShow) {
		this.onWindowShowListener = onShow;
	}

	@Override
	public void show() {
		// Because setup runs on every show, showing again re-finds the views, reapplies the
		// settings and reloads the URL.
		initViews();
		if (onWindowShowListener != null) {
			onWindowShowListener.onShow();
		}
		super.show();
	}


}
