/*
 * Starts a payment for the game and relays its result to a static listener. startPay copies the
 * public order and role objects into internal Sub types, keeps them and the channel in fields,
 * shows a waiting dialog and runs PayOrderTask. The task asks the server for an order number in
 * the background. On a JSON response with code 0, it hands the order to PayProcessor together with
 * a PayCallback. That callback starts an OrderPollingThread and then tells the listener.
 * PayOrderTask reads orderInfo, roleInfo and payConfig from the manager when it runs, so they must
 * be set before showPayDialog.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;
import android.app.Dialog;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.order.OrderDatabase;
import com.cyvalio.sdk.core.order.OrderPollingThread;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.pay.PayOrder;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.JsonUtil;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayManager {
	public static PayManager instance = null;
	public Stack<Dialog> dialogStack = new Stack<Dialog>();
	public static boolean payInProgress = false;
	public Activity activity = null;
	public AccountDbHelper accountStore;
	public ArrayList<AccountDbHelper.AccountRecord> accountList = new ArrayList<AccountDbHelper.AccountRecord>();
	public ArrayList<OrderDatabase.OrderRecord> pendingOrders = new ArrayList<OrderDatabase.OrderRecord>();
	public Dialog waitingDialog = null;
	/**
	 * The listener is static, so each startPay replaces it for every pending callback. The
	 * callbacks look it up only when a result arrives.
	 */
	public static PayResultListener payListener = null;
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * A null channel is sent as channel code 0.
	 */
	public ChannelType payConfig;

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * PayOrderTask reads these fields when it runs rather than receiving them as arguments.
	 */
	public SubOrderInfo orderInfo = null;
	public SubRoleInfo roleInfo = null;

	public void startPay(Activity context, final OrderInfo orderInfo,
			final RoleInfo roleInfo, ChannelType config, PayResultListener callback) {
		this.activity = context;
		accountStore = new AccountDbHelper(PayManager.this.activity.getBaseContext());
		// Any exception, such as a NullPointerException from a null order or role argument, is
		// only logged, and the listener is not called.
		try {
			SubOrderInfo subOrderInfo = new SubOrderInfo();
			subOrderInfo.setGoodsID(orderInfo.getGoodsID());
			subOrderInfo.setGoodsName(orderInfo.getGoodsName());
			subOrderInfo.setAmount(orderInfo.getAmount());
			subOrderInfo.setCount(orderInfo.getCount());
			subOrderInfo.setCallBackInfo(orderInfo.getCallBackInfo());
			subOrderInfo.setCpOrderID(orderInfo.getCpOrderID());
			
			SubRoleInfo subRoleInfo = new SubRoleInfo();
			subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
			subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
			subRoleInfo.setServerID(roleInfo.getServerID());
			subRoleInfo.setServerName(roleInfo.getServerName());
			subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
			subRoleInfo.setVipLevel(roleInfo.getVipLevel());
			subRoleInfo.setRolePower(roleInfo.getRolePower());
			
			this.orderInfo = subOrderInfo;
			this.roleInfo = subRoleInfo;
			
			PayManager.payListener = callback;
			
			
			this.payConfig = config;
			showPayDialog(context, subOrderInfo, subRoleInfo, callback);
		} catch (Exception e) {
			Logger2.logError("initac error." + e.getMessage());
		}
	}

	public final void showPayDialog(final Activity context,
			final SubOrderInfo orderInfo, final SubRoleInfo roleInfo,
			final PayResultListener callback) {
		// The dialog is kept in a field so that every exit path of onPostExecute can dismiss it.
		this.waitingDialog = DialogHelper.showDialog(context);
		new PayOrderTask().execute();
	}

	public class PayOrderTask extends AsyncTask2<String> {
		public PayRequest payRequest = null;
		
		@Override
		public Activity getActivity() {
			return PayManager.this.activity;
		}
		
		@Override
		public String doInBackground() {
			// The request is kept in a field because both callback outcomes pass it to
			// OrderPollingThread. The total amount is set to the unit amount without multiplying
			// by the count; for example, amount 6 with count 2 gives a total of 6.
			payRequest = new PayRequest();
			payRequest.setCallBackInfo(orderInfo.getCallBackInfo());
			payRequest.setChannelType(payConfig  == null ? 0 : payConfig.getCode());
			payRequest.setGoodsId(orderInfo.getGoodsID());
			payRequest.setGoodsName(orderInfo.getGoodsName());
			payRequest.setCpOrderId(orderInfo.getCpOrderID());
			payRequest.setCount(orderInfo.getCount());
			payRequest.setAmount(orderInfo.getAmount());
			payRequest.setTotalAmount(orderInfo.getAmount());
			// The constructor takes server ID and name first, then role name before role ID, an
			// order that differs from the Sub fields; keep it when editing.
			GameRoleInfo roleInfoForSubmit = new GameRoleInfo(
					roleInfo.getServerID(),
					roleInfo.getServerName(), 
					roleInfo.getGameRoleName(),
					roleInfo.getGameRoleID(),
					roleInfo.getGameRoleLevel(), 
					roleInfo.getVipLevel(),
					"order", 
					roleInfo.getRolePower());
			Logger2.logError("获取订单号");
			return ApiRequester.getInstance(PayManager.this.activity)
					.getChargeOrderNumber(payRequest,
							roleInfoForSubmit, null, null);
		}

		@Override
		public void onPostExecute(final String json) {
			activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
			// The JSON is parsed twice: once as BaseResult to check the code, then as PayOrder for
			// the order fields. Only code 0 with a PayOrder that parses continues.
			if (!StringUtils.isEmpty(json)) {
				BaseResult base = JsonUtil.fromJson(BaseResult.class, json);
				if (base != null && base.code == 0) {
					PayOrder payOrder = JsonUtil.fromJson(PayOrder.class, json);
					if (payOrder != null) {
						Logger2.logError(payOrder);
						final String orderId = payOrder.getOrderId();
						// Worked out the same way as in doInBackground, from whatever payConfig holds
						// when the result arrives.
						final int channelCode = payConfig  == null ? 0 : payConfig.getCode();
						
						PayCallback callback = new PayCallback() {
							
							@Override
							public void onFailed(ApiResponse response) {
								// Both outcomes start an OrderPollingThread with the result before
								// the listener is notified. onError is reported as a failure.
								ChargeReturnInfo result = new ChargeReturnInfo();
								result.setOrderId(orderId);
								result.setPayType(channelCode);
								// A failure is recorded with status "failed" and code "-1" plus
								// the server message; a success uses "success" and "0".
								result.setStatus("failed");
								result.setCode("-1");
								result.setDescription(response.getMessage());
								OrderPollingThread thread = new OrderPollingThread(activity, payRequest, result);
								thread.start();
								
								if (PayManager.this.getPayListener() != null) {
									PayManager.this.getPayListener().onFailed(response.getMessage());
								}
							}
							
							@Override
							public void onSuccess(ApiResponse response) {
								ChargeReturnInfo result = new ChargeReturnInfo();
								result.setOrderId(orderId);
								result.setPayType(channelCode);
								result.setStatus("success");
								result.setCode("0");
								OrderPollingThread thread = new OrderPollingThread(activity, payRequest, result);
								thread.start();
								
								if (PayManager.this.getPayListener() != null) {
									PayManager.this.getPayListener().onSuccess(response.getData());
								}
							}
							
							@Override
							public void onError(String msg) { onFailed(new ApiResponse(-1, msg, "", "")); }
						};
						// After the hand-off the dialog is dismissed and the method returns early.
						// An empty response, a failed parse, a non-zero code or a null PayOrder
						// ends at the dismiss below instead, without calling the listener.
						PayProcessor.getInstance().process(activity, orderId, SessionStore.getUserId(activity), orderInfo, roleInfo, payOrder.getChargeUrl(), payOrder.getTimestamp(), payOrder.getSign(), callback);
						DialogHelper.dismissDialog(waitingDialog);
						return;
					}
				}
				if (base != null) {
					String message = base.message;
					if (message != null) {
						message.length();
					}
				}
			}
			DialogHelper.dismissDialog(waitingDialog);
		}

		@Override
		public void onCancelled() {
		}
	}
	
	/**
	 * This getter is static, but the callbacks call it through PayManager.this.
	 */
	public static PayResultListener getPayListener() {
		return payListener;
	}
}
