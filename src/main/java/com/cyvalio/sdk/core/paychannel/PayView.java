/*
 * Drives the pay-method screen of PayActivity: it lists the channels, shows the best default
 * coupon, puts the price after the coupon on the confirm button and starts payment. Selection
 * state lives in selectedPayId and selectedCoupon. selectChannel runs at start, on every coupon
 * change and on PayTypeAdapter row taps; it flags the matching channel, refreshes the product name
 * and price label, and rebuilds the adapter. The confirm button looks up the channel for
 * selectedPayId and asks for a choice when there is none. For coupons of type "tip" it first shows
 * a confirmation dialog. Otherwise it calls pay, which saves the id with PayTypeStore for the next
 * start and hands off to PayManager.
 */
package com.cyvalio.sdk.core.paychannel;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.order.PayTypeStore;
import com.cyvalio.sdk.core.pay.PayManager;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.core.entity.PayTipInfo;
import com.cyvalio.sdk.core.ui2.HtmlUtils;
import com.cyvalio.sdk.core.ui2.MathUtil;
import com.cyvalio.sdk.core.ui2.SpanTagHandler;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperButton;

import java.util.List;

/**
 * 支付方式选择布局，实现支付功能触发
 */
public class PayView extends BaseContainerView {
    private PayActivity activity;
    private TextView productNameText;
    private ListView channelList; //支付方式列表
    private SuperButton payButton; //确认支付按钮
    private PayTypeAdapter adapter;
    private List<PayChannel> channels; //支付渠道列表
    private List<ActivityCoupon> coupons; //优惠列表
    /**
     * Pay type of the chosen channel, where 0 or less means none. It is restored from PayTypeStore
     * at start, set by selectChannel and by PayTypeAdapter through setSelectPayId, and forced to
     * 20 by a zero-price payment.
     */
    private int selectedPayId = 0;
    private TextView couponAmountText; //可用优惠显示
    private RelativeLayout couponLayout;
    private NoticeDialog dialog; //显示支付方式必须选择的dialog
    private ActivityCoupon selectedCoupon; //选择的优惠劵
    private FrameLayout backIv; //返回的按钮
    private PayTipInfo payNotice; //充值提示弹窗

    public PayView(PayActivity activity, PayTipInfo payNotice, List<PayChannel> channels, List<ActivityCoupon> coupons) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_pay_view"));
        this.activity = activity;
        this.channels = channels;
        this.coupons = coupons;
        this.payNotice = payNotice;
        initViews();
    }

    private void initViews() {
        channelList = findViewById(ResUtil.getId(activity, "mqaw_typeLV"));
        productNameText = findViewById(ResUtil.getId(activity, "mqaw_pay_productNameTV"));

        couponLayout = findViewById(ResUtil.getId(activity, "mqaw_pay_view_coupon_layout"));
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new CouponDialog, given this view and the full coupon list.
                new CouponDialog(activity, PayView.this, coupons).show();
            }
        });
        couponAmountText = findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_amount"));
        ActivityCoupon activityCoupon = null;
        if (coupons != null && coupons.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            // Example: coupons worth 5 (min 10), 8 (min 0) and 6 (min 20) pick the 6, because a
            // coupon with a minimum usage of 0 or less is never the default; when two values are
            // equal, the earlier coupon stays.
            for (ActivityCoupon act : coupons) {//默认最大的优惠券公示出来
                if (activityCoupon == null) {
                    if (act.getMinUsage() > 0) {
                        activityCoupon = act;
                    }
                } else {
                    if (act.getValue() > activityCoupon.getValue() && act.getMinUsage() > 0) {
                        activityCoupon = act;
                    }
                }
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        // With no qualifying coupon, selectedCoupon stays null and the label keeps the text the
        // layout gave it.
        if (activityCoupon != null) {
            setSelectActivityCoupon(activityCoupon);
        }
        backIv = findViewById(ResUtil.getId(activity, "mqaw_account_base_back"));
        payButton = findViewById(ResUtil.getId(activity, "mqaw_pay_type_paybtn"));
        // Restores the id saved by the last pay call; selectedPayId is assigned before
        // selectChannel runs, and selectChannel replaces it with the first channel's type when the
        // stored value is 0 or less.
        selectChannel(selectedPayId = PayTypeStore.getPayType(activity), channels);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayChannel payChannel = null;
                // Matches the current selectedPayId against the channels, so a stored id that no
                // current channel has leads to the prompt below.
                for (PayChannel channel : channels) {
                    if (channel.getPayType() == selectedPayId) {
                        payChannel = channel;
                        break;
                    }
                }
                if (selectedPayId <= 0 || payChannel == null) {
                    dialog = new NoticeDialog(activity, "请选择支付方式");
                    dialog.getEnsureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final PayChannel selected = payChannel;
                    // Only a coupon whose type is "tip" goes through the confirmation dialog; its
                    // body is payNotice when that has text, otherwise it shows just the title and
                    // button.
                    if (selectedCoupon != null && !StringUtils.isEmpty(selectedCoupon.getType()) && selectedCoupon.getType().equals("tip")) {
                        Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(activity);
                        builder.title("支付提示")
                                .positiveText("确定支付").onPositive(new Dialog2.DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, DialogButton which) {
                                pay(selected);
                                dialog.dismiss();
                            }
                        });
                        if (payNotice != null && !StringUtils.isEmpty(payNotice.getContent())) {
                            builder.content(HtmlUtils.fromHtml(payNotice.getContent(), new SpanTagHandler(activity)));
                        }
                        builder.show();
                    } else {
                        pay(payChannel);
                    }
                }
            }
        });
    }

    /**
     * Sizes the list from the first row alone, treating all rows as equal: 3 or fewer rows get h *
     * n + 50 px, and more rows get one extra row, h * (n + 1). Example: h = 120 gives 290 px for 2
     * rows and 720 px for 5.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int h = 0;
        View childView = adapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural size
        // without a width limit.
        childView.measure(0, 0);
        h = childView.getMeasuredHeight();
        int nums = adapter.getCount();
        //获取到总的高度
        android.widget.LinearLayout.LayoutParams lp = null;
        if (nums <= 3) {
            lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h * nums + 50);
        } else if (nums > 3) {
            lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nums * h + 1 * h);
        }
        listView.setLayoutParams(lp);
    }

    public FrameLayout getBackIv() {
        return backIv;
    }

    public ActivityCoupon getSelectActivityCoupon() {
        return selectedCoupon;
    }

    public int getSelectPayId() {
        return this.selectedPayId;
    }

    public void setBackIv(FrameLayout backIv) {
        this.backIv = backIv;
    }

    /**
     * Updates the label, stores the coupon and then reruns selectChannel with the current id, so
     * the button price and the balance row's enabled state are recomputed.
     */
    public void setSelectActivityCoupon(ActivityCoupon selectedCoupon) {
        if (couponAmountText != null) {
            if (selectedCoupon != null) {
                // Example: a coupon named A with value 5.5 shows as A followed by a red -5.5元.
                String name = selectedCoupon.getName() + "<font color='red'>-" + selectedCoupon.getValue() + "元</font>";
                Spanned coupon = Html.fromHtml(name);
                couponAmountText.setText(coupon);
            } else {
                couponAmountText.setText("暂不使用优惠");
            }
        }
        this.selectedCoupon = selectedCoupon;
        selectChannel(selectedPayId, channels);
    }

    /**
     * Sets the id without calling selectChannel, so nothing on screen changes until the next
     * redraw.
     */
    public void setSelectPayId(int payId) {
        this.selectedPayId = payId;
    }

    /**
     * Example: price 30.00 with a 5.5 coupon gives 24.5. With a 10 coupon on 6.00 the price drops
     * to 0 and is paid through balance (id 20), whatever channel was chosen. The channel keeps its
     * own price, so paying again after a failed order takes the coupon off once.
     */
    private void pay(PayChannel payInfo) {//支付逻辑的触发
        // Saved before the zero-price switch below, so the stored id is the one the user picked,
        // not 20.
        PayTypeStore.savePayType(activity, selectedPayId);
        double price = payInfo.getPrice();
        if (selectedCoupon != null) {
            price = MathUtil.round(price - selectedCoupon.getValue(), 2);
            if (price < 0) {
                price = 0;
            }
            if (price == 0) {
                selectedPayId = 20;//零元支付使用余额的渠道
                // The channel object itself now reports type 20, so later lookups on this screen
                // no longer match it by its first id.
                payInfo.setPayType(20);
            }
        }
        // Every id pays through PayManager, which picks the handler by the channel's id. The store
        // (42) and UnionPay (101) payments get no coupon.
        switch (selectedPayId) {
            case 42:
            case 101:
                PayManager.getInstance().startPay(activity, null, activity.orderInfo, activity.roleInfo, payInfo);
                break;
            default:
                PayManager.getInstance().startPay(activity, selectedCoupon, activity.orderInfo, activity.roleInfo, payInfo);
                break;
        }
    }

    /**
     * 选中某支付方式
     */
    public void selectChannel(int payId, List<PayChannel> payChanels) {
        String productName = "";
        if (payChanels != null && payChanels.size() > 0) {
            // With a positive id, every channel is re-flagged and the match supplies the product
            // name. If nothing matches, none is flagged, selectedPayId keeps its old value and the
            // first channel's name is shown.
            if (payId > 0) {
                for (PayChannel channel : payChanels) {
                    if (productName == "") {
                        productName = channel.getProductName();
                    }
                    if (payId == channel.getPayType()) {
                        channel.setSelected(true);
                        productName = channel.getProductName();
                        selectedPayId = payId;
                    } else {
                        channel.setSelected(false);
                    }
                }
            } else {//未选择时默认第一个
                // With no id, the first channel is flagged and its type becomes selectedPayId,
                // while the other channels keep their existing flags.
                payChanels.get(0).setSelected(true);
                productName = payChanels.get(0).getProductName();
                selectedPayId = payChanels.get(0).getPayType();
            }
            PayChannel selected = null;
            // The price lookup uses the payId argument over the channels field, so after the no-id
            // branch above no channel matches and the button text stays unchanged.
            for (PayChannel channel : channels) {
                if (channel.getPayType() == payId) {
                    selected = channel;
                    break;
                }
            }
            if (selected != null) {
                double price = selected.getPrice();
                if (selectedCoupon != null) {
                    // Example: a price of 12.00 with a 20 coupon goes below zero, is clamped to 0,
                    // and the button then reads 确认支付:￥0.0.
                    price = MathUtil.round(price - selectedCoupon.getValue(), 2);
                    if (price < 0) {
                        price = 0;
                    }
                }
                payButton.setText("确认支付:￥" + price);
            }
        }
        productNameText.setText(HtmlUtils.fromHtml(productName, new SpanTagHandler(activity)));
        // A new adapter on each call makes PayTypeAdapter re-read the coupon and the channel
        // flags; the list height is then recomputed from it.
        adapter = new PayTypeAdapter(activity, payChanels, this);
        channelList.setAdapter(adapter);
        setListViewHeight(channelList);
    }

    @Override
    public void onClick(final View v) {
    }
}
