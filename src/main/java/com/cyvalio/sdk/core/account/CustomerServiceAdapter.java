/*
 * Fills a list with customer-service contact rows and turns a tap on each row into an action
 * chosen by the item's type string. getView inflates or reuses a row and writes the item's title
 * and content into the SuperTextView. For types "1" to "4" it picks a pair of drawables, then
 * installs a click listener that copies text, opens the dialer, opens a web page or launches a
 * URI. The activity field is used for resource lookup, starting activities and posting toasts.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.platform.CustomerServiceItem;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.core.ui2.ClipboardUtil;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.List;

/**
 * 客服列表视图刷新类
 */
public class CustomerServiceAdapter extends BaseAdapter {
	public NoticeDialog dialog;
	public Activity activity;
	/**
	 * Kept as passed, not copied, so getCount and getView see later changes made through the
	 * caller's reference.
	 */
	public List<CustomerServiceItem> items;

	/**
	 * @param activity 上下文
	 * @param items 客服信息列表
	 */
	public CustomerServiceAdapter(Activity activity,
	                              List<CustomerServiceItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		if (layout == null) {
			layout = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_customer_service_adapter"), null);
		}
		final CustomerServiceItem item = items.get(position);
		final SuperTextView infoView = layout.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_layout"));
		//设置客服号码的标题

		infoView.f(item.getTitle());
		infoView.i(item.getContent());
		//设置item的布局元素
		if (item.getType().equals("1")) {
			infoView.i(ResUtil.getResId(activity, "R.drawable.mqaw_cs_contact_info"));

			infoView.n(ResUtil.getResId(activity, "R.drawable.mqaw_iconcopy"));
		} else if (item.getType().equals("2")) {
			infoView.i(ResUtil.getResId(activity, "R.drawable.mqaw_cs_phone"));

			infoView.n(ResUtil.getResId(activity, "R.drawable.mqaw_iconphone"));
		} else if (item.getType().equals("3")) {
			infoView.i(ResUtil.getResId(activity, "R.drawable.mqaw_img_community"));

			infoView.n(ResUtil.getResId(activity, "R.drawable.mqaw_icon_social"));
		} else if (item.getType().equals("4")) {
			infoView.i(ResUtil.getResId(activity, "R.drawable.mqaw_img_community"));

			infoView.n(ResUtil.getResId(activity, "R.drawable.mqaw_icon_link"));
		}
		// A fresh listener is attached on every bind and captures this position's item, so a
		// recycled row acts on the item it now shows.
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getType().equals("1")) {
					//复制内容
					ClipboardUtil.copy(activity, item.getContent());
					//提示复制信息
					showToast("已复制");
				} else if (item.getType().equals("2")) {
					//联系客服电话
					String phone = item.getContent();
					//拨打电话
					dialPhone(activity, phone);
				} else if (item.getType().equals("3")) {
					// Links starting with http open inside the SDK's WebViewActivity; any other
					// URL is handed to the system with ACTION_VIEW.
					if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")) {
						PayCallback callback = new PayCallback() {
							@Override
							public void onResult(WebResult status) {
								if (status != null && !StringUtils.isEmpty(status.getCode())) {
									status.getCode().equals("0");
								}
							}
						};
						WebViewActivity.start(activity, callback, item.getUrl(), null, "", 0, null);
					} else {
						// 跳转社区
						try {
							// If no installed app handles the URI, startActivity throws and the
							// exception is only printed, so the tap does nothing visible.
							Uri uri = Uri.parse(item.getUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (item.getType().equals("4")) {
					// 跳转链接
					try {
						Uri uri = Uri.parse(item.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return layout;
	}

	public final void dialPhone(Activity activity, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void showToast(final String message) {
		// Posted through runOnUiThread so this can be called from any thread; with no activity the
		// message is dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
