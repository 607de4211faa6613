/*
 * Builds the rebate page of the management center. Construction binds the role name and the
 * server/level header, then fetches the gift bag center on a background task. The result fills
 * three description lines, the first level bag's name and its item list. List rows come from
 * RebateListAdapter, which calls loadRebateData after a claim so the page reloads from the server.
 * Attaching to a window shows the host's title bar; detaching hides it and asks the GiftBagView
 * listener to refresh its red bag value.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog2.RuleDialog;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.platform.GiftBagCenter;
import com.cyvalio.sdk.core.platform.GiftBagItem;
import com.cyvalio.sdk.core.platform.RebateLevelBag;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class RebateCenterView extends BaseContainerView {
    /**
     * Set only when the controller passed in is a ManagementCenterActivity and null otherwise; the
     * attach and detach hooks check for null before using it.
     */
    public ManagementCenterActivity managementActivity = null;
    public Activity activity;
    public ListView rebateListView;
    public TextView rebateTitleView;
    public TextView rebateSubtitleView;
    /**
     * Told to refresh its red bag value when this view is detached; it may be null.
     */
    public GiftBagView listener;
    public LinearLayout contentLayout;
    public TextView activityRuleView;
    public TextView descOneView;
    public TextView descTwoView;
    public TextView descThreeView;
    public TextView levelBagView;
    public TextView rechargeBagView;
    public TextView powerBagView;
    /**
     * A new adapter replaces this one on each successful load, so a reload after a claim rebinds
     * the list with fresh item states.
     */
    public RebateListAdapter listAdapter;

    public RebateCenterView(Activity context, ViewStackController controller, GiftBagView listener) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_rebate_center_view"));
        this.activity = context;
        if (controller instanceof ManagementCenterActivity) {
            this.managementActivity = (ManagementCenterActivity) controller;
        }
        this.listener = listener;
        // initViews ends by starting the first data load, so constructing this view already sends
        // a network request.
        initViews();
    }

    /**
     * Sets the list height to fit every row by measuring row 0 only and assuming all rows share
     * its height. For example, 4 items with a measured row of 120 px give 120 * 4 + 50 = 530 px. A
     * null or empty adapter leaves the layout params untouched.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();

        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        View view = mAdapter.getView(0, null, listView);
        // Passing 0, 0 is an UNSPECIFIED measure spec, so the detached row reports its natural
        // height.
        view.measure(0, 0);
        int sumHeight = view.getMeasuredHeight() * mAdapter.getCount() + 50;
        // New LinearLayout params replace the list's existing ones, and the width is forced to
        // MATCH_PARENT.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sumHeight));
    }

    public final void initViews() {
        rebateListView = findViewById(ResUtil.getId(activity, "mqaw_rebate_list_view"));
        TextView tipView = findViewById(ResUtil.getId(activity, "mqaw_rebate_list_data_loading"));
        // The loading tip is hidden and the list is shown at once, before the request returns, so
        // the list starts out empty.
        tipView.setVisibility(GONE);
        rebateListView.setVisibility(VISIBLE);

        TextView roleNameView = findViewById(ResUtil.getId(activity, "mqaw_rebate_info_role_name"));
        TextView serverLevelView = findViewById(ResUtil.getId(activity, "mqaw_rebate_info_server_name_level"));

        roleNameView.setText(GameRoleInfo.getRoleName(activity));
        // Shows the server name, a space, the role level and the 级 suffix, all read from stored
        // role info; server "S1" at level 30 gives "S1 30级".
        serverLevelView.setText(GameRoleInfo.getServerName(activity) + " " + GameRoleInfo.getRoleLevel(activity) +"级");

        activityRuleView = findViewById(ResUtil.getId(activity, "mqaw_rebate_activity_rule"));
        descOneView = findViewById(ResUtil.getId(activity, "mqaw_rebate_desc_one"));
        descTwoView = findViewById(ResUtil.getId(activity, "mqaw_rebate_desc_two"));
        descThreeView = findViewById(ResUtil.getId(activity, "mqaw_rebate_desc_three"));
        levelBagView = findViewById(ResUtil.getId(activity, "mqaw_rebate_level_bag"));
        rechargeBagView = findViewById(ResUtil.getId(activity, "mqaw_rebate_recharge_bag"));
        powerBagView = findViewById(ResUtil.getId(activity, "mqaw_rebate_power_bag"));

        // Must run after every field above is bound, because the post-execute callback writes into
        // them.
        loadRebateData();
    }

    /**
     * Public so RebateListAdapter can call it after a claim. Each call starts a new AsyncTask2 and
     * does not cancel one already running.
     */
    public void loadRebateData() {
        new AsyncTask2<GiftBagCenter>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public GiftBagCenter doInBackground() {
                // Runs off the UI thread; if it returns null, onPostExecute leaves the whole page
                // as it was.
                return ApiRequester.getInstance(activity).getGiftBagCenter();
            }

            @Override
            public void onPostExecute(GiftBagCenter center) {
                if (center != null) {

                    // Each of the three descriptions is either rendered as HTML or has its view
                    // set to GONE when StringUtils reports the text empty.
                    if (StringUtils.isEmpty(center.getActivityDescOne())) {
                        descOneView.setVisibility(View.GONE);
                    } else {
                        descOneView.setText(Html.fromHtml(center.getActivityDescOne()));
                    }

                    if (StringUtils.isEmpty(center.getActivityDescTwo())) {
                        descTwoView.setVisibility(View.GONE);
                    } else {
                        descTwoView.setText(Html.fromHtml(center.getActivityDescTwo()));
                    }

                    if (StringUtils.isEmpty(center.getActivityDescThree())) {
                        descThreeView.setVisibility(View.GONE);
                    } else {
                        descThreeView.setText(Html.fromHtml(center.getActivityDescThree()));

                    }

                    // Only the first level bag is shown, even when several come back. With none,
                    // the bag title, list and rule click are left as they were.
                    List<RebateLevelBag> levelBags = center.getGiftBags();
                    if (levelBags != null && levelBags.size() > 0) {
                        final RebateLevelBag levelBag = levelBags.get(0);
                        levelBagView.setVisibility(VISIBLE);
                        levelBagView.setText(levelBag.getBagName());
                        final ArrayList<GiftBagItem> items = levelBag.getItems();
                        listAdapter = new RebateListAdapter(activity, items, RebateCenterView.this);
                        rebateListView.setAdapter(listAdapter);
                        // Must follow setAdapter, since setListViewHeight reads the adapter back
                        // from the list.
                        setListViewHeight(rebateListView);

                        final String activityRules = center.getActivityRules();
                        //点击事件
                        if (!StringUtils.isEmpty(activityRules)) {
                            activityRuleView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RuleDialog dialog = new RuleDialog(activity, activityRules);
                                    dialog.show();
                                }
                            });
                        }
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
        // While this page is on screen, the host shows its title bar with the gift bag string as
        // the title.
        if (managementActivity != null) {
            managementActivity.showTitleBar(true);
            managementActivity.setTitleDesc(View.VISIBLE, MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_gift_bag")));
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Undoes onAttachedToWindow by hiding the title bar, then calls showMenuItems with GONE
        // and VISIBLE.
        if (managementActivity != null) {
            managementActivity.showTitleBar(false);
            managementActivity.showMenuItems(View.GONE, View.VISIBLE);
        }
        super.onDetachedFromWindow();
        //通知红包View更新显示
        if (listener != null) {
            listener.refreshRedBagValue();
        }
    }

    /**
     * Not used for anything; the rule view and the list buttons carry their own listeners.
     */
    @Override
    public void onClick(View view) {

    }
}
