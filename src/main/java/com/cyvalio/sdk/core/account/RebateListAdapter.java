/*
 * Feeds the rebate list: each row shows an item's bonus, its description and a button whose look
 * and behaviour depend on the item quantity field. A quantity of 1 makes the button claimable.
 * Tapping it opens a notice leading into the verify flow when no verify info is stored. Otherwise
 * it sends the claim from a plain thread behind the shared loading dialog. After the request the
 * adapter calls the parent's loadRebateData so the list is rebuilt, then toasts the outcome
 * through showToast.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.verify.VerifyManager;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.platform.GiftBagItem;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui3.NoticeDialog;

import java.util.List;

public class RebateListAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * A null list gives a count of 0, so the list asks for no rows.
     */
    public List<GiftBagItem> rebateList;
    /**
     * Holds the latest notice dialog so that its confirm listener can dismiss it.
     */
    public NoticeDialog dialog;
    public RebateCenterView parentView;

    public RebateListAdapter(Activity activity, List<GiftBagItem> rebateList, RebateCenterView parent) {
        this.activity = activity;
        this.rebateList = rebateList;
        this.parentView = parent;
    }

    @Override
    public int getCount() {
        return rebateList == null ? 0 : rebateList.size();
    }

    @Override
    public Object getItem(int position) {
        return rebateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every branch below resets the button's text,
        // background and listener, so state from another item does not carry over.
        RelativeLayout layout = (RelativeLayout) convertView;
        if (layout == null) {
            int layoutId = ResUtil.getLayoutId(activity, "mqaw_mc_rebate_list_view");
            layout = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId, null);
        }
        // All three backgrounds are loaded for every row, and then one is picked by quantity.
        Drawable alreadyDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity,
                "mqaw_item_rebate_action_done_bg"));
        Drawable receiveDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity,
                "mqaw_item_rebate_action_receviceing_bg"));
        Drawable expiredDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_red_bag_bg"));
        final GiftBagItem item = rebateList.get(position);
        TextView moneyView = layout.findViewById(ResUtil.getId(activity, "mqaw_item_rebate_money"));
        moneyView.setText(item.getItemBonus());

        TextView actionDescView = layout.findViewById(ResUtil.getId(activity, "mqaw_item_rebate_condition_desc"));
        actionDescView.setText(item.getItemDesc());

        TextView actionButton = layout.findViewById(ResUtil.getId(activity, "mqaw_item_rebate_btn"));

        // Quantity 1 is the only claimable state. A quantity of 2 gets the done background, and
        // any other value, such as 0 or 3, gets the red bag background; both have their click
        // listener cleared. The button text always comes from getItemExtra.
        if (item.getItemQuantity() == 1) {
            //可以领
            actionButton.setText(item.getItemExtra());
            actionButton.setBackground(receiveDrawable);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored verify info the claim is not sent; the notice's confirm
                    // button closes the notice and starts VerifyManager instead.
                    String verifyInfo = SessionStore.getVerifyInfo(activity);
                    if (StringUtils.isEmpty(verifyInfo)) {
                        dialog = new NoticeDialog(activity, "没有绑定支付宝，请绑定");
                        dialog.getEnsureView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                VerifyManager.getInstance(activity).start();
                            }
                        });
                        dialog.show();
                    } else {
                        // 联网领取
                        LoginManager.obtainInstance().showLoadingDialog();
                        // The claim request runs on a new thread so the network call stays off the
                        // UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BaseResult receiveResult = ApiRequester.getInstance(activity).receiveGiftBagItem(item);
                                LoginManager.obtainInstance().dismissLoadingDialog();

                                // The default failure text covers a null result; code 0 counts as
                                // success, and any other code shows the server's message.
                                String toastMsg = "领取失败！";
                                if (receiveResult != null) {
                                    if (receiveResult.code == 0) {
                                        toastMsg = "领取成功！";
                                    } else {
                                        toastMsg = receiveResult.message;
                                    }
                                }
                                // Reloads the parent whatever the outcome, so the item's new
                                // quantity shows up on its button.
                                parentView.loadRebateData();

                                showToast(toastMsg);
                            }
                        }).start();
                    }
                }
            });
        } else if (item.getItemQuantity() == 2) {
            actionButton.setText(item.getItemExtra());
            actionButton.setBackground(alreadyDrawable);
            actionButton.setOnClickListener(null);
        } else {
            actionButton.setBackground(expiredDrawable);
            actionButton.setText(item.getItemExtra());
            actionButton.setOnClickListener(null);
        }
        return layout;
    }


    /**
     * Posts the toast to the UI thread, so the worker thread above can call it; it does nothing
     * when no activity is set.
     */
    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
