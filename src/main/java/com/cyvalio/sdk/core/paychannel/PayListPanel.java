/*
 * Builds the pay-channel picker page for PayActivity. The constructor caches the screen height,
 * getView inflates the page and stretches a blank spacer to that height, and perform binds a
 * PayListAdapter over the activity's chargeLists. The adapter shares the cached height and
 * selectedIndex with the panel. It uses the height to shrink rows so they fit, and the index to
 * choose the highlighted background. Row clicks go to itemClickListener, which reads the clicked
 * channel back through the adapter.
 */
package com.cyvalio.sdk.core.paychannel;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.util.DensityUtil;
import com.cyvalio.sdk.core.model.DeviceInfo;
import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.core.view.BaseCard;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * 选择充值方式的列表
 */
public class PayListPanel extends BaseCard {
    /**
     * Position drawn with the selected style; -1 matches no position, so while it holds that value
     * every row is drawn plain.
     */
    private int selectedIndex = -1;
    private PayListAdapter adapter;
    private PayActivity activity;
    /**
     * Display height in pixels, read once in the constructor; it sizes the blank spacer and caps
     * the total row height in the adapter.
     */
    int screenHeight = 0;

    public PayListPanel(PayActivity activity) {
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
    }

    private View view;
    private ListView listView;

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so layout attributes on the root element are dropped; each call
        // builds a new view and replaces the view and listView fields.
        view = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_pay_paylist_view"), null);

        listView = view.findViewById(ResUtil.getId(activity, "mqaw_paylist"));
        //空白布局高度设为屏幕高度
        TextView blankView = view.findViewById(ResUtil.getId(activity, "mqaw_paylist_blank"));
        // The spacer takes the full screen height in pixels, whatever height the list itself
        // needs.
        blankView.setHeight(screenHeight);
        perform();
        return view;
    }

    @Override
    public void perform() {
        // This reads listView, which getView assigns, so getView must run first. Each call
        // builds a fresh adapter over activity.chargeLists.
        adapter = new PayListAdapter(activity.chargeLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Fetches the clicked PayChannel through the adapter's getItem, which indexes the same list
     * the adapter was built over.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            PayChannel payInfo = (PayChannel) parent.getAdapter().getItem(position);
        }
    };

    /**
     * Keeps a reference to the given list rather than a copy, and reads the outer panel's
     * screenHeight and selectedIndex each time a row is drawn.
     */
    public class PayListAdapter extends BaseAdapter {
        private List<PayChannel> channels;

        public PayListAdapter(List<PayChannel> channels) {
            this.channels = channels;
        }

        public int getCount() {
            return channels.size();
        }

        public Object getItem(int position) {
            return channels.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is reused when given, so the height, background, text color and title are
         * set again on every call rather than only after inflating.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemLLayout = (LinearLayout) convertView;
            if (itemLLayout == null) {
                itemLLayout = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(ResUtil.getLayoutId(activity, "mqaw_pay_paylist_adaper"), null);
            }

            LinearLayout ll = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_paylist_ll"));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            // Row height in pixels from the row layout's own params; on a reused row whose params
            // were reduced by an earlier call, this is already the reduced value.
            int elementHeight = params.height;
            // Space kept free around the list: 82dp normally and 62dp when LAYOUT_FLAG is 0,
            // converted to pixels.
            int paddingHeight = DensityUtil.dip2px(activity, 10 * 8 + 2);
            if (DeviceInfo.DeviceFlags.LAYOUT_FLAG == 0) {
                paddingHeight = DensityUtil.dip2px(activity, 10 * 6 + 2);
            }

            //条目总高度超出屏幕时按屏幕高度均分
            if (elementHeight * channels.size() > screenHeight - paddingHeight) {

                int marginH = DensityUtil.dip2px(activity, 8);
                params.height = (screenHeight - paddingHeight - marginH * channels.size()) / channels.size();
            }
            // Reapplies the same params object after editing it in place, so the row lays out
            // again at the new height.
            ll.setLayoutParams(params);

            ImageView paylistIv = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_paylist_iv"));
            TextView paylistTv = itemLLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_paylist_tv"));
            final PayChannel payInfo = channels.get(position);

            // Position 0 has its own selected drawable, separate from the one used for every later
            // row.
            if (selectedIndex == position) {
                paylistTv.setTextColor(0xff434343);
                if (position == 0) {
                    itemLLayout.setBackgroundDrawable(activity.getResources()
                            .getDrawable(ResUtil.getDrawableId(activity, "mqaw_paylist_one_sel_bg")));
                } else {
                    itemLLayout.setBackgroundDrawable(activity.getResources()
                            .getDrawable(ResUtil.getDrawableId(activity, "mqaw_paylist_sel_bg")));
                }
            } else {
                itemLLayout.setBackgroundDrawable(activity.getResources()
                        .getDrawable(ResUtil.getDrawableId(activity, "mqaw_paylist_bg")));
                paylistTv.setTextColor(0xff8b8686);
            }

            // The icon is chosen by pay type; ids other than 13, 14, 22 and 23 set no icon, so a
            // reused row keeps the icon it already had.
            switch (payInfo.getPayType()) {
                case 13://支付宝
                    paylistIv.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_zhifubao"));
                    break;
                case 14://支付宝
                    paylistIv.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_zhifubao"));
                    break;
                case 22://微信
                    paylistIv.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_weixin_icon"));
                    break;
                case 23://微信
                    paylistIv.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_weixin_icon"));
                    break;
            }
            paylistTv.setText(payInfo.getTitle());

            return itemLLayout;
        }
    }
}
