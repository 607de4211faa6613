/*
 * Binds a list of ActivityCoupon items to list rows, one row per coupon. getView reuses a recycled
 * row when one is given, fills its money, description, name and limit texts, and picks the status
 * image and text colours from the coupon's status string. Because rows are recycled, each branch
 * sets all three colours so none carries over from a previous coupon.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.ui3.NoticeDialog;

import java.util.List;

/**
 * 抵用券列表适配器
 */
public class CouponListAdapter extends BaseAdapter {

    public Activity activity;
    public NoticeDialog dialog;
    /**
     * Held by reference as passed in, so changes to the caller's list appear once the list view
     * queries the adapter again.
     */
    public List<ActivityCoupon> result;
    public CouponView couponView;

    public CouponListAdapter(Activity activity,List<ActivityCoupon> result, CouponView couponView) {
        this.activity = activity;
        this.result =result;
        this.couponView = couponView;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        if (result == null) {
            return 0;
        }
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused; the cast relies on the row layout's root being a
        // RelativeLayout.
        RelativeLayout couponListView = (RelativeLayout) convertView;
        if (couponListView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            couponListView = (RelativeLayout) inflater.inflate(ResUtil.getLayoutId(activity,"mqaw_mc_activity_coupon_list_view"), null);
        }

        final ActivityCoupon coupon = result.get(position);

        TextView couponValue = couponListView.findViewById(ResUtil.getId(activity, "mqaw_item_coupon_money"));
        couponValue.setText(coupon.getMoney());

        TextView couponDesc = couponListView.findViewById(ResUtil.getId(activity, "mqaw_item_coupon_desc"));
        couponDesc.setText(coupon.getDescription());

        TextView couponName = couponListView.findViewById(ResUtil.getId(activity, "mqaw_item_coupon_name"));
        couponName.setText(coupon.getName());

        TextView couponLimit = couponListView.findViewById(ResUtil.getId(activity, "mqaw_item_coupon_limit"));
        couponLimit.setText(coupon.getLimitDesc());

        ImageView couponStatus = couponListView.findViewById(ResUtil.getId(activity, "mqaw_item_coupon_status_img"));

        // An empty status or "0" keeps the normal colours and no image. Any other value greys the
        // limit, name and value, but the image is set only for "1" (mqaw_yishiyong) and "2"
        // (mqaw_yiguoqi).
        if (!StringUtils.isEmpty(coupon.getStatus())&&!coupon.getStatus().equals("0")) {
            if (coupon.getStatus().equals("1")) {
                couponStatus.setImageResource(ResUtil.getDrawableId(activity,"mqaw_yishiyong"));
            } else if (coupon.getStatus().equals("2")) {
                couponStatus.setImageResource(ResUtil.getDrawableId(activity,"mqaw_yiguoqi"));
            }
            couponLimit.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));
            couponName.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));
            couponValue.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_light_grey")));
        } else {
            // Clears any image a recycled row may still show from an earlier coupon.
            couponStatus.setImageDrawable(null);
            couponLimit.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_acct_text_sub")));
            couponName.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_acct_text")));
            couponValue.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity,"mqaw_acct_accent")));
        }
        return couponListView;
    }
}
