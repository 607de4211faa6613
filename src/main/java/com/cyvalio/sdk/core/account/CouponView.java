/*
 * Builds the coupon page. The constructor inflates the layout, finds the list and the empty text,
 * and calls loadCoupons at once. loadCoupons fetches the coupon list through AsyncTask2 and
 * ApiRequester, and for a result with code 0 it rebuilds the rows from CouponListAdapter, which is
 * also given this view. On attach the page turns on the stack's title bar and sets the coupon
 * title. There is no detach hook, so the bar stays as this page left it.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.platform.ActivityCouponListResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;

/**
 * Coupon page of the management center: lists the account's coupons through CouponListAdapter.
 */
public class CouponView extends BaseContainerView {

    private LinearLayout couponList;
    private TextView emptyTextView;
    private Activity activity;
    private ViewStackController viewStack;

    public CouponView(Activity context, ViewStackController viewStack) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_activity_coupon_view"));

        this.activity = context;
        this.viewStack = viewStack;
        couponList = findViewById(ResUtil.getId(activity, "mqaw_coupon_list"));
        emptyTextView = findViewById(ResUtil.getId(activity, "mqaw_coupon_list_data_loading"));
        loadCoupons();
    }

    @Override
    public void onClick(View v) {
    }

    public void loadCoupons() {
        new AsyncTask2<ActivityCouponListResult>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ActivityCouponListResult doInBackground() {
                return ApiRequester.getInstance(activity).getActivityCouponList(null);
            }

            @Override
            public void onPostExecute(ActivityCouponListResult result) {
                // A null result or a non-zero code returns without touching the rows or the empty
                // text.
                if (result == null || result.code != 0) {
                    return;
                }
                // Rows go into a plain LinearLayout, since the page sits in a ScrollView.
                CouponListAdapter adapter = new CouponListAdapter(activity, result.getCoupons(), CouponView.this);
                // Clearing first keeps a reload from stacking a second set of rows.
                couponList.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    couponList.addView(adapter.getView(i, null, couponList));
                }
                // The empty text shows only when the adapter has no rows.
                emptyTextView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onAttachedToWindow() {
        viewStack.showTitleBar(true);
        // Set on every attach, so returning to this page restores its title.
        viewStack.setTitleDesc(View.VISIBLE, MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_coupon")));
        super.onAttachedToWindow();
    }
}
