/*
 * Builds the gift-bag page of the management center. The constructor inflates the layout, finds
 * the list and the empty-state text, and loads the list at once. refreshData fetches through
 * AsyncTask2 and ApiRequester, and on a result with code 0 it rebuilds every row from
 * GiftBagListAdapter. Attaching and detaching toggle the management center's title bar and menu
 * items, but only when the page sits in a ManagementCenterActivity.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.platform.ActivityGiftBagListResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

/**
 * Activity gift bag tab: lists the gift bags of the current role through GiftBagListAdapter, which
 * calls refreshData after a successful claim.
 */
public class ActivityGiftBagView extends BaseContainerView {

    private LinearLayout giftBagList;
    private TextView emptyTextView;
    private Activity activity;
    /**
     * Stays null when the stack is not a ManagementCenterActivity, and the attach and detach hooks
     * then skip their title bar and menu changes.
     */
    ManagementCenterActivity managementActivity = null;

    public ActivityGiftBagView(Activity context, ViewStackController stack) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_activity_gift_bag_view"));

        this.activity = context;
        if (stack instanceof ManagementCenterActivity) {
            this.managementActivity = (ManagementCenterActivity) stack;
        }
        giftBagList = findViewById(ResUtil.getId(activity, "mqaw_activity_gift_bag_list"));
        emptyTextView = findViewById(ResUtil.getId(activity, "mqaw_activity_gift_bag_list_data_loading"));
        // Called last in the constructor, after the views it fills have been found.
        refreshData();
    }

    @Override
    public void onClick(View v) {
    }

    public void refreshData() {
        new AsyncTask2<ActivityGiftBagListResult>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ActivityGiftBagListResult doInBackground() {
                return ApiRequester.getInstance(activity).getActivityGiftBagList();
            }

            @Override
            public void onPostExecute(ActivityGiftBagListResult result) {
                // A failed request keeps the current list.
                if (result == null || result.code != 0) {
                    return;
                }
                // The rows are laid out in a plain LinearLayout, since the page sits in the
                // activity's ScrollView.
                GiftBagListAdapter adapter = new GiftBagListAdapter(activity, ActivityGiftBagView.this, result.getGiftBags());
                // Old rows are removed first, so a refresh after a claim replaces the list instead
                // of appending a second copy.
                giftBagList.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // A null convertView makes the adapter build a fresh row for every position.
                    giftBagList.addView(adapter.getView(i, null, giftBagList));
                }
                // The empty text shows only for an empty list; a failed request returns earlier
                // and leaves the text as it was.
                emptyTextView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onAttachedToWindow() {
        if (this.managementActivity != null) {
            this.managementActivity.showTitleBar(true);
            // Attaching passes VISIBLE, GONE and detaching passes GONE, GONE, so leaving the page
            // turns off what entering it turned on.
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
