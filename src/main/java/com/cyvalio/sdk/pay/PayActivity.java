/*
 * Runs the payment screen: start() passes an order and a role as serializable extras, and onCreate
 * either hands them to a confirmation dialog or shows a loading dialog while PayListTask fetches
 * the pay channels in the background. onPostExecute parses the JSON reply and, going by its code
 * and status, shows the channel list, starts a payment at once, shows a notice, or opens the
 * real-name flow. The outcome reaches the caller through the static listener, which
 * callbackSuccess, callbackFaild and onBackPressed notify, when it is set, just before finishing.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.dialog.PayConfirmDialog;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.login.RealNameManager;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.pay.PayManager;
import com.cyvalio.sdk.core.pay.AppParams;
import com.cyvalio.sdk.core.paychannel.PayView;
import com.cyvalio.sdk.core.pay.ChargeStyle;
import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.core.pay.PayResult;
import com.cyvalio.sdk.core.entity.PayTipInfo;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.simplepay.PayTaskWithParams;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.JsonUtil;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Click handling is registered only on the back icon of PayView, in initView.
 */
public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * start() writes the extras under these keys and onCreate reads them back.
     */
    public static final String EXTRA_CP_ORDER_PARAM = "cp_order_param";
    public static final String EXTRA_ROLE_INFO_PARAM = "role_info_param";
    // cp服务器订单信息
    public OrderInfo orderInfo;
    // 支付活动
    public List<ActivityCoupon> activityCoupons;
    // 角色信息
    public RoleInfo roleInfo;
    // 充值样式提示信息
    public PayTipInfo chargeStyleRespResult;
    /**
     * Always this activity after onCreate; it is also cast back to PayActivity when handing off to
     * PayManager and PayTaskWithParams.
     */
    private Activity mContext;
    private ChargeStyle chargeStyle;
    /**
     * Set by the loading dialog's cancel listener so that a reply arriving after the user
     * cancelled is ignored in onPostExecute.
     */
    private boolean isCancelDialog = false;
    private PayView payView;
    private NoticeDialog dialogTipView;
    public Dialog dialog;
    public List<PayChannel> chargeLists;
    private PayListTask payListTask;
    public boolean isVertical = false;
    public int type = Integer.MIN_VALUE;

    /**
     * Static, so it is shared by all instances: each start() call replaces it, and only the latest
     * caller gets the result.
     */
    private static PayResultListener listener;

    /**
     * Reaches the private mActivityInfo field of Activity by reflection and sets its orientation
     * to unspecified; any exception is printed and swallowed, giving false.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the theme's window attributes via the internal Window styleable array and passes them
     * to the hidden static ActivityInfo.isTranslucentOrFloating; every failure yields false, and
     * the TypedArray is recycled on both paths.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {

            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The method is static, so the receiver is null; going through String.valueOf and
            // parseBoolean turns a null return into false.
            isTranslucentOrFloating = Boolean.parseBoolean(String.valueOf(m.invoke(null, ta)));
            ta.recycle();
            m.setAccessible(false);
            return isTranslucentOrFloating;
        } catch (Exception e) {
            e.printStackTrace();
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // 8.0 上透明或浮动主题的 Activity 清除固定的屏幕方向
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);

        // Must come before any content is set; setContentView happens later, in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 28 the window goes fullscreen and may draw into the display cutout on the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mContext = this;
        Intent localIntent = getIntent();

        chargeStyle = new ChargeStyle();
        // Both extras are expected; doInBackground reads roleInfo fields with no null check.
        orderInfo = (OrderInfo) localIntent.getSerializableExtra(EXTRA_CP_ORDER_PARAM);
        roleInfo = (RoleInfo) localIntent.getSerializableExtra(EXTRA_ROLE_INFO_PARAM);

        // In confirm mode PayConfirmDialog takes over and no list request runs, so dialog and
        // payListTask stay null.
        if (ConfigFlags.confirmMode) {
            PayConfirmDialog confirmDialog = new PayConfirmDialog(this, ConfigFlags.getInstance().getPayConfig(), orderInfo, roleInfo);
            confirmDialog.start();
        } else {
            // Cancelling the loading dialog marks the flag, cancels the task, then reports a
            // cancel to the listener and closes via onBackPressed.
            dialog = DialogHelper.showDialog(mContext, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    isCancelDialog = true;
                    payListTask.cancel(true);
                    onBackPressed();
                }
            });
            // Assigned in the same UI-thread pass that showed the dialog, so the cancel listener,
            // which can only run later on that thread, finds it set.
            payListTask = new PayListTask();
            payListTask.execute();
        }
    }

    /**
     * Needs chargeStyleRespResult, chargeLists and activityCoupons, which only onPostExecute
     * fills, so call it only after a successful reply.
     */
    private void initView() {
        payView = new PayView(this, chargeStyleRespResult, chargeLists, activityCoupons);
        setContentView(payView);
        payView.getBackIv().setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("pay Activity finished ooooooooo");
    }

    /* 处理充值列表返回数据 */
    public class PayListTask extends AsyncTask2<String> {

        @Override
        public Activity getActivity() {
            return PayActivity.this;
        }

        /**
         * Runs off the UI thread: copies the role into a GameRoleInfo tagged "order" and returns
         * the raw JSON reply of the pay list request.
         */
        @Override
        public String doInBackground() {
            Logger2.log("获取支付列表");
            GameRoleInfo roleParams = new GameRoleInfo(roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order", roleInfo.getRolePower());
            return ApiRequester.getInstance(mContext).getPayList(chargeStyle, orderInfo, roleParams);
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed before the cancel check so the loading dialog closes on every path.
            DialogHelper.dismissDialog(dialog);

            if (isCancelDialog) return;
            // Starts as the localized failure text; replaced only by a non-empty server message
            // when the code is nonzero.
            StringBuffer failMsg = new StringBuffer(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail")));
            if (!StringUtils.isEmpty(result)) {
                // 转换返回json数据
                BaseResult baseResult = JsonUtil.fromJson(BaseResult.class, result);

                // The same reply is parsed twice: as BaseResult for code, status, detail and
                // message, and as PayTipInfo for the channel data.
                if (baseResult != null && baseResult.code == 0) {

                    chargeStyleRespResult = JsonUtil.fromJson(PayTipInfo.class, result);

                    if (chargeStyleRespResult != null && !StringUtils.isEmpty(chargeStyleRespResult.getChargeListJson())) {
                        activityCoupons = chargeStyleRespResult.getActivityCoupons();
                        Logger2.info(chargeStyleRespResult.getChargeListJson());
                        // getChargeLists turns a null or empty array into null.
                        List<PayChannel> chargeList = getChargeLists(JsonUtil.fromJsonArray(PayChannel.class, chargeStyleRespResult.getChargeListJson()));
                        // Status at most 0 shows channels; 21 starts pay type 21 with the order
                        // amount; 22 shows detail in a non-cancelable dialog whose confirm starts
                        // pay type 21; any other status only shows detail with a confirm button
                        // and no handler, without notifying the listener.
                        int status = baseResult.status; // 根据 status 打开不同的支付
                        if (status <= 0) {
                            // Code 0 with an empty list skips the code-nonzero branch below and
                            // ends in fail() with the default localized text.
                            if (chargeList != null && chargeList.size() != 0) {
                                chargeLists = chargeList;
                                success(chargeStyleRespResult.getDefaultPayType());
                                return;
                            }
                        } else if (status == 21) {
                            PayChannel channel = new PayChannel();
                            channel.setAmount(orderInfo.getAmount());
                            channel.setPayType(21);
                            PayManager.getInstance().startPay((PayActivity) mContext, null, orderInfo, roleInfo, channel);
                            return;
                        } else if (status == 22) {
                            Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(mContext).content(baseResult.detail);
                            builder.positiveText(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_confirm"))).negativeText("").cancelable(false).onPositive(new Dialog2.DialogClickListener() {
                                @Override
                                public void onClick(Dialog2 dialog, DialogButton button) {
                                    PayChannel channel = new PayChannel();
                                    channel.setAmount(orderInfo.getAmount());
                                    channel.setPayType(21);
                                    PayManager.getInstance().startPay((PayActivity) mContext, null, orderInfo, roleInfo, channel);
                                }
                            }).show();
                            return;
                        } else {
                            Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(mContext).content(baseResult.detail);
                            builder.positiveText(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_confirm"))).negativeText("").cancelable(false).show();
                            return;
                        }
                    }
                }
                // A server error with a message shows that message via fail(); if status is also
                // positive, the real-name dialog opens on LoginManager's current activity instead,
                // all managed dialogs are dismissed, and this activity reports a cancel and
                // closes.
                if (baseResult != null && baseResult.code != 0 && baseResult.message != null && baseResult.message.length() != 0) {
                    failMsg.delete(0, failMsg.length());
                    failMsg.append(baseResult.message);
                    if (baseResult.status > 0) {
                        RealNameManager.getInstance().show(LoginManager.obtainInstance().currentActivity(), baseResult.detail, baseResult.status, new RealNameManager.Callback() {
                            @Override
                            public void onResult(boolean success, boolean isRealName) {
                            }
                        });
                        DialogManager.getInstance().dismissAll();
                        onBackPressed();
                        return;
                    }
                    fail(failMsg.toString());
                    return;
                }
            }
            fail(failMsg.toString());
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Both buttons call onBackPressed, so the listener receives the cancel text, not failMsg; an
     * empty message falls back to a built-in text.
     */
    private void fail(String failMsg) {
        if (StringUtils.isEmpty(failMsg)) {
            failMsg = "获取支付方式失败。";
        }
        dialogTipView = new NoticeDialog(PayActivity.this, failMsg);
        dialogTipView.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTipView.cancel();
                onBackPressed();
            }
        });
        dialogTipView.getEnsureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTipView.cancel();
                onBackPressed();
            }
        });
        dialogTipView.show();
    }

    /* 充值接口 */
    private void success(int type) {
        // Type comes from the reply's default pay type. A positive type starts the first channel
        // in chargeLists with that pay type, e.g. type 10 with channel types [3, 10] matches the
        // second and goes through PayTaskWithParams; no match shows the fail tip with "(-m9)"
        // appended, leading to callbackFaild.
        if (type > 0) {
            boolean hasPaytype = false;
            for (PayChannel channel : chargeLists) {
                if (channel.getPayType() == type) {
                    hasPaytype = true;
                    switch (channel.getPayType()) {
                        case 10:
                            AppParams coupon = new AppParams();
                            coupon.setCode("");
                            new PayTaskWithParams((PayActivity) mContext, channel.getPayType(), orderInfo, roleInfo, channel, coupon).start();
                            break;
                        default:
                        {
                            PayManager.getInstance().startPay((PayActivity) mContext, null, orderInfo, roleInfo, channel);
                            break;
                        }
                    }
                    // Leaves the loop after the first match, so duplicate channels of one type
                    // start only once.
                    break;
                }
            }
            if (!hasPaytype) {
                showFailDialogTip(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail")) + "(-m9)");
            }

        } else {
            // In confirm mode a zero or negative default type closes the page without calling the
            // listener.
            if (ConfigFlags.confirmMode) {
                // 直接关闭支付页面
                finish();
                return;
            }
            initView();
        }

    }

    /**
     * Copies the array into a new ArrayList; callers treat the null result for a null or empty
     * array as having no channels.
     */
    private List<PayChannel> getChargeLists(final PayChannel[] mChargeList) {
        if (mChargeList == null || mChargeList.length == 0) {
            return null;
        }
        List<PayChannel> chargeLists = new ArrayList<>();
        for (PayChannel list : mChargeList) {
            chargeLists.add(list);
        }
        return chargeLists;
    }

    /**
     * The listener is stored before launching; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start this activity.
     */
    public static void start(Context context, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener ocb) {
        Intent intent = new Intent();
        PayActivity.listener = ocb;
        intent.putExtra(EXTRA_CP_ORDER_PARAM, orderInfo);
        intent.putExtra(EXTRA_ROLE_INFO_PARAM, roleInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows a fixed success toast, then reports the success to the listener and closes.
     */
    public void callback(final PayResult payResult) {
        // callbackSuccess dismisses the dialog again, notifies the listener and finishes.
        DialogHelper.dismissDialog(dialog);
        String msg = getResources().getString(ResUtil.getStringId(PayActivity.this, "mqaw_pay_success"));
        showToastMsg("充值成功");
        callbackSuccess();
    }

    /**
     * Dismisses the loading dialog, sends the localized failure text to onFailed and finishes;
     * reached from showFailDialogTip's buttons.
     */
    public void callbackFaild() {
        DialogHelper.dismissDialog(dialog);
        String msg = getResources().getString(ResUtil.getStringId(PayActivity.this, "mqaw_pay_fail"));
        if (listener != null) {
            listener.onFailed(msg);
        }
        finish();
    }

    /**
     * Mirror of callbackFaild with the localized success text sent to onSuccess.
     */
    public void callbackSuccess() {
        DialogHelper.dismissDialog(dialog);
        String msg = getResources().getString(ResUtil.getStringId(PayActivity.this, "mqaw_pay_success"));
        if (listener != null) {
            listener.onSuccess(msg);
        }
        finish();
    }

    /**
     * Posted to the UI thread, so it may be called from a background thread; unlike fail(), its
     * buttons report a failure through callbackFaild rather than a cancel.
     */
    public void showFailDialogTip(final String failMsg) {
        PayActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogTipView = new NoticeDialog(PayActivity.this, failMsg);
                dialogTipView.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }
                });
                dialogTipView.getEnsureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }
                });
                dialogTipView.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == ResUtil.getId(mContext, "mqaw_pay_back")) {
            onBackPressed();
        }
        //返回
        if (v.getId() == ResUtil.getId(mContext, "mqaw_account_base_back")) {
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Does not call super: it sends the localized cancel text to onFailed and finishes. The cancel
     * listener, fail() and the real-name path also rely on it, so a change here affects them all.
     */
    @Override
    public void onBackPressed() {
        String msg = getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_cancel"));
        if (listener != null) {
            listener.onFailed(msg);
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posted to the UI thread so callers on any thread can show the toast.
     */
    public void showToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
