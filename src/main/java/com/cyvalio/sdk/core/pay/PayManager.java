/*
 * Runs one in-app payment from order request to payment SDK call. startPay saves the activity,
 * coupon, order, role and channel in this singleton's fields, opens a loading dialog and starts
 * PayTask. PayTask's background step builds a PayRequest and asks ApiRequester for an order
 * number. Its UI step parses the reply, picks a PayHandler by pay type, passes it a JSON of pay
 * parameters and a PayCallback, and stores the order in OrderDatabase. Each callback outcome
 * starts an OrderPollingThread with a ChargeReturnInfo and reports back to the PayActivity.
 */
package com.cyvalio.sdk.core.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.order.OrderDatabase;
import com.cyvalio.sdk.core.order.OrderPollingThread;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.entity.PayChannel;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.JsonUtil;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

// 支付流程
public class PayManager {
    /**
     * Created lazily by getInstance. Each startPay overwrites the fields below, and PayTask and
     * its callbacks read these fields at the time they run rather than copies taken at the start.
     */
    public static PayManager instance;
    public PayActivity payActivity;
    public Dialog loadingDialog;
    public OrderInfo orderInfo;// 游戏发过来的订单信息，包含游戏端自定义的数据回调参数
    public PayChannel payChannel;
    //区服、角色id等信息收集
    public GameRoleInfo gameInfo;
    /**
     * Copied from payChannel in startPay. It picks the PayHandler, goes to the handler's pay call
     * and is stored in the order record.
     */
    public int payType;//支付方式
    public ActivityCoupon coupon;

    public RoleInfo roleInfo;
    /**
     * Made new on each startPay with the current PayActivity; onPostExecute inserts the new order
     * into it.
     */
    public OrderDatabase orderRecorder;

    public static synchronized PayManager getInstance() {
        try {
            if (instance == null) {
                instance = new PayManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Every field must be set before PayTask runs, since doInBackground and onPostExecute read
     * them. payChannel is used at once, so it must be non-null here.
     */
    public void startPay(PayActivity context, ActivityCoupon coupon, OrderInfo orderInfo, RoleInfo roleInfo, PayChannel payChannel) {
        payActivity = context;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payChannel = payChannel;
        this.coupon = coupon;

        payType = payChannel.getPayType();

        orderRecorder = new OrderDatabase(payActivity);
        // onPostExecute dismisses this dialog on each of its paths: in the success branch before
        // the payment handler starts, and otherwise at its last line.
        loadingDialog = DialogHelper.showDialog(context);
        new PayTask().execute();
    }

    /**
     * The AppParams section sent with the order; the goods id is set on it. PayTaskWithParams
     * hands in its own.
     */
    public AppParams getAppParams() {
        return new AppParams();
    }

    public class PayTask extends AsyncTask2<String> {

        public PayRequest request;

        @Override
        public Activity getActivity() {
            return payActivity;
        }

        @Override
        public String doInBackground() {

            if (request != null) {
                request = null;
            }
            // A new request is built on each run. The same object is later handed to every
            // OrderPollingThread and read for the money stored in the order record.
            request = new PayRequest();
            request.setCallBackInfo(orderInfo.getCallBackInfo());
            request.setPayType(payChannel.getPayType());
            request.setGoodsId(orderInfo.getGoodsID());
            request.setGoodsName(orderInfo.getGoodsName());
            request.setCpOrderId(orderInfo.getCpOrderID());
            request.setCount(orderInfo.getCount());
            request.setVoucherId(payChannel.getVoucherId());
            request.setAmount(orderInfo.getAmount());

            gameInfo = new GameRoleInfo(roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(),
                    roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order", roleInfo.getRolePower());

            Logger2.log("获取订单号");
            AppParams appParams = getAppParams();
            appParams.setGoodsId(orderInfo.getGoodsID());
            // Returns the raw reply text, which onPostExecute parses. An empty result skips
            // straight to closing the dialog.
            return ApiRequester.getInstance(payActivity).getChargeOrderNumber(request, gameInfo, appParams, coupon);
        }

        @Override
        public void onPostExecute(String result) {
            String failResult = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "mqaw_pay_paylist_fail"));

            if (!StringUtils.isEmpty(result)) {
                // The same text is parsed twice: first as BaseResult for code and message, then as
                // PayOrder for the order fields.
                BaseResult baseResult = (BaseResult) JsonUtil.fromJson(BaseResult.class, result);

                // 返回码0表示下单成功
                if (baseResult != null && baseResult.code == 0) {

                    // If this parse gives null, control falls through to the final dismiss with no
                    // message to the user.
                    PayOrder payOrder = (PayOrder) JsonUtil.fromJson(PayOrder.class, result);

                    if (payOrder != null) {
                        Logger2.log(payOrder);
                        final String orderId = payOrder.getOrderId();

                        // Closed before the handler runs so the loader is gone while the payment
                        // UI shows.
                        DialogHelper.dismissDialog(loadingDialog);
                        // 支付回调监听
                        final PayCallback listener = new PayCallback() {

                            @Override
                            public void onFailed(ApiResponse response) {
                                // Failure with a response: the result is the code and result
                                // joined by an underscore, so code 2 with result "x" gives "2_x",
                                // and the status is "-1".
                                ChargeReturnInfo info = new ChargeReturnInfo();
                                info.setOrderId(orderId);
                                info.setPayType(payChannel.getPayType());
                                info.setResult(response.getCode() + "_" + response.getResult());//支付结果
                                info.setStatus("-1"); // 0:成功 
                                info.setDescription( response.getMessage() ); // 失败描述 
                                OrderPollingThread o = new OrderPollingThread(payActivity, request, info);
                                o.start();  // 开始轮询

                                String failText = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "mqaw_pay_fail"))
                                        + " " + response.getCode();
                                // A fail dialog with the code appended is shown while the activity
                                // is still active. Otherwise the activity's failure callback is
                                // called instead.
                                if (payActivity != null && !payActivity.isFinishing()) {
                                    payActivity.showFailDialogTip(failText);
                                } else {
                                    payActivity.callbackFaild();
                                }
                            }

                            @Override
                            public void onSuccess(ApiResponse response) {
                                // Success reports to the game through payActivity.callback first,
                                // with the amount taken from orderInfo, then starts polling with
                                // status "0".
                                PayResult result = new PayResult();
                                result.code = 0;
                                result.amount = orderInfo.getAmount();
                                result.message = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "mqaw_pay_success_des"));

                                payActivity.callback(result);

                                ChargeReturnInfo info = new ChargeReturnInfo();
                                info.setOrderId(orderId);
                                info.setPayType(payType);
                                info.setResult(response.getResult());//支付结果
                                info.setStatus("0"); // 0:成功 
                                info.setDescription( response.getMessage() );
                                OrderPollingThread o = new OrderPollingThread(payActivity, request, info);
                                o.start();  // 开始轮询
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                // String-only failure: polling runs with result "cancel" and
                                // status "-1", then the activity's failure callback is called
                                // without showing a dialog.
                                ChargeReturnInfo info = new ChargeReturnInfo();
                                info.setOrderId(orderId);
                                info.setPayType(payChannel.getPayType());
                                info.setResult( "cancel");//支付结果
                                info.setStatus("-1"); // 0:成功 
                                info.setDescription( errorMsg ); // 失败描述 
                                OrderPollingThread o = new OrderPollingThread(payActivity, request, info);
                                o.start();  // 开始轮询
                                String failMsg = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "mqaw_pay_cancel"));

                                payActivity.callbackFaild();
                            }
                        };

                        // 获取支付方式处理类
                        PayHandler payHandler = PayHandlerFactory.getInstance().getHandler(payType);
                        if (payHandler == null) {
                            return;
                        }
                        // Read once for the handler call. The JSON and the order record each read
                        // the user id from SessionStore again.
                        String userId = SessionStore.getUserId(payActivity);

                        // If a put throws, the object keeps the keys added so far and is still
                        // passed to the handler.
                        JSONObject json = new JSONObject();
                        try {
                            String productId = payOrder.getProductId();
                            String wapUrl = payOrder.getWapUrl();
                            String wapReqBody = payOrder.getWapReqBody();
                            String referer = payOrder.getReferer();

                            // 支付方式14使用另一个支付地址
                            if (payChannel.getPayType() == 14) {
                                // For pay type 14 the handler gets the order's payUrl in the
                                // "wapUrl" key instead of its wapUrl.
                                wapUrl = payOrder.getPayUrl();
                                wapReqBody = payOrder.getWapReqBody();
                            }

                            payChannel.getPayType();

                            json.put("userId", SessionStore.getUserId(payActivity));
                            json.put("productId", productId);
                            json.put("wapUrl", wapUrl);
                            json.put("wapReqBody", wapReqBody);
                            json.put("referer", referer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // 采用SDK支付
                        payHandler.pay(payActivity, payType, orderId, userId, json.toString(), listener);

                        // 把订单记录存入订单库中
                        OrderDatabase.OrderRecord order = new OrderDatabase.OrderRecord();
                        // The record is inserted right after pay returns, before any callback
                        // outcome is known. goodsCount is stored as text, so a count of 3 becomes
                        // "3".
                        order.orderId = orderId;
                        order.money = request.getMoney();
                        order.paymentId = payType;
                        order.userId = SessionStore.getUserId(payActivity);
                        order.serverId = roleInfo.getServerID();
                        order.roleId = roleInfo.getGameRoleID();
                        order.goodsId = orderInfo.getGoodsID();
                        order.goodsName = orderInfo.getGoodsName();
                        order.goodsCount = orderInfo.getCount() + "";
                        order.cpOrderId = orderInfo.getCpOrderID();
                        orderRecorder.insertOrder(order);
                        return;

                    }
                } else if (baseResult != null && baseResult.message != null) {

                    // A toast is shown only when the order code is non-zero and the server sent a
                    // message. An empty reply or a failed parse shows nothing.
                    showToast(payActivity, baseResult.message);
                }

            }
            // Reached on every path except the successful order, which returns after starting
            // payment.
            DialogHelper.dismissDialog(loadingDialog);
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. A null or empty message shows
     * an empty toast.
     */
    public void showToast(final Activity activity, String message) {
        if (StringUtils.isEmpty(message)) {
            message = "";
        }
        final String text = message;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

            }
        });
    }

}
