/*
 * Runs a background loop that sends unfinished local orders to the server and applies the server's
 * answers to the order table. getInstance gives one shared manager, and startSyncLoop queues an
 * endless task on its single worker thread; each pass reads orders through
 * OrderDatabase.getValidOrders, hands them to syncOrders and sleeps. syncOrders deletes rows the
 * server marks with result code 1, sets status 3 on paid ones and reports them as payments. It
 * also adopts the server's sync window and retry delay, which are static and so shared by every
 * instance.
 */
package com.cyvalio.sdk.core.order;

import android.content.Context;
import android.os.SystemClock;

import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.order.OrderDatabase.OrderRecord;
import com.cyvalio.sdk.core.pay.ChargeQueryResult;
import com.cyvalio.sdk.core.pay.SyncOrderItem;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.log.Logger2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderSyncManager {
	
	/** 参与同步的订单创建时间范围 */
	public static long syncIntervalMs = 3600 * 1000;
	/** 同步轮询间隔 */
	public static long retryIntervalMs = 60 * 1000;
	
	public Context context;
	
	public OrderDatabase orderDb;
	
	/** 线程池 */
    public ExecutorService executor;
    /** 上次同步时间 */
    public long lastSyncTime = 0;
	
	public static OrderSyncManager instance;
	
	public OrderSyncManager(Context context) {
		this.context = context;
		this.orderDb = new OrderDatabase(context);
		// One worker thread; the loop task never returns, so a second startSyncLoop call would
		// queue a task that never starts.
		this.executor = Executors.newSingleThreadExecutor();
	}
	
	public static long getSyncInterval() {
		return syncIntervalMs;
	}
	
	public static long getRetryInterval() {
		return retryIntervalMs;
	}
	
	/**
	 * 开始同步线程
	 */
	public void startSyncLoop() {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						ArrayList<OrderRecord> list = orderDb.getValidOrders(getSyncInterval());
						if (list != null && list.size() > 0) {
							syncOrders(list);
						}
						Thread.sleep(getRetryInterval());
					} catch (InterruptedException exp) {
						Logger2.logTagged("stp error.", exp.toString());
					} catch (RuntimeException exp) {
						// A pass that fails (database, network, reply) waits like any other; the next
						// one tries again.
						Logger2.logTagged("stp error.", exp.toString());
						SystemClock.sleep(getRetryInterval());
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized OrderSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new OrderSyncManager(context);
		}
		return instance;
	}
	
	/**
	 * 同步订单
	 * 
	 * @param records
	 */
	public final void syncOrders(ArrayList<OrderRecord> records) {
		if (records == null) {
			return;
		}
		ChargeQueryResult info = new ChargeQueryResult();
		ArrayList<SyncOrderItem> list = new ArrayList<SyncOrderItem>();
		long lastCreateTime = 0;
		for (OrderRecord r : records) {
			SyncOrderItem item4Req = new SyncOrderItem();
			item4Req.setOrderId(r.orderId);
			item4Req.setMoney(r.money);
			item4Req.setPaymentId(r.paymentId);
			item4Req.setStatus(r.status);
			item4Req.setExtra("");
			list.add(item4Req);
			// Tracks the newest create time for the throttle below.
			if (r.createTime > lastCreateTime) {
				lastCreateTime = r.createTime;
			}
		}
		info.setOrders(list);
		long now = System.currentTimeMillis();
		// 如果最新的订单已超过一个小时，并且距离上次同步小于5分钟，则返回
		if ((now - lastCreateTime > 1 * 60 * 60 * 1000)&&(lastSyncTime>0 && (now - lastSyncTime) < (5 * 60 * 1000))) {
			return;
		}
		ApiRequester requester = ApiRequester.getInstance(this.context);
		ChargeQueryResult result = requester.queryChargeResult(info);
		// Recorded once the request is made, even when the reply is null, so a failed attempt also
		// starts the five-minute throttle.
		lastSyncTime = now;
		if (result == null || result.getOrders() == null || this.orderDb == null) {
			return;
		}
		// 更新订单周期参数
		syncIntervalMs = result.getSyncInterval();
		retryIntervalMs = result.getRetryInterval();
		for (SyncOrderItem item : result.getOrders()) {
			// 结果码为1时删除本地订单
			if (item.getResultCode() == 1) {
				this.orderDb.deleteOrder(item.getOrderId());
			} else {
				// Status 3 also takes the order out of later getValidOrders results, so it is not
				// sent again; the payment report runs only when the update changed a row.
				if (item.getStatus() == 3) {
					int ret = this.orderDb.updateOrderStatus(item.getOrderId(), item.getStatus());
					if (ret > 0) {
						// 上报支付
						OrderRecord localOrder = this.orderDb.getOrderById(item.getOrderId());
						if (localOrder != null) {
							int goodsCount = 1;
							if (localOrder.goodsCount != null) {
								try {
									// goods_count is stored as text; a null or non-numeric value
									// falls back to 1.
									goodsCount = Integer.parseInt(localOrder.goodsCount);
								} catch (Exception exp) {
								}
							}
							EventDispatcher.getInstance().reportPay(localOrder.userId, "", localOrder.serverId, localOrder.roleId, localOrder.orderId, localOrder.goodsId, localOrder.goodsName, goodsCount, item.getAmount(),
									item.getCurrency(), localOrder.paymentId);
						}
					}
				}
			}
		}
	}

}
