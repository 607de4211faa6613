/*
 * Binds a list of GiftBagReceiveRequest items to rows that show an image, name, short description
 * and requirement text, plus an action button whose label and behaviour follow the item's status.
 * Status "1" lets the user claim the gift: the button runs a background claim request, then
 * switches to copying the returned code or to a claimed state, and asks giftBagView to reload.
 * Status "2" offers to copy a stored code, or shows claimed when there is none, and any other
 * status shows a not-claimable button. Tapping the name opens a NoticeDialog with the item's
 * detail when it has one. Toasts go through showToast, which posts them to the UI thread.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.badge.BadgeView;
import com.cyvalio.sdk.core.result.GiftBagReceiveResult;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.platform.GiftBagReceiveRequest;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui.ImageLoader;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.ClipboardUtil;
import com.cyvalio.sdk.core.ui3.NoticeDialog;

import java.util.List;

public class GiftBagListAdapter extends BaseAdapter {

    public Activity activity;

    /**
     * Holds the most recent detail dialog and is replaced on each name tap.
     */
    public NoticeDialog dialog;

    /**
     * This and the other view fields hold the views of whichever row getView bound last, not of a
     * fixed row, and the getters return those.
     */
    public TextView actionView;

    public TextView requireTypeView;

    public List<GiftBagReceiveRequest> gifts;

    public TextView shortDescView;

    public BadgeView tipPopup;

    public ActivityGiftBagView giftBagView;

    public TextView getRequireTypeView() {
        return requireTypeView;
    }

    /**
     * The list reference is kept as given. giftBagView is asked to reload after a successful
     * claim.
     */
    public GiftBagListAdapter(Activity activity, ActivityGiftBagView giftBagView, List<GiftBagReceiveRequest> gifts) {
        this.activity = activity;
        this.gifts = gifts;
        this.giftBagView = giftBagView;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if (gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, so each text, image and listener below is also reset on its
        // empty path.
        RelativeLayout giftListView = (RelativeLayout) convertView;
        if (giftListView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            giftListView = (RelativeLayout) inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_mc_activity_gift_bag_list_view"), null);
        }

        final GiftBagReceiveRequest gift = gifts.get(position);

        ImageView giftImage = giftListView.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_img"));
        this.giftImage = giftImage;

        // The image URL is stored as the view's tag before loading. Without a URL, both the tag
        // and the image are cleared so a recycled row drops the previous picture. A loader
        // exception is printed and the row is still built.
        if (!StringUtils.isEmpty(gift.getImageUrl())) {
            giftImage.setTag(gift.getImageUrl());
            try {
                ImageLoader.getInstance().loadImage(giftImage, gift.getImageUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            giftImage.setTag(null);
            giftImage.setImageDrawable(null);
        }

        TextView nameView = giftListView.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_name"));
        this.nameView = nameView;

        // Empty text is written explicitly so a recycled row does not keep the previous gift's
        // name; the two texts below work the same way.
        if (!StringUtils.isEmpty(gift.getName())) {
            nameView.setText(gift.getName());
        } else {
            nameView.setText("");
        }

        TextView shortDescView = giftListView.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_short_desc"));
        this.shortDescView = shortDescView;

        if (!StringUtils.isEmpty(gift.getShortDesc())) {
            shortDescView.setText(gift.getShortDesc());
        } else {
            shortDescView.setText("");
        }

        TextView requireTypeView = giftListView.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_require_type"));
        this.requireTypeView = requireTypeView;

        if (!StringUtils.isEmpty(gift.getRequireType())) {
            requireTypeView.setText(gift.getRequireType());
        } else {
            requireTypeView.setText("");
        }

        // The name listener is set or cleared on every bind because the row may still carry
        // another gift's listener.
        if (!StringUtils.isEmpty(gift.getDetail())) {
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ensure button dismisses whichever dialog is in the field when it is
                    // tapped, which is this one unless another name was tapped since.
                    dialog = new NoticeDialog(activity, gift.getDetail());
                    dialog.getEnsureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            nameView.setOnClickListener(null);
        }

        TextView actionView = giftListView.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_btn"));
        this.actionView = actionView;

        //btn样式
        final Drawable receivedDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_done_bg"));
        // Together with the line above, loads three backgrounds on each bind: one for claimed or
        // copy, one for claimable and one for not claimable.
        final Drawable canReceiveDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_receviceing_bg"));
        final Drawable unableReceiveDrawable = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_red_bag_bg"));

        // A null or empty status is written back into the item as "", so the equals checks below
        // never run on null; this changes the list item itself.
        if (StringUtils.isEmpty(gift.getStatus())) {
            gift.setStatus("");
        }

        if (gift.getStatus().equals("1")) {
            actionView.setText("领取");
            actionView.setBackground(canReceiveDrawable);
            // Setting a listener also makes the button clickable again, which undoes a
            // setClickable(false) left on a recycled row.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shown before the task starts; onPostExecute dismisses it on every path
                    // before the toast.
                    LoginManager.getInstance().showLoadingDialog();
                    new AsyncTask2<GiftBagReceiveResult>() {

                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public GiftBagReceiveResult doInBackground() {
                            //请求领取礼包
                            return ApiRequester.getInstance(activity).doActivityGiftBagReceive(gift);
                        }

                        // Code 0 toasts the fixed success text, any other code toasts the server
                        // message, and a null result toasts the fixed failure text.
                        @Override
                        public void onPostExecute(GiftBagReceiveResult result) {
                            //显示礼包码
                            String message = "";
                            if (result != null) {
                                // On code 0, the item's status is updated from result.received
                                // when it is present. With a code, the button becomes a copy
                                // button; without one, it shows claimed and stops responding to
                                // taps.
                                if (result.code == 0) {
                                    //成功
                                    if (result.received != null &&!StringUtils.isEmpty(result.received.getCode())) {
                                        gift.setStatus(result.received.getStatus());
                                        actionView.setText("复制");
                                        actionView.setBackground(receivedDrawable);
                                        actionView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Copies the code from the claim result captured by
                                                // this closure, not from the gift item.
                                                ClipboardUtil.copy(activity, result.received.getCode());
                                                showToast("礼包码已复制");
                                            }
                                        });
                                    } else {
                                        if (result.received != null) {
                                            gift.setStatus(result.received.getStatus());
                                        }
                                        actionView.setText("已领取");
                                        actionView.setBackground(receivedDrawable);
                                        actionView.setClickable(false);
                                    }
                                    // giftBagView reloads after any code-0 result, whether or not
                                    // a code came back.
                                    giftBagView.refreshData();//重新刷新界面
                                    message = "领取成功！";
                                } else {
                                    message = result.message;
                                }
                            } else {
                                message = "领取失败！";
                            }

                            LoginManager.getInstance().dismissLoadingDialog();
                            showToast(message);

                        }

                        @Override
                        public void onCancelled() {

                        }

                    }.execute();
                }
            });
        } else if (gift.getStatus().equals("2")) {
            //判断gift.code 是否为空
            //不为空显示复制
            if (!StringUtils.isEmpty(gift.getCode())) {
                // For status "2", a stored code lets the user copy it; without a code, the button
                // shows claimed and ignores taps.
                actionView.setText("复制");
                actionView.setBackground(receivedDrawable);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardUtil.copy(activity, gift.getCode());
                        showToast("礼包码已复制");
                    }
                });
            } else {
                actionView.setText("已领取");
                actionView.setBackground(receivedDrawable);
                actionView.setClickable(false);
            }
        } else {
            // Every other status, including the "" set above, shows the not-claimable background
            // with no click action.
            actionView.setBackground(unableReceiveDrawable);
            actionView.setText("不可领");
            actionView.setOnClickListener(null);
        }

        return giftListView;
    }

    /**
     * Returns the short description view of the last row bound, or null before any getView call.
     */
    public TextView getShortDescView() {
        return shortDescView;
    }

    public ImageView getGiftImage() {
        return giftImage;
    }

    /**
     * Set in getView along with nameView, and both refer to the last row bound.
     */
    public ImageView giftImage;

    public TextView getNameView() {
        return nameView;
    }

    public TextView nameView;

    public TextView getActionButton() {
        return actionView;
    }

    /**
     * Does nothing without an activity; otherwise it posts the toast to the UI thread, so it can
     * be called from any thread.
     */
    public void showToast(final String message) {
        if (this.activity == null) {
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
