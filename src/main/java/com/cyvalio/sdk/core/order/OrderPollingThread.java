/*
 * Sends a charge result to the server on its own thread and retries after failures. Each pass
 * calls reportChargeResult, parses the reply as BaseResult and stops at code 0; a null reply or
 * any other code waits one minute and tries again, giving up after the second failure, so at most
 * two requests go out.
 */
package com.cyvalio.sdk.core.order;

import android.content.Context;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.pay.CardInfo;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.JsonUtil;

public class OrderPollingThread extends Thread {

    public CardInfo cardInfo;
    public ChargeReturnInfo params;
    public PayRequest request;
    public Context context;

    /**
     * Without a card, so a null cardInfo is passed on to reportChargeResult.
     */
    public OrderPollingThread(Context context, PayRequest request, ChargeReturnInfo params) {
        this.request = request;
        this.params = params;
        this.context = context;
    }

    public OrderPollingThread(Context context, PayRequest request, ChargeReturnInfo params, CardInfo cardInfo) {
        this.request = request;
        this.params = params;
        this.cardInfo = cardInfo;
        this.context = context;
    }

    @Override
    public void run() {
        boolean pollingFlag = false;
        int pollingCount = 0;
        while (!pollingFlag) {
            String body = ApiRequester.getInstance(this.context).reportChargeResult(this.request, this.params, this.cardInfo);
            BaseResult result = JsonUtil.fromJson(BaseResult.class, body);
            if (result == null || result.code != 0) {
                try {
                    // Each failed attempt waits 60,000 ms, including the last one before giving
                    // up.
                    Thread.sleep(1 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pollingCount++;
                // Trace: the first failure sets the count to 1 and retries; the second sets it to
                // 2 and ends the loop.
                if (pollingCount == 2) pollingFlag = true;
            } else {
                pollingFlag = true;
            }
        }
    }
}
