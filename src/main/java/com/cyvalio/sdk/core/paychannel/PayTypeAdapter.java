/*
 * Draws each pay-channel row in PayView's list with an icon chosen by pay type, a title, an
 * optional red HTML hint and a selection mark taken from the channel's selected flag. It reads the
 * current coupon and selected id from the owning PayView. When a coupon is chosen, it locks the
 * balance channel (id 20) on channels flagged with couponFlag "1", and clears PayView's selection
 * if it pointed there. A tap on an enabled row hands the pay id back to PayView.selectChannel,
 * which re-flags the channels and sets a new adapter on the list. A tap on a locked row only shows
 * a toast.
 */
package com.cyvalio.sdk.core.paychannel;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private List<PayChannel> channels;
    private PayActivity activity;
    private PayView parent;
    private NoticeDialog dialog;

    public PayTypeAdapter(PayActivity activity, List<PayChannel> channels, PayView parent) {
        this.activity = activity;
        this.channels = channels;
        this.parent = parent;
    }

    /**
     * ListView calls getItem and getView only for positions below this count, so a null list shows
     * no rows.
     */
    public int getCount() {
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    public Object getItem(int pos) {
        return channels.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View view, ViewGroup group) {
        LinearLayout itemLLayout = (LinearLayout) view;
        if (itemLLayout == null) {
            itemLLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_pay_type_item"), null);
        }
        // The selected and unselected marks come from ResourceManager, unlike the channel icons,
        // which come from the activity's resources.
        Drawable icon = ResourceManager.getInstance().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_on"));
        Drawable iconoff = ResourceManager.getInstance().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_off"));
        final PayChannel payInfo = channels.get(pos);

        RelativeLayout layout = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_Layout"));
        ImageView payTypePic = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_image"));
        TextView payTitle = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_title"));
        TextView payMsg = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_context"));
        // A non-empty hint is parsed as HTML and shown in the mqaw_red color; an empty hint hides
        // the line with GONE so it takes no space.
        if (!StringUtils.isEmpty(payInfo.getHint())) {
            Spanned spanned = Html.fromHtml(payInfo.getHint());
            payMsg.setVisibility(View.VISIBLE);
            payMsg.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
            payMsg.setText(spanned);
        } else {
            payMsg.setVisibility(View.GONE);
        }

        final ImageView check = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_select"));
        final int payId = payInfo.getPayType();
        // Ids 13 and 14 share one icon, as do 22 and 23; any other id leaves the image and its
        // visibility as the inflated or reused row had them.
        switch (payId) {
            case 13: {
                payTypePic.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_pay_type_alipay")));//支付宝
                payTypePic.setVisibility(View.VISIBLE);
                break;
            }
            case 14: {
                payTypePic.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_pay_type_alipay")));//支付宝
                payTypePic.setVisibility(View.VISIBLE);
                break;
            }
            case 20: {
                payTypePic.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_pay_type_yue")));//余额
                payTypePic.setVisibility(View.VISIBLE);
                break;
            }
            case 22: {
                payTypePic.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_pay_type_wx")));//微信
                payTypePic.setVisibility(View.VISIBLE);
                break;
            }
            case 23: {
                payTypePic.setImageDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_pay_type_wx")));//微信
                payTypePic.setVisibility(View.VISIBLE);
                break;
            }
        }
        boolean isEnable = true;
        //已选优惠时该渠道的余额支付不可用
        if (!StringUtils.isEmpty(payInfo.getCouponFlag()) && payInfo.getCouponFlag().equals("1") && parent.getSelectActivityCoupon() != null && payId == 20) {
            check.setVisibility(View.GONE);
            isEnable = false;
            // This only resets the id; setSelectPayId does not redraw, and with id 0 the pay
            // button asks the user to choose a method.
            if (parent.getSelectPayId() == 20) {
                parent.setSelectPayId(0);
            }
        } else {
            check.setVisibility(View.VISIBLE);
            // The mark follows the flag that PayView.selectChannel set on the channel, not the
            // row's position.
            if (payInfo.isSelected()) {
                check.setImageDrawable(icon);
            } else {
                check.setImageDrawable(iconoff);
            }
        }

        // Copied into a final local so the click listener captures this row's enabled state as it
        // was at bind time.
        final boolean enabled = isEnable;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) {
                    if (activity != null) {
                        activity.showToastMsg("本次不能使用余额支付");
                    }
                    return;
                }
                // Passes the adapter's own list, so selectChannel re-flags these same channel
                // objects and then replaces this adapter with a new one built over them.
                parent.selectChannel(payId, channels);
            }
        });

        payTitle.setText(payInfo.getTitle());
        return itemLLayout;
    }
}
