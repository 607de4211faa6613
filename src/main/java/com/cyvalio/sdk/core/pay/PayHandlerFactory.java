package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.handler.AliPay;
import com.cyvalio.sdk.core.handler.BalancePay;
import com.cyvalio.sdk.core.handler.UnionPay;
import com.cyvalio.sdk.core.handler.WxPay;

/**
 * 支付Handler工厂类
 */
public class PayHandlerFactory {

    public static PayHandlerFactory instance;

    public static synchronized PayHandlerFactory getInstance() {
        try {
            if (instance == null) {
                instance = new PayHandlerFactory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 根据支付id获取对应的支付Handler
     * @param paymentId 支付方式
     * @return 支付Handler实现类
     */
    public PayHandler getHandler(int paymentId) {
        // Returns a new handler on each call. Only 22, 101, 42 and 46 have their own handlers;
        // every other id, unknown ones included, gets AliPay, so the result is never null.
        switch (paymentId) {
        	case 22:
        		return new WxPay();
        	case 101:
        		return new UnionPay();
        	case 42:
        	case 46:
        		return new BalancePay();
            // 其余支付方式使用默认处理类
            default:
                return new AliPay();
            
        }
    }
}
