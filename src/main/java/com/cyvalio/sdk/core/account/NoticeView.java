/*
 * Shows the notice page inside the management center. The constructor starts an async notice
 * request, then fills a ListView through NoticeAdapter, or shows an empty-state text when the
 * response holds no notices. The ListView's height is set to the sum of its row heights plus 50,
 * so every row is laid out at full height. Attach and detach toggle the host's title bar and menu
 * items, but only when the stack is a ManagementCenterActivity.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.platform.NoticeInfo;
import com.cyvalio.sdk.core.platform.NoticeRequest;
import com.cyvalio.sdk.core.platform.NoticeResponse;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class NoticeView extends BaseContainerView {

    private ListView noticeList;
    private NoticeAdapter noticeAdapter;
    private TextView titleView, emptyTextView;
    private LinearLayout container;
    private Activity activity;
    ManagementCenterActivity managementActivity = null;

    public NoticeView(Activity context, ViewStackController stack) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_notice_view"));

        this.activity = context;
        // Other stack types are accepted; the host calls in attach and detach are then skipped.
        if (stack instanceof ManagementCenterActivity) {
            this.managementActivity = (ManagementCenterActivity) stack;
        }
        initViews();
    }

    @Override
    public void onClick(View v) {
    }

    public final void initViews() {
        noticeList = findViewById(ResUtil.getId(activity, "mqaw_notice_list_view"));
        // The empty-state text starts hidden and is shown only when a response comes back with no
        // notices.
        emptyTextView = findViewById(ResUtil.getId(activity, "mqaw_notice_list_data_loading"));
        emptyTextView.setVisibility(View.GONE);
        noticeList.setVisibility(View.VISIBLE);
        // Loading starts from the constructor, so each new NoticeView sends its own request.
        loadNotices();
    }


    /**
     * Each row is measured with unspecified specs (0, 0) and the heights summed; for example,
     * three rows of 60 px give 180 + 50 = 230. The LinearLayout params assume the ListView's
     * parent is a LinearLayout.
     */
    private void setListViewHeight(ListView listView) {
        // 获取 ListView 对应的 Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        int totalVisibleHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing a null convertView inflates a new row each time, and in NoticeAdapter it
            // also rebinds the adapter's shared row fields.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项 View 的宽高
            totalVisibleHeight += listItem.getMeasuredHeight();
        }
        // 设置 listView 的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, totalVisibleHeight + 50);
        listView.setLayoutParams(params);
    }

    public void loadNotices() {
        new AsyncTask2<NoticeResponse>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public NoticeResponse doInBackground() {
                NoticeRequest request = new NoticeRequest();
                return ApiRequester.getInstance(activity).getNoticeList(request);
            }

            @Override
            public void onPostExecute(NoticeResponse result) {
                // A null result leaves the list as it was, with the empty-state text still hidden.
                if (result != null) {
                    List<NoticeInfo> tempList = result.getNotices();
                    if (tempList == null || tempList.size() <= 0) {
                        // The adapter is cleared so no old rows stay behind the hidden list.
                        noticeList.setAdapter(null);
                        noticeList.setVisibility(View.GONE);
                        emptyTextView.setText("暂无消息");
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        noticeList.setVisibility(View.VISIBLE);
                        noticeAdapter = new NoticeAdapter(activity, tempList);
                        noticeList.setAdapter(noticeAdapter);
                        // This runs after setAdapter because it reads the adapter back from the
                        // list.
                        setListViewHeight(noticeList);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }
        }.execute();
    }

    @Override
    public void onAttachedToWindow() {
        if (this.managementActivity != null) {
            this.managementActivity.showTitleBar(true);
            // This shows the title bar and sets the menu items with the same arguments as the
            // detach call, apart from the visibility.
            this.managementActivity.showMenuItems(View.VISIBLE, View.GONE);
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.managementActivity != null) {
            this.managementActivity.showTitleBar(false);
            this.managementActivity.showMenuItems(View.GONE, View.GONE);
        }


        super.onDetachedFromWindow();
    }
}
