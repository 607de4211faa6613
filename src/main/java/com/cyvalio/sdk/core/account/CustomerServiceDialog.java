/*
 * Shows the customer-service contacts in a dialog. initView replaces the content with a list
 * layout and wires the title bar's back and close buttons to dismiss. When the item list is
 * non-empty it binds a CustomerServiceAdapter. adjustListHeight then sizes the ListView from the
 * height of its first row, and the list is scrolled to the top.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.platform.CustomerServiceItem;
import com.cyvalio.sdk.v2.view.QGTitleBar;

import java.util.List;

/**
 * 客服联系方式列表弹窗
 */
public class CustomerServiceDialog extends BaseDialog {
	public Activity activity;
	public View contentView;
	public QGTitleBar titleBar;
	public ListView listView;
	public CustomerServiceAdapter adapter;

	public CustomerServiceDialog(Activity activity, List<CustomerServiceItem> items) {
		super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_unbind"));
		this.activity = activity;
		initView(items);
	}

	public final void initView(List<CustomerServiceItem> items) {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// This content view replaces the layout given to the superclass constructor, so every view
		// below is looked up in it.
		contentView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_mc_customer_service_view"), null);
		setContentView(contentView);
		this.setCanceledOnTouchOutside(false);
		titleBar = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_title_bar"));
		titleBar.addBackListener(new QGTitleBar.OnBackListener() {
			@Override
			public void onBack() {
				CustomerServiceDialog.this.dismiss();
			}
		});
		titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
			@Override
			public void onClose() {
				CustomerServiceDialog.this.dismiss();
			}
		});

		listView = contentView.findViewById(ResUtil.getId(activity, "mqaw_customer_service_list_view"));
		listView.setVisibility(View.VISIBLE);
		try {
			// A null or empty list leaves the ListView visible but without an adapter, so the
			// dialog shows no rows.
			if (items != null && items.size() > 0) {
				//展示列表数据
				adapter = new CustomerServiceAdapter(activity, items);
				listView.setAdapter(adapter);
				adjustListHeight(listView);
				scrollToPosition(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void adjustListHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			return;
		}
		// 计算子项视图的宽高
		View listItem = listAdapter.getView(0, null, listView);
		// measure(0, 0) passes UNSPECIFIED specs, giving the row's natural height; only the first
		// row is measured, so every row is taken to be that tall.
		listItem.measure(0, 0);
		// 计算所有子项视图的高度
		//当item<=3时，高度为所有item的高度再加50
		//当item>3时，高度为(item个数+2)个item的高度
		int totalHeight = 0;
		int itemHeight = listItem.getMeasuredHeight();
		int itemsCount = listAdapter.getCount();
		LinearLayout.LayoutParams params = null;
		//item的数量不超过3
		if (itemsCount <= 3) {
			// Example with 120 px rows: two items give 120*2+50 = 290.
			totalHeight = itemHeight * itemsCount + 50;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);

		} else if (itemsCount > 3) {
			// Example with 120 px rows: five items give 120*5+2*120 = 840, so the list is two rows
			// taller than its content.
			totalHeight = itemHeight * itemsCount + 2 * itemHeight;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
		}
		// 设置布局参数并应用
		listView.setLayoutParams(params);
	}

	public void scrollToPosition(int position) {
		listView.smoothScrollToPosition(position);
	}
}
